package com.pelmetro.KFSCloud.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.pelmetro.KFSCloud.entity.QueryResult;
import com.pelmetro.KFSCloud.entity.XftStatistics;

import java.util.HashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.BackendStandIn;

/**
 * 项目总览列表(ProjectOverviewActivity)：HttpApi -> NetManager -> 后台替身(stubs/responses) -> XmlParserManager
 */
@RunWith(RobolectricTestRunner.class)
public class HttpApiListTest {

	@Before
	public void setUp() throws Exception {
		BackendStandIn.start();
	}

	@After
	public void tearDown() {
		BackendStandIn.stop();
	}

	@Test
	public void appStatisticsListIsFetchedAndParsed() throws Exception {
		HashMap<String, String> pairs = new HashMap<String, String>();
		pairs.put("newcode", "1010123456");

		QueryResult<XftStatistics> result = HttpApi.getQueryResultByPullXml(
				"xft/AppXftStatic/GetAppStatistics", pairs, "item", XftStatistics.class);

		assertNotNull(result);
		assertEquals("100", result.success);
		assertEquals("2024-03-01 00:00:00", result.DtBegin);
		assertEquals("12.25", result.zhkyye);
		assertEquals(4, result.getList().size());
		XftStatistics first = result.getList().get(0);
		assertEquals("400601", first.ActionCode);
		assertEquals("今日访问量", first.LeftText);
		assertEquals("20416", first.RightCount);
		XftStatistics last = result.getList().get(3);
		assertEquals("4", last.sort);
		assertEquals("https://api.example/xft/signup/list.html", last.MobileQuickLinkUrl);
	}
}

package com.pelmetro.KFSCloud.statistics;

import static com.pelmetro.KFSCloud.Screens.text;
import static com.pelmetro.KFSCloud.Screens.waitFor;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.pelmetro.KFSCloud.R;
import com.pelmetro.KFSCloud.Screens;
import com.pelmetro.KFSCloud.activity.ClientStatisticsActivity;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.BackendStandIn;

/** 客户统计：后台答复不成功时，页面显示后台的说明，不画图；成功但没有统计数时画空饼图 */
@RunWith(RobolectricTestRunner.class)
public class ClientStatisticsRefusalTest {

	@Before
	public void setUp() throws Exception {
		BackendStandIn.start();
		Screens.logIn();
	}

	@After
	public void tearDown() {
		BackendStandIn.stop();
		System.clearProperty("standin.basedir");
	}

	@Test
	public void anUnsuccessfulAnswerShowsItsMessage() throws Exception {
		File base = Files.createTempDirectory("standin").toFile();
		File responses = new File(base, "stubs/responses");
		responses.mkdirs();
		for (String name : new String[] { "api.example_xf_ECCloud_Project_GetTimeByNewCode.api.xml" }) {
			Files.copy(new File("stubs/responses", name).toPath(), new File(responses, name).toPath());
		}
		Files.write(new File(responses, "api.example_xf_DeveloperApi_UserStatistic_Index.xml").toPath(),
				"<root><success>false</success><msg>该项目暂无客户统计权限</msg></root>".getBytes("UTF-8"));
		BackendStandIn.stop();
		System.setProperty("standin.basedir", base.getPath());
		BackendStandIn.start();

		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClientStatisticsActivity.class);
		intent.putExtra("customerType", 1);
		Activity screen = Screens.open(intent);
		waitFor(() -> text(screen).contains("该项目暂无客户统计权限"));
		assertFalse(text(screen), text(screen).contains("2026-12-10"));
	}

	@Test
	public void aSuccessfulAnswerWithoutTotalsShowsTheEmptyPie() throws Exception {
		Screens.serverAnswers("api.example_xf_DeveloperApi_UserStatistic_Index.xml", "<root><success>true</success></root>");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClientStatisticsActivity.class);
		intent.putExtra("customerType", 1);
		Activity screen = Screens.open(intent);
		View pie = screen.findViewById(R.id.customer_pie_all);
		waitFor(() -> pie.getVisibility() == View.VISIBLE);
		assertTrue(screen.findViewById(R.id.poly_all).isShown());
	}

	@Test
	public void backOnTheLoadingDialogOfAPullToRefreshEndsTheRefreshAndKeepsTheCharts() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClientStatisticsActivity.class);
		intent.putExtra("customerType", 1);
		Activity screen = Screens.open(intent);
		View poly = screen.findViewById(R.id.poly_all), pie = screen.findViewById(R.id.customer_pie_all);
		waitFor(() -> poly.getVisibility() == View.VISIBLE && pie.getVisibility() == View.VISIBLE);
		Screens.pullAndBackOnTheLoading(screen, R.id.scrollview_all);
		waitFor(() -> poly.getVisibility() == View.VISIBLE && pie.getVisibility() == View.VISIBLE);
		assertFalse(text(screen), text(screen).contains("正在刷新..."));
	}
}

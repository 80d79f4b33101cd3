package com.pelmetro.KFSCloud.database;

import static org.junit.Assert.assertEquals;

import com.pelmetro.KFSCloud.SouFunApplication;
import com.pelmetro.KFSCloud.entity.Userinfo;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * 小秘书消息的本地数据库：只给出发给当前用户的消息，新的在前；已读后不再算未读
 */
@RunWith(RobolectricTestRunner.class)
public class IMMessageDaoTest {

	private static IMMessage message(String id, String to, String time, String purpose) {
		IMMessage m = new IMMessage();
		m.setMessageid(id);
		m.setSendto(to);
		m.setMessagetime(time);
		m.setPurpose(purpose);
		m.setCommand("notice");
		m.setMessage("消息" + id);
		return m;
	}

	@Test
	public void onlyTheCurrentUsersMessagesNewestFirst() {
		SouFunApplication app = SouFunApplication.getSelf();
		Userinfo user = new Userinfo();
		user.PassportUserName = "wangfang";
		app.setUserInfo(user);
		IMMessageDao dao = app.getImMessageDao();
		dao.add(message("1", "gw:wangfang", "2026-12-08 09:00:00", "notification"));
		dao.add(message("2", "gw:lina", "2026-12-09 09:00:00", "notification"));
		dao.add(message("3", "gw:wangfang", "2026-12-10 09:00:00", "qiangdan"));

		assertEquals("3", dao.queryForFirst().getMessageid());
		List<IMMessage> notices = dao.query("purpose", "notification");
		assertEquals(1, notices.size());
		assertEquals("1", notices.get(0).getMessageid());

		IMMessage read = dao.query("purpose", "qiangdan").get(0);
		read.setRead(true);
		dao.update(read);
		assertEquals(0, dao.queryForUnRead("purpose", "qiangdan").size());
		assertEquals(1, dao.queryForUnRead("purpose", "notification").size());
	}
}

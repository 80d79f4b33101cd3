package com.pelmetro.KFSCloud.entity;

import java.util.List;

/**
 * 广告位可选城市（getCities.do）：status为"1"时成功，obj为城市
 */
public class AdSelectCityEntity {

	private String status;
	private List<CityBean> obj;

	public String getStatus() {
		return status;
	}

	public List<CityBean> getObj() {
		return obj;
	}

	public static class CityBean {
		private int webid;
		private String webname;
		/** 首字母 */
		private String firstLetter;
		/** "1"为热门城市 */
		private String isHot;
		/** 1为可选（有空余广告位） */
		private int flag;
		/** 是否已选，界面用 */
		private transient boolean select;

		public int getWebid() {
			return webid;
		}

		public void setWebid(int webid) {
			this.webid = webid;
		}

		public String getWebname() {
			return webname;
		}

		public void setWebname(String webname) {
			this.webname = webname;
		}

		public String getFirstLetter() {
			return firstLetter;
		}

		public String getIsHot() {
			return isHot;
		}

		public int getFlag() {
			return flag;
		}

		public boolean isSelect() {
			return select;
		}

		public void setSelect(boolean select) {
			this.select = select;
		}
	}
}

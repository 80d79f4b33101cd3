package fang.transaction.entity;

import java.io.Serializable;

public class HomeBuyHouseGuide implements Serializable {

	private static final long serialVersionUID = 1L;

	public String newsid;
	public String title;
	public String type;//0：判断标题 1：次新楼盘买卖类型 2：外埠人士购房政策 3：保障性住房政策 4：学区房 5：房价走势 6：四级置业指南
	public String url;
	public String cityName;
	public String tagname;
}

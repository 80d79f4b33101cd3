package com.pelmetro.KFSCloud.view;

public interface Callback_activity {

	/**
	 * @方法描述 用来接收评论数据
	 * @param data
	 * @param SourceType
	 */
	public void callback_peerComment(String data, String SourceType);
	public void callback_peerComment(String data, String SourceType,String comment_Id);
	
	/**
	 * @方法描述 用来接收评论数据
	 * @param lastId
	 * @param downrefresh
	 */
	public void changeToDown(int lastId, boolean downrefresh);
}

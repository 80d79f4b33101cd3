package fang.transaction.entity;

import java.io.Serializable;

//提示框结构信息
public class ESFInstructionDialogInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public String type; // 0：弹出文本提示框 1：弹出网页

	public String title;// 提示标题
	public String message;// 提示详细描述
	public String tipMessage;// 提示信息（简短）
	public String click;// 1：弹出网页。


}

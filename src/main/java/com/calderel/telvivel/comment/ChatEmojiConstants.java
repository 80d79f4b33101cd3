package com.calderel.telvivel.comment;

import com.soufun.chat.comment.R;

/**
 * 聊天表情：每个表情的图片和它在消息文字中的写法（[微笑]等），两者一一对应；表情面板每页20个
 */
public class ChatEmojiConstants {

	/** 表情图片，与 EMOJI_WORD 同序 */
	public static final Integer[] EMOJI_PIC = {
			R.drawable.telvivel_emoji_001, R.drawable.telvivel_emoji_002, R.drawable.telvivel_emoji_003, R.drawable.telvivel_emoji_004, R.drawable.telvivel_emoji_005,
			R.drawable.telvivel_emoji_006, R.drawable.telvivel_emoji_007, R.drawable.telvivel_emoji_008, R.drawable.telvivel_emoji_009, R.drawable.telvivel_emoji_010,
			R.drawable.telvivel_emoji_011, R.drawable.telvivel_emoji_012, R.drawable.telvivel_emoji_013, R.drawable.telvivel_emoji_014, R.drawable.telvivel_emoji_015,
			R.drawable.telvivel_emoji_016, R.drawable.telvivel_emoji_017, R.drawable.telvivel_emoji_018, R.drawable.telvivel_emoji_019, R.drawable.telvivel_emoji_020,
			R.drawable.telvivel_emoji_021, R.drawable.telvivel_emoji_022, R.drawable.telvivel_emoji_023, R.drawable.telvivel_emoji_024, R.drawable.telvivel_emoji_025,
			R.drawable.telvivel_emoji_026, R.drawable.telvivel_emoji_027, R.drawable.telvivel_emoji_028, R.drawable.telvivel_emoji_029, R.drawable.telvivel_emoji_030,
			R.drawable.telvivel_emoji_031, R.drawable.telvivel_emoji_032, R.drawable.telvivel_emoji_033, R.drawable.telvivel_emoji_034, R.drawable.telvivel_emoji_035,
			R.drawable.telvivel_emoji_036, R.drawable.telvivel_emoji_037, R.drawable.telvivel_emoji_038, R.drawable.telvivel_emoji_039, R.drawable.telvivel_emoji_040,
			R.drawable.telvivel_emoji_041, R.drawable.telvivel_emoji_042, R.drawable.telvivel_emoji_043, R.drawable.telvivel_emoji_044, R.drawable.telvivel_emoji_045,
			R.drawable.telvivel_emoji_046, R.drawable.telvivel_emoji_047, R.drawable.telvivel_emoji_048, R.drawable.telvivel_emoji_049, R.drawable.telvivel_emoji_050,
			R.drawable.telvivel_emoji_051, R.drawable.telvivel_emoji_052, R.drawable.telvivel_emoji_053, R.drawable.telvivel_emoji_054, R.drawable.telvivel_emoji_055,
			R.drawable.telvivel_emoji_056, R.drawable.telvivel_emoji_057, R.drawable.telvivel_emoji_058, R.drawable.telvivel_emoji_059, R.drawable.telvivel_emoji_060,
			R.drawable.telvivel_emoji_061, R.drawable.telvivel_emoji_062, R.drawable.telvivel_emoji_063, R.drawable.telvivel_emoji_064, R.drawable.telvivel_emoji_065,
			R.drawable.telvivel_emoji_066, R.drawable.telvivel_emoji_067, R.drawable.telvivel_emoji_068, R.drawable.telvivel_emoji_069, R.drawable.telvivel_emoji_070,
			R.drawable.telvivel_emoji_071, R.drawable.telvivel_emoji_072, R.drawable.telvivel_emoji_073, R.drawable.telvivel_emoji_074, R.drawable.telvivel_emoji_075,
			R.drawable.telvivel_emoji_076, R.drawable.telvivel_emoji_077, R.drawable.telvivel_emoji_078, R.drawable.telvivel_emoji_079, R.drawable.telvivel_emoji_080,
			R.drawable.telvivel_emoji_081, R.drawable.telvivel_emoji_082, R.drawable.telvivel_emoji_083, R.drawable.telvivel_emoji_084, R.drawable.telvivel_emoji_085,
			R.drawable.telvivel_emoji_086, R.drawable.telvivel_emoji_087, R.drawable.telvivel_emoji_088, R.drawable.telvivel_emoji_089, R.drawable.telvivel_emoji_090,
			R.drawable.telvivel_emoji_091, R.drawable.telvivel_emoji_092, R.drawable.telvivel_emoji_093, R.drawable.telvivel_emoji_094, R.drawable.telvivel_emoji_095,
			R.drawable.telvivel_emoji_096, R.drawable.telvivel_emoji_097, R.drawable.telvivel_emoji_098, R.drawable.telvivel_emoji_099, R.drawable.telvivel_emoji_100,
			R.drawable.telvivel_emoji_101, R.drawable.telvivel_emoji_102, R.drawable.telvivel_emoji_103, R.drawable.telvivel_emoji_104, R.drawable.telvivel_emoji_105,
	};

	/** 表情在消息中的文字 */
	public static final String[] EMOJI_WORD = {
			"[微笑]", "[撇嘴]", "[色]", "[发呆]", "[得意]", "[流泪]", "[害羞]", "[闭嘴]", "[睡]", "[大哭]",
			"[尴尬]", "[发怒]", "[调皮]", "[呲牙]", "[惊讶]", "[难过]", "[酷]", "[冷汗]", "[抓狂]", "[吐]",
			"[偷笑]", "[可爱]", "[白眼]", "[傲慢]", "[饥饿]", "[困]", "[惊恐]", "[流汗]", "[憨笑]", "[大兵]",
			"[奋斗]", "[咒骂]", "[疑问]", "[嘘]", "[晕]", "[折磨]", "[衰]", "[骷髅]", "[敲打]", "[再见]",
			"[擦汗]", "[抠鼻]", "[鼓掌]", "[糗大了]", "[坏笑]", "[左哼哼]", "[右哼哼]", "[哈欠]", "[鄙视]", "[委屈]",
			"[快哭了]", "[阴险]", "[亲亲]", "[吓]", "[可怜]", "[菜刀]", "[西瓜]", "[啤酒]", "[篮球]", "[乒乓]",
			"[咖啡]", "[饭]", "[猪头]", "[玫瑰]", "[凋谢]", "[示爱]", "[爱心]", "[心碎]", "[蛋糕]", "[闪电]",
			"[炸弹]", "[刀]", "[足球]", "[瓢虫]", "[便便]", "[月亮]", "[太阳]", "[礼物]", "[拥抱]", "[强]",
			"[弱]", "[握手]", "[胜利]", "[抱拳]", "[勾引]", "[拳头]", "[差劲]", "[爱你]", "[NO]", "[OK]",
			"[爱情]", "[飞吻]", "[跳跳]", "[发抖]", "[怄火]", "[转圈]", "[磕头]", "[回头]", "[跳绳]", "[挥手]",
			"[激动]", "[街舞]", "[献吻]", "[左太极]", "[右太极]",
	};
}

package com.calderel.telvivel.utils;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.widget.TextView;

import com.calderel.telvivel.comment.ChatEmojiConstants;

/**
 * 表情文字与图片的转换：消息中的 [微笑] 等换成 &lt;img src='图片id'/&gt;，再由 ImageGetter/ImageSpan 画出
 */
public class EmojiUtils {

	/**
	 * 把消息中的表情文字换成 img 标签（src 为表情图片的资源id）
	 */
	public static String replaceEmojiStr(String message) {
		if (message == null || message.indexOf('[') < 0) {
			return message == null ? "" : message;
		}
		String result = message;
		for (int i = 0; i < ChatEmojiConstants.EMOJI_WORD.length; i++) {
			String word = ChatEmojiConstants.EMOJI_WORD[i];
			if (result.contains(word)) {
				result = result.replace(word, "<img src='" + ChatEmojiConstants.EMOJI_PIC[i] + "'/>");
			}
		}
		return result;
	}

	/**
	 * Html.fromHtml 用的 ImageGetter：src 为表情图片的资源id
	 */
	public static Html.ImageGetter getImageGetterInstance(final Context context) {
		return new Html.ImageGetter() {
			@Override
			public Drawable getDrawable(String source) {
				try {
					int id = Integer.parseInt(source);
					if (!isEmojiValid(id)) {
						return null;
					}
					Drawable drawable = context.getResources().getDrawable(id);
					int size = (int) (20 * context.getResources().getDisplayMetrics().density);
					drawable.setBounds(0, 0, size, size);
					return drawable;
				} catch (Exception e) {
					return null;
				}
			}
		};
	}

	/**
	 * 表情图片在该文字中的边长：一行文字的高度
	 */
	public static float measurePicWidth(TextView textView) {
		Paint.FontMetrics fm = textView.getPaint().getFontMetrics();
		float height = fm.descent - fm.ascent;
		if (height <= 0) {
			height = textView.getTextSize();
		}
		return height;
	}

	/**
	 * 是否为表情图片的资源id
	 */
	public static boolean isEmojiValid(int id) {
		for (Integer pic : ChatEmojiConstants.EMOJI_PIC) {
			if (pic == id) {
				return true;
			}
		}
		return false;
	}
}

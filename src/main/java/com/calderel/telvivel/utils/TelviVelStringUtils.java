/*
 * Static helpers for chat and notice screens. They cover blank checks, weighted length and
 * truncation, date reformatting, span editing, JSON field reads, MD5 hex, map-to-object filling by
 * reflection, and HTML stripping. getChatImDate uses getCurrentDate and TimeDiff to pick a format,
 * then calls timeTotimeNew, which both notice-time helpers also call. getSubString reuses
 * isNullOrEmpty and the same weighting as getCharCount. Every date formatter and regex pattern is
 * built per call, and no mutable state is shared.
 */
package com.calderel.telvivel.utils;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.URLSpan;
import android.widget.TextView;

import com.calderel.telvivel.chatmanager.tools.TelviVel;
import com.calderel.telvivel.widget.URLSpanNoUnderline;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class TelviVelStringUtils {

	public static boolean isNullOrEmpty(String pString) {
		// Whitespace-only text and the literal text "null" (after trimming) count as empty, as
		// well as a null reference.
		return pString == null || "".equals(pString.trim())
				|| pString.trim().length() == 0
				|| "null".equals(pString.trim());
	}

	/**
	 * 将格林尼治时间格式的字符串转换为 yyyy-MM-dd HH:mm 格式，转换失败时原样返回
	 * 
	 * @param timestr
	 * @return
	 */
	public static String getGeLinNiTime(String timestr) {
		try {
			SimpleDateFormat sdf=null;
			// The first pattern's zone label and +0800 are not pattern letters, so they must
			// appear literally in the input. Any other input is read as Date.toString() text with
			// a zone name.
			if(timestr.contains("格林尼治标准时间"))
			 sdf = new SimpleDateFormat("EEE MMM dd HH:mm:ss 格林尼治标准时间+0800 yyyy",Locale.ENGLISH);
			else
			 sdf = new SimpleDateFormat("EEE MMM dd HH:mm:ss z yyyy",Locale.ENGLISH);
			Date d = sdf.parse(timestr);

			SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			timestr = sdf2.format(d);

		} catch (Exception e) {
		}
		// On parse failure, or a null input, the original text is returned unchanged.
		return timestr;
	}
	
	/**
	 * 获取消息通知详情中的发布时间
	 * @param time
	 * @return
	 */
	public static String getNoticeDetailTime(String time) {
		try {
			// A null time throws inside timeTotimeNew before its own try block, so this catch
			// returns the input as is.
			time = timeTotimeNew(time,"MM月dd日 HH:mm");
		} catch (Exception e) {
		}
		return time;
	}

	/**
	 * 去除第一个冒号及其之前的内容
	 * 
	 * @param str
	 * @return
	 */
	public static String deleteMH(String str) {
		if (TextUtils.isEmpty(str))
			return "";
		int i = str.indexOf(":");
		// With no colon, indexOf gives -1 and substring(0) returns the whole string; "a:b:c" gives
		// "b:c".
		return str.substring(i + 1);
	}

	public static void removeUnderlines(Spannable p_Text, Context context) {
		URLSpan[] spans = p_Text.getSpans(0, p_Text.length(), URLSpan.class);

		for (URLSpan span : spans) {
			// Start and end are read before removeSpan, because a detached span no longer reports
			// a position. The replacement keeps the same URL and range.
			int start = p_Text.getSpanStart(span);
			int end = p_Text.getSpanEnd(span);
			p_Text.removeSpan(span);
			span = new URLSpanNoUnderline(span.getURL(), context);
			p_Text.setSpan(span, start, end, 0);
		}
	}

	/**
	 * 删除所有富文本
	 * 
	 * @param span
	 * @return
	 */
	public static String removeAllSpanned(Spannable span) {
		String result = null;
		if (span == null) {
			return result;
		}
		// The plain text is copied first. Then the text under each ImageSpan is removed from the
		// copy, every occurrence of it. Every span, of any type, is also stripped from the passed
		// Spannable itself.
		result = span.subSequence(0, span.length()).toString();
		for (Object o : span.getSpans(0, span.length(), Object.class)) {
			if (o instanceof ImageSpan) {
				CharSequence imgt = span.subSequence(span.getSpanStart(o),
						span.getSpanEnd(o));
				result = result.replace(imgt, "");
			}

			span.removeSpan(o);
		}
		return result;
	}
	
	public static boolean equals(String str1, String str2) {
		// Two nulls compare equal here, unlike equalsIgnoreCase below, which returns false
		// whenever str1 is null.
		return str1 == str2 || (str1 != null && str1.equals(str2));
	}
	
	/**
	 * 获取字符长度
	 * @param text
	 * @return
	 */
	public static int getCharCount(String text) {
		// Each UTF-16 char in the U+4E00–U+9FA5 ideograph range weighs 2 and any other char weighs
		// 1; "ab中" gives 4.
		String Reg = "^[\u4E00-\u9FA5]{1}$";
		int result = 0;
		for (int i = 0; i < text.length(); i++) {
			String b = Character.toString(text.charAt(i));
			if (b.matches(Reg)) {
				result += 2;
			} else {
				result += 1;
			}

		}
		return result;
	}

	/**
	 * isOmit:忽略
	 * 对字符串限制长度，总字符长度超过它的话就忽略后面字符并用省略号代替
	 * @param text
	 * @param length
	 * @param isOmit
	 * @return
	 */
	public static String getSubString(String text,int length,boolean isOmit){
		if(isNullOrEmpty(text))
			text="";
		else if(getCharCount(text)>length+1){
			StringBuffer sb = new StringBuffer();
			String Reg = "^[\u4E00-\u9FA5]{1}$";
			int result = 0;
			
			for (int i = 0; i < text.length(); i++) {
				String b = Character.toString(text.charAt(i));
				if (b.matches(Reg)) {
					result += 2;
				} else {
					result += 1;
				}
				if(result<=length+1){
					sb.append(b);
				}else{
					if(isOmit)
					  sb.append("...");
					break;
				}
				
			}
			text=sb.toString();
		}
		return text;
		
	}
	/**
	 * 忽略大小写的字符串判等
	 * 
	 * @param str1
	 * @param str2
	 * @return
	 */
	public static boolean equalsIgnoreCase(String str1, String str2) {
		return str1 != null && str1.equalsIgnoreCase(str2);
	}

	/**
	 * 获取聊天显示时间
	 */
	public static String getChatImDate(String time) {
		try {
			// TimeDiff reads only the leading year-month-day of time. A difference of "0" days
			// shows the hour and minute, "1" shows the yesterday label, and anything else shows
			// the full date.
			String timediff = TimeDiff(time, getCurrentDate());
			if("0".equals(timediff)){
				time = timeTotimeNew(time,"HH:mm");
			}else if("1".equals(timediff)){
				time = "昨天";
			}else{
				time = timeTotimeNew(time,"yyyy-MM-dd");
			}
		} catch (Exception e) {
		}
		return time;
	}
	
	/**
	 * Today's date in the default time zone, in the same yyyy-MM-dd form that TimeDiff parses.
	 */
	public static String getCurrentDate(){
		Date currentTime = new Date();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		String dateString = formatter.format(currentTime);
		return dateString;
	}
	
	public static String TimeDiff(String pBeginTime, String pEndTime)
	  {
	    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
	    try {
	      Long beginL = Long.valueOf(format.parse(pBeginTime).getTime());
	      Long endL = Long.valueOf(format.parse(pEndTime).getTime());
	      // The day count uses whole-day integer division, so two dates two days apart give "2".
	      // If either date fails to parse, pEndTime itself is returned instead of a count.
	      Long day = Long.valueOf((endL.longValue() - beginL.longValue()) / 86400000L);
	      Long hou = Long.valueOf((endL.longValue() - beginL.longValue()) % 86400000L / 3600000L);
	      Long min = Long.valueOf((endL.longValue() - beginL.longValue()) % 86400000L % 3600000L / 60000L);
	      pEndTime = day+"";
	    } catch (Exception localException) {
	    }
	    return pEndTime;
	  }
	
	/**
	 * 
	 *          时间字符串转换成指定格式的字符串
	 * @param time
	 * @param form
	 * @return
	 */
	public static String timeTotimeNew(String time, String form) {
		SimpleDateFormat formatter = null;
		// Only "-" or "/" separated times get a parser. Otherwise formatter stays null, the parse
		// throws inside the try, and d keeps the current time, so the result is now rendered in
		// form.
		if(time.contains("-"))
			formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		else if(time.contains("/"))
			formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm");
		
		SimpleDateFormat f = new SimpleDateFormat(form);
		Date d = new Date();
		try {
			d = formatter.parse(time);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String dateString = f.format(d);
		return dateString;
	}

	/**
	 * Json格式获取
	 * 
	 * @param currentJsonObj
	 * @param nodeName
	 * @return
	 */
	public static String getJsonNodeString(JSONObject currentJsonObj,
			String nodeName) {
		String value = "";
		try {
			// A missing key throws and yields "". The value is URL-decoded, so "+" becomes a
			// space; if decoding fails, the raw value is kept. A blank or "null" result becomes
			// "".
			value = currentJsonObj.getString(nodeName);
			try {
				value = URLDecoder.decode(value, "utf-8");
			} catch (Exception e) {
			}
			if (isNullOrEmpty(value))
				value = "";
		} catch (Exception e) {
			value = "";
		}
		return value;
	}

	/**
	 * 格式化为带千分位、保留一位小数的字符串
	 * 
	 * @param d
	 * @return value
	 */
	public static String formatNumber(double d) {
		String value = "";
		try {
			// Grouping and one decimal, using the default locale's symbols; 1234.56 becomes
			// "1,234.6" with US-style symbols.
			DecimalFormat df = new DecimalFormat("#,##0.0");
			value = df.format(d);
		} catch (Exception e) {
		}
		return value;
	}

	/**
	 * 获取消息通知列表中的发表时间
	 * 
	 * @param time
	 * @return
	 */
	public static String getNoticeDateTime(String time) {
		try {
			time = timeTotimeNew(time,"yyyy-MM-dd HH:mm");
		} catch (Exception e) {
		}
		return time;
	}

	/**
	 * 获取MD5加密字符串
	 * 
	 * @param str
	 * @return
	 */
	public static String getMD5Str(String str) {
		MessageDigest messageDigest = null;
		try {
			messageDigest = MessageDigest.getInstance("MD5");

			messageDigest.reset();
			messageDigest.update(str.getBytes("UTF-8"));
		} catch (NoSuchAlgorithmException e) {
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		byte[] byteArray = messageDigest.digest();
		StringBuffer md5StrBuff = new StringBuffer();
		for (int i = 0; i < byteArray.length; i++) {
			// Each digest byte becomes two lowercase hex digits, padded with a leading zero (byte
			// 0x0a gives "0a"), so the 16-byte MD5 yields 32 characters.
			if (Integer.toHexString(0xFF & byteArray[i]).length() == 1)
				md5StrBuff.append("0").append(
						Integer.toHexString(0xFF & byteArray[i]));
			else
				md5StrBuff.append(Integer.toHexString(0xFF & byteArray[i]));
		}
		return md5StrBuff.toString();
	}

	public static TelviVel getChatForMap(HashMap<String, String> map) {

		TelviVel c = new TelviVel();
		for (Map.Entry<String, String> entry : map.entrySet()) {
			try {
				// Each key must name a declared field of TelviVel that can hold a String. Unknown
				// keys, or type mismatches, throw and are skipped silently.
				Field field = TelviVel.class
						.getDeclaredField(entry.getKey());
				field.setAccessible(true);
				field.set(c, entry.getValue());
			} catch (Exception e) {
			}
		}

		return c;
	}

	
	public static String getShowDate(String currentTime,String lastMsgTime){
		// Both times are expected as yyyy-MM-dd HH:mm:ss. If parsing fails, showDate stays equal
		// to currentTime because it is set before the try.
		String showDate=null;//XXXX时间值或者null
		
		if(!isNullOrEmpty(currentTime))
		{
			showDate=currentTime;
			try {
				SimpleDateFormat f = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				Date currentDate = f.parse(currentTime);
				Calendar curr =Calendar.getInstance();
				curr.setTime(currentDate);
				Boolean currentTimeIsToday=false;
				Calendar now =Calendar.getInstance();
				if(curr.get(Calendar.YEAR)==now.get(Calendar.YEAR)&&
						curr.get(Calendar.MONTH)==now.get(Calendar.MONTH)&&
						curr.get(Calendar.DAY_OF_MONTH)==now.get(Calendar.DAY_OF_MONTH))
				{
					currentTimeIsToday=true;
				}
				int showtype=0;//1,xx-xx-yy xx:xx,2, xx:xx,0:不显示
				if(isNullOrEmpty(lastMsgTime))
				{
					if(currentTimeIsToday)
						showtype=2;
					else
						showtype=1;
				}
				else
				{
					Date lastDate = f.parse(lastMsgTime);
					// The gap is in whole seconds. If lastMsgTime is later than currentTime the
					// gap is negative, falls under 60 and hides the label.
					int second = (int) ((currentDate.getTime() - lastDate
								.getTime()) / 1000);
					if (second > 86400) //间隔超过24小时显示xx-xx-yy xx:xx
						showtype= 1;
					else if (second < 60) //间隔60秒内不显示
						showtype=0;
					else
						//直接判断
						if (currentTimeIsToday == true)
						showtype=2;
					else
						showtype=1;
				}
				
				if(showtype==0)
					showDate=null;
				else 
				{
					if(showtype==1)
					{
						// Type 1 drops the seconds after the last colon, so "yyyy-MM-dd 09:15:30"
						// becomes "yyyy-MM-dd 09:15".
						int i = currentTime.lastIndexOf(":");
						if (i > -1) {
							showDate=currentTime.substring(0, i);
						}
					}
					else
					{
				    // Type 2 keeps only the time part without seconds: "09:15:30" becomes "09:15".
				    String[] s = currentTime.split(" ");
					if(s.length>=2)
					{
						int i = s[1].lastIndexOf(':');
						if (i > -1) {
							showDate=s[1].substring(0,i);
						}
					}
					
					}
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return showDate;
	}
	/**
	 * 改变一段String的颜色，参数分别为1.textView 2.一串String 3.The newly caught sequence should start here 
	 * 4.The newly caught sequence should end here 5.color 6.点击事件
	 */
	public static void spanStringWithColor(TextView textView,String spanString,int start,int end,int color,ClickableSpan callback) {
		SpannableString spannableString = new SpannableString(spanString);
		// The click and colour spans cover the same [start, end) range. The movement method set
		// afterwards is what lets taps reach the ClickableSpan.
		spannableString.setSpan(callback,start, end,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	    spannableString.setSpan(new ForegroundColorSpan(color),start, end,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		textView.setText(spannableString);
		textView.setMovementMethod(LinkMovementMethod.getInstance());
	}
	
	// 定义HTML标签的正则表达式
		private final static String REGEX_SCRIPT = "<script[^>]*?>[\\s\\S]*?<\\/script>";// 定义script的正则表达式
		private final static String REGEX_STYLE = "<style[^>]*?>[\\s\\S]*?<\\/style>";// 定义style的正则表达式
		private final static String REGEX_HTML = "<[^>]+>";// 定义HTML标签的正则表达式
		/**
		 * The \s* branch also matches empty runs, so replaceAll removes every whitespace
		 * character, including spaces between words.
		 */
		private final static String REGEX_SPACE = "\\s*|\t|\r|\n";// 定义空格回车换行符
		/**
		 * @param htmlStr
		 * @return 删除Html标签
		 */
		public static String delHTMLTag(String htmlStr) {
			// Script and style blocks are removed whole, contents included, before generic tag
			// stripping; otherwise their inner text would survive. &nbsp; entities are removed
			// last, after whitespace.
			Pattern pSCRIPT = Pattern.compile(REGEX_SCRIPT,Pattern.CASE_INSENSITIVE);
			Matcher mSCRIPT = pSCRIPT.matcher(htmlStr);
			htmlStr = mSCRIPT.replaceAll(""); // 过滤script标签

			Pattern pSTYLE = Pattern.compile(REGEX_STYLE,Pattern.CASE_INSENSITIVE);
			Matcher mSTYLE = pSTYLE.matcher(htmlStr);
			htmlStr = mSTYLE.replaceAll(""); // 过滤style标签

			Pattern pHTML = Pattern.compile(REGEX_HTML,Pattern.CASE_INSENSITIVE);
			Matcher mHTML = pHTML.matcher(htmlStr);
			htmlStr = mHTML.replaceAll(""); // 过滤html标签

			Pattern pSPACE = Pattern.compile(REGEX_SPACE,Pattern.CASE_INSENSITIVE);
			Matcher mSPACE = pSPACE.matcher(htmlStr);
			htmlStr = mSPACE.replaceAll(""); // 过滤空格回车标签
			
			Pattern pSUP = Pattern.compile("&nbsp;",Pattern.CASE_INSENSITIVE);
			Matcher mSUP = pSUP.matcher(htmlStr);
			htmlStr = mSUP.replaceAll(""); // 去除&nbsp符号
			
			
			return htmlStr.trim(); // 返回文本字符串
		}

}

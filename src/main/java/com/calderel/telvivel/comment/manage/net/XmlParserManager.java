/*
 * Maps XML text onto instances of a caller-given class by reflection: the lowercased name of each
 * start tag is looked up as a public field of the current object and, when found, the element's
 * text is stored there. getBean fills one object, while getBeanList collects one object per root
 * element. Unknown tags and failed assignments are skipped silently, parse errors are only
 * printed, and a call that assigns no field returns null. The stream variants close the stream
 * when they finish.
 */
package com.calderel.telvivel.comment.manage.net;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.lang.reflect.Field;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * @Description: xml解析器
 */
public class XmlParserManager {

	protected static final String ENCODING = "UTF-8";
	private static XmlPullParserFactory sFactory;
	static {
		try{
			sFactory = XmlPullParserFactory.newInstance();
		} catch(XmlPullParserException e){
			// A failure here escapes class initialization, so every later use of this class fails
			// as well.
			throw new IllegalStateException("Could not create a factory");
		}
	}

	// 解析单个子节点
	public static <T> T getBean(String xml, Class<T> clazz) throws Exception {
		T entity = null;
		int nodecount = 0;
		try{
			XmlPullParser parser = Xml.newPullParser();// xml解析器
			parser.setInput(new StringReader(xml)); // 输入的是xml字符串
			// 返回当前事件xml文档的触发解析的事件
			int eventType = parser.getEventType();
			while(eventType != XmlPullParser.END_DOCUMENT){
				switch(eventType){
					case XmlPullParser.START_DOCUMENT: // 开始文档
						// The instance is made before the first tag, so the root element's own
						// name is also tried as a field. clazz needs an accessible no-arg
						// constructor.
						entity = clazz.newInstance();
						break;
					case XmlPullParser.START_TAG:
						String tagName = parser.getName().toLowerCase();
						// 根据tagName给对象的字段赋值
						try{
							if(entity != null){
								// getField sees only public fields, and a missing name throws,
								// which the empty catch swallows, so unmatched tags are simply
								// skipped.
								Field field = entity.getClass().getField(tagName);
								if(field != null){
									nodecount++;
									try{
										// nextText moves the parser to the element's end tag. For
										// <age> 12 </age> and an int field, convertValue trims the
										// text and stores 12. If reading or converting fails, the
										// parser's current text is tried instead.
										field.set(entity, convertValue(field.getType(), parser.nextText()));
									} catch(Exception e){
										field.set(entity, parser.getText());
									}
								}
							}
						} catch(Exception e){
						}
						break;
					case XmlPullParser.END_TAG:// 结束元素事件
						break;
					default:
						break;
				}
				eventType = parser.next(); // 获取下一个触发事件
			}
		} catch(Exception e){
			e.printStackTrace();
		}
		// Null, not an empty object, signals that no tag matched a field.
		if(nodecount == 0){
			return null;
		}
		return entity;
	}

	public static <T> T getBean(InputStream in, String root, Class<T> clazz) throws Exception {
		// read response input stream
		T t1 = null;
		int nodecount = 0;
		try{
			XmlPullParser parser = createXmlPullParser(in);
			// 返回当前事件xml文档的触发解析的事件
			int type = parser.getEventType();
			while(type != XmlPullParser.END_DOCUMENT){
				switch(type){
					case XmlPullParser.START_TAG:
						String name = parser.getName().toLowerCase();
						try{
							if(t1 != null){
								Field field = t1.getClass().getField(name);
								if(field != null){
									nodecount++;
									try{
										// Values go in as raw strings without convertValue, so
										// only fields that accept a String are filled; other
										// assignments throw and are skipped.
										field.set(t1, parser.nextText());
									} catch(Exception e){
										field.set(t1, parser.getText());
									}
								}
							}
						} catch(Exception e){
						}
						// The lowercased tag is compared with root exactly, so root must be given
						// in lower case. Fields are filled only after the root tag opens, and each
						// further root tag replaces t1 with a new instance, so the last one is
						// returned.
						if(name.equals(root)){
							t1 = clazz.newInstance();
						}
						break;
				}
				type = parser.next();
			}
		} catch(Exception e){
			e.printStackTrace();
		} finally{
			if(in != null){
				try{
					in.close();
				} catch(IOException e){
					e.printStackTrace();
				}
			}
		}
		if(nodecount == 0){
			return null;
		}
		return t1;
	}

	// 解析有子节点的xml文档
	public static <T> ArrayList<T> getBeanList(InputStream in, String root, Class<T> clazz) throws Exception {
		// read response input stream
		int nodecount = 0;
		ArrayList<T> list = null;
		T t1 = null;
		try{
			XmlPullParser parser = Xml.newPullParser();// xml解析器
			parser.setInput(in, ENCODING); // 输入的编码流是xml，编码是utf-8
			// 返回当前事件xml文档的触发解析的事件
			int type = parser.getEventType();
			while(type != XmlPullParser.END_DOCUMENT){
				switch(type){
					case XmlPullParser.START_DOCUMENT: // 开始文档
						list = new ArrayList<T>();
						break;
					case XmlPullParser.START_TAG:
						String name = parser.getName().toLowerCase();
						try{
							if(t1 != null){
								Field field = t1.getClass().getField(name);
								if(field != null){
									nodecount++;
									try{
										field.set(t1, parser.nextText());
									} catch(Exception e){
										field.set(t1, parser.getText());
									}
								}
							}
						} catch(Exception e){
						}
						// With root "item", <list><item><name>a</name></item><item>…</item></list>
						// starts a new object at each item and adds it to the list at that item's
						// end tag.
						if(name.equals(root)){
							t1 = clazz.newInstance();
						}
						break;
					case XmlPullParser.END_TAG:// 结束元素事件
						// Here the match ignores case, unlike the start-tag check. The t1 check
						// stops an end tag that has no started object from adding null.
						if(root.equalsIgnoreCase(parser.getName()) && t1 != null){
							list.add(t1);
							t1 = null;
						}
						break;
					default:
						break;
				}
				type = parser.next();
			}
		} catch(Exception e){
			e.printStackTrace();
		} finally{
			if(in != null){
				try{
					in.close();
				} catch(IOException e){
					e.printStackTrace();
				}
			}
		}
		// A document that assigned no field yields null rather than an empty list.
		if(nodecount == 0){
			list = null;
		}
		return list;
	}

	// 解析有子节点的xml文档
	public static <T> ArrayList<T> getBeanList(String xml, String root, Class<T> clazz) throws Exception {
		int nodecount = 0;
		ArrayList<T> list = null;
		T t1 = null;
		try{
			// Uses the shared factory instead of Xml.newPullParser. Otherwise the logic matches
			// the stream version, and nothing is closed.
			XmlPullParser parser = sFactory.newPullParser();// xml解析器
			parser.setInput(new StringReader(xml)); // 输入的是xml字符串
			// 返回当前事件xml文档的触发解析的事件
			int type = parser.getEventType();
			while(type != XmlPullParser.END_DOCUMENT){
				switch(type){
					case XmlPullParser.START_DOCUMENT: // 开始文档
						list = new ArrayList<T>();
						break;
					case XmlPullParser.START_TAG:
						String name = parser.getName().toLowerCase();
						try{
							if(t1 != null){
								Field field = t1.getClass().getField(name);
								if(field != null){
									nodecount++;
									try{
										field.set(t1, parser.nextText());
									} catch(Exception e){
										field.set(t1, parser.getText());
									}
								}
							}
						} catch(Exception e){
						}
						if(name.equals(root)){
							t1 = clazz.newInstance();
						}
						break;
					case XmlPullParser.END_TAG:// 结束元素事件
						if(root.equalsIgnoreCase(parser.getName()) && t1 != null){
							list.add(t1);
							t1 = null;
						}
						break;
					default:
						break;
				}
				type = parser.next();
			}
		} catch(Exception e){
			e.printStackTrace();
		}
		if(nodecount == 0){
			return null;
		}
		return list;
	}

	private static Object convertValue(Class<?> type, String text){
		// Null text and String fields pass through unchanged; only the typed branches trim.
		if(text == null || type == String.class){
			return text;
		}
		String value = text.trim();
		if(type == int.class || type == Integer.class){
			// A malformed number throws NumberFormatException here, which getBean catches to fall
			// back to the raw text.
			return Integer.valueOf(value);
		}
		if(type == long.class || type == Long.class){
			return Long.valueOf(value);
		}
		if(type == boolean.class || type == Boolean.class){
			// Boolean.valueOf gives false for anything except "true" in any letter case.
			return Boolean.valueOf(value);
		}
		if(type == double.class || type == Double.class){
			return Double.valueOf(value);
		}
		if(type == float.class || type == Float.class){
			return Float.valueOf(value);
		}
		// Other types get the untrimmed text, which the caller's field.set may reject.
		return text;
	}

	public static final XmlPullParser createXmlPullParser(InputStream is){
		try{
			XmlPullParser parser = sFactory.newPullParser();
			parser.setInput(is, ENCODING);
			return parser;
		} catch(XmlPullParserException e){
			// The parser exception is not kept as a cause.
			throw new IllegalArgumentException();
		}
	}

}

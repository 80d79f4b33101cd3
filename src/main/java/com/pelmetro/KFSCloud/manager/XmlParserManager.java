/*
 * Turns XML, given as an InputStream or a String, into instances of caller-supplied classes by
 * reflection. Each method walks the events of an Android XmlPullParser, and whenever a start tag's
 * name equals a public field of the bean being built, it stores that element's text in the field.
 * Marker tag names passed in by the caller decide when a new bean is created and, on the matching
 * end tag, when it is added to a list or handed to a wrapper result object. Most methods count the
 * fields they filled and return null when that count is zero, and most wrap a parse failure in
 * SouFunNetException.
 */
package com.pelmetro.KFSCloud.manager;

import android.util.Xml;

import com.pelmetro.KFSCloud.entity.CQueryResult;
import com.pelmetro.KFSCloud.entity.QueryResult;
import com.pelmetro.KFSCloud.entity.QueryResultCKRecord;
import com.pelmetro.KFSCloud.entity.QueryResultCapitalPool;
import com.pelmetro.KFSCloud.entity.QueryResultChannelEBusiness;
import com.pelmetro.KFSCloud.entity.QueryResultComit;
import com.pelmetro.KFSCloud.entity.QueryResultCustomerDetails;
import com.pelmetro.KFSCloud.entity.QueryResultYiErShouContact;
import com.pelmetro.KFSCloud.net.SouFunNetException;
import com.pelmetro.KFSCloud.utils.StringUtils;

import fang.transaction.entity.Query;
import fang.transaction.entity.QueryThreeBean;
import fang.transaction.entity.QueryTwo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/**
 * Holds only static methods and no fields. Every method builds its own parser and keeps its state
 * in locals, so separate calls share nothing through this class.
 */
public class XmlParserManager {

	/**
	 * 解析XML
	 */
	@SuppressWarnings("unchecked")
	public static <T> T getBean(InputStream is, Class<T> clazz) throws Exception {
		// Fills one flat bean from the whole document, with any start tag at any depth matched by
		// name, so a repeated tag leaves its last value. For <r><a>1</a><b>2</b></r> with public
		// String fields a and b, the root r matches nothing, a and b become "1" and "2", and
		// recordCount ends at 2.
		int recordCount = 0;
		T t = null;
		try {
			XmlPullParser parser = Xml.newPullParser(); // 由android.util.Xml创建一个XmlPullParser实例
			parser.setInput(is, "UTF-8"); // 设置输入流， 并指明编码方式
			// A freshly set-up pull parser reports START_DOCUMENT first, so the switch creates the
			// result before any tag is read.
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					// The instance exists even for a document with no tags; the zero-count check
					// at the end then discards it.
					t = clazz.newInstance();
					break;
				case XmlPullParser.START_TAG: {
					String nodeName = parser.getName();
					if (t != null) {
						try {
							// getField finds public fields only, inherited ones included. An
							// unknown tag name throws NoSuchFieldException, and the empty catch
							// below swallows it, so unmatched tags are skipped.
							Field field = t.getClass().getField(nodeName);
							if (field != null) {
								recordCount++;
								try {
									// nextText returns the element's text, or "" for an empty
									// element, and leaves the parser on its END_TAG. It throws if
									// the element holds child elements, and the catch then stores
									// whatever getText reports for the current event.
									field.set(t, parser.nextText());
								} catch (Exception e) {
									field.set(t, parser.getText());
								}
							}
						} catch (Exception e) {
						}
					}
					break;
				}
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any parse or reflection failure, including newInstance, leaves the loop here and is
			// printed, then rethrown with the original exception as the cause.
			throw new SouFunNetException(e.getMessage(), e);
		} finally {
			// The caller's stream is closed on both success and failure; a failing close is only
			// printed.
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// A zero count means no tag matched any field, so an unrelated document yields null rather
		// than an empty bean, and callers must check for null.
		if (recordCount == 0) {
			t = null;
		}
		return t;
	}

	/**
	 * No bean exists until a tag named startNodeName (compared with equals) appears; later start
	 * tags then fill it. There is no END_TAG handling, so a second startNodeName tag replaces the
	 * bean, and the bean begun last is returned, still taking fields from matching tags after it.
	 */
	public static <T> T getBean(InputStream is, String startNodeName,
			Class<T> cls) throws Exception {
		int recordCount = 0;
		T t = null;
		try {
			XmlPullParser parser = Xml.newPullParser();// 由android.util.Xml创建一个XmlPullParser实例
			parser.setInput(is, "UTF-8");// 设置输入流， 并指明编码方式
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG: {
					String nodeName = parser.getName();
					if (t != null) {
						try {
							Field field = t.getClass().getField(nodeName);
							if (field != null) {
								recordCount++;
								try {
									field.set(t, parser.nextText());
								} catch (Exception e) {
									field.set(t, parser.getText());
								}
							}
						} catch (Exception e) {
						}
					}
					// The field lookup runs before this creation check, so the startNodeName tag
					// is looked up only on a bean that already exists, never on the one it
					// creates.
					if (nodeName.equals(startNodeName)) {
						// newInstance needs a public no-argument constructor; if it fails, the
						// method throws SouFunNetException.
						t = cls.newInstance();
					}
					break;
				}
				default:
					break;
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new SouFunNetException(e.getMessage(), e);
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		if (recordCount == 0) {
			t = null;
		}
		return t;
	}

	/**
	 * Collects one bean per startNodeName element. The start tag creates it, inner tags fill it,
	 * and the end tag appends it and clears t. For
	 * <l><item><id>7</id></item><item><id>8</id></item></l> with startNodeName item, the list
	 * holds two beans with id "7" and "8", and recordCount is 2.
	 */
	public static <T> ArrayList<T> getBeanList(InputStream is,
			String startNodeName, Class<T> cls) throws Exception {
		int recordCount = 0;
		ArrayList<T> list = null;
		T t = null;
		try {
			XmlPullParser parser = Xml.newPullParser();// 由android.util.Xml创建一个XmlPullParser实例
			parser.setInput(is, "UTF-8");// 设置输入流， 并指明编码方式
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					// Created before any tag so that the END_TAG branch always has a list to
					// append to.
					list = new ArrayList<T>();
					break;
				case XmlPullParser.START_TAG: {
					String nodeName = parser.getName();
					if (t != null) {
						try {
							Field field = t.getClass().getField(nodeName);
							if (field != null) {
								recordCount++;
								try {
									field.set(t, parser.nextText());
								} catch (Exception e) {
									field.set(t, parser.getText());
								}
							}
						} catch (Exception e) {
						}
					}
					if (nodeName.equals(startNodeName)) {
						t = cls.newInstance();
					}
					break;
				}
				case XmlPullParser.END_TAG: {
					if (startNodeName.equalsIgnoreCase(parser.getName())) {
						if (t != null) {
							// Only the record's end tag moves the bean into the list. Clearing t
							// means tags between records find no open bean and fill nothing.
							list.add(t);
							t = null;
						}
					}
					break;
				}
				default:
					break;
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new SouFunNetException(e.getMessage(), e);
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// recordCount counts filled fields, not records, so a list of beans whose inner tags match
		// no field is returned as null.
		if (recordCount == 0) {
			list = null;
		}
		return list;
	}

	/**
	 * Builds a QueryResult whose list holds the startNodeName records. Every start tag is also
	 * tried against the QueryResult's own public fields, so matching tags anywhere in the document
	 * set wrapper values. Both kinds of match add to recordCount.
	 */
	public static <T> QueryResult<T> getQueryResult(InputStream is,
			String startNodeName, Class<T> cls) throws Exception {
		int recordCount = 0;
		QueryResult<T> query = null;
		ArrayList<T> list = null;
		T t = null;
		try {
			XmlPullParser parser = Xml.newPullParser();// 由android.util.Xml创建一个XmlPullParser实例
			parser.setInput(is, "UTF-8");// 设置输入流， 并指明编码方式
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					query = new QueryResult<T>();
					list = new ArrayList<T>();
					// The list is attached to the wrapper once here, and records are appended
					// later to this same local list.
					query.setList(list);
					break;
				case XmlPullParser.START_TAG: {
					String nodeName = parser.getName();
					try {
						// query is non-null here because START_DOCUMENT precedes every START_TAG.
						// If a wrapper field matches, nextText consumes the text, so an item field
						// with the same name then falls to the getText fallback, because the
						// parser has already moved past the text.
						Field field = query.getClass().getField(nodeName);
						if (field != null) {
							recordCount++;
							field.set(query, parser.nextText());
						}
					} catch (Exception e) {
					}
					if (t != null) {
						try {
							Field field = t.getClass().getField(nodeName);
							if (field != null) {
								recordCount++;
								try {
									field.set(t, parser.nextText());
								} catch (Exception e) {
									field.set(t, parser.getText());
								}
							}
						} catch (Exception e) {
						}
					}
					if (nodeName.equals(startNodeName)) {
						t = cls.newInstance();
					}
					break;
				}
				case XmlPullParser.END_TAG:
					// An end tag with no open bean adds nothing, so a stray closing record tag
					// cannot insert a null entry.
					if (startNodeName.equalsIgnoreCase(parser.getName())
							&& t != null) {
						list.add(t);
						t = null;
					}
					break;
				default:
					break;
				}

				eventType = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new SouFunNetException(e.getMessage(), e);
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// The wrapper is dropped entirely when neither it nor any record received a field value.
		if (recordCount == 0) {
			query = null;
		}
		return query;
	}

	/**
	 * Runs the same steps as the InputStream getQueryResult and returns the same QueryResult type;
	 * only the method name differs.
	 */
	public static <T> QueryResult<T> getCQueryResult(InputStream is,
			String startNodeName, Class<T> cls) throws Exception {
		int recordCount = 0;
		QueryResult<T> query = null;
		ArrayList<T> list = null;
		T t = null;
		try {
			XmlPullParser parser = Xml.newPullParser();// 由android.util.Xml创建一个XmlPullParser实例
			parser.setInput(is, "UTF-8");// 设置输入流， 并指明编码方式
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					query = new QueryResult<T>();
					list = new ArrayList<T>();
					query.setList(list);
					break;
				case XmlPullParser.START_TAG: {
					String nodeName = parser.getName();
					try {
						Field field = query.getClass().getField(nodeName);
						if (field != null) {
							recordCount++;
							field.set(query, parser.nextText());
						}
					} catch (Exception e) {
					}
					if (t != null) {
						try {
							Field field = t.getClass().getField(nodeName);
							if (field != null) {
								recordCount++;
								try {
									field.set(t, parser.nextText());
								} catch (Exception e) {
									field.set(t, parser.getText());
								}
							}
						} catch (Exception e) {
						}
					}
					if (nodeName.equals(startNodeName)) {
						t = cls.newInstance();
					}
					break;
				}
				case XmlPullParser.END_TAG:
					if (startNodeName.equalsIgnoreCase(parser.getName())
							&& t != null) {
						list.add(t);
						t = null;
					}
					break;
				default:
					break;
				}

				eventType = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new SouFunNetException(e.getMessage(), e);
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if (recordCount == 0) {
			query = null;
		}
		return query;
	}

	/**
	 * Reads the stream line by line with the platform default charset. readLine drops line
	 * terminators, so "a\nb" comes back as "ab", and an empty stream gives "".
	 */
	public static String getString(InputStream is) throws Exception {
		String returnstr = "";
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuffer buffer = new StringBuffer("");
		String str;
		while ((str = reader.readLine()) != null) {
			buffer.append(str);
		}
		// The stream is closed only after the last line is read, and any exception from close is
		// ignored.
		try {
			is.close();
		} catch (Exception e) {
		}
		returnstr = buffer.toString();
		return returnstr;
	}

	/**
	 * Fills fields the same way as the InputStream getBean, but parses a String through a
	 * StringReader, so there is no encoding argument and no stream to close.
	 */
	@SuppressWarnings("unchecked")
	public static <T> T getBean(String src, Class<T> clazz) throws Exception {
		int recordCount = 0;
		T t = null;
		try {
			XmlPullParser parser = Xml.newPullParser();// 由android.util.Xml创建一个XmlPullParser实例
			parser.setInput(new StringReader(src));// 设置输入流
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					t = clazz.newInstance();
					break;
				case XmlPullParser.START_TAG: {
					String nodeName = parser.getName();
					if (t != null) {
						try {
							Field field = t.getClass().getField(nodeName);
							if (field != null) {
								recordCount++;
								try {
									field.set(t, parser.nextText());
								} catch (Exception e) {
									field.set(t, parser.getText());
								}
							}
						} catch (Exception e) {
						}
					}
					break;
				}
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new SouFunNetException(e.getMessage(), e);
		}
		if (recordCount == 0) {
			t = null;
		}
		return t;
	}
	
	/**
	 * String counterpart of the startNodeName getBean. It also lacks END_TAG handling, so it
	 * returns the bean opened by the last startNodeName tag.
	 */
	public static <T> T getBean(String src,String startNodeName, Class<T> cls) throws Exception {
		int recordCount = 0;
		T t = null;
		try {
			XmlPullParser parser = Xml.newPullParser();// 由android.util.Xml创建一个XmlPullParser实例
			parser.setInput(new StringReader(src));// 设置输入流
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG: {
					String nodeName = parser.getName();
					if (t != null) {
						try {
							Field field = t.getClass().getField(nodeName);
							if (field != null) {
								recordCount++;
								try {
									field.set(t, parser.nextText());
								} catch (Exception e) {
									field.set(t, parser.getText());
								}
							}
						} catch (Exception e) {
						}
					}
					if (nodeName.equals(startNodeName)) {
						t = cls.newInstance();
					}
					break;
				}
				default:
					break;
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new SouFunNetException(e.getMessage(), e);
		}
		if (recordCount == 0) {
			t = null;
		}
		return t;
	}
	
	/**
	 * String counterpart of getBeanList: a record is created on the start tag, appended on its end
	 * tag, and the list is null when no field was filled.
	 */
	public static <T> ArrayList<T> getBeanList(String src,String startNodeName, Class<T> cls) throws Exception {
		int recordCount = 0;
		ArrayList<T> list = null;
		T t = null;
		try {
			XmlPullParser parser = Xml.newPullParser();// 由android.util.Xml创建一个XmlPullParser实例
			parser.setInput(new StringReader(src));// 设置输入流
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					list = new ArrayList<T>();
					break;
				case XmlPullParser.START_TAG: {
					String nodeName = parser.getName();
					if (t != null) {
						try {
							Field field = t.getClass().getField(nodeName);
							if (field != null) {
								recordCount++;
								try {
									field.set(t, parser.nextText());
								} catch (Exception e) {
									field.set(t, parser.getText());
								}
							}
						} catch (Exception e) {
						}
					}
					if (nodeName.equals(startNodeName)) {
						t = cls.newInstance();
					}
					break;
				}
				case XmlPullParser.END_TAG:{
					// The closing name is compared ignoring case, while the opening name was
					// compared with equals.
					if (startNodeName.equalsIgnoreCase(parser.getName())) {
						if(t != null){
							list.add(t);
							t = null;
						}
					}
					break;
				}
				default:
					break;
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new SouFunNetException(e.getMessage(), e);
		}
		if (recordCount == 0) {
			list = null;
		}
		return list;
	}
	
	/**
	 * Same wrapper-plus-list pattern as getQueryResult, with QueryResultCustomerDetails as the
	 * wrapper, so its public fields receive matching tag text from anywhere in the document.
	 */
	public static <T> QueryResultCustomerDetails<T> getQueryResultCustomerDetails(String src,String startNodeName, Class<T> cls) throws Exception {
		int recordCount = 0;
		QueryResultCustomerDetails<T> query = null;
		ArrayList<T> list = null;
		T t = null;

		try {
			XmlPullParser parser = Xml.newPullParser();// 由android.util.Xml创建一个XmlPullParser实例
			parser.setInput(new StringReader(src));// 设置输入流
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					query = new QueryResultCustomerDetails<T>();
					list = new ArrayList<T>();
					query.setList(list);
					break;
				case XmlPullParser.START_TAG: {
					String nodeName = parser.getName();
					try {
						Field field = query.getClass().getField(nodeName);
						if (field != null) {
							recordCount++;
							field.set(query, parser.nextText());
						}
					} catch (Exception e) {
					}
					if (t != null) {
						try {
							Field field = t.getClass().getField(nodeName);
							if (field != null) {
								recordCount++;
								try {
									field.set(t, parser.nextText());
								} catch (Exception e) {
									field.set(t, parser.getText());
								}
							}
						} catch (Exception e) {
						}
					}
					// The record tag is tried as a wrapper field and as a field of any open bean
					// before it opens a new bean.
					if (nodeName.equals(startNodeName)) {
						t = cls.newInstance();
					}
					break;
				}
				case XmlPullParser.END_TAG:
					if (startNodeName.equalsIgnoreCase(parser.getName())
							&& t != null) {
						list.add(t);
						t = null;
					}
					break;
				default:
					break;
				}

				eventType = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new SouFunNetException(e.getMessage(), e);
		}
		if (recordCount == 0) {
			query = null;
		}
		return query;
	}

	/**
	 * Same pattern with QueryResultYiErShouContact as the wrapper. A tag that matches both a
	 * wrapper field and an item field is counted twice in recordCount.
	 */
	public static <T> QueryResultYiErShouContact<T> getQueryResultContact(String src,String startNodeName, Class<T> cls) throws Exception {
		int recordCount = 0;
		QueryResultYiErShouContact<T> query = null;
		ArrayList<T> list = null;
		T t = null;
		try {
			XmlPullParser parser = Xml.newPullParser();// 由android.util.Xml创建一个XmlPullParser实例
			parser.setInput(new StringReader(src));// 设置输入流
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					query = new QueryResultYiErShouContact<T>();
					list = new ArrayList<T>();
					query.setList(list);
					break;
				case XmlPullParser.START_TAG: {
					String nodeName = parser.getName();
					try {
						Field field = query.getClass().getField(nodeName);
						if (field != null) {
							recordCount++;
							field.set(query, parser.nextText());
						}
					} catch (Exception e) {
					}
					if (t != null) {
						try {
							Field field = t.getClass().getField(nodeName);
							if (field != null) {
								recordCount++;
								try {
									field.set(t, parser.nextText());
								} catch (Exception e) {
									field.set(t, parser.getText());
								}
							}
						} catch (Exception e) {
						}
					}
					if (nodeName.equals(startNodeName)) {
						t = cls.newInstance();
					}
					break;
				}
				case XmlPullParser.END_TAG:
					if (startNodeName.equalsIgnoreCase(parser.getName())
							&& t != null) {
						list.add(t);
						t = null;
					}
					break;
				default:
					break;
				}

				eventType = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new SouFunNetException(e.getMessage(), e);
		}
		if (recordCount == 0) {
			query = null;
		}
		return query;
	}

	/**
	 * Same wrapper-plus-list pattern with QueryResultChannelEBusiness as the wrapper and the
	 * getText fallback for item fields.
	 */
	public static <T> QueryResultChannelEBusiness<T> getQueryResultChannelEBusiness(
			String src, String startNodeName, Class<T> cls)
			throws Exception {
		int recordCount = 0;
		QueryResultChannelEBusiness<T> query = null;
		ArrayList<T> list = null;
		T t = null;

		try {
			XmlPullParser parser = Xml.newPullParser();// 由android.util.Xml创建一个XmlPullParser实例
			parser.setInput(new StringReader(src));// 设置输入流
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					query = new QueryResultChannelEBusiness<T>();
					list = new ArrayList<T>();
					query.setList(list);
					break;
				case XmlPullParser.START_TAG: {
					String nodeName = parser.getName();
					try {
						Field field = query.getClass().getField(nodeName);
						if (field != null) {
							recordCount++;
							field.set(query, parser.nextText());
						}
					} catch (Exception e) {
					}
					if (t != null) {
						try {
							Field field = t.getClass().getField(nodeName);
							if (field != null) {
								recordCount++;
								try {
									field.set(t, parser.nextText());
								} catch (Exception e) {
									field.set(t, parser.getText());
								}
							}
						} catch (Exception e) {
						}
					}
					if (nodeName.equals(startNodeName)) {
						t = cls.newInstance();
					}
					break;
				}
				case XmlPullParser.END_TAG:
					if (startNodeName.equalsIgnoreCase(parser.getName())
							&& t != null) {
						list.add(t);
						t = null;
					}
					break;
				default:
					break;
				}

				eventType = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new SouFunNetException(e.getMessage(), e);
		}
		if (recordCount == 0) {
			query = null;
		}
		return query;
	}

	/**
	 * String counterpart of getQueryResult, with one difference: the wrapper's text is kept in
	 * text so that an item field with the same name can reuse it.
	 */
	public static <T> QueryResult<T> getQueryResult(String src, String startNodeName,Class<T> cls) throws Exception {
		int recordCount = 0;
		QueryResult<T> query = null;
		ArrayList<T> list = null;
		T t = null;
		try {
			XmlPullParser parser = Xml.newPullParser();// 由android.util.Xml创建一个XmlPullParser实例
			parser.setInput(new StringReader(src));// 设置输入流
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					query = new QueryResult<T>();
					list = new ArrayList<T>();
					query.setList(list);
					break;
				case XmlPullParser.START_TAG: {
					String nodeName = parser.getName();
					// text stays null unless the wrapper matched this tag, and it is reset for
					// each start tag.
					String text = null;
					try {
						Field field = query.getClass().getField(nodeName);
						if (field != null) {
							recordCount++;
							// After nextText the parser sits on the END_TAG, so the item's own
							// nextText below throws, and the catch stores this saved text. For
							// <total>5</total> inside an open item whose class and the wrapper
							// both have total, both end up with "5".
							text = parser.nextText();
							field.set(query, text);
						}
					} catch (Exception e) {
					}
					if (t != null) {
						try {
							Field field = t.getClass().getField(nodeName);
							if (field != null) {
								recordCount++;
								try {
									field.set(t, parser.nextText());
								} catch (Exception e) {
									// When the wrapper did not match, text is null, so an item
									// element whose nextText fails, such as one with child
									// elements, sets that item field to null.
									field.set(t, text);
								}
							}
						} catch (Exception e) {
						}
					}
					if (nodeName.equals(startNodeName)) {
						t = cls.newInstance();
					}
					break;
				}
				case XmlPullParser.END_TAG:
					if (startNodeName.equalsIgnoreCase(parser.getName())
							&& t != null) {
						list.add(t);
						t = null;
					}
					break;
				default:
					break;
				}

				eventType = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new SouFunNetException(e.getMessage(), e);
		}
		if (recordCount == 0) {
			query = null;
		}
		return query;
	}

	/**
	 * Same wrapper-plus-list pattern with QueryResultComit as the wrapper; item fields fall back
	 * to getText when nextText fails.
	 */
	public static <T> QueryResultComit<T> getQueryResultl(String src,String startNodeName, Class<T> cls) throws Exception {
		int recordCount = 0;
		QueryResultComit<T> query = null;
		ArrayList<T> list = null;
		T t = null;

		try {
			XmlPullParser parser = Xml.newPullParser();// 由android.util.Xml创建一个XmlPullParser实例
			parser.setInput(new StringReader(src));// 设置输入流
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					query = new QueryResultComit<T>();
					list = new ArrayList<T>();
					query.setList(list);
					break;
				case XmlPullParser.START_TAG: {
					String nodeName = parser.getName();
					try {
						Field field = query.getClass().getField(nodeName);
						if (field != null) {
							recordCount++;
							field.set(query, parser.nextText());
						}
					} catch (Exception e) {
					}
					if (t != null) {
						try {
							Field field = t.getClass().getField(nodeName);
							if (field != null) {
								recordCount++;
								try {
									field.set(t, parser.nextText());
								} catch (Exception e) {
									field.set(t, parser.getText());
								}
							}
						} catch (Exception e) {
						}
					}
					if (nodeName.equals(startNodeName)) {
						t = cls.newInstance();
					}
					break;
				}
				case XmlPullParser.END_TAG:
					if (startNodeName.equalsIgnoreCase(parser.getName())
							&& t != null) {
						list.add(t);
						t = null;
					}
					break;
				default:
					break;
				}

				eventType = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new SouFunNetException(e.getMessage(), e);
		}
		if (recordCount == 0) {
			query = null;
		}
		return query;
	}

	/**
	 * Same pattern with CQueryResult as the wrapper, whereas the InputStream getCQueryResult
	 * returns a plain QueryResult.
	 */
	public static <T> CQueryResult<T> getCQueryResult(String src, String startNodeName, Class<T> cls) throws Exception {
		int recordCount = 0;
		CQueryResult<T> query = null;
		ArrayList<T> list = null;
		T t = null;

		try {
			XmlPullParser parser = Xml.newPullParser();// 由android.util.Xml创建一个XmlPullParser实例
			parser.setInput(new StringReader(src));// 设置输入流
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					query = new CQueryResult<T>();
					list = new ArrayList<T>();
					query.setList(list);
					break;
				case XmlPullParser.START_TAG: {
					String nodeName = parser.getName();
					try {
						Field field = query.getClass().getField(nodeName);
						if (field != null) {
							recordCount++;
							field.set(query, parser.nextText());
						}
					} catch (Exception e) {
					}
					if (t != null) {
						try {
							Field field = t.getClass().getField(nodeName);
							if (field != null) {
								recordCount++;
								try {
									field.set(t, parser.nextText());
								} catch (Exception e) {
									field.set(t, parser.getText());
								}
							}
						} catch (Exception e) {
						}
					}
					if (nodeName.equals(startNodeName)) {
						t = cls.newInstance();
					}
					break;
				}
				case XmlPullParser.END_TAG:
					if (startNodeName.equalsIgnoreCase(parser.getName())
							&& t != null) {
						list.add(t);
						t = null;
					}
					break;
				default:
					break;
				}

				eventType = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new SouFunNetException(e.getMessage(), e);
		}
		if (recordCount == 0) {
			query = null;
		}
		return query;
	}

	/**
	 * Same wrapper-plus-list pattern with QueryResultCKRecord as the wrapper and records opened by
	 * startNodeName.
	 */
	public static <T> QueryResultCKRecord<T> getQueryResultCKRecord(String src,String startNodeName, Class<T> cls) throws Exception {
		int recordCount = 0;
		QueryResultCKRecord<T> query = null;
		ArrayList<T> list = null;
		T t = null;

		try {
			XmlPullParser parser = Xml.newPullParser();// 由android.util.Xml创建一个XmlPullParser实例
			parser.setInput(new StringReader(src));// 设置输入流
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					query = new QueryResultCKRecord<T>();
					list = new ArrayList<T>();
					query.setList(list);
					break;
				case XmlPullParser.START_TAG: {
					String nodeName = parser.getName();
					try {
						Field field = query.getClass().getField(nodeName);
						if (field != null) {
							recordCount++;
							field.set(query, parser.nextText());
						}
					} catch (Exception e) {
					}
					if (t != null) {
						try {
							Field field = t.getClass().getField(nodeName);
							if (field != null) {
								recordCount++;
								try {
									field.set(t, parser.nextText());
								} catch (Exception e) {
									field.set(t, parser.getText());
								}
							}
						} catch (Exception e) {
						}
					}
					if (nodeName.equals(startNodeName)) {
						t = cls.newInstance();
					}
					break;
				}
				case XmlPullParser.END_TAG:
					if (startNodeName.equalsIgnoreCase(parser.getName())
							&& t != null) {
						list.add(t);
						t = null;
					}
					break;
				default:
					break;
				}

				eventType = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new SouFunNetException(e.getMessage(), e);
		}
		if (recordCount == 0) {
			query = null;
		}
		return query;
	}

	/**
	 * Same wrapper-plus-list pattern with QueryResultCapitalPool as the wrapper.
	 */
	public static <T> QueryResultCapitalPool<T> getQueryResultCapitalPool(
			String src, String startNodeName, Class<T> cls)
			throws Exception {
		int recordCount = 0;
		QueryResultCapitalPool<T> query = null;
		ArrayList<T> list = null;
		T t = null;

		try {
			XmlPullParser parser = Xml.newPullParser();// 由android.util.Xml创建一个XmlPullParser实例
			parser.setInput(new StringReader(src));// 设置输入流
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					query = new QueryResultCapitalPool<T>();
					list = new ArrayList<T>();
					query.setList(list);
					break;
				case XmlPullParser.START_TAG: {
					String nodeName = parser.getName();
					try {
						Field field = query.getClass().getField(nodeName);
						if (field != null) {
							recordCount++;
							field.set(query, parser.nextText());
						}
					} catch (Exception e) {
					}
					if (t != null) {
						try {
							Field field = t.getClass().getField(nodeName);
							if (field != null) {
								recordCount++;
								try {
									field.set(t, parser.nextText());
								} catch (Exception e) {
									field.set(t, parser.getText());
								}
							}
						} catch (Exception e) {
						}
					}
					if (nodeName.equals(startNodeName)) {
						t = cls.newInstance();
					}
					break;
				}
				case XmlPullParser.END_TAG:
					// Record end tags are matched ignoring case, and only a bean that is still
					// open is appended.
					if (startNodeName.equalsIgnoreCase(parser.getName())
							&& t != null) {
						list.add(t);
						t = null;
					}
					break;
				default:
					break;
				}

				eventType = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new SouFunNetException(e.getMessage(), e);
		}
		// Wrapper and record matches together must exceed zero, or the whole result is null.
		if (recordCount == 0) {
			query = null;
		}
		return query;
	}

	/**
	 * Groups beans into numbered lists. A startNodeName_1 tag opens a new list and a
	 * startNodeName_2 tag opens a new bean; other tags fill the bean only while both are open.
	 * Closing tags append the bean and store the list. Two groups holding 2 and 1 items give {0:
	 * two beans, 1: one bean}.
	 */
	public static <T> HashMap<Integer, List<T>> getMap(InputStream is,
			String startNodeName_1,String startNodeName_2, Class<T> cls) throws Exception {
		// j numbers the groups in document order, starting at 0, and each closing group tag takes
		// the next key.
		int j = 0;
		HashMap<Integer,List<T>> map = null;
		List<T> t1 = null;
		T t = null;
		try {
			XmlPullParser parser = Xml.newPullParser();// 由android.util.Xml创建一个XmlPullParser实例
			parser.setInput(is, "UTF-8");// 设置输入流， 并指明编码方式
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					map = new HashMap<Integer,List<T>>();
					break;
				case XmlPullParser.START_TAG: {
					String nodeName = parser.getName();
					if(!StringUtils.isNullOrEmpty(nodeName)){
						if(startNodeName_1.equals(nodeName)){
							t1 = new ArrayList<T>();
						}else if(startNodeName_2.equals(nodeName)){
							// A new item replaces any unfinished one and is appended only at its
							// own end tag.
							t = cls.newInstance();
						}else if(t1 != null && t != null){
							try {
								// Fields are looked up on cls, and fills are not counted, so this
								// method has no null-on-empty rule.
								Field field = cls.getField(nodeName);
								if (field != null) {
									try {
										field.set(t, parser.nextText());
									} catch (Exception e) {
										field.set(t, parser.getText());
									}
								}
							} catch (Exception e) {
							}
						}
					}
					break;
				}
				case XmlPullParser.END_TAG:
					// Both closing names are compared with equals, case-sensitively, unlike the
					// end-tag checks of the list methods.
					if (startNodeName_2.equals(parser.getName())
							&& t != null) {
						t1.add(t);
						t = null;
					}
					if (startNodeName_1.equals(parser.getName())) {
						// The list is stored even when it holds no items.
						map.put(j++, t1);
					}
					break;
				default:
					break;
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
			// Errors are only printed. The map built so far is returned, or null if parsing failed
			// before START_DOCUMENT was handled, and the stream is left for the caller to close.
			e.printStackTrace();
		}
		return map;
	}

	/**
	 * Builds one bean per str element, taking values from the listed attributes of that element
	 * (no namespace) and from the text of its child tags. For <p id="3"><name>x</name></p> with
	 * str "p" and attribute "id", the bean gets id "3" and name "x".
	 */
	public static <T> List<T> getListAttribute(InputStream is,Class<T> class1, String str,String... attributes) {
		List<T> map = null;
		T t = null;
		try {
			XmlPullParser parser = Xml.newPullParser();// 由android.util.Xml创建一个XmlPullParser实例
			parser.setInput(is, "UTF-8");// 设置输入流， 并指明编码方式
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					map = new ArrayList<T>();
					break;
				case XmlPullParser.START_TAG: {
					String nodeName = parser.getName();
					if(str.equals(nodeName)){
						t = class1.newInstance();
						for (int i = 0; i < attributes.length; i++) {
							try {
								Field field = class1.getField(attributes[i]);
								if (field != null) {
									// getAttributeValue returns null for a missing attribute, so
									// that field is set to null. Lookup errors are printed, and
									// the loop moves on to the next attribute.
									field.set(t, parser.getAttributeValue(null, attributes[i]));
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}else{
						try {
							Field field = class1.getField(nodeName);
							if (field != null) {
								// Child tag text goes into the current bean. A tag with no
								// matching field, or one seen before any str element while t is
								// null, ends in the empty catch.
								field.set(t, parser.nextText());
							}
						} catch (Exception e) {
						}
					}
					break;
				}
				case XmlPullParser.END_TAG:{
					if(str.equals(parser.getName())){
						map.add(t);
					}
					break;
				}
				default:
					break;
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
			// Failures are printed and not rethrown, so the caller gets the list built so far, or
			// null if parsing failed before START_DOCUMENT.
			e.printStackTrace();
		}
		return map;
	}

	/**
	 * Fills up to three single beans of a QueryThreeBean, each opened by its own node name and
	 * stored on its end tag. Tag text goes to t2 if it is open, else to t1, else to t. Errors are
	 * printed and not rethrown, and null is returned when no field was filled.
	 */
	public static <T, T1, T2> QueryThreeBean<T, T1, T2> getQueryThreeBean(String src,
			Class<T> beanCLass, String beanClassNode, Class<T1> beanCLass1,
			String beanNodeClass1, Class<T2> beanCLass2, String beanNodeClass2) {
		int recordCount = 0;
		QueryThreeBean<T, T1, T2> query = null;
		T t = null;
		T1 t1 = null;
		T2 t2 = null;
		try {
			XmlPullParser parser = Xml.newPullParser();// 由android.util.Xml创建一个XmlPullParser实例
			parser.setInput(new StringReader(src));// 设置输入流
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					query = new QueryThreeBean<T, T1, T2>();
					break;
				case XmlPullParser.START_TAG: {
					String nodeName = parser.getName();
					// t takes text only while neither later bean is open, so text inside a nested
					// t1 or t2 element never reaches t.
					if (t != null && t1 == null && t2 == null){
						try {
							Field field = beanCLass.getField(nodeName);
							if (field != null) {
								recordCount++;
								field.set(t, parser.nextText());
							}
						} catch (Exception e) {
						}
					}else if (t1 != null && t2 == null){
						try {
							Field field = beanCLass1.getField(nodeName);
							if (field != null) {
								recordCount++;
								field.set(t1, parser.nextText());
							}
						} catch (Exception e) {
						}
					}else if(t2 != null){
						try {
							Field field = beanCLass2.getField(nodeName);
							if (field != null) {
								recordCount++;
								field.set(t2, parser.nextText());
							}
						} catch (Exception e) {
						}
					}
					// The three checks are independent, and they run after the filling step, so a
					// bean's opening tag is never looked up as a field of that bean.
					if (nodeName.equals(beanClassNode)) {
						t = beanCLass.newInstance();
					}
					if (nodeName.equals(beanNodeClass1)) {
						t1 = beanCLass1.newInstance();
					}
					if (nodeName.equals(beanNodeClass2)) {
						t2 = beanCLass2.newInstance();
					}
					break;
				}
				case XmlPullParser.END_TAG:
					// End tags are matched ignoring case and in slot order. Clearing the stored
					// bean hands the following text back to whichever bean is still open.
					if (beanClassNode.equalsIgnoreCase(parser.getName())) {
						if(t != null){
							query.setBeanOne(t);
							t = null;
						}
					}else if(beanNodeClass1.equalsIgnoreCase(parser.getName())){
						if(t1 != null){
							query.setBeanTwo(t1);
							t1 = null;
						}
					}else if(beanNodeClass2.equalsIgnoreCase(parser.getName())
							&& t2 != null){
						query.setBeanThree(t2);
						t2 = null;
					}
					break;
				default:
					break;
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (recordCount == 0) {
			query = null;
		}
		return query;
	}

	/**
	 * Collects T beans into the first list and T1 beans into the second, and keeps one T2 bean.
	 * The priority is the reverse of getQueryThreeBean: an open t takes tag text first, then t1,
	 * then t2.
	 */
	public static <T, T1, T2> QueryTwo<T, T1> getQueryTwo(String src,
			Class<T> beanCLass, String beanClassNode, Class<T1> beanCLass1,
			String beanNodeClass1, Class<T2> beanCLass2, String beanNodeClass2) {
		int recordCount = 0;
		QueryTwo<T, T1> query = null;
		ArrayList<T> list = null;
		ArrayList<T1> list1 = null;
		T t = null;
		T1 t1 = null;
		T2 t2 = null;
		try {
			XmlPullParser parser = Xml.newPullParser();// 由android.util.Xml创建一个XmlPullParser实例
			parser.setInput(new StringReader(src));// 设置输入流
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					// Both lists are attached to the wrapper at the start, and records are
					// appended to these same local lists later.
					query = new QueryTwo<T, T1>();
					list = new ArrayList<T>();
					list1 = new ArrayList<T1>();
					query.setFirstList(list);
					query.setSecondList(list1);
					break;
				case XmlPullParser.START_TAG: {
					String nodeName = parser.getName();
					if (t != null){
						try {
							Field field = beanCLass.getField(nodeName);
							if (field != null) {
								recordCount++;
								field.setAccessible(true);
								field.set(t, parser.nextText());
							}
						} catch (Exception e) {
						}
					}else if (t1 != null){
						try {
							Field field = beanCLass1.getField(nodeName);
							if (field != null) {
								recordCount++;
								field.set(t1, parser.nextText());
							}
						} catch (Exception e) {
						}
					}else if(t2 != null){
						try {
							Field field = beanCLass2.getField(nodeName);
							if (field != null) {
								recordCount++;
								field.set(t2, parser.nextText());
							}
						} catch (Exception e) {
						}
					}
					if (nodeName.equals(beanClassNode)) {
						t = beanCLass.newInstance();
					}
					if (nodeName.equals(beanNodeClass1)) {
						t1 = beanCLass1.newInstance();
					}
					if (nodeName.equals(beanNodeClass2)) {
						t2 = beanCLass2.newInstance();
					}
					break;
				}
				case XmlPullParser.END_TAG:
					if (beanClassNode.equalsIgnoreCase(parser.getName())) {
						if(t != null){
							list.add(t);
							t = null;
						}
					}else if(beanNodeClass1.equalsIgnoreCase(parser.getName())){
						if(t1 != null){
							list1.add(t1);
							t1 = null;
						}
					}else if(beanNodeClass2.equalsIgnoreCase(parser.getName())){
						// t2 is handed over when its element closes but is not cleared here, so it
						// stays open for later tags while t and t1 are null.
						query.setBean(t2);
					}
					break;
				default:
					break;
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Unlike getQueryThreeBean, failures here are printed and then rethrown as
			// SouFunNetException.
			throw new SouFunNetException(e.getMessage(), e);
		}
		if (recordCount == 0) {
			query = null;
		}
		return query;
	}

	/**
	 * Collects T beans into the Query list and keeps one T1 bean through setBean; an open t takes
	 * tag text before t1. For <q><h><n>2</n></h><i><v>a</v></i></q> with beanClassNode i and
	 * BeanCLassNodeT h, the list gets one bean with v "a", the single bean gets n "2", and
	 * recordCount is 2.
	 */
	public static <T, T1> Query<T> getQuery(String src, Class<T> beanCLass,
			String beanClassNode, Class<T1> BeanCLassT,
			String BeanCLassNodeT) {
		int recordCount = 0;
		Query<T> query = null;
		ArrayList<T> list = null;
		T t = null;
		T1 t1 = null;
		try {
			XmlPullParser parser = Xml.newPullParser();// 由android.util.Xml创建一个XmlPullParser实例
			parser.setInput(new StringReader(src));// 设置输入流
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					query = new Query<T>();
					list = new ArrayList<T>();
					query.setList(list);
					break;
				case XmlPullParser.START_TAG: {
					String nodeName = parser.getName();
					// t1 receives text only while no T bean is open, so a T1 element nested inside
					// a record feeds the record instead.
					if (t != null){
						try {
							Field field = beanCLass.getField(nodeName);
							if (field != null) {
								recordCount++;
								field.setAccessible(true);
								field.set(t, parser.nextText());
							}
						} catch (Exception e) {
						}
					}else if (t1 != null){
						try {
							Field field = BeanCLassT.getField(nodeName);
							if (field != null) {
								recordCount++;
								field.set(t1, parser.nextText());
							}
						} catch (Exception e) {
						}
					}
					if (nodeName.equals(beanClassNode)) {
						t = beanCLass.newInstance();
					}
					if (nodeName.equals(BeanCLassNodeT)) {
						t1 = BeanCLassT.newInstance();
					}
					break;
				}
				case XmlPullParser.END_TAG:
					if (beanClassNode.equalsIgnoreCase(parser.getName())) {
						if(t != null){
							list.add(t);
							t = null;
						}
					}else if(BeanCLassNodeT.equalsIgnoreCase(parser.getName())){
						// setBean runs each time a T1 element closes, so the last one to close is
						// the bean the wrapper keeps.
						query.setBean(t1);
					}
					break;
				default:
					break;
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new SouFunNetException(e.getMessage(), e);
		}
		// A document whose tags filled no field of either class yields null instead of an empty
		// Query.
		if (recordCount == 0) {
			query = null;
		}
		return query;
	}
}

/*
 * Parses an XML string with dom4j into a tree of XmlBean nodes, one per element, keyed by child
 * element name in each parent's map. A node acts as text when text is set, as a list when listBean
 * is set, and otherwise as a nested map. The getText, getMap and getList lookups pick a node by
 * that shape and return null with a printed stack trace on mismatch. initXmlInfo builds the tree
 * recursively, and the parsing constructor starts it from the root element.
 */
package com.pelmetro.KFSCloud.entity;

import java.io.Serializable;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

/**
 * 将XML转换为对象
 */
public class XmlBean implements Serializable {
	/**
	 * Child element name to node; a repeated name replaces the single node with a list holder.
	 */
	private Map<String, XmlBean> map = new HashMap<String, XmlBean>();
	private List<XmlBean> listBean;
	private String text;
	/**
	 * Tag names that always become lists, even when they occur once; every child bean gets this
	 * same list, so the rule holds at all depths.
	 */
	private List<String> listTagNames;
	public String wholeXMLStr;
	public Map<String,String> mapAttribute = new HashMap<String,String>();
	
	public XmlBean(){}
	
	public XmlBean(String data){
		text = data;
	}
	
	public XmlBean(List<String> listTagNames){
		this.listTagNames = listTagNames;
	}
	
	/**
	 * Duplicate names are dropped; a null array leaves listTagNames null, so only repeated tags
	 * become lists.
	 */
	public XmlBean(String[] listTagNames){
		if(listTagNames != null){
			this.listTagNames = new ArrayList<String>();
			for(String tagName : listTagNames){
				if(!this.listTagNames.contains(tagName)){
					this.listTagNames.add(tagName);
				}
			}
		}
	}
	
	public XmlBean(String xmlInfo, String[] listTagNames) {
		this(listTagNames);
		try{
			// Set before parsing so initXmlInfo can copy it into every child bean.
			wholeXMLStr = xmlInfo;
			SAXReader reader = new SAXReader();
			//不解析外部实体
			try{
				// If the parser rejects either feature, the SAXException is ignored and parsing
				// goes on.
				reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
				reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			}catch(SAXException ignored){
			}
			Document doc =  reader.read(new StringReader(xmlInfo));
			Element rootElt = doc.getRootElement();
			this.initXmlInfo(rootElt);
		}catch(DocumentException e){ 
			// Only a message is printed; the bean is returned with an empty map, so later lookups
			// return null.
			System.err.println("★★★xml解析失败★★★");
		}
	}

	public String getText() {
		return text;
	}
	
	public void setText(String text) {
		this.text = text;
	}
	
	/**
	 * 根据节点名称获取值（节点必须是文本节点）
	 * @param tagName    String
	 * @return String
	 */
	public String getText(String tagName) {
		String s = tagName.trim();
		// Returns null, without throwing, when the tag is absent or holds a map or list.
		if (map.get(s) == null || map.get(s).text == null) {
			new IllegalStateException("the value of tag name <" + s + "> is not text").printStackTrace();
			return null;
		} else {
			return map.get(s).text;
		}
	}
	
	/**
	 * 根据节点名称获取map值
	 * @param tagName    String
	 * @return XmlBean实例
	 */
	public XmlBean getMap(String tagName) {
		String s = tagName.trim();
		// A map node is one with neither listBean nor text set.
		if (map.get(s) == null || map.get(s).listBean != null || map.get(s).text != null) {
			new IllegalStateException("the value of tag name <" + s + "> is not map").printStackTrace();
			return null;
		} else {
			return map.get(s);
		}
	}
	
	/**
	 * 获list对象
	 * @param tagName   String
	 * @return List<XmlBean>
	 */
	public List<XmlBean> getList(String tagName) {
		String s = tagName.trim();
		if (map.get(s) == null || map.get(s).listBean == null) {
			new IllegalStateException("the value of tag name <" + s + "> is not list").printStackTrace();
			return null;
		} else {
			return map.get(s).listBean;
		}
	}
	
	public void setTagValue(String tagName, String value) {
		String s = tagName.trim();
		// Only replaces text on an existing text node; it cannot add a new tag.
		if (map.get(s) == null || map.get(s).text == null) {
			new IllegalStateException("can not set value, the value of tag name <" + s + "> is not text").printStackTrace();
			return;
		}
		map.get(s).text = value;
		return;
	}
	
	/**
	 * 获得整个XML字符串 
	 * @return String
	 */
	public String getWholeXmlString() {
		return wholeXMLStr;
	}

	/**
	 * 将xml转换成bean对象 
	 */
	public void initXmlInfo(Element elementIn) {
		// Only direct children are read here; the recursion at the nested-element branch handles
		// deeper levels.
		List<Element> eleList = elementIn.elements();
		for(Element element : eleList){
			String key = element.getName();
			// For a text-only element this is its text content.
			String value = element.getStringValue();
			XmlBean bean = new XmlBean(listTagNames);
			bean.wholeXMLStr = this.wholeXMLStr;
			
			 //获取属性  
	        List attributes = element.attributes();
	        int attrleng = attributes.size();  
	        for(int i = 0 ; i < attrleng ; i ++){  
	            Attribute attr = (Attribute) attributes.get(i); //一个属性  
	            bean.mapAttribute.put(attr.getName(),attr.getStringValue());
	        } 
			
			//如果是文本节点
			if(element.isTextOnly()){
				//如果配置需要特殊处理的list节点
				if(listTagNames != null && listTagNames.contains(key)) {
					//如果Map某个元素有值
					if(map.containsKey(key)) {
						bean.text = value;
						// Relies on the holder created on first sight already having a listBean.
						map.get(key).listBean.add(bean);
					}else{
						// First occurrence of a configured list tag: the text bean is wrapped in a
						// holder, so getList works even for a single item.
						List<XmlBean> listBean = new ArrayList<XmlBean>();
						bean.text = value;
						listBean.add(bean);
						bean = new XmlBean();
						bean.listBean = listBean;
						map.put(key, bean);
					}
				}
				//如果不是需要特殊处理的list节点
				else{
					//如果Map某个元素有值
					if(map.containsKey(key)){
						if(map.get(key).listBean != null ) {
							bean.text = value;
							map.get(key).listBean.add(bean);
						}else{
							// Example: <a>1</a><a>2</a> with a not configured: the first is stored
							// as text "1"; the second swaps in a holder with list ["1","2"], so
							// getText("a") then returns null and getList("a") returns both.
							List<XmlBean> listBean = new ArrayList<XmlBean>();
							listBean.add(map.get(key));  //将原来的值取出，加入到新的list中
							bean.text = value;
							listBean.add(bean);
							bean = new XmlBean();
							bean.listBean = listBean;
							map.put(key, bean);
						}
					}else{
						bean.text = value;
						map.put(key, bean);
					}
				}
			}
			else{
				// The child's own subtree is filled before deciding where to store it.
				bean.initXmlInfo(element);
				//如果配置需要特殊处理的list节点
				if(listTagNames != null && listTagNames.contains(key)) { 
					if(map.containsKey(key)) {
						map.get(key).listBean.add(bean);
					}else{
						List<XmlBean> listBean = new ArrayList<XmlBean>();
						listBean.add(bean);
						bean.listBean = listBean;
						map.put(key, bean);
					}
				}
				//如果不是需要特殊处理的list节点
				else{
					if(map.containsKey(key)){
						if(map.get(key).listBean != null ) {
							map.get(key).listBean.add(bean);
						}else{
							List<XmlBean> listBean = new ArrayList<XmlBean>();
							XmlBean oldBean = map.get(key); 
							listBean.add(oldBean);  //将原来的值取出，加入到新的list中
							listBean.add(bean);
							bean.listBean = listBean;
							map.put(key, bean);
						}
					}else{
						// A single nested element is stored as a map node, reachable by getMap.
						map.put(key, bean);
					}
				}
			}
		}
	}
}

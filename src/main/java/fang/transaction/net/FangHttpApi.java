package fang.transaction.net;

import com.pelmetro.KFSCloud.manager.XmlParserManager;
import com.pelmetro.KFSCloud.net.NetManager;
import com.pelmetro.KFSCloud.utils.StringUtils;

import fang.transaction.entity.Query;
import fang.transaction.entity.QueryThreeBean;
import fang.transaction.entity.QueryTwo;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Map;

public class FangHttpApi {

	/**
	 * 用于单个bean构成的对象或根节点直接一对一关系的bean对象和全局获取成对数据集合
	 * 
	 * @param pairs
	 * @param clazz
	 * @param listRoot
	 * @param bean
	 * @param beanRoot
	 * @param serviceType
	 * @return 对象的集合，如果root的子节点只包含一种数据类型，则返回为此对象数据类型的集合，否则返回为Object类型的集合
	 * @throws Exception
	 */
	public static <T> Query<T> getNewQueryBeanAndList(Map<String, String> pairs,
													  Class<T> clazz, String listRoot, Class bean, String beanRoot, String serviceType) throws Exception {

		String xmls = handlerRequest(pairs, serviceType);
		if (StringUtils.isNullOrEmpty(xmls)) {
			return null;
		} else {
			return XmlParserManager.getQuery(xmls, clazz, listRoot, bean, beanRoot);
		}
	}

	/**
	 * 用于单个bean构成的对象或根节点直接一对一关系的bean对象和全局两者数据组合
	 *
	 * @param pairs
	 * @param firstClass
	 * @param firstListRoot
	 * @param secondClass
	 * @param SecondListRoot
	 * @param bean
	 * @param beanRoot
	 * @param serviceType
	 * @return 对象和集合两者组合
	 * @throws Exception
	 */
	public static <T, T1> QueryTwo<T, T1> getNewQueryTwoBeanAndList(Map<String, String> pairs,
											  Class<T> firstClass, String firstListRoot, Class<T1> secondClass, String SecondListRoot,
													Class bean, String beanRoot, String serviceType) throws Exception {

		String xmls = handlerRequest(pairs, serviceType);
		if (StringUtils.isNullOrEmpty(xmls)) {
			return null;
		} else {
			return XmlParserManager.getQueryTwo(xmls, firstClass, firstListRoot, secondClass, SecondListRoot, bean, beanRoot);
		}
	}


	/**
	 * 用于根节点下子节点只包含一种数据类型的全局获取集合
	 * 
	 * @param pairs
	 * @param root
	 * @param clazz
	 * @param serviceType
	 * @return
	 * @throws Exception
	 */
	public static <T> ArrayList<T> getNewListByPullXml(Map<String, String> pairs, String root, Class<T> clazz,
			String serviceType) throws Exception {
		String xmls = handlerRequest(pairs, serviceType);
		if (StringUtils.isNullOrEmpty(xmls)) {
			return null;
		} else {
			return XmlParserManager.getBeanList(xmls, root, clazz);
		}
	}

	/**
	 * 用于单数据bean*
	 * 
	 * @param pairs
	 * @param clazz
	 * @param serviceType
	 *            服务器地址
	 * @return
	 * @throws Exception
	 */
	public static <T> T getNewBeanByPullXml(Map<String, String> pairs, Class<T> clazz, String serviceType)
			throws Exception {
		String xmls = handlerRequest(pairs, serviceType);
		if (StringUtils.isNullOrEmpty(xmls)) {
			return null;
		} else {
			return XmlParserManager.getBean(xmls, clazz);
		}
	}

	/**
	 * 用于判读成功与否
	 * 
	 * @param pairs
	 * @param serviceType
	 * @return
	 * @throws Exception
	 */
	public static String getNewString(Map<String, String> pairs, String serviceType) throws Exception {
		String xmls = handlerRequest(pairs, serviceType);
		if (StringUtils.isNullOrEmpty(xmls)) {
			return null;
		} else {
			return xmls;
		}
	}

	/**
	 * 特殊情况下使用
	 * 
	 * @param pairs
	 * @param clazz
	 * @param root
	 * @param clazz1
	 * @param root1
	 * @param clazz2
	 * @param root2
	 * @param serviceType
	 * @return QueryThreeBean
	 * @throws Exception
	 */
	public static <T, T1, T2> QueryThreeBean<T, T1, T2> getNewQueryThreeBean(Map<String, String> pairs, Class<T> clazz,
			String root, Class<T1> clazz1, String root1, Class<T2> clazz2, String root2, String serviceType)
			throws Exception {
		String xmls = handlerRequest(pairs, serviceType);
		QueryThreeBean<T, T1, T2> qr;
		if (StringUtils.isNullOrEmpty(xmls)) {
			qr = null;
		} else {
			qr = XmlParserManager.getQueryThreeBean(xmls, clazz, root, clazz1, root1, clazz2, root2);
		}

		return qr;
	}

	/**
	 * 处理请求
	 * 
	 * @param pairs
	 * @param serviceType
	 * @return
	 */
	protected static String handlerRequest(Map<String, String> pairs, String serviceType) {
		String xmls = null;
		NetManager manager = new NetManager();
		InputStream inputStream = null;
		try {
			inputStream = manager.HandlerFangRequest(pairs, serviceType);
			if (inputStream != null) {
				xmls = StringUtils.getStringByStream(inputStream);
			}
			return xmls;
		} finally {
			manager.close();
			try {
				if (inputStream != null) {
					inputStream.close();
					inputStream = null;
				}
			} catch (Exception e2) {
			}
		}
	}

}

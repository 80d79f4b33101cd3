package com.pelmetro.KFSCloud.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * CK记录列表查询结果(XmlParserManager.getQueryResultCKRecord填充)
 */
public class QueryResultCKRecord<T> implements Serializable {

	private static final long serialVersionUID = 1L;

	private ArrayList<T> list;

	public void setList(ArrayList<T> list) {
		this.list = list;
	}
}

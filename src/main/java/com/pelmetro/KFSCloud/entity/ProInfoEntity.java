/*
 * Holds one project's status, name and newcode as strings, serializable with a fixed version id.
 */
package com.pelmetro.KFSCloud.entity;

import java.io.Serializable;

/**
 * 根据业务员ID获取所有项目(inputkey),二手房需要customerID
 * 
 */

public class ProInfoEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	public String status;
	public String projName;
	public String newcode;

}

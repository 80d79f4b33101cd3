package com.pelmetro.KFSCloud.entity;

import java.io.Serializable;

/**
 * 推广报审详情中的一条审核记录
 */
public class AuditStatusItemEntity implements Serializable {

	private static final long serialVersionUID = 1L;
}

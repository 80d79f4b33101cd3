/*
 * Wraps a reply's status and message with a list of DSIntroduceInfo title and content entries.
 */
package com.pelmetro.KFSCloud.entity;

import java.util.List;

/**
 * 什么是定势？
 *
 */
public class DSIntroduceEntity {
    public String status;
    public String message;
    public List<DSIntroduceInfo> data;
}

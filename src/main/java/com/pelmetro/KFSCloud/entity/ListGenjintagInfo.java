/*
 * Wraps a list of GenjintagInfo follow-up tags in one serializable object.
 */
package com.pelmetro.KFSCloud.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 跟进记录标签列表
 */
public class ListGenjintagInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public List<GenjintagInfo> taglist;
}

/*
 * Wraps a bind-project reply as code, total, message and errorCode strings, plus an inner Data
 * holding id and status. Because Data is non-static, an enclosing result object is needed to
 * create one.
 */
package com.pelmetro.KFSCloud.entity;

import java.io.Serializable;

/**
 * 绑定楼盘返回
 *
 */
public class BindProjectResultEntity implements Serializable {
    public String code;
    public String total;
    public String message;
    public String errorCode;
    public Data data;

    public class Data implements Serializable {
        public String id;
        public String status;
    }
}

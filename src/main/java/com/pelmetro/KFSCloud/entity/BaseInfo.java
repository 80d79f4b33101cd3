/*
 * Holds a message, a result and a login flag, all as strings.
 */
package com.pelmetro.KFSCloud.entity;

import java.io.Serializable;

/**
 * 基本的返回信息实体
 */
public class BaseInfo implements Serializable {

    /**
     * Changing this value stops earlier serialized BaseInfo data from loading.
     */
    private static final long serialVersionUID = 1L;

    public String message;

    public String result;

    public String isLogin;
}

/*
 * Common reply fields: status, message and result as strings, plus an int code that defaults to 0.
 */
package com.pelmetro.KFSCloud.entity;

import java.io.Serializable;

public class BaseEntity implements Serializable {

    public String status;
    public String message;
    public String result;
    public int code;
}

/*
 * Wraps a list of ActionInfo entries with a message and a status string.
 */
package com.pelmetro.KFSCloud.entity;

import java.io.Serializable;
import java.util.List;

public class ActionInfoListEntity implements Serializable{


    public List<ActionInfo> Data;
    public String Message;
    public String Status;
}

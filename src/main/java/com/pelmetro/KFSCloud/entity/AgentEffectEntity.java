/*
 * Holds an agent's passport id, several status strings and a list of chart items, each a name and
 * value pair.
 */
package com.pelmetro.KFSCloud.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 经纪人占比信息 实体
 */
public class AgentEffectEntity implements Serializable {

    public String success;
    public String AgentPassportID;
    public String code;
    public List<ItemTitle> ChartItemList;
    public String status;
    public String msg;

    /**
     * Inner, not static, so each item keeps a reference to an enclosing AgentEffectEntity.
     */
    public class ItemTitle implements Serializable{
        public String ChartItemName;
        public String ChartItemValue;
    }
}

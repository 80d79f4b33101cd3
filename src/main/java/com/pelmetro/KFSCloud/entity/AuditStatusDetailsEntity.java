/*
 * Holds the detail of one ad review: an explanation, a success flag, a state value with its
 * display name, and a list of AuditStatusItemEntity rows.
 */
package com.pelmetro.KFSCloud.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 推广报审详情
 */
public class AuditStatusDetailsEntity implements Serializable {

    private String explain;
    /**
     * Spelled seccess, and its accessors isSeccess and setSeccess use the same spelling; it is
     * false until set.
     */
    private boolean seccess;
    private String stateName;
    /**
     * 状态值
     */
    private String state;
    /**
     * Null until setRows is called; getRows returns this same list, not a copy.
     */
    private List<AuditStatusItemEntity> rows;

    public AuditStatusDetailsEntity() {
    }

    public String getExplain() {
        return explain;
    }

    public void setExplain(String explain) {
        this.explain = explain;
    }

    public boolean isSeccess() {
        return seccess;
    }

    public void setSeccess(boolean seccess) {
        this.seccess = seccess;
    }

    public String getStateName() {
        return stateName;
    }

    public void setStateName(String stateName) {
        this.stateName = stateName;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public List<AuditStatusItemEntity> getRows() {
        return rows;
    }

    public void setRows(List<AuditStatusItemEntity> rows) {
        this.rows = rows;
    }

    @Override
    public String toString() {
        // Prints rows through the list's own toString, which calls each AuditStatusItemEntity's
        // toString; a null list prints as null.
        return "AuditStatusDetailsEntity{" +
                "explain='" + explain + '\'' +
                ", seccess=" + seccess +
                ", stateName='" + stateName + '\'' +
                ", state='" + state + '\'' +
                ", rows=" + rows +
                '}';
    }
}

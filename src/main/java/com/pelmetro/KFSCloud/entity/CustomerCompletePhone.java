/*
 * Carries one public string value and has no behaviour of its own.
 */
package com.pelmetro.KFSCloud.entity;

/**
 * 客户完整电话
 *
 */
public class CustomerCompletePhone {
    /**
     * Starts as null until something assigns it, since nothing here sets it.
     */
    public String result;
}

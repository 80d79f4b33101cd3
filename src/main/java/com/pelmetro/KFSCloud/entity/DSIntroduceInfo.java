/*
 * Holds one entry: a title field and a Content field, both strings.
 */
package com.pelmetro.KFSCloud.entity;

public class DSIntroduceInfo {
    public String title;
    public String Content;
}

/*
 * Holds two notification settings as strings, with no accessors or defaults.
 */
package com.pelmetro.KFSCloud.entity;

public class ConfigInfo {
    public String              payconfirmnotify;
    public String              payandrefundnotify;
}

/*
 * Group record with a database id, a group name and a member count kept as a string.
 */
package com.calderel.telvivel.entity;

import java.io.Serializable;

public class ImContactGroup implements Serializable
{
    public int _id;
    public String name;
    public String num_member;

    public ImContactGroup(String name, String num_member)
    {
        this.name = name;
        this.num_member = num_member;
    }

    public ImContactGroup()
    {
    }
}

/*
 * Pairs a city string with its phone number string, with no accessors or checks.
 */
package com.pelmetro.KFSCloud.entity;

public class Cityitem {
    public String city;
    public String cityphonenum;
}

/*
 * Pairs a channel name string with its phone number string, with no checks.
 */
package com.pelmetro.KFSCloud.entity;

/**
 * 渠道商信息
 *
 */
public class Channelitem {
    public String channel;
    public String channelphonenum;
}

/*
 * Reply listing temporary customers: command, return code and message strings, plus a list of
 * entries. Each entry is an inner dataBeam holding a nickname, an IM user name and a numeric
 * timestamp.
 */
package com.calderel.telvivel.entity;

import java.io.Serializable;
import java.util.List;

public class TemCustomerInfos implements Serializable
{
    private static final long serialVersionUID = 1L;
    public String command;
    public String ret_code;
    public String msg;
    public List<dataBeam> data ;
    public class dataBeam implements Serializable
    {
        public String nickname;
        public String imusername;
        public long timestamp;
    }
    @Override
    public String toString() {
        return "TemCustomerInfos {" + "command=" + command + ", data={"
                + ", {msg=" + msg + ", {ret_code=" + ret_code + "}}";
    }
}

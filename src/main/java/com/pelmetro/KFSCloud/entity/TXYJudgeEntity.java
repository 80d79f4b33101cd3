/*
 * Holds a check response: Message, Result and a Data record carrying a single Count string.
 */
package com.pelmetro.KFSCloud.entity;

import java.io.Serializable;

public class TXYJudgeEntity implements Serializable{
    public class Data implements Serializable{
        public String Count;
    }

    public String Message;
    public String Result;
    public Data Data;
}

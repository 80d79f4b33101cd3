package com.pelmetro.KFSCloud.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Carries a status, a message and a list of ad items; each item has a title, a link and a picture.
 */
public class ADInfoEntity implements Serializable{

    public String status;
    public String message;
    public List<ADInfo> data;

    public class ADInfo implements Serializable{
        public String Title;
        public String LinkWap;
        public String Pic;
    }

}

/*
 * Holds a search reply: code fields, a total, a page count, a message and a data block. The data
 * block has a hit count and a list of hits, each with a name, an address, a city, a district and
 * other place fields.
 */
package com.pelmetro.KFSCloud.entity;

import java.io.Serializable;
import java.util.List;

public class AuthResultEntity implements Serializable {

    public String code;
    public String errorCode;
    public BData data;
    public String total;
    public String message;
    public String totalPage;

    /**
     * BData and BHit are inner classes, so each instance holds a reference to an enclosing
     * AuthResultEntity.
     */
    public class BData implements Serializable{
        public String allResultNum;
        public List<BHit> hit;
        public String hitcount;
    }

    public class BHit implements Serializable{
        public String address;
        public String aliasnames;
        public String city;
        public String comarea;
        public String district;
        public String houseurl;
        public String mainnames;
        public String name;
        public String newcode;
        public String purpose;
        public String title;
    }

}

/*
 * Nests a user-interest reply: data holds per-city cityFocus entries, each with six Entity
 * categories of Base items ranked by focus and by PV.
 */
package com.pelmetro.KFSCloud.entity;

import java.io.Serializable;
import java.util.List;

public class GetUserInterestEntity implements Serializable{

    public String message;
    public String code;
    public Data data;


    /**
     * These are non-static inner classes, so each instance needs an enclosing
     * GetUserInterestEntity to be created and keeps a reference to it.
     */
    public class cityFoucs implements Serializable{
        public String city;
        public FoucsEntity foucs;

    }
    public class FoucsEntity implements Serializable{
        public Entity project;
        public Entity subway;
        public Entity houseArea;
        public Entity totalPrice;
        public Entity houseType;
        public Entity comArea;

    }
    public class Entity implements Serializable{
        public List<Base> orderByFocus;
        public List<Base> orderByPV;

    }
    public class Base implements Serializable{
        public String code;
        public String value;//楼盘关注度
        public String name;

    }

    public class Data implements Serializable{
        public List<cityFoucs> cityFocus;
        public String proposedCallTime;

    }


}

/*
 * Holds a customer interest response: code, message, suggested call time, and a nested list of X/Y
 * pairs. At each level, Y holds the next level down, ending in two rank lists of plain X/Y
 * strings.
 */
package com.pelmetro.KFSCloud.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 我的客户画像兴趣点<br/>
 */
public class UserInterestEntity implements Serializable{

    public String code;

    public String message;

    public String proposedCallTime;

    public List<InterestInfoCity> focus;

    /**
     * These are non-static inner classes, so each instance needs an enclosing UserInterestEntity
     * and keeps a reference to it.
     */
    public class InterestInfoCity implements Serializable{
        public String X;
        public List<InterestInfoDetail> Y;
    }

    public class InterestInfoDetail implements Serializable{
        public String X;
        public InterestInfoRank Y;
    }

    public class InterestInfoRank implements Serializable{
        public List<InterestInfoEntity> orderByFocus;
        public List<InterestInfoEntity> orderByPV;
    }

    public class  InterestInfoEntity implements Serializable{
        public String X;
        public String Y;
    }
}

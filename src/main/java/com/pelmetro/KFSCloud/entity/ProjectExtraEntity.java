/*
 * Holds a project's extra analytics: daily series for inquiries, visits and 400 calls, a terminal
 * breakdown, latest clues, buyer preferences and related projects. Each series is a list of small
 * nested records, and the top level adds the project id, a purchase record, status and message.
 */
package com.pelmetro.KFSCloud.entity;

import java.io.Serializable;
import java.util.List;

public class ProjectExtraEntity implements Serializable {

    /**
     * This is the only static nested type here, so it can be created without an outer instance.
     * The other nested types are inner classes bound to a ProjectExtraEntity.
     */
    public static class PreferEntity implements Serializable {
        public String label;
        /**
         * percent is the one numeric field in the file; every other field is a string or a list.
         */
        public float percent;
        public String value;


    }

    public class UserPreferEntity implements Serializable {
        public List<PreferEntity> totalPrices;
        public List<PreferEntity> prices;
        public List<PreferEntity> houses;
    }

    public class JPProjEntity implements Serializable {
        public String RowNumber;
        public String ExploreUserCount;
        public String ProjName;
    }

    public class TerminalEntity implements Serializable {
        public String UVName;
        public String UVValue;
    }

    public class LastCluesEntity implements Serializable {
        public String ClueTime;
        public String ClueFrom;
        public String CustomerPhone;
    }

    /**
     * ClueList, VisitList and Tel400List all share this shape: a count and a date, both kept as
     * strings.
     */
    public class ListEntity implements Serializable {
        public String num;
        public String date;
    }

    public String TotalNum;//占比基数
    public List<ListEntity> ClueList;// 全部咨询
    public List<ListEntity> VisitList;// 来电统计
    public List<ListEntity> Tel400List;// 400来电
    public String ProjectID;
    public String Cloud_Pay_Buy;//购买记录
    public List<TerminalEntity> TerminalList;//终端分析  UV值
    public List<LastCluesEntity> LastCluesList;//最新成交
    public UserPreferEntity UserPrefer;//消费者偏好
    public List<JPProjEntity> JPProjList;//关注该楼盘用户还在关注
    public String status;
    public String message;
}

/*
 * Holds one person's attendance totals for a project: ids, names, and counts of normal, late,
 * early-leave and missed sign-ins. All of these are strings, exposed both as public fields and
 * through getters and setters.
 */
package com.pelmetro.KFSCloud.entity;

import java.io.Serializable;

public class AttendanceCountInfo implements Serializable {

    /**
     * As long as this value stays the same, earlier serialized instances still load; changing it
     * makes that data fail to deserialize.
     */
    private static final long serialVersionUID = -2540288221944598251L;

    /**
     * Fields are public and also have setters, so code can change them either way, bypassing the
     * setters.
     */
    public String AId;

    public String ProjName;

    public String UserId;

    public String UserName;

    /**
     * The four counts are strings and must be parsed before they are added or compared as numbers.
     */
    public String AttendanceNormalCount;// 正常签到数

    public String AttendanceLateCount;// 迟到签到数

    public String AttendanceLeaveCount;// 早退签到数

    public String AttendanceNullCount;// 未签到数

    public String getAId() {
        return AId;
    }

    /**
     * The parameter name differs from the field only in case, so the bare name AId means the
     * field. If the parameter were renamed to match, the assignment would do nothing; the same
     * holds for each setter below.
     */
    public void setAId(String aId) {
        AId = aId;
    }

    public String getProjName() {
        return ProjName;
    }

    public void setProjName(String projName) {
        ProjName = projName;
    }

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String userId) {
        UserId = userId;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public String getAttendanceNormalCount() {
        return AttendanceNormalCount;
    }

    public void setAttendanceNormalCount(String attendanceNormalCount) {
        AttendanceNormalCount = attendanceNormalCount;
    }

    public String getAttendanceLateCount() {
        return AttendanceLateCount;
    }

    public void setAttendanceLateCount(String attendanceLateCount) {
        AttendanceLateCount = attendanceLateCount;
    }

    public String getAttendanceLeaveCount() {
        return AttendanceLeaveCount;
    }

    public void setAttendanceLeaveCount(String attendanceLeaveCount) {
        AttendanceLeaveCount = attendanceLeaveCount;
    }

    public String getAttendanceNullCount() {
        return AttendanceNullCount;
    }

    public void setAttendanceNullCount(String attendanceNullCount) {
        AttendanceNullCount = attendanceNullCount;
    }

    /**
     * Static method that returns the serialVersionUID constant; it does not depend on any
     * instance.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }
}

/*
 * Holds one consultant setting row: an int passport id, name and mobile strings, and an int
 * Disable flag. Getter/setter pairs read and write the same public fields, and toString renders
 * all four.
 */
package com.pelmetro.KFSCloud.entity;

import java.io.Serializable;

public class ConsultantSettingListEntity implements Serializable{

    /**
     * The int fields default to 0 when never set, so an unset AgentPassportID or Disable cannot be
     * told apart from a real 0.
     */
    public int AgentPassportID;
    public String AgentName;
    public String AgentMobile;
    public int Disable;





    public int getAgentPassportID() {
        return AgentPassportID;
    }

    public void setAgentPassportID(int AgentPassportID) {
        this.AgentPassportID = AgentPassportID;
    }

    public String getAgentName() {
        return AgentName;
    }

    public void setAgentName(String AgentName) {
        this.AgentName = AgentName;
    }

    public int getDisable() {
        return Disable;
    }

    public void setDisable(int Disable) {
        this.Disable = Disable;
    }

    public String getAgentMobile() {
        return AgentMobile;
    }

    public void setAgentMobile(String AgentMobile) {
        this.AgentMobile = AgentMobile;
    }

    @Override
    public String toString() {
        // Quotes only the two string fields and prints the ints bare, so a null name shows as
        // AgentName='null'.
        return "ConsultantSettingListEntity{" +
                "AgentPassportID=" + AgentPassportID +
                ", AgentName='" + AgentName + '\'' +
                ", AgentMobile='" + AgentMobile + '\'' +
                ", Disable=" + Disable +
                '}';
    }
}

/*
 * Describes one action entry: a code, a name, a link, an icon, a default flag, a drawable id and a
 * count text.
 */
package com.pelmetro.KFSCloud.entity;

public class ActionInfo {

    /**
     * 是否是手机常用
     */
    public String isdefault;

    public ActionInfo(){

    }

    /**
     * The first argument goes into Code. drawableInt and rightCount are not set here and stay 0
     * and null.
     */
    public ActionInfo(String ActionCode,String ActionName,String MobileQuickLinkUrl,String MobileIconUrl,String isdefault){
        this.Code = ActionCode;
        this.ActionName = ActionName;
        this.MobileQuickLinkUrl = MobileQuickLinkUrl;
        this.MobileIconUrl = MobileIconUrl;
        this.isdefault = isdefault;
    }

    public String ActionName;
    public int drawableInt;
    public String Code;
    public String MobileQuickLinkUrl;
    public String MobileIconUrl;
    public String rightCount;
}

/*
 * STAND-IN for the Baidu panorama SDK (com.baidu.lbsapi), a renderer that no registry serves: a plain
 * replacement with only the members the app calls.
 */
package com.baidu.lbsapi;

public interface MKGeneralListener {
	/** 授权结果：0 成功，300 KEY验证失败 */
	void onGetPermissionState(int error);
}

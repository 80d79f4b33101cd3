package com.pelmetro.KFSCloud.net;

/**
 * 网络请求或返回数据解析失败时抛出的异常
 * 
 */
public class SouFunNetException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public SouFunNetException(String message, Throwable cause) {
		super(message, cause);
	}
}

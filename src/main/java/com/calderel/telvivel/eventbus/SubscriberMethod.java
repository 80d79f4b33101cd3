/*
 * Plain holder for one registration: the Start and End methods, their parameter types, their
 * target objects and the command they were bound under.
 */
package com.calderel.telvivel.eventbus;

import com.calderel.telvivel.chatmanager.tools.TelviVel;

import java.io.Serializable;
import java.lang.reflect.Method;

public class SubscriberMethod implements Serializable{

	public Method methodEnd;
	public Method methodStart;
	public Class<?> eventTypeEnd;
	public Class<?> eventTypeStart;
	public Object objectEnd;
	public Object objectStart;
	public String command;
	public TelviVel chat;
	
}

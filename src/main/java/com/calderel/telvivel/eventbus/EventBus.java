/*
 * Holds at most one pending callback pair per message key in a static map. Registering binds an
 * object's one-argument public methods named command plus "Start" and "End". startRegister removes
 * the entry and calls Start with the message when the command passes the list check; otherwise a
 * 20-second timer removes it and calls End with the key.
 */
package com.calderel.telvivel.eventbus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class EventBus {
	public static  ArrayList<SubscriberMethod> singleList = new ArrayList<SubscriberMethod>();
	/**
	 * Static, but each constructor replaces it, so building a new EventBus drops all earlier
	 * registrations.
	 */
	public static Map<String,SubscriberMethod> map;
	public ArrayList<String> list1,list2;
	public EventBus(String commandOne,String commandTwo){
		list1 = new ArrayList<String>();
		list2 = new ArrayList<String>();
		String[] strArray = commandOne.split(",");
		for(int i=0;i<strArray.length;i++){
			list1.add(strArray[i]);
		}
		strArray = commandTwo.split(",");
		for(int i=0;i<strArray.length;i++){
			list2.add(strArray[i]);
		}
		map = new HashMap<String, SubscriberMethod>();
	}

	
	/**
	 * Gives "one" for a list1 match, else "two" for a list2 match, else ""; list1 wins when a
	 * command is in both.
	 */
	public String  isOneOrTwo(String command){
		String strState = "";
		for(int i=0;i<list1.size();i++){
			if(command.equals(list1.get(i))){
				strState = "one";
				break;
			}
		}

		if("".equals(strState)){
			for(int i=0;i<list2.size();i++){
				if(command.equals(list2.get(i))){
					strState = "two";
				}
			}
		}
		return strState;
	}
	

	public void unRegister(ArrayList<String> mChats){
		for(String key : mChats){
			if(map.get(key)!=null){
				map.remove(key);
			}
		}
	}

	public synchronized void register(Object object,String command,String messagekey){

		registerNew(object.getClass(), command, object,messagekey);

	}

	public synchronized void startRegister(final String messagekey, String message, String command){
		// Strips every "_ret", so a reply such as "send_ret" is matched against the list entry
		// "send".
		command = command.replaceAll("_ret","");

		SubscriberMethod subscriberMethod = map.get(messagekey);
		if(subscriberMethod != null){
			// The literal "command" means the stored registration's own command is checked against
			// list1; any other command must itself be in list2.
			if(!"command".equals(command)){
				String strOneOrTwo = isOneOrTwo(command);
				if(!"two".equals(strOneOrTwo)){
					return;
				}
			}else {
				command = subscriberMethod.command;
				String strOneOrTwo = isOneOrTwo(command);
				if(!"one".equals(strOneOrTwo)){
					return;
				}
			}
			// Removed before invoking, so the timer later finds nothing and End is not called for
			// this key.
			map.remove(messagekey);
			try{
				subscriberMethod.methodStart.invoke(subscriberMethod.objectStart, message);
			}catch(IllegalArgumentException e){
				e.printStackTrace();
			}catch(IllegalAccessException e){
				e.printStackTrace();
			}catch(InvocationTargetException e){
				e.printStackTrace();
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}


	public void registerNew(Class<?> classType, String command, Object object,final String messagekey){

		Method[] methods = classType.getMethods();
		SubscriberMethod methodNew = new SubscriberMethod();
		methodNew.command = command;
		for(Method method:methods){
			String methodNameNew = method.getName();
			// For command "login" only loginStart and loginEnd match; a method with other than one
			// parameter is skipped, leaving that slot null.
			if(methodNameNew.equals(command+"Start")||methodNameNew.equals(command+"End")){

				Class<?>[] eventTypes = method.getParameterTypes();
				if(eventTypes.length != 1){
					continue;
				}
				Class<?> eventTypeNew = eventTypes[0];
				if(methodNameNew.equals(command+"Start")){
					methodNew.methodStart = method;
					methodNew.eventTypeStart = eventTypeNew;
					methodNew.objectStart = object;
					continue;
				}
				if(methodNameNew.equals(command+"End")){
					methodNew.methodEnd = method;
					methodNew.eventTypeEnd = eventTypeNew;
					methodNew.objectEnd = object;
					continue;
				}
			}
		}
		// Overwrites any earlier entry for the same key, and the earlier entry's timer will then
		// remove and end this new entry instead.
		map.put(messagekey, methodNew);
		// if still registered after 20 seconds, drop it and call the "End" method
		Timer mTimer = new Timer();
		TimerTask mTimerTask = new TimerTask() {
			@Override
			public void run() {
				SubscriberMethod mSubscriberMethod = map.get(messagekey);
				map.remove(messagekey);
				if(mSubscriberMethod != null){
					try{
						mSubscriberMethod.methodEnd.invoke(mSubscriberMethod.objectEnd, messagekey);
						Thread.sleep(50);
					}catch(Exception e){
						e.printStackTrace();
					}
				}
			}
		};
		mTimer.schedule(mTimerTask, 1000*20);
	}
	


	
	
	
}

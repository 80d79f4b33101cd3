/*
 * Holds a single day value as a string, with a fixed serialVersionUID.
 */
package com.pelmetro.KFSCloud.entity;

import java.io.Serializable;

public class CooperationPeriodDate implements Serializable {
	private static final long	serialVersionUID	= 1L;
	public String							day;

}

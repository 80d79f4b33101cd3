/*
 * Finds the point at a given angle in degrees on a circle with given centre and radius, storing it
 * in posX and posY for the two getters; each call overwrites the previous point, so read both
 * getters before the next call.
 */
package com.pelmetro.KFSCloud.utils;

public class XChartCalc {
	private float posX=0;
	private float posY=0;
	
	/**
	 * 计算弧的终点坐标
	 * @param cirX 圆心X坐标
	 * @param cirY 圆心Y坐标
	 * @param radius 半径
	 * @param cirAngle 角度
	 */
	public void CalcArcEndPointXY(float cirX, float cirY, float radius, float cirAngle) {
		// 将角度转换为弧度
		float arcAngle = (float) (Math.PI * cirAngle / 180.0);
		// Each range is reduced to an acute reference angle; for example 120 gives 60 degrees, so
		// posX = cirX - 0.5·radius and posY = cirY + about 0.866·radius. Angles under 90, negative
		// ones included, use cos and sin directly.
		if (cirAngle < 90) {
			posX = cirX + (float) Math.cos(arcAngle) * radius;
			posY = cirY + (float) Math.sin(arcAngle) * radius;
		} else if (cirAngle == 90) {
			posX = cirX;
			posY = cirY + radius;
		} else if (cirAngle > 90 && cirAngle < 180) {
			arcAngle = (float) (Math.PI * (180 - cirAngle) / 180.0);
			posX = cirX - (float) Math.cos(arcAngle) * radius;
			posY = cirY + (float) Math.sin(arcAngle) * radius;
		} else if (cirAngle == 180) {
			posX = cirX - radius;
			posY = cirY;
		} else if (cirAngle > 180 && cirAngle < 270) {
			arcAngle = (float) (Math.PI * (cirAngle - 180) / 180.0);
			posX = cirX - (float) Math.cos(arcAngle) * radius;
			posY = cirY - (float) Math.sin(arcAngle) * radius;
		} else if (cirAngle == 270) {
			posX = cirX;
			posY = cirY - radius;
		} else {
			// Covers angles above 270, and also 360 or more.
			arcAngle = (float) (Math.PI * (360 - cirAngle) / 180.0);
			posX = cirX + (float) Math.cos(arcAngle) * radius;
			posY = cirY - (float) Math.sin(arcAngle) * radius;
		}
	}
	/**
	 * 弧终点的X坐标
	 */
	public float getPosX() {
		return posX;
	}
	/**
	 * 弧终点的Y坐标
	 */
	public float getPosY() {
		return posY;
	}
}

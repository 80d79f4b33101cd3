/*
 * Computes the point on a circle at a given angle in screen coordinates and stores it in posX and
 * posY, which the getters return. Call CalcArcEndPointXY before reading them, because both start
 * at 0 and each call overwrites the last result. Every branch reduces to cirX + radius·cos(angle),
 * cirY + radius·sin(angle).
 */
package com.pelmetro.KFSCloud.view;

public class XChartCalc {
	// 返回参数部分
	// 返回端点的XY坐标
	private float posX = 0;

	private float posY = 0;

	/*
	 * 根据圆心(cirX, cirY)、半径radius和角度cirAngle计算圆弧端点的XY坐标，
	 * 角度0时向右，顺时针增大（屏幕坐标系y轴向下）。
	 * 例如 (160,160,100,90) 结果为 (160.0,260.0)，(160,160,100,180) 结果为 (60.0,160.0)。
	 */
	public void CalcArcEndPointXY(float cirX, float cirY, float radius,
			float cirAngle) {
		// 数学公式：度 * Math.PI / 180 = 弧度
		// 角度 * 圆周率 / 180度 = 角度对应的弧度数

		// 1、当角度小于90时，直接采用数学计算公式。
		if (cirAngle < 90) {
			// Math.PI表示π的近似值，函数中参数类型为double的型。
			cirAngle = (float) (cirAngle * Math.PI / 180);
			// 2、Math.Cos(角度对应的弧度数)，结果是x轴要加上圆心X轴的坐标
			posX = (float) Math.cos(cirAngle) * radius + cirX;
			// 3、Math.Sin(角度对应的弧度数)，结果是y轴，
			// 当度数为0～90时，y轴是由圆心y轴坐标往上加。直接加号
			posY = (float) Math.sin(cirAngle) * radius + cirY;
		}
		// 特殊角度处理
		else if (cirAngle == 90) {
			// Setting exact values here avoids the tiny nonzero cosine that Math.cos returns for
			// π/2.
			posX = cirX;
			posY = cirY + radius;
		}
		// 4、当角度小于180
		else if (cirAngle > 90 && cirAngle < 180) {
			// 当角度在90～180之间时，用180度减去角度。
			cirAngle = (float) ((180 - cirAngle) * Math.PI / 180);
			// 此时圆心的x轴坐标要减去Math.Cos(角度对应的弧度数)。
			posX = cirX - (float) Math.cos(cirAngle) * radius;
			posY = cirY + (float) Math.sin(cirAngle) * radius;
		} else if (cirAngle == 180) {
			posX = cirX - radius;
			posY = cirY;
		} else if (cirAngle > 180 && cirAngle < 270) {
			// 当角度在180～270之间时，将角度减掉180度。
			cirAngle = (float) ((cirAngle - 180) * Math.PI / 180);
			// 此时圆心的x轴坐标要减去Math.Cos(角度对应的弧度数)。
			posX = cirX - (float) Math.cos(cirAngle) * radius;
			posY = cirY - (float) Math.sin(cirAngle) * radius;
		} else if (cirAngle == 270) {
			posX = cirX;
			posY = cirY - radius;
		} else {
			// 当角度在270～360之间时，用360度减去角度。
			cirAngle = (float) ((360 - cirAngle) * Math.PI / 180);
			// 此时圆心的x轴坐标要加上Math.Cos(角度对应的弧度数)。
			posX = cirX + (float) Math.cos(cirAngle) * radius;
			// 由于270～360时，是往上走的，
			// 这个情况下y轴要用（负号）。
			posY = cirY - (float) Math.sin(cirAngle) * radius;
		}
	}

	/**
	 * Returns the value from the last call, or 0 if none has been made yet.
	 */
	public float getPosX() {
		return this.posX;
	}

	public float getPosY() {
		return this.posY;
	}
}

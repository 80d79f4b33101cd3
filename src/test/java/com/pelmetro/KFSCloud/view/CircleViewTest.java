package com.pelmetro.KFSCloud.view;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** 环形饼图：再次设数据时，文字跟着新数据，已布局过的饼图重新布局 */
@RunWith(RobolectricTestRunner.class)
public class CircleViewTest {

	private static final int[] COLORS = { Color.RED, Color.GREEN, Color.BLUE };

	private static void layout(CircleView pie, int size) {
		pie.measure(View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY));
		pie.layout(0, 0, size, size);
	}

	@Test
	public void moreWeightsWithoutTextsDropTheOldTexts() {
		CircleView pie = new CircleView(RuntimeEnvironment.getApplication());
		pie.setWeights(new float[] { 1, 1 }, COLORS, new String[] { "甲", "乙" });
		layout(pie, 200);
		pie.setWeights(new float[] { 1, 1, 1 }, COLORS, null);
		layout(pie, 300); // 旧的两个文字按三个扇区取会越界
	}

	@Test
	public void weightsSetAfterLayoutAskForANewLayout() {
		CircleView pie = new CircleView(RuntimeEnvironment.getApplication());
		layout(pie, 200);
		assertFalse(pie.isLayoutRequested());
		pie.setWeights(new float[] { 1, 3 }, COLORS, null);
		assertTrue(pie.isLayoutRequested());
	}
}

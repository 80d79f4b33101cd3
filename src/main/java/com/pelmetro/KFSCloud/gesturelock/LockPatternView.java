package com.pelmetro.KFSCloud.gesturelock;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 九宫格手势图案：手指划过的点连成图案，抬起时回调OnPatternListener
 */
public class LockPatternView extends View {

	/** 九宫格中的一个点 */
	public static class Cell {
		private static final Cell[][] CELLS = new Cell[3][3];

		static {
			for (int i = 0; i < 3; i++) {
				for (int j = 0; j < 3; j++) {
					CELLS[i][j] = new Cell(i, j);
				}
			}
		}

		private final int row;
		private final int column;

		private Cell(int row, int column) {
			this.row = row;
			this.column = column;
		}

		public int getRow() {
			return row;
		}

		public int getColumn() {
			return column;
		}

		public static Cell of(int row, int column) {
			return CELLS[row][column];
		}

		@Override
		public String toString() {
			return "(" + row + "," + column + ")";
		}
	}

	/** 显示方式：正确、正在绘制、错误 */
	public enum DisplayMode {
		Correct, Animate, Wrong
	}

	public interface OnPatternListener {
		void onPatternStart();

		void onPatternCleared();

		void onPatternCellAdded(List<Cell> pattern);

		void onPatternDetected(List<Cell> pattern);
	}

	private final ArrayList<Cell> mPattern = new ArrayList<Cell>(9);
	private final boolean[][] mPatternDrawLookup = new boolean[3][3];
	private OnPatternListener mOnPatternListener;
	private DisplayMode mPatternDisplayMode = DisplayMode.Correct;
	private boolean mPatternInProgress = false;
	private boolean mTactileFeedbackEnabled = true;
	private float mInProgressX = -1;
	private float mInProgressY = -1;
	private final Paint mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mPathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public LockPatternView(Context context) {
		this(context, null);
	}

	public LockPatternView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
		mCirclePaint.setStyle(Paint.Style.STROKE);
		mCirclePaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
		mPathPaint.setStyle(Paint.Style.STROKE);
		mPathPaint.setStrokeCap(Paint.Cap.ROUND);
		mPathPaint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
	}

	public void setOnPatternListener(OnPatternListener onPatternListener) {
		mOnPatternListener = onPatternListener;
	}

	public void setTactileFeedbackEnabled(boolean enabled) {
		mTactileFeedbackEnabled = enabled;
	}

	public void setDisplayMode(DisplayMode displayMode) {
		mPatternDisplayMode = displayMode;
		invalidate();
	}

	/** 清除已绘制的图案 */
	public void clearPattern() {
		mPattern.clear();
		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < 3; j++) {
				mPatternDrawLookup[i][j] = false;
			}
		}
		mPatternDisplayMode = DisplayMode.Correct;
		invalidate();
	}

	/** 当前图案 */
	public List<Cell> getPattern() {
		return Collections.unmodifiableList(new ArrayList<Cell>(mPattern));
	}

	private float cellWidth() {
		return (getWidth() - getPaddingLeft() - getPaddingRight()) / 3f;
	}

	private float cellHeight() {
		return (getHeight() - getPaddingTop() - getPaddingBottom()) / 3f;
	}

	private float centerX(int column) {
		return getPaddingLeft() + column * cellWidth() + cellWidth() / 2f;
	}

	private float centerY(int row) {
		return getPaddingTop() + row * cellHeight() + cellHeight() / 2f;
	}

	/** 触点所在的点（在点的命中半径内），没有则null */
	private Cell hitCell(float x, float y) {
		float w = cellWidth(), h = cellHeight();
		if (w <= 0 || h <= 0) {
			return null;
		}
		float radius = Math.min(w, h) * 0.35f;
		for (int row = 0; row < 3; row++) {
			for (int col = 0; col < 3; col++) {
				float dx = x - centerX(col), dy = y - centerY(row);
				if (dx * dx + dy * dy <= radius * radius) {
					return Cell.of(row, col);
				}
			}
		}
		return null;
	}

	private void addCell(Cell cell) {
		if (mPatternDrawLookup[cell.getRow()][cell.getColumn()]) {
			return;
		}
		// 经过的中间点一并加入（如从第一行跳到第三行）
		if (!mPattern.isEmpty()) {
			Cell last = mPattern.get(mPattern.size() - 1);
			int dRow = cell.getRow() - last.getRow(), dCol = cell.getColumn() - last.getColumn();
			if ((Math.abs(dRow) == 2 || dRow == 0) && (Math.abs(dCol) == 2 || dCol == 0)) {
				Cell middle = Cell.of(last.getRow() + dRow / 2, last.getColumn() + dCol / 2);
				if (!mPatternDrawLookup[middle.getRow()][middle.getColumn()]) {
					mPatternDrawLookup[middle.getRow()][middle.getColumn()] = true;
					mPattern.add(middle);
				}
			}
		}
		mPatternDrawLookup[cell.getRow()][cell.getColumn()] = true;
		mPattern.add(cell);
		if (mTactileFeedbackEnabled) {
			performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
		}
		if (mOnPatternListener != null) {
			mOnPatternListener.onPatternCellAdded(new ArrayList<Cell>(mPattern));
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		float x = event.getX(), y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			clearPattern();
			if (mOnPatternListener != null) {
				mOnPatternListener.onPatternCleared();
			}
			mPatternInProgress = true;
			mPatternDisplayMode = DisplayMode.Animate;
			if (mOnPatternListener != null) {
				mOnPatternListener.onPatternStart();
			}
			Cell down = hitCell(x, y);
			if (down != null) {
				addCell(down);
			}
			mInProgressX = x;
			mInProgressY = y;
			invalidate();
			return true;
		case MotionEvent.ACTION_MOVE:
			if (mPatternInProgress) {
				for (int i = 0; i < event.getHistorySize(); i++) {
					Cell c = hitCell(event.getHistoricalX(i), event.getHistoricalY(i));
					if (c != null) {
						addCell(c);
					}
				}
				Cell c = hitCell(x, y);
				if (c != null) {
					addCell(c);
				}
				mInProgressX = x;
				mInProgressY = y;
				invalidate();
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (mPatternInProgress) {
				mPatternInProgress = false;
				if (!mPattern.isEmpty() && mOnPatternListener != null) {
					mOnPatternListener.onPatternDetected(new ArrayList<Cell>(mPattern));
				}
				invalidate();
			}
			return true;
		case MotionEvent.ACTION_CANCEL:
			mPatternInProgress = false;
			clearPattern();
			if (mOnPatternListener != null) {
				mOnPatternListener.onPatternCleared();
			}
			return true;
		}
		return false;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int color = mPatternDisplayMode == DisplayMode.Wrong ? Color.RED : Color.rgb(0x3d, 0x8b, 0xe8);
		float radius = Math.min(cellWidth(), cellHeight()) * 0.3f;
		for (int row = 0; row < 3; row++) {
			for (int col = 0; col < 3; col++) {
				mCirclePaint.setColor(mPatternDrawLookup[row][col] ? color : Color.GRAY);
				canvas.drawCircle(centerX(col), centerY(row), radius, mCirclePaint);
			}
		}
		mPathPaint.setColor(color);
		for (int i = 1; i < mPattern.size(); i++) {
			Cell a = mPattern.get(i - 1), b = mPattern.get(i);
			canvas.drawLine(centerX(a.getColumn()), centerY(a.getRow()), centerX(b.getColumn()), centerY(b.getRow()),
					mPathPaint);
		}
		if (mPatternInProgress && !mPattern.isEmpty()) {
			Cell last = mPattern.get(mPattern.size() - 1);
			canvas.drawLine(centerX(last.getColumn()), centerY(last.getRow()), mInProgressX, mInProgressY, mPathPaint);
		}
	}
}

/*
 * Draws text by wrapping it itself: each character's width is measured with the paint, and a new
 * line starts at every newline or when the running width would pass the wrap width m_iTextWidth.
 * SetText stores the string and runs initHeight, which counts lines the same way to give
 * m_iTextHeight, the height onMeasure reports. onDraw repeats the split, keeps the line strings
 * and draws them. SetLines fixes how many lines are measured and drawn, and setCenter controls
 * whether a single line is centred.
 */
package com.pelmetro.KFSCloud.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelmetro.KFSCloud.R;
import com.pelmetro.KFSCloud.utils.UtilsVar;

import java.util.HashMap;
import java.util.Vector;

public class SoufunTextView extends TextView {

	private Paint mPaint = null;
	private String string = "";
	private float LineSpace = 0;
	/**
	 * -1 means no fixed count; any other value replaces the counted lines in both height and
	 * drawing.
	 */
	private int lines = -1;
	/**
	 * Last nonzero line count; an empty string leaves the previous value unchanged.
	 */
	private int totalLines = 0;
	private boolean isCenter = true;
	public int m_iTextHeight; // 文本图像的高度
	public int m_iTextWidth;
	float textsize;
	
	public SoufunTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		//R.styleable.SoufunTextView数组中的数据，使用TypedArray.+xml文件中定义的类型，获取文本、颜色、字体等属性
		TypedArray typedArray = context.obtainStyledAttributes(attrs,R.styleable.SoufunTextView);
		
		// Attributes are read by index: 2 is text size (default 24), 3 the colour, 4 the line
		// space (default 15), and 0, read with getColor, picks the typeface from 0 to 3.
		textsize = typedArray.getDimension(2, 24);
		int lineColor = typedArray.getColor(3,
				0xaa000000);
		float lineSpace = typedArray.getDimension(4,
				15);
		int typeface = typedArray.getColor(0, 0);
		typedArray.recycle();
		// Starting wrap width taken from the stored screen width; onMeasure later replaces it with
		// the measured width.
		m_iTextWidth = UtilsVar.screenWidth - 20;
		if (UtilsVar.screenWidth == 240) /* QVGA(240*320)情况省略20个像素 */{
			m_iTextWidth = 220;
		}
		LineSpace = lineSpace;

		mPaint = new Paint();
		mPaint.setAntiAlias(true);// 设置画笔的锯齿效果
		mPaint.setColor(lineColor);// 设置画笔颜色
		mPaint.setTextSize(textsize);// 设置文本大小
		/**
		 * Typeface为风格设置类，以下设置字体的格式。
		 * 如Typeface.DEFAULT为常规字体，Typeface.DEFAULT_BOLD为粗体，更多属性可查看API。
		 */
		switch (typeface) {
		case 0:
			mPaint.setTypeface(Typeface.DEFAULT);
			break;
		case 1:
			mPaint.setTypeface(Typeface.SANS_SERIF);
			break;
		case 2:
			mPaint.setTypeface(Typeface.SERIF);
			break;
		case 3:
			mPaint.setTypeface(Typeface.MONOSPACE);
			break;
		default:
			mPaint.setTypeface(Typeface.DEFAULT);
		}
	}

	/**
	 * 返回控件实际显示所占的行数
	 */
	public int getLines() {
		return totalLines;
	}

	/**
	 * 重载父类onDraw()
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		int m_iFontHeight = 0;
		
		int m_iRealLine = 0; // 实际的行数，包括换行符增加的行数
		int x = 0;
		int w = 0; // 每次获取字符宽度的存储变量
		int istart = 0;
		Vector m_String = new Vector(); // 用于存储分行后的每一行的字符串对象，用于在画图时显示每一个字符串
		HashMap<Integer,Integer> wLines = new HashMap<Integer,Integer>(); // 用于存储分行后每一行的字符串宽度

		Paint.FontMetrics fm = mPaint.getFontMetrics();
		// Baseline of the first line, the distance from the font's top to its descent; each later
		// line adds m_iFontHeight, which also includes LineSpace.
		int y = (int) Math.ceil(fm.descent - fm.top);
		m_iFontHeight = (int) Math.ceil(fm.descent - fm.top) + (int) LineSpace; // 每一行的字符串高度
		for (int i = 0; i < string.length(); i++) {
			char eachChar = string.charAt(i);
			float[] widths = new float[1];
			String srt = String.valueOf(eachChar);
			mPaint.getTextWidths(srt, widths);
			int j = 0;
			// A newline closes the current line and is not itself placed in any line string.
			if (eachChar == 10) // 换行符
			{
				wLines.put(m_iRealLine,w);
				w=0;
				m_iRealLine++; // 实际行数+1
				m_String.addElement(string.substring(istart, i));
				istart = i + 1;
				continue;
			} else {
				j = (int) Math.ceil(widths[0]);
				w = w + j;

				// The overflowing character is not kept on this line: i-- makes the next pass
				// start the new line with it. With a 100 px width and 30 px characters, the fourth
				// character brings w to 120 and moves to line two.
				if (w > m_iTextWidth) // 超过单行宽度
				{
					wLines.put(m_iRealLine,w);
					m_iRealLine++; // 实际行数跟新
					m_String.addElement(string.substring(istart, i));
					istart = i;
					i--;
					w=0;
					continue;
				} 
				else {
					// Reached only when the last character is not a newline, so text that ends in
					// a newline adds no empty final line.
					if (i == string.length() - 1) // 最后一个字符，处理最后一行
					{
						wLines.put(m_iRealLine,w);
						m_iRealLine++;
						m_String.addElement(string.substring(istart,
								string.length()));
					}
				}
			}
		}
		if (m_iRealLine > 0) {
			totalLines = m_iRealLine;
		}
		// Two pixels are added beyond the line heights; 3 lines of 40 px give 122.
		m_iTextHeight = m_iRealLine * m_iFontHeight + 2;
		// A fixed line count applies only when some text exists; if it asks for more lines than
		// there are strings, elementAt throws and the catch skips that draw.
		if(lines!=-1&&m_iRealLine>0){
			m_iRealLine=lines;
		}

		// Centring shifts x by half the spare width: a 200 px line in a 600 px width starts at
		// 200.
		if(m_iRealLine == 1&&isCenter){//单行情况，水平居中
			int stringCenWidth = wLines.get(0);
			x += (m_iTextWidth-stringCenWidth)/2;
		}
		int i = 0,j = 0;
		while (i < m_iRealLine)
		{
			try {
				canvas.drawText((String)m_String.elementAt(i), x, y + i
					* m_iFontHeight, mPaint);
			} catch (Exception e) {
			}
			i++;
			j++;
		}
		// Asks the parent for a new layout after every draw.
		this.getParent().requestLayout();
	}

	/**
	 * 重载onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	 */
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Height comes from recounting lines with the current wrap width, so it uses the width
		// left by the previous measure pass.
		int measuredHeight = measureHeight(heightMeasureSpec);
		int measuredWidth = measureWidth(widthMeasureSpec);
		this.setMeasuredDimension(measuredWidth, measuredHeight);
		ViewGroup.LayoutParams lp = this.getLayoutParams();
		// Layout params are created, as LinearLayout params when none exist, or rewritten to match
		// the measured size.
		if (lp == null) {
			this.setLayoutParams(new LinearLayout.LayoutParams(measuredWidth,measuredHeight));
		} else if (lp.width != measuredWidth || lp.height != measuredHeight) {
			lp.width = measuredWidth;
			lp.height = measuredHeight;
			this.setLayoutParams(lp);
		}
		// super.onMeasure runs last, so its measured size is the one kept, and its width becomes
		// the wrap width for later counts.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if(this.getMeasuredWidth()!=0){
			m_iTextWidth = this.getMeasuredWidth();
		}
	}
	
	
	private int measureHeight(int measureSpec) {
		MeasureSpec.getMode(measureSpec);
		MeasureSpec.getSize(measureSpec);
		initHeight();
		int result = m_iTextHeight;
		return result;
	}

	/**
	 * Counts lines the same way as onDraw but builds no strings; unlike onDraw, it applies a fixed
	 * count even to empty text.
	 */
	private void initHeight() {
		int m_iFontHeight = 0;
		m_iTextHeight = 0;
		int m_iRealLine = 0; // 实际的行数，包括换行符增加的行数
		int w = 0; // 每次获取字符宽度的存储变量

		Paint.FontMetrics fm = mPaint.getFontMetrics();
		m_iFontHeight = (int) Math.ceil(fm.descent - fm.top) + (int) LineSpace; // 每一行的字符串高度
		for (int i = 0; i < string.length(); i++) {
			char eachChar = string.charAt(i);
			int j = 0;
			float[] widths = new float[1];
			String srt = String.valueOf(eachChar);
			mPaint.getTextWidths(srt, widths);
			if (eachChar == 10) // 换行符
			{
				m_iRealLine++; // 实际行数+1
				w=0;
				continue;
			} else {
				j = (int) Math.ceil(widths[0]);
				w = w + j;

				if (w > m_iTextWidth)
				{
					m_iRealLine++; // 实际行数跟新
					i--;
					w=0;
					continue;
				} 
				else {
					if (i == string.length() - 1) // 最后一个字符，处理最后一行
					{
						m_iRealLine++;
					}
				}
			}
		} 
		if(m_iRealLine>0){
			totalLines = m_iRealLine;
		}
		if (lines != -1)
			m_iRealLine = lines;
		m_iTextHeight = m_iRealLine * m_iFontHeight + 2;
	}

	/**
	 * 返回控件实际宽度
	 */
	private int measureWidth(int measureSpec) {
		// 500 is used only when the spec mode is UNSPECIFIED; AT_MOST and EXACTLY both take the
		// spec size.
		int result = 500;
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);

		if (specMode == MeasureSpec.AT_MOST) {
			result = specSize;
		} else if (specMode == MeasureSpec.EXACTLY) {
			result = specSize;
		}
		return result;
	}

	/**
	 * 设置文本居中
	 * 
	 * @param center
	 *            true为文本居中，false为左对齐
	 */
	public void setCenter(boolean center) {
		this.isCenter = center;
	}

	/**
	 * 设置显示的字
	 * 
	 * @param text
	 *            要显示的字
	 */
	public void SetText(String text) {
		// Recounting here lets getLines reflect the new text at once, before any layout pass.
		this.string = text;
		initHeight();
		requestLayout();
		invalidate();
	}

	/**
	 * 设置控件固定为多少行
	 * 
	 * @param lines控件固定为多少行
	 */
	public void SetLines(int lines) {
		// No recount happens here; the fixed count takes effect at the next measure and draw.
		this.lines = lines;
		requestLayout();
		invalidate();
	}
}

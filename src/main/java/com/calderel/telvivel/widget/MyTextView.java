/*
 * A vertical LinearLayout that shows a string on a single line. setText stores the string and
 * calls showText. showText measures the string one character at a time against the screen width
 * less padding and splits it into lines held in m_vector. It then replaces its children with one
 * TextView holding only the first line, shortened by five characters and ended with "..." when
 * there is more than one line. toDBC is a separate static helper that converts full-width
 * characters to half-width.
 */
package com.calderel.telvivel.widget;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Vector;

/**
 * 描述：自定义TextView
 * 单行显示文字，内容超过一行时截掉第一行末尾5个字符，以"..."显示
 */

public class MyTextView extends LinearLayout {

    private Context context;
    public DisplayMetrics displayMetrics;// 获取屏幕分辨率包装类。
    private String text;// 文字内容
    private int textSize;
    private int textColor;

    /**
     * Punctuation that, when it is the character that overflows, stays at the end of the current
     * line instead of starting the next one.
     */
    public static String specialChar = ",!.;?)，。？；）！";

    private float density = 0;//屏幕的密度
    private final String namespace= "http://schemas.android.com/apk/res/android";



    public MyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setOrientation(LinearLayout.VERTICAL);
        displayMetrics = context.getResources().getDisplayMetrics();
        density = displayMetrics.density;
        // Both are read as raw ints from the android namespace: the size defaults to 16 and is
        // multiplied by density when measuring, and the colour defaults to opaque black.
        textSize = attrs.getAttributeIntValue(namespace, "textSize", 16);
        textColor = attrs.getAttributeIntValue(namespace,"textColor",0xff000000);

    }

    private boolean isSpecialChar(char c) {
        return specialChar.contains(String.valueOf(c));
    }

    /**
     * showText only appends to this vector, so setText clears it before each layout pass.
     */
    private Vector<String> m_vector = new Vector<String>();// 存放字符的Vector容器

    public void showText() {
        // 按显示宽度把文字拆分成若干行

        int istart = 0;// 开始截取子串的位置
        int w = 0;
        int mRealLine = 0;
        int count = text.length();// 字符串的总长度
        Paint m_Paint = new Paint();
        m_Paint.reset();
        m_Paint.setAntiAlias(true);
        m_Paint.setColor(textColor);
        m_Paint.setTextSize(textSize*density);

        Paint.FontMetrics fm = m_Paint.getFontMetrics();
        int i = (int) (Math.ceil(fm.descent - fm.top) + 2);// 文字的高度加上文字之间的间距
        // The available width comes from the full screen width, not from this view's measured
        // width.
        int mTextWidth = displayMetrics.widthPixels - getPaddingLeft() - getPaddingRight();// TextView显示内容的宽度
        for (int j = 0; j < count; j++) {

            char c = text.charAt(j);
            float[] widths = new float[1];
            String str = String.valueOf(c);
            m_Paint.getTextWidths(str, widths);
            // Each character's width is rounded up before it is added, so w is the running width
            // of the current line.
            w += (int) Math.ceil(widths[0]);

            if (w > mTextWidth) {
                mRealLine += 1;
                // 标点符号不放到下一行开头
                if (isSpecialChar(c)) {
                    // Stepping past the punctuation makes the substring below include it in the
                    // line that is closing.
                    j += 1;
                }

                m_vector.addElement(text.substring(istart, j));// 在vector容器中存放截取的字符串
                istart = j;
                // Example: with 100 px available and 10 px per character, j=10 brings w to 110, so
                // the line is text[0,10), istart becomes 10, and j drops to 9 so that the loop's
                // increment measures character 10 again as the first character of the next line.
                j -= 1;
                w = 0;
            } else {
                // The closing line is recorded only when the last character fits; otherwise the
                // overflow branch handles it.
                if (j == count - 1) {
                    mRealLine += 1;
                    m_vector.addElement(text.substring(istart, count));
                }
            }
        }


        removeAllViews();
        int j=0;
        // This loop runs once, so only the first line is ever shown.
        for (int k = 0; k < 1; k++) {
            TextView tv = new TextView(context);
            tv.setTextSize(textSize);
            tv.setTextColor(textColor);
            tv.setSingleLine();
            tv.setGravity(Gravity.NO_GRAVITY);
            if (mRealLine > 1) {
                // Example: a first line of 12 characters shows its first 7 characters followed by
                // "...".
                tv.setText(m_vector.get(j).substring(0, m_vector.get(j).length() - 5) + "...");
            } else
                tv.setText(m_vector.isEmpty() ? "" : m_vector.get(j));


            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            addView(tv, lp);
            j++;
        }


    }

    // 将全角字符转换为其对应的半角字符。
    public static String toDBC(String input) {
        char[] c = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            // Maps the ideographic space to an ASCII space. The range 65281–65374 covers the
            // full-width ASCII forms, and subtracting 65248 gives their half-width characters; for
            // example, 65281 becomes 33, which is '!'.
            if (c[i] == 12288) {
                c[i] = (char) 32;
                continue;
            }
            if (c[i] > 65280 && c[i] < 65375)
                c[i] = (char) (c[i] - 65248);
        }
        return new String(c);
    }

    public void setText(String text) {
        this.text = text;
        m_vector.clear();
        showText();
    }

}

/*
 * A chat emoji picker. It inflates a layout holding a ViewPager and six page dots, fills six pages
 * with emoji grids, and keeps the text being composed in the public field str. Tapping an emoji
 * appends its word from EMOJI_WORD to str, and tapping the delete cell strips the last emoji token
 * or character. After each change the whole new str goes to the ICoallBack set through
 * setonCallBack. emojiCurrentPage is updated on page selection and picks both the word index and
 * which dot is lit.
 */
package com.calderel.telvivel.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.soufun.chat.comment.R;
import com.calderel.telvivel.adapter.ChatEmojiAdapter;
import com.calderel.telvivel.adapter.ChatEmojiPagerAdapter;
import com.calderel.telvivel.comment.ChatEmojiConstants;
import com.calderel.telvivel.utils.TelviVelStringUtils;

import java.util.ArrayList;
import java.util.List;

/** 表情布局 **/
public class EmojiView extends LinearLayout {
	private ViewPager pager_emoji;
	private ImageView emoji_dot_1, emoji_dot_2, emoji_dot_3, emoji_dot_4, emoji_dot_5, emoji_dot_6;
	/**
	 * Index of the selected page, 0 to 5. It stays 0 until the pager reports a selection.
	 */
	private int emojiCurrentPage;

	/**
	 * Text being composed. Every tap replaces it and passes it on to the callback.
	 */
	public String str;

	ICoallBack icallBack = null;
	private Context mContext;

	/**
	 * Only stores the context. Only the three-argument constructor calls initView to build the
	 * pager and grids.
	 */
	public EmojiView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext=context;
	}

	/**
	 * str seeds the text that later taps extend or shorten.
	 */
	public EmojiView(Context context, AttributeSet attrs,String str) {
		super(context, attrs);
		this.mContext=context;
		this.str=str;
		initView(context);
	}
	
	/**
	 * Receives the full composed text after each append or delete.
	 */
	public interface ICoallBack{
		public void onCallBack(String text);
		
	}

	public void setonCallBack(ICoallBack iBack) {
		this.icallBack = iBack;
	}

	@SuppressLint("InflateParams")
	private void initView(Context context) {
		 // Inflates into this view itself, so the findViewById calls below find the pager and dots
		 // as its children.
		 View.inflate(context, R.layout.emoji_view, this);
		pager_emoji = (ViewPager) findViewById(R.id.pager_emoji);
		emoji_dot_1 = (ImageView) findViewById(R.id.iv_emoji_dot_1);
		emoji_dot_2 = (ImageView) findViewById(R.id.iv_emoji_dot_2);
		emoji_dot_3 = (ImageView) findViewById(R.id.iv_emoji_dot_3);
		emoji_dot_4 = (ImageView) findViewById(R.id.iv_emoji_dot_4);
		emoji_dot_5 = (ImageView) findViewById(R.id.iv_emoji_dot_5);
		emoji_dot_6 = (ImageView) findViewById(R.id.iv_emoji_dot_6);
		GridView tempGridView = null;
		List<View> viewList = new ArrayList<View>();
		// 要循环添加6个GridView，每个GridView填充20个表情和一个删除按钮
		int loopcount = 0;
		// Builds six pages, loopcount 0 to 5, and gives each grid its own adapter keyed by that
		// page number.
		for (loopcount = 0; loopcount <= 5; loopcount++) {
			View convertView = LayoutInflater.from(mContext).inflate(R.layout.telvivel_emoji_viewpager_item, null);
			tempGridView = (GridView) convertView.findViewById(R.id.chat_emoji_grid);
			tempGridView.setAdapter(new ChatEmojiAdapter(mContext, ChatEmojiConstants.EMOJI_PIC, loopcount, 5));
			// A tapped cell maps to word index page * 20 + position, so cell 3 on page 2 reads
			// EMOJI_WORD[43]. The page comes from emojiCurrentPage, not from the loop variable.
			tempGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
					//如果删除的是表情，就要删除[],否则就删除一个一个文字，
					if (pos == 20  || (emojiCurrentPage==5 && pos==5)) {
						// This branch is taken for cell 20 on any page, or cell 5 on the last
						// page. With no text there is nothing to delete, so the callback is
						// skipped.
						if (TelviVelStringUtils.isNullOrEmpty(str)) {
							return;
						}
						// 点击删除按钮
						str = deleteEmojiText(str);
						icallBack.onCallBack(str);
						
					} else {
						// 点击表情
						String emojiStr = ChatEmojiConstants.EMOJI_WORD[emojiCurrentPage * 20 + pos];
						// Appends the emoji word as plain text. The callback gets the whole
						// string, not just the new word.
						str = str + emojiStr;
						icallBack.onCallBack(str);

					}
				}
			});
			viewList.add(convertView);
		}
		// Pages are added in loop order, so pager position n shows grid n.
		pager_emoji.setAdapter(new ChatEmojiPagerAdapter(viewList));
		pager_emoji.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Both click branches read this field, so it must change before the next tap.
				emojiCurrentPage = position;
				/* 滑动事件Viewpager 结束画面小圆点 */
				emoji_dot_1.setImageResource(R.drawable.telvivel_emoji_pointer_off);
				emoji_dot_2.setImageResource(R.drawable.telvivel_emoji_pointer_off);
				emoji_dot_3.setImageResource(R.drawable.telvivel_emoji_pointer_off);
				emoji_dot_4.setImageResource(R.drawable.telvivel_emoji_pointer_off);
				emoji_dot_5.setImageResource(R.drawable.telvivel_emoji_pointer_off);
				emoji_dot_6.setImageResource(R.drawable.telvivel_emoji_pointer_off);
				switch (position) {
				case 0:
					emoji_dot_1.setImageResource(R.drawable.telvivel_emoji_pointer_on);
					break;
				case 1:
					emoji_dot_2.setImageResource(R.drawable.telvivel_emoji_pointer_on);
					break;
				case 2:
					emoji_dot_3.setImageResource(R.drawable.telvivel_emoji_pointer_on);
					break;
				case 3:
					emoji_dot_4.setImageResource(R.drawable.telvivel_emoji_pointer_on);
					break;
				case 4:
					emoji_dot_5.setImageResource(R.drawable.telvivel_emoji_pointer_on);
					break;
				case 5:
					emoji_dot_6.setImageResource(R.drawable.telvivel_emoji_pointer_on);
					break;
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int position) {

			}
		});
	}

    /**
     * 表情删除
     */
    private String deleteEmojiText(String temp) {
		// If the text ends in "]", characters are dropped one at a time until a "[" is also
		// removed, so "hi[ab]" becomes "hi". With no "[", the loop runs temp.length() times and
		// leaves "". Otherwise a single last character is removed.
		String s=temp;
        if (temp.endsWith("]")) {
            for (int i = 0; i < temp.length(); i++) {
            	s=  s.substring(0, s.length() - 1);
                if (s.endsWith("[")) {
                	s=  s.substring(0, s.length() - 1);
                    return s;
                }
            }
        } else if (!"".equals(temp)) {
        	s= temp.substring(0, temp.length() - 1);
        }else{
        	 s="";
        }
        return s;
    }
	
}

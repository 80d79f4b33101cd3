package com.pelmetro.KFSCloud.view;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 验证码/号码片段输入框：只能输入数字，最多4位
 */
public class CodeView extends EditText {

	private static final int CODE_LENGTH = 4;

	public CodeView(Context context) {
		this(context, null);
	}

	public CodeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setInputType(InputType.TYPE_CLASS_NUMBER);
		setFilters(new InputFilter[] { new InputFilter.LengthFilter(CODE_LENGTH) });
		setSingleLine(true);
	}

	/** 输入的内容 */
	public String getInputText() {
		return getText() == null ? "" : getText().toString().trim();
	}
}

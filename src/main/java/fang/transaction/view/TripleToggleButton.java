/*
 * Compound view that inflates a RadioGroup layout into itself and fills the group with one
 * RadioButton per option string. Selection changes reach the registered listener as the text of
 * the checked button, not its id. setOptions can be called again to replace the options: each call
 * clears the group, inflates a button per option, checks the one equal to defaultOption and gives
 * each button its index as id.
 */
package fang.transaction.view;

import android.content.Context;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.pelmetro.KFSCloud.R;
import com.pelmetro.KFSCloud.utils.StringUtils;

import java.util.List;

/**
 * 三个选项的开关按钮
 *
 */
public class TripleToggleButton extends LinearLayout {

    private static final String TAG = "TripleToggleButton";
    private Context mContext;

    /**
     * Passing null turns the callback off; the check handler in init tests for it before calling.
     */
    public void setOnToggleListener(onToggleListener onToggleListener) {
        mOnToggleListener = onToggleListener;
    }

    private onToggleListener mOnToggleListener;
    private RadioGroup mRadioGroup;

    public TripleToggleButton(Context context) {
        super(context);
        init(context);
    }

    public TripleToggleButton(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TripleToggleButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        // attachToRoot is true, so the layout's views become children of this view and rg can be
        // found right after.
        LayoutInflater.from(mContext).inflate(R.layout.triple_toggle_button, this, true);
        mRadioGroup = ((RadioGroup) findViewById(R.id.rg));
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // Finds the checked button by id and forwards its label; an id with no matching
                // view sends nothing.
                if (findViewById(checkedId) != null) {
                    String s = ((TextView) findViewById(checkedId)).getText().toString();
                    if (mOnToggleListener != null) {
                        mOnToggleListener.onToggle(s);
                    }
                }
            }
        });
    }

    public void setOptions(String defaultOption, String... options) {
        // Empty input is rejected before the group is touched, so the previous options stay in
        // place.
        if (options == null || options.length == 0) {
            throw new IllegalArgumentException("options can't be none");
        }
        mRadioGroup.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(mContext);
        for (int i = 0; i < options.length; i++) {
            RadioButton item = (RadioButton) inflater.inflate(R.layout.triple_toggle_button_item, mRadioGroup, false);
            // A null or empty default leaves every button unchecked; otherwise an option equal to
            // it is checked.
            if (!StringUtils.isNullOrEmpty(defaultOption) && defaultOption.equals(options[i])) {
                item.setChecked(true);
            } else {
                item.setChecked(false);
            }
            item.setText(options[i]);
            // Ids are the option positions, e.g. the third option gets id 2; the check handler
            // looks buttons up by these ids.
            item.setId(i);
            mRadioGroup.addView(item);
        }
    }

    /**
     * Same as the varargs form, with options taken from a list in list order.
     */
    public void setOptions(String defaultOption, List<String> list) {
        if (list == null || list.size() == 0) {
            throw new IllegalArgumentException("options can't be none");
        }
        mRadioGroup.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(mContext);
        for (int i = 0; i < list.size(); i++) {
            RadioButton item = (RadioButton) inflater.inflate(R.layout.triple_toggle_button_item, mRadioGroup, false);
            if (!StringUtils.isNullOrEmpty(defaultOption) && defaultOption.equals(list.get(i))) {
                item.setChecked(true);
            } else {
                item.setChecked(false);
            }
            item.setText(list.get(i));
            item.setId(i);
            mRadioGroup.addView(item);
        }
    }

    public interface onToggleListener {
        void onToggle(String item);
    }
}

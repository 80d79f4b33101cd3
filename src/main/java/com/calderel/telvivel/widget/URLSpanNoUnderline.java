package com.calderel.telvivel.widget;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Browser;
import android.text.TextPaint;
import android.text.style.URLSpan;
import android.view.View;

/**
 * 不带下划线的链接，点击时用浏览器打开
 */
public class URLSpanNoUnderline extends URLSpan {
    private Context mContext;

    public URLSpanNoUnderline(String url, Context context) {
        super(url);
        mContext = context;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        ds.setUnderlineText(false);
    }

    @Override
    public void onClick(View widget) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getURL()));
        intent.putExtra(Browser.EXTRA_APPLICATION_ID, mContext.getPackageName());
        try {
            mContext.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}

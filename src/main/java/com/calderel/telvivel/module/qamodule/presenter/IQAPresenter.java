/*
 * Defines the presenter contract for the question-and-answer screen: sending and resending
 * questions, reporting each send's outcome by message key, refreshing the list, and handling item
 * clicks through the inherited view holder listener.
 */
package com.calderel.telvivel.module.qamodule.presenter;

import android.content.Context;

import com.calderel.telvivel.module.qamodule.adapter.ViewHolder.QAViewHolder;
import com.calderel.telvivel.module.qamodule.bean.QADataBean;
import com.calderel.telvivel.module.qamodule.view.QAActivity;

import java.lang.ref.WeakReference;

public interface IQAPresenter extends QAViewHolder.OnItemClickListener{

    void jumpToQestionFeedbackActivty(Context context);

    void start();

    QADataBean sendQuestion(String qatype,String content,String questionId);

    void resendQuestion(QADataBean item);

    /**
     * The activity is held only weakly, so callers must expect get() to return null once it has
     * been collected.
     */
    WeakReference<QAActivity> getWeakActivity();

    void onFinish();

    void removeObserver();

    void refreshListView() ;

    void sendSuccess(String msgkey);

    void sendFaild(String chatMsgkey);


}

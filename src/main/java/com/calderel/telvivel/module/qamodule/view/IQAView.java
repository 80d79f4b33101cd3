/*
 * Declares the callbacks a question-and-answer screen implements: reading and setting the keyword
 * input, setting the title, showing one or many beans, ending a refresh, and reporting a failed
 * send by message key.
 */
package com.calderel.telvivel.module.qamodule.view;

import com.calderel.telvivel.module.qamodule.bean.QADataBean;

import java.util.List;

/**
 * QA界面接口，由QAActivity具体实现。
 */

public interface IQAView {
    String getEditKeyword();

    void setEditKeyword(String text);

    void setTitle(String title);

    void showData(List<QADataBean> beans);

    void showData(QADataBean bean);

    void showPreData(List<QADataBean> beans);

    void stopRefresh();

    void sendFaild(String msgkey);
}

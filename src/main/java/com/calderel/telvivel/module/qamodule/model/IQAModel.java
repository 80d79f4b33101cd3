/*
 * Contract for QA data access: loading stored messages, building and sending questions, and
 * updating delivery, read and resolution state by message key.
 */
package com.calderel.telvivel.module.qamodule.model;

import com.calderel.telvivel.module.qamodule.bean.QADataBean;

import java.util.List;

public interface IQAModel {
    public List<QADataBean> loadInitDataFromDb();

    public List<QADataBean> loadInitDataFromDbByPageDesc(int pagesize, int pageIndex);

    /**
     * In QAModel this builds a question, sends it and returns the built bean; the overload sends
     * an existing bean.
     */
    QADataBean sendQuestion(String qatype, String keyword, String id);

    void sendQuestion(QADataBean info);

    void saveQADataBean(QADataBean qaDataBean);

    QADataBean getQAMessage(String msgKey);

    void close();

    void setAllReaded();

    void sendQAMessageSuccess(String msgkey);

    void sendQAMessageFaild(String msgkey);

    void resolveQAQuestion(String msgkey);

    void unresolveQAQuestion(String msgkey);

    QADataBean getLastQAMessage();
}

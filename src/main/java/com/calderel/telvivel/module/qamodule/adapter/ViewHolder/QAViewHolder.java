/*
 * Builds and binds one row of the question-answer chat list. The layout is chosen once, when the
 * holder is created, from the item's msgDirection: 0 gives the right-hand question row and
 * anything else the left-hand answer row, and that choice is kept in direction. Each bind shows a
 * timestamp when needed and loads the head icon for questions. Question content is a fixed text
 * view plus a resend icon; answer content is rebuilt on every bind as a greeting line, a numbered
 * menu, an answer with solved/unsolved feedback, or a feedback prompt when the answer is empty.
 * User actions go back through the presenter.
 */
package com.calderel.telvivel.module.qamodule.adapter.ViewHolder;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.soufun.chat.comment.R;
import com.calderel.telvivel.chatmanager.tools.Tools;
import com.calderel.telvivel.chatmanager.tools.TelviVel;
import com.calderel.telvivel.comment.ChatInit;
import com.calderel.telvivel.manager.ImDbManager;
import com.calderel.telvivel.module.qamodule.adapter.IQAViewHolder;
import com.calderel.telvivel.module.qamodule.bean.QADataBean;
import com.calderel.telvivel.module.qamodule.presenter.IQAPresenter;
import com.calderel.telvivel.utils.TelviVelStringUtils;
import com.calderel.telvivel.widget.NolineColorSpan;

import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 智能问答列表的ViewHolder
 * 承接了BaseQAHolder,分为提问(右侧)和回答(左侧)两种布局.
 */
public class QAViewHolder extends BaseQAHolder<QADataBean> implements IQAViewHolder {

    /**
     * Set inside getInflateView during the super constructor; it has no initializer, so that value
     * survives. 0 means a question row, 1 an answer row.
     */
    private int direction;

    private IQAPresenter presenter;

    /**
     * Needed by every click handler and feedback link below; QAAdapter sets it right after
     * construction.
     */
    public void setPresenter(IQAPresenter presenter) {
        this.presenter = presenter;
    }

    public interface OnItemClickListener {
        void onQestionItemClick(View view, QADataBean.ListBean bean);

        void onSolveBtnClick(View view, String answer, String qaid);

        void onUnsolvedBtnClick(View view, String question, String qaid);

        void onFeedbackBtnClick(View view);
    }

    public QAViewHolder(List<QADataBean> mLists, Context context, int position) {
        super(mLists, context, position);
    }

    /**
     * 根据消息方向加载Item布局
     *
     * @param position
     * @return
     */
    @Override
    public View getInflateView(int position) {
        QADataBean bean = dataList.get(position);
        View view;
        // Any direction other than 0 falls to the answer layout and stores 1, which is the value
        // bindData and initView test.
        if (bean.msgDirection == 0) {
            direction = 0;
            view = LayoutInflater.from(context).inflate(R.layout.module_qa_item_text_right, null, false);
        } else {
            direction = 1;
            view = LayoutInflater.from(context).inflate(R.layout.module_qa_item_text_left, null, false);
        }
        return view;
    }

    @Override
    public void bindData(int position) {
        LinearLayout content = (LinearLayout) holderView.findViewById(R.id.qa_list_ll_message);
        content.setVisibility(View.VISIBLE);
        QADataBean bean = dataList.get(position);
        // Answer rows add their content views on every bind, so the layout is cleared first;
        // question rows reuse fixed views and need no reset.
        if (direction == 1) {
            init(content);
        }
        initView(holderView, content, bean, position);

    }

    @Override
    public void init(LinearLayout contentLayout) {
        LinearLayout qa_ll_head_and_content = (LinearLayout) holderView.findViewById(R.id.qa_ll_head_and_content);
        // Undoes what initEmptyAnswerItemByData hides and shows, since a recycled row may have
        // shown the empty-answer prompt.
        qa_ll_head_and_content.setVisibility(View.VISIBLE);
        holderView.findViewById(R.id.module_qa_item_tips_feedback_unknown).setVisibility(View.GONE);
        contentLayout.removeAllViews();
    }

    @Override
    public void initView(View holderView, LinearLayout contentLayout, QADataBean bean, int position) {
        Context context = contentLayout.getContext();

        initTime(holderView, bean, position);

        initHeadIcons(holderView, bean);

        // An answer whose qatype is none of start, menu or answer leaves the cleared content
        // empty.
        if (direction == 0) {
            initQuestionItemViewByData(contentLayout, bean);
        } else if (direction == 1) {
            if ("start".equals(bean.getQatype())) {
                TextView tv = getTextView(context, bean.getMessage(), null,
                        context.getResources().getColor(R.color.telvivel_gray_d6), 17);
                contentLayout.addView(tv);
            } else if ("menu".equals(bean.getQatype())) {
                initMenuAnswerItemByData(contentLayout, bean);
            } else if ("answer".equals(bean.getQatype())) {
                // An empty answer replaces the bubble with the feedback prompt instead of adding
                // views.
                if (TelviVelStringUtils.isNullOrEmpty(bean.getMessage())) {
                    initEmptyAnswerItemByData(holderView, contentLayout);
                } else {
                    initAnswerItemByData(contentLayout, bean);
                }
            }
        }
    }


    /**
     * Shows the send time on the first row and on any row more than a minute after the row above
     * it.
     */
    private void initTime(View holderView, QADataBean chat, int position) {
        TextView tv_time = (TextView) holderView.findViewById(R.id.qa_list_tv_sendtime);
        tv_time.setVisibility(View.GONE);
        if (position == 0) {
            tv_time.setText(Tools.getDate(chat.getMessagetime()));
            tv_time.setVisibility(View.VISIBLE);
        } else if (position - 1 >= 0 && position - 1 < dataList.size()) {
            QADataBean c = dataList.get(position - 1);
            if (c != null) {
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date preDate = new Date(System.currentTimeMillis());
                Date nextDate = new Date(System.currentTimeMillis());
                // If parsing fails, the defaults stay near the current time: a failed first parse
                // gives a gap of about zero and hides the time, while a failed second parse
                // compares the previous time with now.
                try {
                    preDate = format.parse(c.getMessagetime());
                    nextDate = format.parse(chat.getMessagetime());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // Example: previous 10:00:00 and this row 10:01:30 differ by 90000 ms, which is
                // above 60000, so the time shows; 10:00:45 would stay hidden.
                if (Math.abs(preDate.getTime() - nextDate.getTime()) > 60 * 1000) {// 与上条记录相差超过一分钟
                    tv_time.setText(Tools.getDate(chat.getMessagetime()));
                    tv_time.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Only question rows get an icon: the configured logo URL, or, if that is empty, the one
     * ImDbManager returns for a record whose tousername is ChatInit.getImusername().
     */
    private void initHeadIcons(View holderView, QADataBean bean) {
        ImageView icon = (ImageView) holderView.findViewById(R.id.qa_list_iv_head_icon);
        TelviVel telviVel = new TelviVel();
        telviVel.tousername = ChatInit.getImusername();
        if (this.direction == 0) {
            String url = ChatInit.getLogoUrl();

            if (TelviVelStringUtils.isNullOrEmpty(url)) {
                url = new ImDbManager(context).getphotourlforchat(telviVel);
            }
            try {
                // A null or malformed URL throws in new URL and is caught, leaving the icon as it
                // was; load failures show the default avatar.
                Glide.with(context).load(new URL(url)).asBitmap().error(R.drawable.telvivel_user_avater_default).into(icon);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void initQuestionItemViewByData(LinearLayout contentLayout, final QADataBean chat) {
        TextView tv = (TextView) contentLayout.findViewById(R.id.tv_chatcontent);
        tv.setText(chat.getMessage());
        final ImageView iv_resend = (ImageView) holderView.findViewById(R.id.qa_list_iv_fail);
        if (iv_resend != null) {
            // 根据发送状态刷新当前发送状态图标的显示
            if (chat.isDeliver == -1) {
                iv_resend.setVisibility(View.VISIBLE);
                iv_resend.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        iv_resend.setVisibility(View.GONE);
                        presenter.resendQuestion(chat);
                    }
                });
            } else {
                // Otherwise the icon is hidden, which also clears one left on a recycled row.
                iv_resend.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Used when an answer's message is empty: hides the normal head-and-content row and shows the
     * feedback prompt, whose last four characters become a link to the feedback screen.
     */
    private void initEmptyAnswerItemByData(View rootview, LinearLayout contentLayout) {
        LinearLayout qa_ll_head_and_content = (LinearLayout) rootview.findViewById(R.id.qa_ll_head_and_content);
        qa_ll_head_and_content.setVisibility(View.GONE);

        View view = holderView.findViewById(R.id.module_qa_item_tips_feedback_unknown);
        view.setVisibility(View.VISIBLE);
        TextView feedback = (TextView) view.findViewById(R.id.module_qa_tv_feedback);
        String mFeedBackString = "感谢您的反馈，如果还没有解决问题，可以向我们反馈问题";
        TelviVelStringUtils.spanStringWithColor(feedback, mFeedBackString, mFeedBackString.length() - 4,
                mFeedBackString.length(), context.getResources().getColor(R.color.telvivel_bt_blue), new NolineColorSpan() {
                    @Override
                    public void onClick(View view) {
                        presenter.jumpToQestionFeedbackActivty(view.getContext());
                    }
                });
    }

    private void initAnswerItemByData(LinearLayout contentLayout, final QADataBean bean) {
        // Tagging the text view with its bean lets presenter callbacks, which receive this view,
        // read the item back.
        final TextView answer = getTextView(context, bean.getMessage(), null, context.getResources().getColor(R.color.telvivel_gray_d6), 17);
        contentLayout.addView(answer);
        answer.setTag(bean);

        // The feedback block is inflated fresh on each bind because init removed the previous one.
        final ViewGroup view = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.module_qa_item_tips_feedback, null, false);
        contentLayout.addView(view);
        final LinearLayout rl_btns = (LinearLayout) view.findViewById(R.id.module_qa_rl_feedback_btns);
        TextView unresolve = (TextView) view.findViewById(R.id.module_qa_tv_feedback_unresolve);
        TextView resolve = (TextView) view.findViewById(R.id.module_qa_tv_feedback_resolve);
        final TextView tips = (TextView) view.findViewById(R.id.module_qa_tv_feedback_tips);
        // status 1 means solved and -1 unsolved; both drop the buttons and show a final message.
        // Any other value shows the question with both buttons.
        if (bean.status == 1) {
            tips.setText("谢谢！我们会继续努力！");
            view.removeView(rl_btns);
        } else if (bean.status == -1) {
            view.removeView(rl_btns);
            String spanString = "很抱歉没能帮到您，您可以向我们反馈问题";
            // The last four characters of the message are a link that passes the answer view to
            // the presenter.
            TelviVelStringUtils.spanStringWithColor(tips, spanString, spanString.length() - 4, spanString.length(),
                    context.getResources().getColor(R.color.telvivel_bt_blue), new NolineColorSpan() {
                        @Override
                        public void onClick(View view) {
                            presenter.onFeedbackBtnClick(answer);
                        }
                    });

        } else {
            tips.setText("以上内容是否解决了您的问题？");
            unresolve.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Status is written to the bean in the shared list, so when the row is rebound
                    // later it shows the unsolved state directly.
                    bean.status = -1;
                    presenter.onUnsolvedBtnClick(answer, bean.getMessage(), bean.getId());
                    view.removeView(rl_btns);

                    String spanString = "很抱歉没能帮到您，您可以向我们反馈问题";
                    TelviVelStringUtils.spanStringWithColor(tips, spanString, spanString.length() - 4, spanString.length(),
                            context.getResources().getColor(R.color.telvivel_bt_blue), new NolineColorSpan() {
                                @Override
                                public void onClick(View view) {
                                    presenter.onFeedbackBtnClick(answer);
                                }
                            });
                }
            });
            resolve.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // As with unsolved, storing 1 makes later binds show the thanks text without
                    // buttons.
                    bean.status = 1;
                    presenter.onSolveBtnClick(answer, bean.getMessage(), bean.getId());
                    view.removeView(rl_btns);
                    tips.setText("谢谢！我们会继续努力！");
                }
            });
        }

    }

    /**
     * Adds a title and one numbered, clickable line per entry; with no entries nothing is added,
     * and the cleared content stays empty.
     */
    private void initMenuAnswerItemByData(LinearLayout contentLayout, final QADataBean bean) {
        List<QADataBean.ListBean> list = bean.getList();
        if (list == null || list.size() == 0) {
            return;
        }
        TextView tv_title=null;
        // The title depends only on whether the first entry's type is question.
        if ("question".equals(list.get(0).getType())) {
            tv_title = getTextView(context, "请选择您的问题", null,
                    context.getResources().getColor(R.color.telvivel_gray_d6), 17);
        } else {
            tv_title = getTextView(context, "请选择您咨询的问题类型", null,
                    context.getResources().getColor(R.color.telvivel_gray_d6), 17);
        }
        contentLayout.addView(tv_title);
        for (int i = 0; i < list.size(); i++) {
            final QADataBean.ListBean listBean = list.get(i);
            // Numbering starts at 1: entry index 0 shows as "1、" before its content.
            int id = i + 1;
            final TextView tv_question = getTextView(context, id + "、" + listBean.getContent(), null,
                    context.getResources().getColor(R.color.telvivel_bt_blue), 17);
            tv_question.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    presenter.onQestionItemClick(tv_question, listBean);
                }
            });
            contentLayout.addView(tv_question);
        }
    }

    /**
     * Makes a full-width, wrap-height text view with its size in sp; a null background keeps the
     * default, and every caller here passes null.
     */
    private TextView getTextView(Context context, String message, Drawable bg, int textcolor, int fontSize) {
        TextView tv = new TextView(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
        if (bg != null) {
            tv.setBackgroundDrawable(bg);
        }
        tv.setTextColor(textcolor);
        tv.setLayoutParams(layoutParams);
        tv.setText(message);
        return tv;
    }
}

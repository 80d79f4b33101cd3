/*
 * Builds one node of a customer's state-change timeline by inflating the
 * customer_detail_timeshart_node layout, filling its date, step and tip views from a
 * UserStateChangeOut, and adding the result as its only child. The constructor's arguments set the
 * node's look: this node's and the next node's finished flags pick the state icon and divider
 * color, and flag alone decides whether the divider shows.
 */
package com.pelmetro.KFSCloud.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmetro.KFSCloud.R;
import com.pelmetro.KFSCloud.entity.UserStateChangeOut;
import com.pelmetro.KFSCloud.utils.StringUtils;

public class CustomerDetailTimeShaftNode extends RelativeLayout {
	private TextView tvDate;
	private TextView tvStep,tvStepTip;
	private ImageView ivCustomerState;
	private View view,divideView;
	private RelativeLayout rlTip;
	
	public CustomerDetailTimeShaftNode(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * nextNodeIsFinished is compared with equals, so it must not be null; the inflated views are
	 * set up only by this constructor, not the two-argument one.
	 */
	public CustomerDetailTimeShaftNode(Context context,
			UserStateChangeOut userStateChangeOut, boolean flag,
			String nextNodeIsFinished) {
		super(context);
		// Because the layout is inflated with a null root, the params in its root tag are dropped;
		// the MATCH_PARENT by WRAP_CONTENT params passed to addView take their place.
		view = LayoutInflater.from(context).inflate(
				R.layout.customer_detail_timeshart_node, null);
		divideView = view.findViewById(R.id.view_divide);
		rlTip = (RelativeLayout) view.findViewById(R.id.rl_tip);
		tvDate = (TextView) view.findViewById(R.id.tv_date);
		ivCustomerState = (ImageView) view
				.findViewById(R.id.iv_customer_state);
		tvStep = (TextView) view.findViewById(R.id.tv_step);
		tvStepTip = (TextView) view.findViewById(R.id.tv_step_tip);
		if (!StringUtils.isNullOrEmpty(userStateChangeOut.getCreateTime())) {
			tvDate.setText(userStateChangeOut.getCreateTime());
		} else {
			tvDate.setText("");
		}

		if (!StringUtils.isNullOrEmpty(userStateChangeOut.getUserState())) {
			tvStep.setText(userStateChangeOut.getUserState());
		} else {
			tvStep.setText("");
		}
		
		// The two tip branches match different userState strings, so at most one of them sets the
		// tip; if neither matches, rlTip keeps the visibility the layout gives it.
		if(!StringUtils.isNullOrEmpty(userStateChangeOut.getUserState()) && userStateChangeOut.getUserState().equals("认筹") && !StringUtils.isNullOrEmpty(userStateChangeOut.getMoney()))
		{
			tvStepTip.setText("付款:"+userStateChangeOut.getMoney());
			rlTip.setVisibility(View.VISIBLE);
		}
		
		if(!StringUtils.isNullOrEmpty(userStateChangeOut.getUserState()) && userStateChangeOut.getUserState().equals("签约") && !StringUtils.isNullOrEmpty(userStateChangeOut.getRoomNumber()))
		{
			tvStepTip.setText("认购房号:"+userStateChangeOut.getRoomNumber());
			rlTip.setVisibility(View.VISIBLE);
		}
		// Finished "1" with next "1" gives the #e2c208 divider, while finished "1" with next "0",
		// or both "0", give #0c377f; any other pair, such as "0" then "1", sets customer_state_2
		// and leaves the divider color as the layout has it.
		if ("1".equals(userStateChangeOut.getIsFinished())&&nextNodeIsFinished.equals("1")) {
			ivCustomerState.setImageResource(R.drawable.customer_state_1);
			divideView.setBackgroundColor(Color.parseColor("#e2c208"));
			divideView.setVisibility(View.VISIBLE);
		}else if ("1".equals(userStateChangeOut.getIsFinished())&&nextNodeIsFinished.equals("0")) {
			ivCustomerState.setImageResource(R.drawable.customer_state_1);
			divideView.setBackgroundColor(Color.parseColor("#0c377f"));
			divideView.setVisibility(View.VISIBLE);
		} else if ("0".equals(userStateChangeOut.getIsFinished())&&nextNodeIsFinished.equals("0")) {
			ivCustomerState.setImageResource(R.drawable.customer_state_2);
			divideView.setBackgroundColor(Color.parseColor("#0c377f"));
			divideView.setVisibility(View.VISIBLE);
		} else {
			ivCustomerState.setImageResource(R.drawable.customer_state_2);
		}

		// Runs after the color branches, so it overrides the divider visibility they set.
		if (flag) {
			divideView.setVisibility(View.INVISIBLE);
		}else{
			divideView.setVisibility(View.VISIBLE);
		}
		
		addView(view, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

}

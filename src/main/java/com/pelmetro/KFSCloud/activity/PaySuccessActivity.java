/*
 * Shows the outcome screen after a payment, choosing its wording and buttons from the integer
 * extra flag and routing the user onward. onCreate reads tradecode, category and flag from the
 * launching Intent before initViews and registerLisener run, because both of them branch on these
 * fields. flag 0 is treated as a completed trade order and flag 1 as a completed purchase. Each
 * exit path calls finish, so this screen is removed from the back stack.
 */
package com.pelmetro.KFSCloud.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pelmetro.KFSCloud.MainActivity;
import com.pelmetro.KFSCloud.R;

/**
 * @ClassName PaySuccessActivity
 * @Descript:支付成功界面
 */

public class PaySuccessActivity extends MainActivity {
    private TextView tv_back_home;// 返回首页
    private String tradecode;// 订单号
    private String category;// 订单类型
    private TextView success_result_view;// 交易成功
    private TextView drop_order_list_view;// 查看订单
    /**
     * Read from the Intent with a default of 0, so a launcher that omits the extra gets the
     * trade-order wording and the home button.
     */
    private int flag = 0;//默认交易成功的
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.layout_activity_enterprise_pay_success,true);
        setTitle("支付结果");
        tradecode = getIntent().getStringExtra("tradecode");
        category = getIntent().getStringExtra("category");
        flag = getIntent().getIntExtra("flag",0);
        initViews();
        registerLisener();
    }

    private void initViews() {
        tv_back_home = (TextView) findViewById(R.id.tv_back_home);// 返回首页按钮
        success_result_view= (TextView) findViewById(R.id.success_result_view);// 交易成功/购买成功
        drop_order_list_view= (TextView) findViewById(R.id.drop_order_list_view);// 查看明细/查看订单
        // Any flag other than 0 or 1 matches neither branch, so the texts and button visibility
        // stay as the layout defines them.
        if (flag == 0){// 完成交易订单，显示返回首页
            success_result_view.setText("交易成功");
            drop_order_list_view.setText("查看订单");
            tv_back_home.setVisibility(View.VISIBLE);
        } else if (flag==1){// 完成购买，隐藏返回首页
            success_result_view.setText("购买成功");
            drop_order_list_view.setText("查看明细");
            tv_back_home.setVisibility(View.GONE);
        }
    }

    private void registerLisener() {
        // 查看明细/查看订单
        drop_order_list_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (flag == 0){
                    // Only a category of exactly "ad" opens the ad order detail screen. Any other
                    // value, including null, opens the general order detail. Both receive
                    // tradecode under the key orderid.
                    if ("ad".equals(category)) {
                        Intent intent = new Intent(PaySuccessActivity.this, ADOrderDetailsActivity.class);
                        intent.putExtra("orderid", tradecode);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(PaySuccessActivity.this, OrderDetailsActivity.class);
                        intent.putExtra("orderid", tradecode);
                        startActivity(intent);
                    }
                }else{
                    // For any non-zero flag the billing details screen opens, and no order id is
                    // passed to it.
                    startActivity(new Intent(mContext,
                            BillingDetailsActivity.class));
                }

                finish();
            }
        });
        // 返回首页
        tv_back_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, MainTabActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("switchId", 0);
                startActivity(intent);
                finish();
            }
        });
    }


    @Override
    protected void handleHeaderEventlift() {
        // Only the trade-order case returns to the main tab with switchId 0. A purchase result
        // just closes, going back to whatever screen is below it.
        if(flag == 0){
            Intent intent = new Intent(mContext, MainTabActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("switchId", 0);
            startActivity(intent);
        }
        finish();
    }

}

/*
 * Shows a page of billing entries in a RecyclerView with an empty-state view and gray dividers,
 * and asks the host activity for the next page when the list scrolls down to the bottom. Tab 0
 * takes its first entries from the fragment arguments, while other tabs start empty. The host
 * passes results back through addData, which appends, or updataData, which replaces, and both hand
 * the same list to the adapter. The host must be a BillingDetailsActivity, because initData casts
 * getActivity to that type.
 */
package com.pelmetro.KFSCloud.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelmetro.KFSCloud.R;
import com.pelmetro.KFSCloud.activity.BillingDetailsActivity;
import com.pelmetro.KFSCloud.adapter.BillingDetailsAdapter;
import com.pelmetro.KFSCloud.entity.BillingDetailsEntity;
import com.pelmetro.KFSCloud.utils.Utils;
import com.pelmetro.KFSCloud.view.RecycleViewDivider;
import com.pelmetro.KFSCloud.view.RecyclerViewForEmpty;

import java.util.ArrayList;

public class BillingDetailsFragment extends Fragment implements BillingDetailsAdapter.OnItemClickListener {

    private int mPageNum;
    private ArrayList<BillingDetailsEntity> mList = new ArrayList<>();
    private BillingDetailsAdapter mAdapter;
    private LinearLayoutManager mLayoutManager;
    private RecyclerViewForEmpty rv_billing_list;
    private int mTabIndex;
    private BillingDetailsActivity mParentActivity;


    public BillingDetailsFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            Bundle arguments = getArguments();
            mTabIndex =arguments.getInt("param_tab_index");
            if(mTabIndex == 0){
                // Only tab 0 reads the serialized list, so any other tab keeps the empty list made
                // at field initialization.
                mList = (ArrayList<BillingDetailsEntity>) arguments.getSerializable("billing_details_list");
            }
        }
        initData() ;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_billing_details, container, false);
        initView(inflate,inflater,container);
        return inflate;
    }

    private void initView(View inflate,LayoutInflater inflater, ViewGroup container) {
        rv_billing_list = (RecyclerViewForEmpty) inflate.findViewById(R.id.rv_billing_list);
        rv_billing_list.setEmptyView(inflater.inflate(R.layout.item_empty, container, false));
        rv_billing_list.addOnScrollListener(mOnScrollListener);
        mLayoutManager =  new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        // The adapter gets the same list instance that addData and updataData later change.
        mAdapter =new BillingDetailsAdapter(mList,getActivity());
        mAdapter.setOnItemClickListener(this);
        rv_billing_list.setLayoutManager(mLayoutManager);
        rv_billing_list.setAdapter(mAdapter);
        rv_billing_list.addItemDecoration(new RecycleViewDivider(getActivity(), LinearLayoutManager.VERTICAL,
                Utils.dip2px(1.0F), getResources().getColor(R.color.gray)));
    }

    private void initData() {
        // Runs from onCreate, so the host is already attached. The reference is cleared again in
        // onDetach.
        mParentActivity = (BillingDetailsActivity) getActivity();
    }

    @Override
    public void onItemClick(int position, View view) {
        
    }
    private RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {

        // Set by onScrolled on every scroll step and read only when scrolling stops, so it holds
        // the direction of the last movement.
        boolean isSlidingToLast = false;
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
            // 当不滚动时
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                //获取最后一个完全显示的itemPosition
                int lastVisibleItem = manager.findLastCompletelyVisibleItemPosition();
                // Uses the field mLayoutManager, which is the same manager that initView attached
                // to this list.
                int totalItemCount = mLayoutManager.getItemCount();
                // 判断是否滚动到底部，并且是向下滚动
                if (lastVisibleItem == (totalItemCount - 1) && isSlidingToLast) {
                    //加载更多功能的代码
                    if(mList.size() % 20 == 0){
                        // For example, 40 entries gives 40 % 20 == 0 and requests page 40/20+1 =
                        // 3, while 45 entries requests nothing.
                        mPageNum = mList.size()/20+1;
                        mParentActivity.getBillingDetails(mPageNum,mTabIndex);
                    }
                }
            }
        }
        
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            //dy>0 表示向下滑动
            if (dy > 0) {
                // A positive dy means the content moved down. Upward or zero movement resets the
                // flag, so reaching the bottom by scrolling up does not load more.
                isSlidingToLast = true;
            } else {
                isSlidingToLast = false;
            }
        }
    };

    @Override
    public void onDetach() {
        super.onDetach();
        mParentActivity = null;
    }
    
    /**
     * Needs onCreateView to have run first, because mAdapter is only created in initView.
     */
    public void addData(ArrayList<BillingDetailsEntity> newData) {
        mList.addAll(newData);
        mAdapter.setBillData(mList);
    }

    /**
     * Clears the list and refills it, so the page count worked out in the scroll listener starts
     * again from the new size.
     */
    public void updataData(ArrayList<BillingDetailsEntity> newData) {
        mList.clear();
        mList.addAll(newData);
        mAdapter.setBillData(mList);
    }
    
    public int getDataSize(){
        return mList ==null? 0:mList.size();
    }
}

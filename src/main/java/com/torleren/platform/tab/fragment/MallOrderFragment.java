/*
 * Shows the signed-in user's mall orders, one page at a time, filtered by one of four status codes
 * chosen through four tab layouts. Choosing a status goes through refreshTables, which restyles
 * the tabs, resets to page 1, clears the adapter and calls getmallorderlist to post the request. A
 * response is parsed by ParseDatas on a background thread into the shared mallOrderBean field,
 * then handed to refreshHandler so fillDatas can update the list on the handler's thread. The
 * fields orderStatus, currPage, totalPage and requestId carry the paging state between these
 * steps. The chosen status is also kept in AppContext.tmallOrderStatus so onResume and the
 * MainTabActivity callback can restore it.
 */
package com.torleren.platform.tab.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.torleren.platform.AppContext;
import com.torleren.platform.MainTabActivity;
import com.torleren.platform.R;
import com.torleren.platform.common.Constans;
import com.torleren.platform.mall.tmall.MallOrderDetailActivity;
import com.torleren.platform.mall.tmall.adapter.MallOrderAdapter;
import com.torleren.platform.register.LoginActivity;
import com.torleren.platform.tab.fragment.mallbean.MallOrderListBean;
import com.torleren.platform.tab.fragment.mallbean.OrderList;
import com.torleren.platform.utils.Logger;
import com.torleren.platform.utils.PostParamsUtil;
import com.torleren.platform.widget.MyListview;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.core.AsyncTask;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class MallOrderFragment extends BaseFragment implements View.OnClickListener, MainTabActivity.MallOrderClickListener {
    public static String from;
    /**
     * Status code sent as order_status; one of os01, os04, os02 or os03, matching tabs 1 to 4 in
     * that order.
     */
    private String orderStatus = "os01";
    private View layoutView;
    private AppContext appContext;
    private TextView tmallOrderLoginTv;
    private LinearLayout tmallOrderLogin;
    private LinearLayout tmallNoOrderLin;
    private LinearLayout tmallLineContent;
    private TextView mallOrderProgress;
    private MallOrderListBean mallOrderBean;
    // 布局
    private LinearLayout linearLayoutLin1;
    private LinearLayout linearLayoutLin2;
    private LinearLayout linearLayoutLin3;
    private LinearLayout linearLayoutLin4;
    private ImageView myorderLin1;
    private ImageView myorderLin2;
    private ImageView myorderLin3;
    private ImageView myorderLin4;
    private TextView myorderTv1;
    private TextView myorderTv2;
    private TextView myorderTv3;
    private TextView myorderTv4;
    private LinearLayout linContent;
    private String orderId;
    private MallOrderAdapter adapter;
    private MyListview orderListview;
    private PullToRefreshScrollView scrollView;
    /**
     * 1-based page number sent as pageNumber; page 1 replaces the list and later pages add to it.
     */
    private int currPage = 1;
    /**
     * Page count from the latest parsed response; it is 0 until one arrives, so a pull-up before
     * then only shows the no-more-data toast.
     */
    private int totalPage;
    /**
     * Incremented for each request; a callback compares its captured value with this to tell
     * whether a newer request has since been made.
     */
    private int requestId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appContext = (AppContext) getActivity().getApplication();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept in a field, so initView and initData run only once even when
        // the view is created again.
        if (layoutView == null) {
            layoutView = inflater.inflate(R.layout.mall_oder_layout, null);
            initView();
            initData();
        }

        // A view that still has a parent cannot be added to another container, so it is removed
        // from the old parent.
        ViewGroup vg = (ViewGroup) layoutView.getParent();
        if (vg != null) {
            vg.removeView(layoutView);
        }
        return layoutView;
    }

    @Override
    protected View inflaterContentView(LayoutInflater inflater, ViewGroup container,
                                       Bundle savedInstanceState) {
        return null;
    }

    private void getmallorderlist() {
        // Example: page 2 of os01 is sent as request 3, then a tab switch sends request 4; when
        // request 3 answers, 3 != 4 and its data is dropped.
        final int thisRequest = ++requestId;
        AjaxParams params = new AjaxParams();
        params.put("customerId", appContext.getUid());
        params.put("order_status", orderStatus);
        params.put("pageNumber", currPage + "");
        Logger.e("orderstatus" + orderStatus);
        PostParamsUtil postParamsUtil = new PostParamsUtil(getActivity());
        postParamsUtil.setRequestCallback(new PostParamsUtil.RequestCallback() {
            @Override
            public void onStart() {
                mallOrderProgress.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(String t) {
                // Ends the pull-to-refresh animation; the progress text is hidden later, by
                // fillDatas or onCodeFail.
                scrollView.onRefreshComplete();
            }

            @Override
            public void onCodeSuccess(String responseInfo) throws JSONException {
                JSONObject jsonObject = new JSONObject(responseInfo);
                // Only the newest request's response is parsed, so a slow reply for an old status
                // or page cannot overwrite the current list.
                if (jsonObject != null && thisRequest == requestId) {
                    new ParseDatas().execute(jsonObject);
                }
            }

            @Override
            public void onCodeFail(String responseInfo) {
                mallOrderProgress.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onFalure() {
                scrollView.onRefreshComplete();
                mallOrderProgress.setVisibility(View.INVISIBLE);
                // Rolls back the page so the next pull-up asks for the same page again: a failed
                // page 3 sets currPage to 2, and the next pull-up tries 3 again.
                if (thisRequest == requestId && currPage > 1) {
                    currPage--;
                }
            }
        });
        postParamsUtil.getData(params, Constans.REQUEST_GETORDERLIST_URL, "getmallorderlist", "POST");
    }

    private void initData() {

        // Registers for the MainTabActivity callback only when logged in; onDestroy removes the
        // registration.
        if (appContext.isLogin()) {
            MainTabActivity.mallOrderClickListener = this;
        }
        List<OrderList> orderLists = new ArrayList<>();
        // The adapter gets osHandler so it can send message 1 or 2 to reload the list from page 1.
        adapter = new MallOrderAdapter(getActivity(), orderLists,osHandler);
        orderListview.setAdapter(adapter);
    }

    /**
     * Bound to the thread that built the fragment, so fillDatas runs there and not on the
     * AsyncTask's background thread.
     */
    Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            fillDatas();
        }
    };

    private void fillDatas() {
        mallOrderProgress.setVisibility(View.INVISIBLE);
        // Reads mallOrderBean as set by the last ParseDatas run and expects orderPage and its list
        // to be present.
        totalPage = mallOrderBean.orderPage.totalPage;
        Logger.e("totalPage" + totalPage);
        // Page 1 is passed to refreshOneList and any later page to refreshList, matching how
        // pull-down resets currPage and pull-up raises it.
        if (currPage == 1) {
            if (adapter != null) {
                adapter.refreshOneList(mallOrderBean.orderPage.list);
            }
        } else {
            if (adapter != null) {
                adapter.refreshList(mallOrderBean.orderPage.list);
            }
        }
        // The empty-state view depends only on the size of this response's list.
        if (mallOrderBean.orderPage.list.size() > 0) {
            tmallNoOrderLin.setVisibility(View.GONE);
        } else {
            tmallNoOrderLin.setVisibility(View.VISIBLE);
        }

    }

    /**
     *点击接口回调接口
     */
    @Override
    public void onClick() {
        // refreshTables already sends a request, so this call sends a second one; requestId makes
        // sure only the second response is applied.
        if(appContext.isLogin()) {
            refreshTables(AppContext.tmallOrderStatus);
            getmallorderlist();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if(!appContext.isLogin()) {
            tmallOrderLogin.setVisibility(View.VISIBLE);
            tmallLineContent.setVisibility(View.GONE);
        }else {
            tmallOrderLogin.setVisibility(View.GONE);
            tmallLineContent.setVisibility(View.VISIBLE);
        }
        // Each resume reloads page 1 of the status saved in AppContext, so the tab chosen before
        // leaving is selected again.
        refreshTables(AppContext.tmallOrderStatus);
    }

    private void initView() {
        tmallOrderLoginTv = (TextView) layoutView.findViewById(R.id.tmallorder_login_btn);
        tmallOrderLoginTv.setOnClickListener(this);
        //没有订单
        tmallNoOrderLin = (LinearLayout) layoutView.findViewById(R.id.tmall_myorder_noorder);
        tmallLineContent = (LinearLayout) layoutView.findViewById(R.id.lin_content);
        tmallOrderLogin = (LinearLayout) layoutView.findViewById(R.id.tmall_myorder_nolayout);
        mallOrderProgress = (TextView) layoutView.findViewById(R.id.mall_order_progress);
        //布局
        linearLayoutLin1 = (LinearLayout) layoutView.findViewById(R.id.mall_linearLayout_lin1);
        linearLayoutLin2 = (LinearLayout) layoutView.findViewById(R.id.mall_linearLayout_lin2);
        linearLayoutLin3 = (LinearLayout) layoutView.findViewById(R.id.mall_linearLayout_lin3);
        linearLayoutLin4 = (LinearLayout) layoutView.findViewById(R.id.mall_linearLayout_lin4);
        linearLayoutLin1.setOnClickListener(this);
        linearLayoutLin2.setOnClickListener(this);
        linearLayoutLin3.setOnClickListener(this);
        linearLayoutLin4.setOnClickListener(this);
        //布局底部线条
        myorderLin1 = (ImageView) layoutView.findViewById(R.id.myorder_line1);
        myorderLin2 = (ImageView) layoutView.findViewById(R.id.myorder_line2);
        myorderLin3 = (ImageView) layoutView.findViewById(R.id.myorder_line3);
        myorderLin4 = (ImageView) layoutView.findViewById(R.id.myorder_line4);
        //布局下字
        myorderTv1 = (TextView) layoutView.findViewById(R.id.myorder_tv1);
        myorderTv2 = (TextView) layoutView.findViewById(R.id.myorder_tv2);
        myorderTv3 = (TextView) layoutView.findViewById(R.id.myorder_tv3);
        myorderTv4 = (TextView) layoutView.findViewById(R.id.myorder_tv4);
        //布局下面框架内容部分
        linContent = (LinearLayout) layoutView.findViewById(R.id.lin_content);

        //初始化ListView
        orderListview = (MyListview) layoutView.findViewById(R.id.mall_order_listview);
        View view2 = View.inflate(getActivity(), R.layout.header_noline, null);
        // The footer takes the position just after the last order, which the click handler below
        // has to skip.
        orderListview.addFooterView(view2);
        //listview 点击事件
        orderListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Filters out the footer: with 5 orders the footer sits at position 5, and 5 >=
                // getCount() returns early.
                if (position >= adapter.getCount()) {
                    return;
                }
                AppContext.tmallOrder = "orderlist";
                OrderList orderListBean = (OrderList) adapter.getItem(position);
                Intent intent = new Intent(getActivity(), MallOrderDetailActivity.class);
                orderId = orderListBean.order_id;
                // Takes the tapped order's id and status so they can be passed to the detail
                // screen as extras.
                orderStatus = orderListBean.order_status;
                intent.putExtra("orderid", orderId);
                intent.putExtra("order_stus", orderStatus);
                startActivity(intent);
            }
        });

        //监听事件
        scrollView = (PullToRefreshScrollView) layoutView.findViewById(R.id.tmall_order_pullscrollview);
        // BOTH allows pull-down, which reloads page 1, and pull-up, which loads the next page.
        scrollView.setMode(PullToRefreshBase.Mode.BOTH);
        scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                currPage = 1;
                getmallorderlist();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // The page is raised before the check. With totalPage 3 and currPage 3, it becomes
                // 4, the toast shows, and currPage stays past the end until a pull-down or tab
                // change resets it.
                currPage++;
                if (currPage > totalPage) {
                    Toast.makeText(getActivity(), "没有更多数据", Toast.LENGTH_SHORT).show();
                    scrollView.onRefreshComplete();
                } else {
                    getmallorderlist();
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Each tab sets both the local status and the one saved in AppContext, so onResume and
        // onClick() bring back the same tab.
        switch (view.getId()) {
            case R.id.mall_linearLayout_lin1:
                orderStatus = "os01";
                refreshTables(orderStatus);
                AppContext.tmallOrderStatus="os01";
                break;
            case R.id.mall_linearLayout_lin2:
                orderStatus = "os04";
                refreshTables(orderStatus);
                AppContext.tmallOrderStatus="os04";
                break;
            case R.id.mall_linearLayout_lin3:
                orderStatus = "os02";
                refreshTables(orderStatus);
                AppContext.tmallOrderStatus="os02";
                break;
            case R.id.mall_linearLayout_lin4:
                orderStatus = "os03";
                refreshTables(orderStatus);
                AppContext.tmallOrderStatus="os03";
                break;
            case R.id.tmallorder_login_btn://去登录
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }

    }

    //刷新表
    private void refreshTables(String status) {
        // The status is stored first, since getmallorderlist at the end reads orderStatus.
        orderStatus = status;
        Logger.e("status====" + orderStatus);
        // Each known status resets to page 1, hides the empty view, shows only its own tab
        // underline and colors its label #22CC77 with the other labels #666666. An unknown code
        // changes no tab and no page but still clears the list and fetches.
        if ("os01".equals(orderStatus)) {
            currPage = 1;
            tmallNoOrderLin.setVisibility(View.GONE);
            myorderLin1.setVisibility(View.VISIBLE);
            myorderLin2.setVisibility(View.GONE);
            myorderLin3.setVisibility(View.GONE);
            myorderLin4.setVisibility(View.GONE);
            myorderTv1.setTextColor(Color.parseColor("#22CC77"));
            myorderTv2.setTextColor(Color.parseColor("#666666"));
            myorderTv3.setTextColor(Color.parseColor("#666666"));
            myorderTv4.setTextColor(Color.parseColor("#666666"));

        }
        if ("os04".equals(orderStatus)) {
            tmallNoOrderLin.setVisibility(View.GONE);
            currPage = 1;
            myorderLin2.setVisibility(View.VISIBLE);
            myorderLin1.setVisibility(View.GONE);
            myorderLin3.setVisibility(View.GONE);
            myorderLin4.setVisibility(View.GONE);
            myorderTv2.setTextColor(Color.parseColor("#22CC77"));
            myorderTv1.setTextColor(Color.parseColor("#666666"));
            myorderTv3.setTextColor(Color.parseColor("#666666"));
            myorderTv4.setTextColor(Color.parseColor("#666666"));
        }
        if ("os02".equals(orderStatus)) {
            tmallNoOrderLin.setVisibility(View.GONE);
            currPage = 1;
            myorderLin3.setVisibility(View.VISIBLE);
            myorderLin2.setVisibility(View.GONE);
            myorderLin1.setVisibility(View.GONE);
            myorderLin4.setVisibility(View.GONE);
            myorderTv3.setTextColor(Color.parseColor("#22CC77"));
            myorderTv2.setTextColor(Color.parseColor("#666666"));
            myorderTv1.setTextColor(Color.parseColor("#666666"));
            myorderTv4.setTextColor(Color.parseColor("#666666"));
        }
        if ("os03".equals(orderStatus)) {
            tmallNoOrderLin.setVisibility(View.GONE);
            currPage = 1;
            myorderLin4.setVisibility(View.VISIBLE);
            myorderLin2.setVisibility(View.GONE);
            myorderLin3.setVisibility(View.GONE);
            myorderLin1.setVisibility(View.GONE);
            myorderTv4.setTextColor(Color.parseColor("#22CC77"));
            myorderTv2.setTextColor(Color.parseColor("#666666"));
            myorderTv3.setTextColor(Color.parseColor("#666666"));
            myorderTv1.setTextColor(Color.parseColor("#666666"));
        }
        if (adapter != null) {
            // Clears the old status's orders so they are not shown while the new request runs.
            adapter.clearList();
        }
        // Every status change, restore and callback ends here with a fresh request for the current
        // page.
        getmallorderlist();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the static listener only if it still points to this instance, so a newer
        // fragment's registration is left in place.
        if (MainTabActivity.mallOrderClickListener == this) {
            MainTabActivity.mallOrderClickListener = null;
        }
    }

    /**
     * Receives reload requests from MallOrderAdapter, which is given this handler in initData.
     */
    Handler osHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Both codes reload the current status from page 1. Other codes are ignored.
            if (msg.what == 1) {
                currPage = 1;
                getmallorderlist();
            }
            if (msg.what == 2) {
                currPage = 1;
                getmallorderlist();
            }
        }
    };

    /**
     * Parses the response off the UI thread, then passes it to refreshHandler. The result is
     * shared through the mallOrderBean field rather than returned.
     */
    class ParseDatas extends AsyncTask<JSONObject, Void, Void> {

        @Override
        protected Void doInBackground(JSONObject... jsonObjects) {
            JSONObject jsonObject = jsonObjects[0];
            mallOrderBean = new Gson().fromJson(jsonObject.toString(), MallOrderListBean.class);

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // If parsing gave no bean, nothing is posted and the list and progress text stay as
            // they are.
            if (mallOrderBean != null) {
                refreshHandler.sendEmptyMessage(1);
            }
        }
    }
}

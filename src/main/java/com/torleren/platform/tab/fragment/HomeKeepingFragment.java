/*
 * Shows the signed-in customer's housekeeping orders in a pull-to-refresh scrolling list, filtered
 * by one of two tabs and loaded page by page through POST requests. The fields currPage, totalPage
 * and orderStatus are shared state. Tab clicks, onResume, pull-down and a successful cancel or
 * delete reset currPage to 1 and call getOrderList, while pull-up advances it. getOrderList parses
 * the "orderPage" JSON and either replaces or extends orders, then fillDatas builds a new
 * OrdersAdapter on page 1 or notifies the existing one. OrdersAdapter turns each order's type and
 * status into a label and two action buttons, and their click handlers branch on the button text
 * to open the detail screen or confirm a cancel or delete.
 */
package com.torleren.platform.tab.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.torleren.platform.AppContext;
import com.torleren.platform.R;
import com.torleren.platform.common.Constans;
import com.torleren.platform.housekeeping.common.OrderDetailActivity;
import com.torleren.platform.housekeeping.common.bean.ModuleType;
import com.torleren.platform.housekeeping.common.bean.OrderType;
import com.torleren.platform.order.bean.Order;
import com.torleren.platform.utils.BaseViewHolder;
import com.torleren.platform.utils.Logger;
import com.torleren.platform.utils.PostParamsUtil;
import com.torleren.platform.utils.Utils;
import com.torleren.platform.widget.MyDialog;
import com.torleren.platform.widget.MyListview;
import com.torleren.platform.widget.SpanTextView;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles clicks on the two tab layouts itself. Other clicks are wired through anonymous
 * listeners.
 */
public class HomeKeepingFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Inflated once and reused each time the fragment's view is recreated, so the widgets and
     * adapter below survive that recreation.
     */
    private View layoutView;
    private PullToRefreshScrollView refreshView;
    private ScrollView scrollView;
    private MyListview lv;
    private LinearLayout doingLayout, finishedLayout;
    private TextView doingTv, finishedTv;
    private LinearLayout noOrderLayout;

    /**
     * One-based page number sent as pageNumber. totalPage is taken from the last list response and
     * becomes -1 when the response omits it.
     */
    private int currPage = 1;
    private int totalPage;
    /**
     * "0" selects the doing tab and "1" the finished tab. It is sent unchanged as the orderStatus
     * request parameter.
     */
    private String orderStatus = "0";
    /**
     * A single underline view that is moved between the two tab layouts to mark the selected tab.
     */
    private ImageView lineIv;

    /**
     * Holds every page loaded so far. The adapter built on page 1 wraps this same list object, so
     * pages appended later show up after notifyDataSetChanged.
     */
    private List<Order> orders;
    private OrdersAdapter adapter;

    @Override
    protected View inflaterContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are looked up and listeners attached only on the first call. Later calls return
        // the cached layout.
        if (layoutView == null) {
            layoutView = inflater.inflate(R.layout.homekeeping_order_layout, null);
            initView();
            initData();
        }

        // A view can have only one parent. Detaching the cached layout from the container it was
        // last added to keeps the framework from rejecting it when it is returned again.
        ViewGroup viewGroup = (ViewGroup) layoutView.getParent();
        if (viewGroup != null) {
            viewGroup.removeView(layoutView);
        }
        return layoutView;
    }

    private void initData() {
        initLineBg();
        // A row tap opens the detail screen with only the order number. The row's buttons also
        // pass service_name as typeCode.
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getItem reads from the adapter's list, which is the same object as orders, so
                // positions match what is on screen.
                Order order = (Order) adapter.getItem(position);
                if (order != null) {
                    startActivity(new Intent(getActivity(), OrderDetailActivity.class).putExtra("orderNo",
                            order.order_no));
                }
            }
        });
    }

    /**
     * Builds the 2dp full-width underline in the bg_mall_bt colour and places it under the doing
     * tab, which is the tab selected by the initial orderStatus of "0".
     */
    private void initLineBg() {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.height = Utils.dip2px(getActivity(), 2);
        lineIv = new ImageView(getActivity());
        lineIv.setBackgroundResource(R.color.bg_mall_bt);
        lineIv.setLayoutParams(layoutParams);
        if (doingLayout.getChildCount() > 1) {
            doingLayout.addView(lineIv);
        }
        doingLayout.addView(lineIv);
    }

    private void initView() {
        initRefreshLayout();
        lv = (MyListview) getView(layoutView, R.id.lv);
        doingLayout = (LinearLayout) getView(layoutView, R.id.doing_layout);
        finishedLayout = (LinearLayout) getView(layoutView, R.id.finished_layout);
        doingTv = (TextView) getView(layoutView, R.id.doing_tv);
        finishedTv = (TextView) getView(layoutView, R.id.finished_tv);

        doingLayout.setOnClickListener(this);
        finishedLayout.setOnClickListener(this);

        noOrderLayout = (LinearLayout) getView(layoutView, R.id.noorder_layout);
    }

    private void initRefreshLayout() {
        refreshView = (PullToRefreshScrollView) getView(layoutView, R.id.refresh);
        // BOTH enables pull-down, which reloads page 1, and pull-up, which requests the next page.
        refreshView.setMode(PullToRefreshBase.Mode.BOTH);
        scrollView = refreshView.getRefreshableView();
        scrollView.smoothScrollTo(0, 0);

        refreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Resetting to page 1 makes onCodeSuccess replace orders instead of appending to
                // it.
                currPage = 1;
                getOrderList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // The page is advanced before the check. For example, with totalPage 3 and
                // currPage 3, currPage becomes 4, 4 > 3 shows the toast, and no request is sent.
                // When totalPage is -1, every pull-up takes that branch.
                currPage = currPage + 1;
                Logger.e("curr:" + currPage);
                Logger.e("totalPage:" + totalPage);
                if (currPage > totalPage) {
                    Toast.makeText(getActivity(), "没有更多数据", Toast.LENGTH_SHORT).show();
                    // No request callback will end the pull gesture in this branch, so the spinner
                    // is stopped here.
                    refreshView.onRefreshComplete();
                } else {
                    getOrderList();
                }
            }
        });
    }

    /**
     * Reloads page 1 of the current tab each time the fragment resumes, for example after
     * returning from the detail screen, so changes made there are shown.
     */
    @Override
    public void onResume() {
        super.onResume();

        currPage = 1;
        getOrderList();
    }

    /**
     * Sends the customer id, the current tab filter and the page. The callbacks read currPage when
     * the response arrives, so any change to it in the meantime affects whether the result
     * replaces or extends the list.
     */
    private void getOrderList() {
        AjaxParams params = new AjaxParams();
        params.put("customerId", AppContext.uid);
        params.put("orderStatus", orderStatus);
        params.put("pageNumber", currPage + "");

        PostParamsUtil util = new PostParamsUtil(getActivity());
        util.setRequestCallback(new PostParamsUtil.RequestCallback() {
            @Override
            public void onSuccess(String json) {
                // Ends the pull-to-refresh gesture and removes the loading dialog shown in
                // onStart.
                refreshView.onRefreshComplete();
                mRootView.hideLoadDialog();
            }

            @Override
            public void onStart() {
                mRootView.showLoadDialog();
            }

            @Override
            public void onFalure() {
                refreshView.onRefreshComplete();
                mRootView.hideLoadDialog();
            }

            @Override
            public void onCodeSuccess(String json) throws JSONException {
                JSONObject info = new JSONObject(json);
                // The page object carries totalPage and a list array of orders.
                JSONObject children = info.getJSONObject("orderPage");
                if (children != null) {
                    // optInt falls back to -1 when totalPage is missing, and -1 blocks all further
                    // pull-up paging.
                    totalPage = children.optInt("totalPage", -1);
                    JSONArray arr = children.getJSONArray("list");
                    // Page 1 replaces orders with a new list object. Later pages are appended to
                    // the existing object, which the adapter already wraps.
                    if (currPage == 1) {
                        orders = new Gson().fromJson(arr.toString(), new TypeToken<ArrayList<Order>>() {
                        }.getType());
                    } else {
                        orders.addAll(new Gson().fromJson(arr.toString(), new TypeToken<ArrayList<Order>>() {
                        }.getType()));
                    }

                    if (orders != null)
                        fillDatas(orders);
                }
            }

            @Override
            public void onCodeFail(String json) {
                // Only ends the pull gesture when the server reports a failure code.
                refreshView.onRefreshComplete();
            }
        });
        // Posts to the order-list endpoint with the tag "getorderlist".
        util.getData(params, Constans.REQUEST_HOUSEMYORDERLIST_URL, "getorderlist", "POST");
    }

    private void fillDatas(List<Order> orders) {
        // The empty-state view depends on the whole accumulated list, not only on the latest page.
        if (orders.size() == 0) {
            noOrderLayout.setVisibility(View.VISIBLE);
        } else {
            noOrderLayout.setVisibility(View.GONE);
        }
        // On page 1 a fresh adapter wraps the newly parsed list. On later pages addAll has already
        // extended the list the adapter holds, so a notify is enough.
        if (currPage == 1) {
            adapter = new OrdersAdapter(getActivity(), orders);
            lv.setAdapter(adapter);
        } else {
            if (adapter != null)
                adapter.notifyDataSetChanged();
        }
    }

    /**
     * Switching tabs sets the status filter, restarts at page 1, moves the underline, recolours
     * both labels and reloads.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.doing_layout:
                orderStatus = "0";
                currPage = 1;
                // The underline must be detached from whichever tab holds it before addView,
                // because a view that still has a parent cannot be added elsewhere.
                clearLineViews();
                doingLayout.addView(lineIv);
                doingTv.setTextColor(getResources().getColor(R.color.bg_mall_bt));
                finishedTv.setTextColor(getResources().getColor(R.color.textColor_333333));
                getOrderList();
                break;
            case R.id.finished_layout:
                orderStatus = "1";
                currPage = 1;
                clearLineViews();
                doingTv.setTextColor(getResources().getColor(R.color.textColor_333333));
                finishedTv.setTextColor(getResources().getColor(R.color.bg_mall_bt));
                finishedLayout.addView(lineIv);
                getOrderList();
                break;
        }
    }

    /**
     * Treats a child count above one as meaning the underline is attached to that layout, and
     * removes it from there.
     */
    private void clearLineViews() {
        if (finishedLayout.getChildCount() > 1) {
            finishedLayout.removeView(lineIv);
        }
        if (doingLayout.getChildCount() > 1) {
            doingLayout.removeView(lineIv);
        }
    }

    /**
     * An inner class, so its handlers can use the fragment's currPage, getOrderList and
     * getResources directly.
     */
    class OrdersAdapter extends BaseAdapter {

        /**
         * The fragment's orders object, shared rather than copied, so appended pages appear here
         * too.
         */
        private List<Order> list;
        private Context mContext;

        public OrdersAdapter(Context contex, List<Order> list) {
            this.list = list;
            this.mContext = contex;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the id.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Rows are inflated only when there is no recycled view. A recycled row keeps the
            // labels, colours and visibility of its last order, so the branches below set them
            // again.
            if (convertView == null) {
                convertView = View.inflate(mContext, R.layout.homekeeping_order_itemlayout, null);
            }
            TextView titleTv = BaseViewHolder.get(convertView, R.id.title);
            final TextView statusTv = BaseViewHolder.get(convertView, R.id.status);
            TextView timeTv = BaseViewHolder.get(convertView, R.id.time);
            TextView addrTv = BaseViewHolder.get(convertView, R.id.addr);
            TextView orderIdTv = BaseViewHolder.get(convertView, R.id.orderid);
            SpanTextView priceTv = BaseViewHolder.get(convertView, R.id.price_tv);
            LinearLayout priceLayout = BaseViewHolder.get(convertView, R.id.price_layout);
            final TextView goBtn = BaseViewHolder.get(convertView, R.id.goBtn);
            final TextView cancelBtn = BaseViewHolder.get(convertView, R.id.cancelBtn);

            // The order bound to this row. Its fields fill the texts and choose the button states
            // below.
            final Order order = list.get(position);

            // Listeners are replaced on every bind so they capture the current position. Both
            // recognised texts open the detail screen with the order number and service_name as
            // typeCode.
            goBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (goBtn.getText().toString().equals("去签合同")) {
                        Order order = list.get(position);
                        if (order != null) {
                            mContext.startActivity(new Intent(mContext, OrderDetailActivity.class).putExtra("orderNo",
                                    order.order_no).putExtra("typeCode", order.service_name));
                        }
                    } else if (goBtn.getText().toString().equals("去付款")) {
                        Order order = list.get(position);
                        if (order != null) {
                            mContext.startActivity(new Intent(mContext, OrderDetailActivity.class).putExtra("orderNo",
                                    order.order_no).putExtra("typeCode", order.service_name));
                        }
                    }
                }
            });
            // The button's current text, set during binding, decides whether confirming will
            // cancel or delete the order.
            cancelBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Order order = list.get(position);
                    if (order != null) {
                        if ("取消订单".equals(cancelBtn.getText().toString())) {
                            deleteOrderDialog(order, "cancel");
                        } else if ("删除".equals(cancelBtn.getText().toString())) {
                            deleteOrderDialog(order, "delete");
                        }
                    }
                }
            });

            if (order != null) {
                titleTv.setText(order.service_name);
                timeTv.setText(order.create_time);
                addrTv.setText(order.customer_addr);
                orderIdTv.setText(order.order_no);
                // On a row's first bind, its original colour list is stored as a tag keyed by
                // R.id.status. Every later bind restores that colour before a finished or
                // cancelled order greys it to textColor_999999, so a reused row does not stay
                // grey.
                if (statusTv.getTag(R.id.status) == null) {
                    statusTv.setTag(R.id.status, statusTv.getTextColors());
                }
                statusTv.setTextColor((ColorStateList) statusTv.getTag(R.id.status));
                // TEMPCLEAN and NCLEAN orders show a price and offer payment and cancellation. All
                // other types show no price and follow the contract flow.
                if (ModuleType.TEMPCLEAN.typeName.equals(order.order_type)
                        || ModuleType.NCLEAN.typeName.equals(order.order_type)) {
                    priceLayout.setVisibility(View.VISIBLE);
                    // SpanTextView receives the total prefixed with the yuan sign.
                    priceTv.setSpanText("￥" + order.total_money);
                    // An unpaid cleaning order shows both buttons: the go button leads to payment
                    // and the other offers cancellation.
                    if (OrderType.UNPAID.typeName.equals(order.status)) {
                        statusTv.setText("待付款");
                        goBtn.setVisibility(View.VISIBLE);
                        goBtn.setText("去付款");
                        cancelBtn.setVisibility(View.VISIBLE);
                        cancelBtn.setText("取消订单");
                    } else if (OrderType.PAID.typeName.equals(order.status)) {
                        goBtn.setVisibility(View.GONE);
                        cancelBtn.setVisibility(View.GONE);
                        statusTv.setText("已付款");
                    } else if (OrderType.APPOINT.typeName.equals(order.status)) {
                        goBtn.setVisibility(View.GONE);
                        cancelBtn.setVisibility(View.GONE);
                        statusTv.setText("指派中");
                    } else if (OrderType.APPOINTED.typeName.equals(order.status)) {
                        goBtn.setVisibility(View.GONE);
                        cancelBtn.setVisibility(View.GONE);
                        statusTv.setText("已指派");
                    } else if (OrderType.SIGNEDCONTRACT.typeName.equals(order.status)) {
                        goBtn.setVisibility(View.GONE);
                        cancelBtn.setVisibility(View.GONE);
                        statusTv.setText("已指派");
                    } else if (OrderType.FINISHED.typeName.equals(order.status)) {
                        goBtn.setVisibility(View.GONE);
                        cancelBtn.setVisibility(View.VISIBLE);
                        cancelBtn.setText("删除");
                        statusTv.setText("已完成");
                        statusTv.setTextColor(getResources().getColor(R.color.textColor_999999));
                    } else if (OrderType.CANCELED.typeName.equals(order.status)) {
                        goBtn.setVisibility(View.GONE);
                        cancelBtn.setVisibility(View.VISIBLE);
                        cancelBtn.setText("删除");
                        statusTv.setText("已取消");
                        statusTv.setTextColor(getResources().getColor(R.color.textColor_999999));
                    }
                } else {
                    // Non-cleaning orders never show a price. Their go button is used only for
                    // contract signing.
                    priceLayout.setVisibility(View.GONE);
                    if (OrderType.UNPAID.typeName.equals(order.status)) {
                        goBtn.setVisibility(View.GONE);
                        cancelBtn.setVisibility(View.GONE);
                        statusTv.setText("已预约");
                    } else if (OrderType.PAID.typeName.equals(order.status)) {
                        goBtn.setVisibility(View.GONE);
                        cancelBtn.setVisibility(View.GONE);
                        statusTv.setText("已预约");
                    } else if (OrderType.APPOINT.typeName.equals(order.status)) {
                        goBtn.setVisibility(View.GONE);
                        cancelBtn.setVisibility(View.GONE);
                        statusTv.setText("指派中");
                    } else if (OrderType.APPOINTED.typeName.equals(order.status)) {
                        cancelBtn.setVisibility(View.GONE);
                        statusTv.setText("已指派");
                        // The contract button stays visible unless is_show_contract is exactly
                        // "0". A null value also leaves it visible, because "0".equals(null) is
                        // false.
                        if ("0".equals(order.is_show_contract)) {
                            goBtn.setVisibility(View.GONE);
                        } else {
                            goBtn.setVisibility(View.VISIBLE);
                            goBtn.setText("去签合同");
                        }
                    } else if (OrderType.SIGNEDCONTRACT.typeName.equals(order.status)) {
                        cancelBtn.setVisibility(View.GONE);
                        goBtn.setVisibility(View.GONE);
                        statusTv.setText("合同已签");
                    } else if (OrderType.FINISHED.typeName.equals(order.status)) {
                        goBtn.setVisibility(View.GONE);
                        cancelBtn.setVisibility(View.VISIBLE);
                        cancelBtn.setText("删除");
                        statusTv.setText("已完成");
                        statusTv.setTextColor(getResources().getColor(R.color.textColor_999999));
                    } else if (OrderType.CANCELED.typeName.equals(order.status)) {
                        goBtn.setVisibility(View.GONE);
                        cancelBtn.setVisibility(View.VISIBLE);
                        cancelBtn.setText("删除");
                        statusTv.setText("已取消");
                        statusTv.setTextColor(getResources().getColor(R.color.textColor_999999));
                    }
                }
            }
            return convertView;
        }

        /**
         * Shows a confirmation dialog that can also be closed by tapping outside it. The from
         * argument, "cancel" or "delete", chooses which request OK sends.
         */
        private void deleteOrderDialog(final Order order, final String from) {
            final MyDialog orderDialog = new MyDialog(mContext, R.style.mydialog, R.layout.order_dialog);
            orderDialog.setCanceledOnTouchOutside(true);
            orderDialog.show();
            TextView ok = (TextView) orderDialog.findViewById(R.id.order_exist_ok);
            TextView cancel = (TextView) orderDialog.findViewById(R.id.order_exist_cancel);
            ok.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if ("cancel".equals(from)) {
                        canCelOrder(order);
                    } else if ("delete".equals(from)) {
                        deleteOrder(order.order_no);
                    }
                    // The dialog closes right after the request is started, without waiting for
                    // its result.
                    orderDialog.dismiss();
                }
            });
            cancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    orderDialog.dismiss();
                }
            });
        }

        /**
         * Posts the order number to the delete endpoint. Only a success code has a visible effect.
         */
        private void deleteOrder(String id) {
            AjaxParams params = new AjaxParams();
            params.put("orderNo", id);
            PostParamsUtil util = new PostParamsUtil(mContext);
            util.setRequestCallback(new PostParamsUtil.RequestCallback() {
                public void onSuccess(String json) {
                }

                public void onStart() {
                }

                @Override
                public void onFalure() {
                }

                @Override
                public void onCodeSuccess(String json) throws JSONException {
                    // Confirms the deletion to the user before the list is reloaded.
                    Toast.makeText(mContext, "删除成功", Toast.LENGTH_SHORT).show();
                    // Reloads with the current tab filter from page 1, so the list reflects the
                    // server state.
                    currPage = 1;
                    getOrderList();
                }

                @Override
                public void onCodeFail(String json) {
                }
            });
            util.getData(params, Constans.REQUEST_HOUSEDELETEORDER_URL, "delete", "POST");
        }

        /**
         * Posts the order number to the cancel endpoint. Only a success code has a visible effect.
         */
        private void canCelOrder(Order order) {
            AjaxParams params = new AjaxParams();
            params.put("orderNo", order.order_no);
            PostParamsUtil util = new PostParamsUtil(mContext);
            util.setRequestCallback(new PostParamsUtil.RequestCallback() {
                public void onSuccess(String json) {
                }

                public void onStart() {
                }

                @Override
                public void onFalure() {
                }

                @Override
                public void onCodeSuccess(String json) throws JSONException {
                    // Confirms the cancellation, then reloads page 1 of the current tab so the
                    // order shows its new status or moves out of this tab.
                    Toast.makeText(mContext, "取消成功", Toast.LENGTH_SHORT).show();
                    currPage = 1;
                    getOrderList();
                }

                @Override
                public void onCodeFail(String json) {
                }
            });
            util.getData(params, Constans.REQUEST_HOUSECANCELORDER_URL, "CANCEL", "POST");
        }
    }
}

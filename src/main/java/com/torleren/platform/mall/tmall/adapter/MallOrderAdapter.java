/*
 * Backs an order list. Each row shows the order id, the pay amount, a nested list of the order's
 * products, and two buttons whose text and action depend on the order_status codes os01 to os04.
 * Row actions go through confirmation dialogs or direct POSTs via PostParamsUtil. Cancel and
 * delete report success to the caller's Handler with what=2 and what=1. Buy-again opens
 * MallCartActivity, while paying or tapping a product opens MallOrderDetailActivity after setting
 * AppContext.tmallOrder. The caller's list is mutated in place by the three refresh methods.
 */
package com.torleren.platform.mall.tmall.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torleren.library.utils.image.ShowImgUtil;
import com.torleren.platform.AppContext;
import com.torleren.platform.R;
import com.torleren.platform.common.Constans;
import com.torleren.platform.mall.tmall.MallCartActivity;
import com.torleren.platform.mall.tmall.MallOrderDetailActivity;
import com.torleren.platform.tab.fragment.mallbean.OrderList;
import com.torleren.platform.tab.fragment.mallbean.ProductList;
import com.torleren.platform.utils.BaseViewHolder;
import com.torleren.platform.utils.Logger;
import com.torleren.platform.utils.PostParamsUtil;
import com.torleren.platform.widget.MyDialog;
import com.torleren.platform.widget.MyListview;
import com.torleren.platform.widget.SpanTextView;

import java.util.List;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;

/**
 * @Description: 订单列表
 */
public class MallOrderAdapter extends BaseAdapter {
    private Context myContext;
    private List<OrderList> lists;
    /**
     * Reassigned to the current row's nested list on every bind.
     */
    private MyListview mallOrderMylistview;
    private ProgressBar tmallProgress;
    /**
     * orderListBean, tmallProgress and adapter are reassigned on every getView call, so they
     * refer to the row bound most recently, except that a buy-again tap points tmallProgress at
     * the tapped row.
     */
    private OrderList orderListBean;
    private ListOrderDetailAdapter adapter;
    private AppContext appContext;
    private MyDialog cancelDialog, orderDialog;
    /**
     * Supplied by the caller. It receives what=1 after a delete and what=2 after a cancel, each
     * sent only when the server reports a successful code.
     */
    private Handler osHandler;

    public MallOrderAdapter(Context context, List<OrderList> list, Handler osHandler) {
        this.myContext = context;
        this.lists = list;
        this.osHandler = osHandler;
        // Unlike MallModuleAdapter there is no null check, so the context must be non-null and its
        // application must be an AppContext.
        appContext = (AppContext) myContext.getApplicationContext();
    }

    public void refreshList(List<OrderList> list_new) {
        // Appends, so earlier pages stay in place. The list must be non-null because addAll has no
        // guard.
        lists.addAll(list_new);
        super.notifyDataSetChanged();
    }

    /**
     * Replaces the contents of the same list object, so a caller holding that list sees the new
     * rows too.
     */
    public void refreshOneList(List<OrderList> list_new) {
        if (lists != null) {
            lists.clear();
        }
        lists.addAll(list_new);
        super.notifyDataSetChanged();
    }

    public void clearList() {
        if (lists != null) {
            lists.clear();
        }
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return lists.size();
    }

    @Override
    public Object getItem(int position) {
        return lists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (null == convertView) {
            convertView = View.inflate(myContext, R.layout.mall_order_item, null);
        }
        // Row data is read by position on every bind; a recycled view is fully driven by the order
        // at this position.
        orderListBean = lists.get(position);
        mallOrderMylistview = BaseViewHolder.get(convertView, R.id.mall_order_mylistview);
        // The listener is set on every bind so the captured position matches the row now shown.
        // Tapping any product opens the whole order's detail; the product index i is not used.
        mallOrderMylistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The static flag is set to the same value by the pay button before starting the
                // same screen.
                AppContext.tmallOrder = "orderlist";
                OrderList orderListBean = lists.get(position);
                Intent intent = new Intent(myContext, MallOrderDetailActivity.class);
                intent.putExtra("orderid", orderListBean.order_id);
                intent.putExtra("order_stus", orderListBean.order_status);
                myContext.startActivity(intent);
            }
        });
        // A new nested adapter is built on each bind from this order's productList, which must be
        // non-null because its getCount reads the size.
        adapter = new ListOrderDetailAdapter(myContext, orderListBean.productList);
        mallOrderMylistview.setAdapter(adapter);

        TextView merchantName = BaseViewHolder.get(convertView, R.id.mall_merchant_name);
        merchantName.setText(orderListBean.order_id);
        SpanTextView orderMoney = BaseViewHolder.get(convertView, R.id.mall_order_money);
        orderMoney.setSpanText("￥" + orderListBean.pay_money);
        tmallProgress = BaseViewHolder.get(convertView, R.id.tmall_adapter_progress);
        // Captured in a final local so this row's buy-again handlers still point at this row's bar
        // after later binds overwrite tmallProgress.
        final ProgressBar rowProgress = tmallProgress;

        TextView affirmBt = BaseViewHolder.get(convertView, R.id.mall_affirm_bt);
        TextView againBt = BaseViewHolder.get(convertView, R.id.mall_again_bt);

        // The four status checks are independent ifs. For a status matching none of them, the
        // buttons keep whatever text, visibility and listeners the recycled view last had. The
        // second button's visibility is never set in any branch.
        if ("os01".equals(orderListBean.order_status)) {
            // os01 offers cancel (through a confirmation dialog) and pay (which opens the order
            // detail).
            affirmBt.setVisibility(View.VISIBLE);
            affirmBt.setText("取消订单");
            affirmBt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    OrderList bean = lists.get(position);
                    showCancelDialog(bean.order_id);
                }
            });
            againBt.setText("去付款");
            againBt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AppContext.tmallOrder = "orderlist";
                    OrderList bean = lists.get(position);
                    Intent intent = new Intent(myContext, MallOrderDetailActivity.class);
                    String orderId = bean.order_id;
                    intent.putExtra("orderid", orderId);
                    intent.putExtra("order_stus", bean.order_status);
                    myContext.startActivity(intent);
                }
            });
        }
        // os04 and os03 set up the same pair of actions: delete through a confirmation dialog, and
        // buy again.
        if ("os04".equals(orderListBean.order_status)) {
            affirmBt.setVisibility(View.VISIBLE);
            affirmBt.setText("删除");
            affirmBt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    OrderList bean = lists.get(position);
                    showOrderDialog(bean.order_id);
                }
            });
            againBt.setText("再次购买");
            againBt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    OrderList bean = lists.get(position);
                    tmallProgress = rowProgress;
                    againShoping(bean.order_id);
                }
            });
        }
        // os02 hides the first button and shows only buy again.
        if ("os02".equals(orderListBean.order_status)) {
            affirmBt.setVisibility(View.GONE);
            againBt.setText("再次购买");
            againBt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    OrderList bean = lists.get(position);
                    tmallProgress = rowProgress;
                    againShoping(bean.order_id);
                }
            });
            affirmBt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    confirmOrder();
                }
            });
        }
        if ("os03".equals(orderListBean.order_status)) {
            affirmBt.setVisibility(View.VISIBLE);
            affirmBt.setText("删除");
            affirmBt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    OrderList bean = lists.get(position);
                    showOrderDialog(bean.order_id);
                }
            });
            againBt.setText("再次购买");
            againBt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    OrderList bean = lists.get(position);
                    tmallProgress = rowProgress;
                    againShoping(bean.order_id);
                }
            });
        }
        return convertView;
    }

    /**
     * 取消订单弹出框
     *
     * @param order_id
     */
    private void showCancelDialog(final String order_id) {
        // A new dialog is built on each call and replaces the field; the handlers below dismiss
        // whatever dialog the field holds when they run.
        cancelDialog = new MyDialog(myContext, R.style.mydialog, R.layout.order_dialog);
        cancelDialog.setCanceledOnTouchOutside(true);
        cancelDialog.show();
        TextView exit = (TextView) cancelDialog.findViewById(R.id.version_content);
        exit.setText("确定取消此条订单吗？");
        TextView existOk = (TextView) cancelDialog.findViewById(R.id.order_exist_ok);
        TextView existCancel = (TextView) cancelDialog.findViewById(R.id.order_exist_cancel);
        existOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The request is only started here; its outcome reaches the caller later through
                // osHandler, not through this dialog.
                cancelOrder(order_id);
                cancelDialog.dismiss();
            }
        });
        existCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancelDialog.dismiss();
            }
        });
    }

    /**
     * 取消订单
     *
     * @param order_id
     */
    private void cancelOrder(String order_id) {
        AjaxParams params = new AjaxParams();
        params.put("order_id", order_id);
        PostParamsUtil util = new PostParamsUtil(myContext);
        util.setRequestCallback(new PostParamsUtil.RequestCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String result) {
            }

            @Override
            public void onCodeSuccess(String result) throws JSONException {
                // Only the code-success path notifies the caller. A transport failure or a failed
                // code gives no message, so the list is not told to refresh.
                Message msg = new Message();
                msg.what = 2;
                osHandler.sendMessage(msg);
            }

            @Override
            public void onCodeFail(String result) {
            }

            @Override
            public void onFalure() {
            }
        });
        util.getData(params, Constans.REQUEST_TMALLCANCELORDER_URL, "cancelorder", "POST");
    }

    /**
     *删除订单弹出框
     */
    private void showOrderDialog(final String orderid) {
        // Unlike the cancel dialog, the message text is not set, so the layout's own text in
        // version_content is shown.
        orderDialog = new MyDialog(myContext, R.style.mydialog, R.layout.order_dialog);
        orderDialog.setCanceledOnTouchOutside(true);
        orderDialog.show();
        TextView existOk = (TextView) orderDialog.findViewById(R.id.order_exist_ok);
        TextView existCancel = (TextView) orderDialog.findViewById(R.id.order_exist_cancel);
        existOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteOrder(orderid);
                orderDialog.dismiss();
            }
        });
        existCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                orderDialog.dismiss();
            }
        });
    }

    /**
     * 确认收货
     */
    private void confirmOrder() {
        AjaxParams params = new AjaxParams();
        // The order id comes from the orderListBean field, not from a parameter.
        params.put("order_id", orderListBean.order_id);
        PostParamsUtil util = new PostParamsUtil(myContext);
        util.setRequestCallback(new PostParamsUtil.RequestCallback() {
            @Override
            public void onStart() {
                // The bar is shown when the request starts and hidden in onSuccess and onFalure.
                // onCodeSuccess does nothing further, so the list is not refreshed after a
                // confirmation.
                tmallProgress.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(String result) {
                tmallProgress.setVisibility(View.GONE);
            }

            @Override
            public void onCodeSuccess(String result) throws JSONException {
            }

            @Override
            public void onCodeFail(String result) {
            }

            @Override
            public void onFalure() {
                tmallProgress.setVisibility(View.GONE);
            }
        });
        util.getData(params, Constans.REQUEST_TMALLCONFIRMORDER_URL, "confirmorder", "POST");
    }

    /**
     * 删除订单
     *
     * @param order_id
     */
    private void deleteOrder(String order_id) {
        AjaxParams params = new AjaxParams();
        params.put("order_id", order_id);
        PostParamsUtil util = new PostParamsUtil(myContext);
        util.setRequestCallback(new PostParamsUtil.RequestCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String result) {
            }

            @Override
            public void onCodeSuccess(String result) throws JSONException {
                Message msg = new Message();
                // what=1 tells the caller's handler that a delete succeeded, as opposed to what=2
                // for a cancel.
                msg.what = 1;
                osHandler.sendMessage(msg);
            }

            @Override
            public void onCodeFail(String result) {

            }

            @Override
            public void onFalure() {
            }
        });
        util.getData(params, Constans.REQUEST_DELETEORDER_URL, "deleteorder", "POST");
    }

    /**
     * 再次购买
     *
     * @param order_id
     */
    private void againShoping(String order_id) {
        AjaxParams params = new AjaxParams();
        // The buy-again request carries both the user id and the order to copy.
        params.put("customerId", appContext.getUid());
        params.put("order_id", order_id);
        Logger.e("customerId" + appContext.getUid());
        Logger.e("order_id" + orderListBean.order_id);

        // Copying into a final local means the callbacks hide the same bar they showed, even if
        // getView reassigns tmallProgress before the response arrives.
        final ProgressBar progress = tmallProgress;
        PostParamsUtil util = new PostParamsUtil(myContext);
        util.setRequestCallback(new PostParamsUtil.RequestCallback() {
            @Override
            public void onStart() {
                progress.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(String result) {
                progress.setVisibility(View.GONE);
            }

            @Override
            public void onCodeSuccess(String result) throws JSONException {
                // The cart is opened only on a successful code; the bar is hidden separately by
                // onSuccess.
                Intent intent = new Intent(myContext, MallCartActivity.class);
                myContext.startActivity(intent);
            }

            @Override
            public void onCodeFail(String result) {

            }

            @Override
            public void onFalure() {
                progress.setVisibility(View.GONE);
            }
        });
        util.getData(params, Constans.REQUEST_BUYAGAIN_URL, "BuyAgain", "POST");
    }

    /**
     * An inner class, so it can load images through the outer adapter's myContext as well as its
     * own liContext.
     */
    class ListOrderDetailAdapter extends BaseAdapter {
        private Context liContext;
        private List<ProductList> proList;

        public ListOrderDetailAdapter(Context context, List<ProductList> proList) {
            this.proList = proList;
            this.liContext = context;
        }

        @Override
        public int getCount() {
            return proList.size();
        }

        @Override
        public Object getItem(int position) {
            return proList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (null == convertView) {
                convertView = View.inflate(liContext, R.layout.mall_gridview_item, null);
            }
            ProductList productList = new ProductList();
            productList = proList.get(position);
            ImageView orderIcon = BaseViewHolder.get(convertView, R.id.mall_order_icon);
            TextView orderDosc = BaseViewHolder.get(convertView, R.id.mall_order_dosc);
            orderDosc.setText(productList.name);
            // Image URLs are the mall base URL followed by the product's image path, the same
            // scheme used for category icons.
            ShowImgUtil.setNoBgIcon(myContext, Constans.TMALL_REQUEST_URL + productList.image, orderIcon);
            return convertView;
        }
    }

}

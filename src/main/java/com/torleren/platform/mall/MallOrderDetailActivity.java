/*
 * Shows one mall order fetched by the "orderId" intent extra and lets the user pay for it, switch
 * payment method or request cancellation. The server response fills the product list, a money list
 * made of gifts followed by fees, the address, the coin deduction and the chosen payment method.
 * goPay sends Alipay results back through mHandler. WeChat results come back through the static
 * WXPayEntryActivity.wXPayOnRespInterface hook, which initData sets to this activity and onDestroy
 * clears. Both success paths set AppContext.todetail to "mallorderlist" before opening
 * MallSuccessActivity, so its back navigation leads to the main tab.
 */
package com.torleren.platform.mall;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torleren.platform.AppContext;
import com.torleren.platform.R;
import com.torleren.platform.TopActivity;
import com.torleren.platform.alipay.Result;
import com.torleren.platform.common.Constans;
import com.torleren.platform.mall.adapter.MallMoneyDetailAdapter;
import com.torleren.platform.mall.adapter.MallOrderDetailAdapter;
import com.torleren.platform.mall.bean.MallGiftBean;
import com.torleren.platform.mall.bean.MallOrderDetailBean;
import com.torleren.platform.mall.bean.MallPricesBean;
import com.torleren.platform.mall.bean.MallProductBean;
import com.torleren.platform.order.adapter.OrderPayMethodAdapter;
import com.torleren.platform.order.bean.PaymentMethod;
import com.torleren.platform.pay.utils.AliPayUtil;
import com.torleren.platform.pay.utils.WxPayUtil;
import com.torleren.platform.utils.ActivityManagerUtil;
import com.torleren.platform.utils.Logger;
import com.torleren.platform.utils.MallOrderDetailActivityManagerUtil;
import com.torleren.platform.utils.PostParamsUtil;
import com.torleren.platform.widget.MyListview;
import com.torleren.platform.widget.SpanTextView;
import com.torleren.platform.widget.ViewClickFilter;
import com.torleren.platform.wxapi.WXPayEntryActivity;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MallOrderDetailActivity extends TopActivity implements View.OnClickListener,
        WXPayEntryActivity.WXPayOnRespInterface {

    /**
     * orderMoney, PMoney, psMoney, shouldMoney and priBean are declared here but never assigned in
     * this class.
     */
    private TextView orderMoney, PMoney, psMoney;
    private ListView mPayMethodListView;
    private TextView payType;
    private SpanTextView allMoney;
    private MyListview odetailListview, moneyListview;
    private MallProductBean proBean;
    private MallPricesBean priBean;
    private ImageView titleImage;
    private TextView addrName, addrTel, addrAddr;
    private TextView serviceTime, odetailMoney, serviceMoney, youhuiMoney;
    /**
     * Money rows for the fee list adapter. Gift rows are appended first and server fees after
     * them, so 2 gifts and 3 fees give 5 rows with the gifts at positions 0 and 1.
     */
    private ArrayList<MallPricesBean> pridata;
    private ArrayList<MallProductBean> prodata;
    private TextView orderDetailText, shouldMoney, invoiceTV;
    private View viewLayout;
    private Button orderDetailBtn;
    private ProgressBar loadingBar;
    /**
     * pay_type uses the server's codes: "0" is WeChat and "1" is Alipay. It stays null until
     * filldatas or the popup handler sets it, and goPay does nothing while it is null.
     */
    private String pay_type, orderId = "";
    private SpanTextView coinTv;
    private LinearLayout coinLayout;
    /**
     * msg.what values that mHandler handles. SDK_PAY_FLAG is also handed to AliPayUtil through
     * mHandler.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_CHECK_FLAG = 2;
    private TextView coinPriceTv;
    /**
     * Coin exchange amount as a string, defaulting to "0" when the response has no
     * "exchangeMoney".
     */
    private String coinPrice = "0";
    private LinearLayout priceLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addView(View.inflate(MallOrderDetailActivity.this, R.layout.activity_mall_orderdetail, null));
        initView();
        initData();
    }

    /**
     * The order request starts before pridata is created. onCodeSuccess appends to pridata, so it
     * relies on the list existing by the time the response arrives.
     */
    private void initData() {
        btnRight2.setText("取消");
        btnRight2.setVisibility(View.VISIBLE);
        titleView.setText("订单详情");
        btnLeft.setOnClickListener(this);
        // getExtras() is not null-checked, so the starting intent must carry an "orderId" extra.
        orderId = getIntent().getExtras().getString("orderId");
        getOrderDetail(orderId);
        pridata = new ArrayList<MallPricesBean>();
        // Registers this instance as the receiver of WeChat pay results, which arrive through
        // success(), error() and cancel().
        WXPayEntryActivity.wXPayOnRespInterface = this;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // goPay shows bgView, and this hides it again when the activity comes back into view, for
        // example after the payment screen closes.
        bgView.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        // Clears the static hook only if it still points here, so a newer instance that has
        // already registered itself is not unhooked.
        if (WXPayEntryActivity.wXPayOnRespInterface == this) {
            WXPayEntryActivity.wXPayOnRespInterface = null;
        }
        super.onDestroy();
    }

    private void initView() {
        btnRight2.setOnClickListener(this);
        addrName = (TextView) findViewById(R.id.mall_detailaddr_name);
        addrTel = (TextView) findViewById(R.id.mall_detailaddr_tel);
        addrAddr = (TextView) findViewById(R.id.mall_detailaddr_addr);
        serviceTime = (TextView) findViewById(R.id.odetail_service_time);
        payType = (TextView) findViewById(R.id.odetail_pay_type);
        allMoney = (SpanTextView) findViewById(R.id.odetail_all_money);

        invoiceTV = (TextView) findViewById(R.id.invoiceTV);
        titleImage = (ImageView) findViewById(R.id.title_arrow);

        titleImage.setVisibility(View.GONE);
        viewLayout = findViewById(R.id.view_layout);
        orderDetailBtn = (Button) findViewById(R.id.detail_button);
        orderDetailBtn.setOnClickListener(this);
        // This is the same view as payType (R.id.odetail_pay_type). Text set here by the popup
        // handler therefore replaces the text filldatas set through payType.
        orderDetailText = (TextView) findViewById(R.id.odetail_pay_type);
        orderDetailText.setOnClickListener(this);
        loadingBar = (ProgressBar) findViewById(R.id.mall_ordetail_loadingbar);
        priceLayout = (LinearLayout) this.findViewById(R.id.mall_detail_priceLayout);
        coinTv = (SpanTextView) findViewById(R.id.mallorder_coin_tv);
        coinPriceTv = (TextView) findViewById(R.id.coin_price_tv);
        coinLayout = (LinearLayout) findViewById(R.id.coin_layout);

        // Registers this activity with the manager whose exit() is called in success() after a
        // WeChat payment.
        MallOrderDetailActivityManagerUtil.getInstance().addActivity(this);
    }

    private void getOrderDetail(String orderId) {
        AjaxParams params = new AjaxParams();
        params.put("orderId", orderId);
        PostParamsUtil util = new PostParamsUtil(this);
        util.setRequestCallback(new PostParamsUtil.RequestCallback() {

            @Override
            public void onSuccess(String json) {

            }

            @Override
            public void onStart() {

            }

            @Override
            public void onFalure() {

            }

            // getJSONObject and getJSONArray throw if "orderInfo", "productList", "feeList" or
            // "giftList" is missing, so the screen is filled only when all four are present.
            @Override
            public void onCodeSuccess(String json) throws JSONException {
                JSONObject obj = new JSONObject(json);
                JSONObject detailObj = obj.getJSONObject("orderInfo");
                JSONArray mallListArray = obj.getJSONArray("productList");
                JSONArray mallMoneyList = obj.getJSONArray("feeList");
                JSONArray mallGiftList = obj.getJSONArray("giftList");
                coinPrice = obj.optString("exchangeMoney", "0");
                coinPriceTv.setText(coinPrice);
                Gson gson = new Gson();
                MallOrderDetailBean bean = gson.fromJson(detailObj.toString(), MallOrderDetailBean.class);
                prodata = gson.fromJson(mallListArray.toString(), new TypeToken<ArrayList<MallProductBean>>() {
                }.getType());
                List<MallPricesBean> pridatas = gson.fromJson(mallMoneyList.toString(),
                        new TypeToken<ArrayList<MallPricesBean>>() {
                        }.getType());
                List<MallGiftBean> gifts = gson.fromJson(mallGiftList.toString(),
                        new TypeToken<ArrayList<MallGiftBean>>() {
                        }.getType());
                // Each gift becomes a money row: gift_ame becomes the description and gift_price
                // the fee. This shows priceLayout for one or more gifts and hides it for an empty
                // list.
                if (gifts != null) {
                    if (gifts.size() > 0) {
                        priceLayout.setVisibility(View.VISIBLE);
                        for (int i = 0; i < gifts.size(); i++) {
                            MallPricesBean priceBean = new MallPricesBean();
                            priceBean.fee_desc = gifts.get(i).gift_ame;
                            priceBean.fee = gifts.get(i).gift_price;
                            pridata.add(priceBean);
                        }
                    } else {
                        priceLayout.setVisibility(View.GONE);
                    }
                }
                // When the fee list is present, priceLayout shows if there are fees or gifts.
                // With 2 gifts and 0 fees the layout stays visible.
                if (pridatas != null) {
                    if (pridatas.size() + pridata.size() > 0) {
                        priceLayout.setVisibility(View.VISIBLE);
                    } else {
                        priceLayout.setVisibility(View.GONE);
                    }
                    // Fees are added after the gifts, so they follow the gift rows in the money
                    // list.
                    pridata.addAll(pridatas);
                    Logger.e("dfsdfsdfsdf" + pridata);
                }
                // filldatas runs only when the order info and the product list both parse to
                // non-null values.
                if (bean != null) {
                    if (prodata != null) {
                        if (pridata != null) {
                            filldatas(prodata, pridata, bean, proBean);
                            Logger.e("data" + prodata.size());
                            Logger.e("bean" + bean.customer_name);
                        }
                    }
                }
            }

            @Override
            public void onCodeFail(String json) {

            }
        });
        util.getData(params, Constans.REQUEST_GETMALLORDERDETAIL_URL, "mallOrderDetail:", "POST");
    }

    /**
     * Only "1" (Alipay) and "0" (WeChat) start a payment. bgView is shown before either request
     * and stays visible until onResume.
     */
    private void goPay() {
        if (pay_type == null) {
            return;
        }
        bgView.setVisibility(View.VISIBLE);
        if ("1".equals(pay_type)) {
            AjaxParams params = new AjaxParams();
            params.put("orderId", orderId);
            // Alipay outcomes come back to mHandler as SDK_PAY_FLAG messages.
            new AliPayUtil(MallOrderDetailActivity.this, mHandler, loadingBar, Constans.REQUEST_GETMALLALIPAYINFO_URL)
                    .goToPay(params);
        } else if ("0".equals(pay_type)) {
            // Copies the entry point recorded in AppContext.orderdetail into AppContext.todetail,
            // which MallSuccessActivity reads for its back navigation. Any other value leaves
            // todetail unchanged.
            if (AppContext.orderdetail.equals("mallorderlist")) {
                AppContext.todetail = "mallorderlist";
            } else if (AppContext.orderdetail.equals("mallsubmit")) {
                AppContext.todetail = "mallsubmit";
            }
            AjaxParams params = new AjaxParams();
            params.put("orderId", orderId);
            new WxPayUtil(this, loadingBar, Constans.REQUEST_GETMALLWXPAYINFO_URL).getOrderParamesToPay(params);

        }
    }

    /**
     * Posts the cancel request with FinalHttp instead of PostParamsUtil. A "code" of "0" counts as
     * success. Any other code shows the server's "result" text. A JSON parse error and a network
     * failure show nothing to the user.
     */
    private void cancelOrder(String orderId) {
        AjaxParams params = new AjaxParams();
        params.put("orderId", orderId);
        FinalHttp fh = new FinalHttp();
        fh.post(Constans.REQUEST_GETCANCELORDER_UTL, params, new AjaxCallBack<String>() {
            @Override
            public void onLoading(long count, long current) {
                super.onLoading(count, current);
            }

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(String t) {
                String response = t;
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject != null) {
                        String code = jsonObject.getString("code");
                        if ("0".equals(code)) {
                            showToast("取消成功");
                            // Sets mainfrom to "success" before finishing, as the back paths in
                            // this class also do.
                            AppContext.mainfrom = "success";
                            finish();
                        } else {
                            String content = jsonObject.optString("result", "");
                            showToast(content);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
            }
        });
    }

    /**
     * Binds both lists and copies the order fields into the views. The proBean argument is not
     * read.
     */
    protected void filldatas(List<MallProductBean> data,
                             List<MallPricesBean> datas, MallOrderDetailBean bean,
                             MallProductBean proBean) {
        MallOrderDetailAdapter adapter = new MallOrderDetailAdapter(this, data);
        odetailListview = (MyListview) findViewById(R.id.mall_detailorderdetail_list);
        odetailListview.setAdapter(adapter);
        MallMoneyDetailAdapter adapters = new MallMoneyDetailAdapter(this, datas);
        moneyListview = (MyListview) findViewById(R.id.odetail_money_listview);
        moneyListview.setAdapter(adapters);
        Logger.e("aaaaaaaaa" + bean.service_time);
        if (bean != null) {
            serviceTime.setText(bean.service_time);
            addrName.setText(bean.receiver_name);
            addrTel.setText(bean.receiver_mobile);
            addrAddr.setText(bean.receiver_address);
            allMoney.setSpanText("￥" + bean.pay_money);
            // A coin value of exactly "0" hides the coin row. Any other string, including an empty
            // one, shows it as "￥" plus the value.
            if ("0".equals(bean.coin)) {
                coinLayout.setVisibility(View.GONE);
            } else {
                coinLayout.setVisibility(View.VISIBLE);
                coinTv.setSpanText("￥" + bean.coin);
            }

            // Only "0" means WeChat. Any other pay_type value is shown as Alipay and stored as
            // "1". A null pay_type or is_invoice throws here.
            if (bean.pay_type.equals("0")) {
                payType.setText("微信支付");
                pay_type = "0";
            } else {
                payType.setText("支付宝支付");
                pay_type = "1";
            }
            // Only "0" shows "不要" (no invoice). Any other value shows "要" (invoice wanted).
            if (bean.is_invoice.equals("0")) {
                invoiceTV.setText("不要");
            } else {
                invoiceTV.setText("要");
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_mall_submit, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        AppContext.mainfrom = "success";
    }

    @Override
    public void onClick(View v) {
        // Clicks are handled only when ViewClickFilter.filter() returns false.
        if (!ViewClickFilter.filter()) {
            switch (v.getId()) {
                case R.id.title_btn_left:
                    finish();
                    AppContext.mainfrom = "success";
                    break;
                case R.id.title_btn_right3:
                    cancelOrder(orderId);
                    break;
                case R.id.detail_button:
                    goPay();
                    break;
                case R.id.odetail_pay_type:
                    // Each tap builds and shows a new popup. The field keeps the latest one so
                    // that handler can dismiss it after a choice.
                    payPopupWindows = new PayPopupWindows(this, orderDetailText);
                    break;
            }
        }
    }

    /**
     * Fields filled by PayPopupWindows and read by handler.
     */
    private PayPopupWindows payPopupWindows;
    private List<PaymentMethod> paymentMethods;
    private OrderPayMethodAdapter orderPayMethodAdapter;

    /**
     * Full-screen popup listing the two payment methods. The adapter gets handler, and handler
     * receives the tapped row as msg.obj.
     */
    class PayPopupWindows extends PopupWindow {

        public PayPopupWindows(Context mContext, View parent) {

            View view = View.inflate(mContext, R.layout.pay_item_popupwindows,
                    null);
            view.startAnimation(AnimationUtils.loadAnimation(mContext,
                    R.anim.share_ani_in));

            LinearLayout ll_popup = (LinearLayout) view
                    .findViewById(R.id.ll_popup);
            ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext,
                    R.anim.share_ani_in));
            // Not focusable, so the popup closes only through its cancel button or handler.
            setFocusable(false);
            setWidth(LayoutParams.FILL_PARENT);
            setHeight(LayoutParams.FILL_PARENT);
            setContentView(view);
            showAtLocation(parent, Gravity.BOTTOM, 0, 0);
            update();

            mPayMethodListView = (ListView) view
                    .findViewById(R.id.paymethod_lv);
            // Row order matters: handler maps position 0 to Alipay and position 1 to WeChat, so
            // reordering these entries requires changing handler as well.
            paymentMethods = new ArrayList<PaymentMethod>();

            PaymentMethod method = new PaymentMethod();
            method.setName("支付宝支付");
            method.setPid("alipay");
            paymentMethods.add(method);

            PaymentMethod method1 = new PaymentMethod();
            method1.setName("微信支付");
            method1.setPid("weixin");
            paymentMethods.add(method1);

            orderPayMethodAdapter = new OrderPayMethodAdapter(MallOrderDetailActivity.this, paymentMethods, handler);
            mPayMethodListView.setAdapter(orderPayMethodAdapter);

            Button bt4 = (Button) view
                    .findViewById(R.id.item_popupwindows_cancel);
            // 取消按钮
            bt4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!ViewClickFilter.filter()) {
                        dismiss();
                    }
                }
            });
        }

    }

    /**
     * Converts the chosen row position into pay_type: row 0 (Alipay) becomes "1" and row 1
     * (WeChat) becomes "0". Any other position only dismisses the popup.
     */
    Handler handler = new Handler() {// pay_type：0 微信   1:支付宝
        @Override
        public void handleMessage(Message msg) {
            if (msg.obj != null) {
                // Throws NumberFormatException if msg.obj's text is not an integer.
                int pos = Integer.parseInt(msg.obj.toString());
                payPopupWindows.dismiss();
                if (pos == 0) {
                    pay_type = "1";
                    orderDetailText.setText("支付宝支付");
                } else if (pos == 1) {
                    pay_type = "0";
                    orderDetailText.setText("微信支付");
                }
            }

        }
    };

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // Result parses the raw Alipay result string that arrives in msg.obj.
                    Result resultObj = new Result((String) msg.obj);
                    String resultStatus = resultObj.resultStatus;

                    // resultStatus 为“9000”表示支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(MallOrderDetailActivity.this, "支付成功",
                                Toast.LENGTH_SHORT).show();

                        Intent intent = new Intent(MallOrderDetailActivity.this,
                                MallSuccessActivity.class);
                        intent.putExtra("orderid", orderId);
                        // Tells MallSuccessActivity to go back to the main tab rather than the
                        // product page.
                        AppContext.todetail = "mallorderlist";
                        startActivity(intent);
                        ActivityManagerUtil.getInstance().exit();
                    } else {
                        // "8000"表示支付结果确认中
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(MallOrderDetailActivity.this, "支付结果确认中",
                                    Toast.LENGTH_SHORT).show();

                        } else {
                            // 其他值视为支付失败
                            Toast.makeText(MallOrderDetailActivity.this, "支付失败",
                                    Toast.LENGTH_SHORT).show();

                        }
                    }
                    break;
                }
                case SDK_CHECK_FLAG: {
                    Toast.makeText(MallOrderDetailActivity.this, "检查结果为：" + msg.obj,
                            Toast.LENGTH_SHORT).show();
                    break;
                }
                default:
                    break;
            }
        }
    };

    @Override
    public void success() {
        AppContext.todetail = "mallorderlist";
        Intent intent = new Intent(MallOrderDetailActivity.this, MallSuccessActivity.class);
        startActivity(intent);
        MallOrderDetailActivityManagerUtil.getInstance().exit();
        ActivityManagerUtil.getInstance().exit();

    }

    @Override
    public void error() {

    }

    @Override
    public void cancel() {

    }
}

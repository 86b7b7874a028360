/*
 * Shows one service order to its customer and steps it through staff arrival, quote, payment and
 * rating, by posting to server endpoints and switching panels on from each reply. onResume reads
 * the order type, status and id from the launching intent. refreshStatus then fetches the live
 * status, which starts getOrderDetail and decides which panels appear and what the main button's
 * label says. onClick branches on that label text, so the labels written by refreshStatus and
 * postInStatus act as the screen's state. A coupon choice returns through onActivityResult and
 * getConponPrice into totalPrice, which picks between a direct completion update and the isExpired
 * check that opens the payment-method popup; Alipay results come back on mHandler.
 */
package com.torleren.platform.order;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.torleren.platform.AppContext;
import com.torleren.platform.MainTabActivity;
import com.torleren.platform.R;
import com.torleren.platform.TopActivity;
import com.torleren.platform.alipay.Result;
import com.torleren.platform.common.Constans;
import com.torleren.platform.order.adapter.OrderPayMethodAdapter;
import com.torleren.platform.order.adapter.PriceInfoAdapter;
import com.torleren.platform.order.bean.PaymentMethod;
import com.torleren.platform.order.bean.ProjectInfo;
import com.torleren.platform.order.bean.Staff;
import com.torleren.platform.pay.bean.PayParames;
import com.torleren.platform.pay.utils.AliPayUtil;
import com.torleren.platform.pay.utils.WxPayUtil;
import com.torleren.platform.user.MyCheapSelectActivity;
import com.torleren.platform.utils.Logger;
import com.torleren.platform.utils.PostParamsUtil;
import com.torleren.platform.widget.CircleImageView;
import com.torleren.platform.widget.MyListview;
import com.torleren.platform.widget.ViewClickFilter;
import com.torleren.platform.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Timer;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the views wired in initView and, from initData on, as
 * WXPayEntryActivity's static pay-response listener; NewApi lint is suppressed for the whole
 * class.
 */
@SuppressLint("NewApi")
public class OrderServiceActivity extends TopActivity implements OnClickListener, IWXAPIEventHandler, WXPayEntryActivity.WXPayOnRespInterface {
    private RelativeLayout acceptpriceLayout;

    private TextView ageTextView;
    private TextView cailiaoTextView;
    private TextView cardTextView;
    private LinearLayout doingLayout;
    private TextView doingtimeTextView;
    private TextView doingtipTextView;
    private RelativeLayout evaluateLayout;
    private TextView finishTextView;

    private LinearLayout manLayout;

    private TextView manPriceTextView;
    private TextView tipTextView;
    private TextView tipTextView2;
    private TextView nameTextView;
    /**
     * Package-private progress indicator; refreshStatus and getRepairPriceData toggle it, and
     * handler passes the same instance to AliPayUtil and WxPayUtil.
     */
    ProgressBar loadingBar;
    private LinearLayout nodoinglLayout;
    private TextView okBtnTextView;
    private TextView ordercancelTextView;
    private MyListview orderseviceListView;
    private PriceInfoAdapter mPriceInfoAdapter;
    private TextView positionTextView;
    private TextView provinceTextView;
    private TextView sizeTextView;
    private TextView numTextView;
    private TextView villageTextView;
    private TextView telTextView;
    private TextView totalTimeTextView;
    private TextView totalPriceTextView;
    private TextView xmTextView;
    private RatingBar twoBar;
    private RatingBar threeBar;
    private TextView submitEvaluateTextView;
    private LinearLayout cleanPayLayout;
    private TextView cleanOnpayTextView;
    private TextView cleanOffpayTextView;
    private ImageView iconImageView;
    private CircleImageView iconImg;
    private ImageView positionImageView;
    private TextView repairOnpayTextView;
    private TextView repairOffpayTextView;
    private LinearLayout cleanhomepayLayout;
    private TextView cleanhomePriceTv;
    private TextView cleanhomeOnPayTv;
    private TextView cleanhomeOffPayTv;
    private TextView m2Tv;
    private RatingBar onebar;
    private int star1;
    private int star2;
    private int star3;
    private RatingBar star3Bar;
    private RatingBar star2Bar;
    private RatingBar star1Bar;
    private RadioButton radioone1;
    private RadioButton radioone2;
    private RadioGroup radioGroup1;
    /**
     * Null until the customer picks a radio option; the radio listener sets "1" or "0" and
     * evaluate sends it as-is, which onClick only allows once one option is checked.
     */
    private String isSuccess;
    private TextView repairTotalPriceTextView;
    /**
     * Quote rows for the repair list; initData recreates it empty on every resume, so rows come
     * back only when getRepairPriceData fills it again.
     */
    private List<ProjectInfo> projectInfos;
    /**
     * Order total as a double from the detail reply's all_money, 0.0 when absent; pay() sends it
     * as pay_money, so 120.5 is sent as "120.5". It differs from totalPrice, which holds the
     * coupon-adjusted amount as text.
     */
    private double totalprice;
    private String manprice;
    /**
     * all_money kept as text from the detail reply; it is the base price for st03 and st04 coupon
     * recalculation and the spenMoney extra sent to the clean coupon screens.
     */
    private String cleanPrice;
    private String dataprice;
    private RelativeLayout clean_youhui_layout;
    private RelativeLayout repair_youhui_layout;
    private RelativeLayout cleanhome_youhui_layout;
    private TextView repairConponTView;
    private TextView cleanConponTview;
    private TextView cleanHomeConponTview;
    private LinearLayout repairPayLayout;
    private LinearLayout orderservice_cleanpay_layout;
    private AliPayUtil util;
    private AppContext appContext;
    /**
     * Starts as the intent's status extra and is overwritten by each status reply; onResume
     * chooses the staff panel before refreshStatus has replied, so that choice always uses the
     * intent value.
     */
    private String orderstatus = "";
    private Timer timer;
    private LinearLayout cleanhome_pay_btn_layout;
    private TextView repairPayTextView;
    private TextView cleanPayTextView;
    private TextView cleanHomePayTextView;
    private RelativeLayout cleanPaytoLayout;
    private RelativeLayout repairPaytoLayout;
    private RelativeLayout cleanhomePaytoLayout;
    private String conponPrice = "";
    /**
     * Payable amount after coupon, written only by getConponPrice's reply. It starts empty, so the
     * online-pay buttons treat the order as non-zero until a coupon result arrives; exactly "0"
     * sends a direct os06 update instead of opening payment.
     */
    private String totalPrice = "";
    private String sn;
    private LinearLayout orderservice_cleanhomepay_layout;
    private String frompay;

    /**
     * allTotalPrice text from the repair quote; base for st02 coupon recalculation and the
     * spenMoney extra. Null until getRepairPriceData succeeds.
     */
    private String repairTotalPrice;
    private List<PaymentMethod> paymentMethods;
    /**
     * Created by isExpired's reply; handler dismisses it when a method is picked, so a selection
     * message expects a popup to exist.
     */
    private PayPopupWindows payPopupWindows;
    private ListView mPayMethodListView;
    private OrderPayMethodAdapter orderPayMethodAdapter;
    private PayParames parames;


    /**
     * what codes mHandler dispatches on; mHandler is handed to AliPayUtil. SDK_PAY_FLAG carries
     * the Alipay result string in msg.obj, and SDK_CHECK_FLAG carries a value that is only
     * toasted.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_CHECK_FLAG = 2;
    private String from;
    private PullToRefreshScrollView mScrollView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView runs once here, before onResume's initData writes into positionTextView.
        // appContext is read later only by pay() for the customer id.
        super.onCreate(savedInstanceState);
        addView(View.inflate(this, R.layout.orderservice, null));
        initView();
        appContext = (AppContext) getApplicationContext();

    }

    /**
     * Type code from the intent extra "type". st01 to st04 choose the title, the staff role label,
     * the button labels, which panels open and which price a coupon applies to. It starts empty
     * and so matches no branch until initData runs.
     */
    private String ordertype = "";
    private String isos03 = "false";
    private String ifFinish = "false";
    /**
     * Static, so it is shared by every instance of this activity in the process. initData
     * overwrites it from the intent on each resume, and every request plus the pay handler reads
     * it.
     */
    public static String orderid = "";

    @Override
    protected void onResume() {
        super.onResume();
        // initData has to run first because it loads ordertype, orderstatus and orderid, and the
        // title, the staff panel and refreshStatus all depend on them. It runs on every resume, so
        // coming back from the coupon or payment screens re-reads the intent extras and resets
        // projectInfos.
        initData();
        // Sets the title for each type code; any other code leaves the title as it was.
        if (ordertype.equals("st01")) {
            titleView.setText("物业维修");
        } else if (ordertype.equals("st02")) {
            titleView.setText("家庭维修");
        } else if (ordertype.equals("st03")) {
            titleView.setText("保洁");
        } else if (ordertype.equals("st04")) {
            titleView.setText("开荒");
        }
        // Decided by the status extra, not the server: an os07 order hides the staff panel and
        // skips getServerman, and every other status fetches the assigned staff.
        if (orderstatus.equals("os07")) {
            manLayout.setVisibility(View.GONE);
        } else {
            manLayout.setVisibility(View.VISIBLE);
            getServerman(orderid);
        }
        // Fetches the live status, which lays out the panels and in turn loads the order detail.
        refreshStatus(orderid);

    }

    @Override
    protected void onDestroy() {
        // Clears the static listener only while it still points at this instance. A newer instance
        // that registered itself in its own initData is therefore not unhooked when an older one
        // is destroyed.
        if (WXPayEntryActivity.wXPayOnRespInterface == this) {
            WXPayEntryActivity.wXPayOnRespInterface = null;
        }
        super.onDestroy();
    }

    /**
     * Precondition: the launching intent carries extras. getExtras returns null otherwise, and
     * this throws. A missing "type" leaves ordertype null, and the later equals calls on it would
     * throw. st01 and st02 label the staff as surveyor; every other type labels them as cleaner.
     */
    private void initData() {
        Intent intent = getIntent();
        ordertype = intent.getExtras().getString("type");
        orderstatus = intent.getExtras().getString("status");
        orderid = intent.getExtras().getString("orderid");
        Logger.e("ordrid:" + orderid);
        from = intent.getExtras().getString("from");
        if (("st01".equals(ordertype)) || ("st02".equals(ordertype))) {
            positionTextView.setText("勘探员");
        } else {
            positionTextView.setText("保洁员");
        }
        projectInfos = new ArrayList<ProjectInfo>();
        // Registers this instance as WXPayEntryActivity's static listener on every resume;
        // onDestroy undoes it.
        WXPayEntryActivity.wXPayOnRespInterface = this;
    }

    /**
     * Binds views from the orderservice layout that onCreate added. It attaches this activity as
     * click listener to the main button, the online and offline pay buttons, the three coupon
     * rows, the rating submit button and the title back button.
     */
    private void initView() {

        btnLeft.setOnClickListener(this);
        titileleftTextView.setVisibility(View.GONE);
        titleArrow.setVisibility(View.GONE);
        nameTextView = (TextView) findViewById(R.id.orderservice_name);
        positionTextView = (TextView) findViewById(R.id.orderservice_position_tv);
        provinceTextView = (TextView) findViewById(R.id.orderservice_province_tv);
        ageTextView = (TextView) findViewById(R.id.orderservice_age_tv);
        cardTextView = (TextView) findViewById(R.id.orderservice_card_tv);
        telTextView = (TextView) findViewById(R.id.orderservice_tel_tv);
        tipTextView = (TextView) findViewById(R.id.orderservice_tip1);
        tipTextView2 = (TextView) findViewById(R.id.orderservice_tip2);
        okBtnTextView = (TextView) findViewById(R.id.orderservicegoing_btn);
        okBtnTextView.setOnClickListener(this);
        doingLayout = (LinearLayout) findViewById(R.id.orderservice_doing_layout);
        nodoinglLayout = (LinearLayout) findViewById(R.id.orderservice_noding_layout);
        doingtipTextView = (TextView) findViewById(R.id.orderservice_doing_tv);
        doingtimeTextView = (TextView) findViewById(R.id.orderservice_time_tv);
        cleanPayLayout = (LinearLayout) findViewById(R.id.clean_pay_btn_layout);
        evaluateLayout = (RelativeLayout) findViewById(R.id.orderservice_evaluate_layout);
        cleanOnpayTextView = (TextView) findViewById(R.id.orderservice_cleanonpay_btn);
        cleanOffpayTextView = (TextView) findViewById(R.id.orderservice_cleanoffpay_btn);
        cleanOnpayTextView.setOnClickListener(this);
        cleanOffpayTextView.setOnClickListener(this);
        repairOnpayTextView = (TextView) findViewById(R.id.orderservice_repaironpay_btn);
        repairOffpayTextView = (TextView) findViewById(R.id.orderservice_repairoffpay_btn);
        repairOnpayTextView.setOnClickListener(this);
        repairOffpayTextView.setOnClickListener(this);
        iconImg = (CircleImageView) findViewById(R.id.orderservice_icon);
        submitEvaluateTextView = (TextView) findViewById(R.id.orderservice_submitevaluate_btn);
        submitEvaluateTextView.setOnClickListener(this);
        ordercancelTextView = (TextView) findViewById(R.id.orderservice_canceld);
        totalTimeTextView = (TextView) findViewById(R.id.orderservice_cleantotaltime);
        totalPriceTextView = (TextView) findViewById(R.id.orderservice_cleantotalprice);
        xmTextView = (TextView) findViewById(R.id.order_detail_repair_selectclass);
        sizeTextView = (TextView) findViewById(R.id.address_provicetv);
        numTextView = (TextView) findViewById(R.id.address_citytv);
        villageTextView = (TextView) findViewById(R.id.address_district);
        manPriceTextView = (TextView) findViewById(R.id.order_detail_diyprice);
        cailiaoTextView = (TextView) findViewById(R.id.order_detail_materialprice);
        finishTextView = (TextView) findViewById(R.id.orderservice_finished);
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.orderservice_scrollview);
        // Only pull-down is enabled. It re-runs refreshStatus, whose callbacks call
        // onRefreshComplete to close the header.
        mScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mScrollView.setOnRefreshListener(new OnRefreshListener2<ScrollView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                refreshStatus(orderid);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {

            }
        });
        //保洁到家
        cleanhomepayLayout = (LinearLayout) findViewById((R.id.orderservice_cleanhomepay_layout));
        cleanhomePriceTv = (TextView) findViewById(R.id.orderservice_cleanhometotalprice);
        cleanhomeOnPayTv = (TextView) findViewById(R.id.orderservice_cleanhomeonpay_btn);
        cleanhomeOffPayTv = (TextView) findViewById(R.id.orderservice_cleanhomeoffpay_btn);
        cleanhomeOnPayTv.setOnClickListener(this);
        cleanhomeOffPayTv.setOnClickListener(this);
        m2Tv = (TextView) findViewById(R.id.orderservice_cleanhomem2tv);
        //服务评价
        onebar = (RatingBar) findViewById(R.id.orderservice_fuwu_ratingbar);
        twoBar = (RatingBar) findViewById(R.id.orderservice_quality_ratingbar);
        threeBar = (RatingBar) findViewById(R.id.orderservice_speed_ratingbar);
        radioGroup1 = (RadioGroup) findViewById(R.id.orderservice_radiogroup);
        radioone1 = (RadioButton) findViewById(R.id.orderservice_radioone1);
        radioone2 = (RadioButton) findViewById(R.id.orderservice_radioone2);
        radioGroup1.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Maps the first option to "1" and the second to "0" for evaluate's isSuccess
                // parameter; any other id leaves the previous value.
                if (checkedId == radioone1.getId()) {
                    isSuccess = "1";
                    Logger.e("isSuccess11:" + isSuccess);
                } else if (checkedId == radioone2.getId()) {
                    isSuccess = "0";
                    Logger.e("isSuccess12:" + isSuccess);
                }
            }
        });
        loadingBar = (ProgressBar) findViewById(R.id.orderservice_loading);
        //物业报价
        orderseviceListView = (MyListview) findViewById(R.id.orderservice_lv);
        repairTotalPriceTextView = (TextView) findViewById(R.id.repair_price_tv);
        // A transparent selector, so tapping quote rows shows no highlight.
        orderseviceListView.setSelector(new ColorDrawable(0));

        acceptpriceLayout = (RelativeLayout) findViewById(R.id.orderservice_acceptprice_layout);
        manLayout = (LinearLayout) findViewById(R.id.orderservice_manlayout);
        //优惠券 优惠金额
        repair_youhui_layout = (RelativeLayout) findViewById(R.id.repair_youhui_layout);
        repair_youhui_layout.setOnClickListener(this);
        clean_youhui_layout = (RelativeLayout) findViewById(R.id.clean_youhui_layout);
        clean_youhui_layout.setOnClickListener(this);
        repairConponTView = (TextView) findViewById(R.id.repair_youhui_tips);
        cleanConponTview = (TextView) findViewById(R.id.clean_youhui_tips);
        cleanHomeConponTview = (TextView) findViewById(R.id.cleanhome_youhui_tips);
        repairPayLayout = (LinearLayout) findViewById(R.id.repair_pay_btn_layout);
        orderservice_cleanpay_layout = (LinearLayout) findViewById(R.id.orderservice_cleanpay_layout);
        cleanhome_youhui_layout = (RelativeLayout) findViewById(R.id.cleanhome_youhui_layout);
        cleanhome_youhui_layout.setOnClickListener(this);
        cleanhome_pay_btn_layout = (LinearLayout) findViewById(R.id.cleanhome_pay_btn_layout);
        repairPayTextView = (TextView) findViewById(R.id.repair_pay_price_tv);
        cleanPayTextView = (TextView) findViewById(R.id.clean_pay_price_tv);
        cleanHomePayTextView = (TextView) findViewById(R.id.cleanhome_pay_price_tv);
        repairPaytoLayout = (RelativeLayout) findViewById(R.id.repair_payto_layout);
        cleanPaytoLayout = (RelativeLayout) findViewById(R.id.clean_payto_layout);
        cleanhomePaytoLayout = (RelativeLayout) findViewById(R.id.cleanhome_payto_layout);
    }

    /**
     * Posts the order id and copies the detail fields into the labels of every type at once,
     * whichever panels are visible; totalprice and cleanPrice both come from all_money. For
     * all_money 120.5, totalprice becomes 120.5, cleanPrice "120.5" and both clean price labels
     * read "120.5元". A non-zero code toasts the server's result text; JSON errors are only logged.
     */
    private void getOrderDetail() {
        AjaxParams params = new AjaxParams();
        params.put("order_id", orderid);
        Logger.e("order_id:" + orderid);
        FinalHttp fh = new FinalHttp();
        fh.post(Constans.REQUEST_ORDERDETAIL_URL, params, new AjaxCallBack<String>() {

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
                Logger.e("getorderdetail:" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject != null) {
                        String code = jsonObject.optString("code", "");
                        if ("0".equals(code)) {
                            // getJSONObject throws if data is missing, and the catch then leaves
                            // every label unchanged.
                            JSONObject dataJsonObject = jsonObject.getJSONObject("data");
                            manprice = dataJsonObject.optString("man_money", "");//人工费
                            dataprice = dataJsonObject.optString("data_money", "");//材料费
                            totalprice = dataJsonObject.optDouble("all_money", 0.00);//总价
                            xmTextView.setText(dataJsonObject.optString("repair_name", ""));
                            sizeTextView.setText(dataJsonObject.optString("m2", "") + "平米");
                            numTextView.setText("所需" + dataJsonObject.optString("people", "") + "人");
                            villageTextView.setText("所需" + dataJsonObject.optString("day", "") + "天");
                            manPriceTextView.setText("人工费用：" + manprice);
                            cailiaoTextView.setText("材料费用：" + dataprice);
                            totalTimeTextView.setText("服务时间：" + dataJsonObject.optString("long_time", "") + "小时");
                            cleanPrice = dataJsonObject.optString("all_money", "");
                            totalPriceTextView.setText(cleanPrice + "元");
                            cleanhomePriceTv.setText(cleanPrice + "元");
                            m2Tv.setText("平米数：" + dataJsonObject.optString("m2", "") + "平米");
                            if (dataJsonObject.optString("long_time", "").equals("null")) {

                            }
                        } else {
                            String result = jsonObject.optString("result", "");
                            showToast(result);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                showToast(getResources().getString(R.string.sever_error));
                super.onFailure(t, errorNo, strMsg);

            }

        });

    }

    /**
     * The quote button calls this for st02 and st03 to check the server status before asking for a
     * price. st02 needs os04 to load the repair quote and then refresh; st03 needs os08 to confirm
     * the clean price. Otherwise a toast says the quote is not entered (st02) or the service has
     * not ended (st03). The returned value is whatever orderstatus held when the request was sent,
     * because the reply updates the field later on the callback.
     */
    private String getStatus() {
        AjaxParams params = new AjaxParams();
        params.put("order_id", orderid);
        FinalHttp fh = new FinalHttp();
        fh.post(Constans.REQUEST_ORDERSTATUS_URL, params, new AjaxCallBack<String>() {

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
                Logger.e("checkstatus:" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject != null) {
                        // getString throws when code is absent, so a reply without it ends in the
                        // catch and changes nothing.
                        String code = jsonObject.getString("code");
                        if ("0".equals(code)) {
                            JSONObject dataJsonObject = jsonObject.getJSONObject("data");
                            orderstatus = dataJsonObject.optString("order_status", "");
                            if ("st02".equals(ordertype)) {
                                if (orderstatus.equals("os04")) {
                                    getRepairPriceData();
                                    refreshStatus(orderid);
                                } else {
                                    showToast("服务人员尚未输入报价");
                                }
                            }
                            if ("st03".equals(ordertype)) {
                                if (orderstatus.equals("os08")) {
                                    getCleanPriceData(orderid);
                                } else {
                                    showToast("服务尚未结束");
                                }
                            }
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
        return orderstatus;
    }


    /**
     * Posts the order id to the status endpoint and rebuilds the screen from order_status; the
     * parameter shadows the static field, and callers pass that field. Every code-0 reply first
     * starts getOrderDetail. Each os code has its own independent if, and only the views named in
     * that branch change, so panels opened under an earlier status stay open unless the new branch
     * hides them. As in getStatus, the return value is the status held before the reply.
     */
    private String refreshStatus(String orderid) {

        AjaxParams params = new AjaxParams();
        params.put("order_id", orderid);
        FinalHttp fh = new FinalHttp();
        fh.post(Constans.REQUEST_ORDERSTATUS_URL, params, new AjaxCallBack<String>() {

            @Override
            public void onLoading(long count, long current) {
                super.onLoading(count, current);
            }

            @Override
            public void onStart() {
                super.onStart();
                loadingBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(String t) {
                loadingBar.setVisibility(View.GONE);
                String response = t;
                Logger.e("orderstatus:" + response);
                // Closes the pull header as soon as a reply arrives, before parsing, so a parse
                // failure still ends the refresh.
                mScrollView.onRefreshComplete();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject != null) {
                        String code = jsonObject.getString("code");
                        if ("0".equals(code)) {
                            getOrderDetail();
                            JSONObject dataJsonObject = jsonObject.getJSONObject("data");
                            orderstatus = dataJsonObject.optString("order_status", "");
                            Logger.e("status:" + orderstatus);
                            // os02 shows the waiting panel and sets the button to the
                            // arrival-confirmation label, which onClick maps to postInStatus; the
                            // two tip lines differ by type.
                            if ("os02".equals(orderstatus)) {
                                okBtnTextView.setVisibility(View.VISIBLE);
                                doingLayout.setVisibility(View.GONE);
                                nodoinglLayout.setVisibility(View.VISIBLE);
                                okBtnTextView.setText("确 定 到 场");
                                if (("st01".equals(ordertype)) || ("st02".equals(ordertype))) {
                                    tipTextView.setText("勘探员将在预约时间为您上门服务");
                                    tipTextView2.setText("服务人员会根据您的现场情况进行报价");
                                }
                                if ("st03".equals(ordertype)) {
                                    tipTextView.setText("保洁员将在预约时间为您上门服务");
                                    tipTextView2.setText("服务人员会根据您的实际打扫时长进行收费");
                                }
                                if ("st04".equals(ordertype)) {
                                    tipTextView.setText("保洁员将在预约时间为您上门服务");
                                    tipTextView2.setText("服务人员会根据您的实际面积进行收费");
                                }
                            }
                            // os03 shows the in-progress panel. st01 gets the completion label,
                            // which onClick turns into the rating form locally; st02, st03 and
                            // st04 get the quote label, which onClick sends to getStatus or
                            // getCleanHomePriceData. For st01, isShown hides the rating form only
                            // when it and its ancestors are visible.
                            if ("os03".equals(orderstatus)) {
                                okBtnTextView.setVisibility(View.VISIBLE);
                                doingLayout.setVisibility(View.VISIBLE);
                                nodoinglLayout.setVisibility(View.GONE);
                                if ("st01".equals(ordertype)) {
                                    doingtipTextView.setText("勘探员正在为您现场服务");
                                    doingtimeTextView.setVisibility(View.GONE);
                                    okBtnTextView.setText("服 务 完 成");

                                    if (evaluateLayout.isShown()) {
                                        evaluateLayout.setVisibility(View.GONE);
                                        submitEvaluateTextView.setVisibility(View.GONE);
                                    }
                                }
                                if ("st02".equals(ordertype)) {
                                    doingtipTextView.setText("勘探员正在为您现场服务");
                                    doingtimeTextView.setVisibility(View.GONE);
                                    okBtnTextView.setText("获 取 报 价");
                                }
                                if ("st03".equals(ordertype)) {
                                    doingtipTextView.setText("保洁员正在为您现场服务");
                                    doingtimeTextView.setVisibility(View.GONE);
                                    okBtnTextView.setText("获 取 报 价");
                                    okBtnTextView.setBackgroundResource(R.drawable.bg_yellow_corner);

                                }
                                if ("st04".equals(ordertype)) {
                                    doingtipTextView.setText("保洁员正在为您现场服务");
                                    doingtimeTextView.setVisibility(View.GONE);
                                    okBtnTextView.setText("获 取 报 价");

                                    okBtnTextView.setBackgroundResource(R.drawable.bg_yellow_corner);
                                }
                            }
                            // os04 for st02 keeps the quote label so the customer can fetch the
                            // repair quote; getStatus treats os04 as the status at which that
                            // quote exists.
                            if ("os04".equals(orderstatus) && "st02".equals(ordertype)) {
                                doingLayout.setVisibility(View.VISIBLE);
                                okBtnTextView.setVisibility(View.VISIBLE);
                                doingtipTextView.setText("勘探员正在为您现场服务");
                                doingtimeTextView.setVisibility(View.GONE);
                                okBtnTextView.setText("获 取 报 价");
                            }
                            // os05 hides the current type's payment panels and the button and
                            // shows the rating form. st01 has no branch here, so for st01 only the
                            // button is hidden.
                            if ("os05".equals(orderstatus)) {
                                if (ordertype.equals("st02")) {
                                    repairPayLayout.setVisibility(View.GONE);
                                    evaluateLayout.setVisibility(View.VISIBLE);
                                    acceptpriceLayout.setVisibility(View.GONE);
                                    submitEvaluateTextView.setVisibility(View.VISIBLE);
                                }
                                if (ordertype.equals("st03")) {
                                    cleanPayLayout.setVisibility(View.GONE);
                                    evaluateLayout.setVisibility(View.VISIBLE);
                                    orderservice_cleanpay_layout.setVisibility(View.GONE);
                                    submitEvaluateTextView.setVisibility(View.VISIBLE);
                                }
                                if (ordertype.equals("st04")) {
                                    cleanhome_pay_btn_layout.setVisibility(View.GONE);
                                    cleanhomepayLayout.setVisibility(View.GONE);
                                    evaluateLayout.setVisibility(View.VISIBLE);
                                    submitEvaluateTextView.setVisibility(View.VISIBLE);
                                }
                                okBtnTextView.setVisibility(View.GONE);
                            }
                            // os06 shows the finished text and hides the rating form, the quote
                            // panel and the button, whatever the type.
                            if ("os06".equals(orderstatus)) {
                                okBtnTextView.setVisibility(View.GONE);
                                evaluateLayout.setVisibility(View.GONE);
                                acceptpriceLayout.setVisibility(View.GONE);
                                finishTextView.setVisibility(View.VISIBLE);
                                finishTextView.setText("服务已完成");
                                submitEvaluateTextView.setVisibility(View.GONE);
                            }
                            if ("os07".equals(orderstatus)) {
                                ordercancelTextView.setVisibility(View.VISIBLE);
                            }
                            // os08: st02 reloads the repair quote, which also confirms it through
                            // acceptPrice; st03 and st04 open their payment panels. The detail is
                            // then requested again.
                            if ("os08".equals(orderstatus)) {
                                if ("st02".equals(ordertype)) {
                                    getRepairPriceData();
                                }

                                if ("st03".equals(ordertype)) {
                                    cleanPayLayout.setVisibility(View.VISIBLE);
                                    orderservice_cleanpay_layout.setVisibility(View.VISIBLE);
                                    nodoinglLayout.setVisibility(View.GONE);
                                    doingLayout.setVisibility(View.GONE);
                                    okBtnTextView.setVisibility(View.GONE);
                                }

                                if ("st04".equals(ordertype)) {
                                    cleanhome_pay_btn_layout.setVisibility(View.VISIBLE);
                                    cleanhomepayLayout.setVisibility(View.VISIBLE);
                                }
                                getOrderDetail();
                            }
                        } else {
                            // A non-zero code leaves every panel as it was and shows the server's
                            // text.
                            String content = jsonObject.optString("result", "");
                            showToast(content);
                            mScrollView.onRefreshComplete();
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    mScrollView.onRefreshComplete();
                    loadingBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                mScrollView.onRefreshComplete();
                showToast(getResources().getString(R.string.sever_error));
                loadingBar.setVisibility(View.GONE);
            }

        });
        return orderstatus;
    }

    /**
     * Loads the staff assigned to the order into the staff panel: name, an age string supplied by
     * the server, the villageId field shown in the province label, a shortened card number, the
     * mobile number and an avatar. A Staff object is filled and read back at once and is not kept.
     */
    private void getServerman(String orderid) {
        AjaxParams params = new AjaxParams();
        params.put("order_id", orderid);
        Logger.e("order_id:" + orderid);
        FinalHttp fh = new FinalHttp();
        fh.post(Constans.REQUEST_FINDORDEREMPLOYEE_URL, params, new AjaxCallBack<String>() {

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
                Logger.e("getman:" + response);

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject != null) {
                        String code = jsonObject.getString("code");
                        if ("0".equals(code)) {
                            JSONObject data = jsonObject.getJSONObject("data");
                            JSONObject employeeUser = data.getJSONObject("employeeUser");
                            Staff staff = new Staff();
                            staff.setId(employeeUser.optString("id", ""));
                            staff.setRealName(employeeUser.optString("realName", ""));
                            staff.setVillageId(employeeUser.optString("villageId", ""));
                            staff.setBrithTime(employeeUser.optString("brithTime", ""));
                            staff.setCardNo(employeeUser.optString("cardNo", ""));
                            staff.setMobile(employeeUser.optString("mobile", ""));
                            staff.setAge(data.optString("employeeUser_age", ""));
                            nameTextView.setText(staff.getRealName());
                            ageTextView.setText(staff.getAge());
                            provinceTextView.setText(staff.getVillageId());
                            // Masking keeps at most the first 8 characters. An 18-character number
                            // shows 8 characters plus "***", a 5-character one is shown whole, and
                            // a 12-character one also becomes 8 plus "***". The 18 branch
                            // therefore gives the same output as the longer-than-8 branch.
                            if (staff.getCardNo().length() == 18) {
                                cardTextView.setText(staff.getCardNo().substring(0, 8) + "***");
                            } else if (staff.getCardNo().length() <= 8) {
                                cardTextView.setText(staff.getCardNo());
                            } else if (staff.getCardNo().length() > 8) {
                                cardTextView.setText(staff.getCardNo().substring(0, 8) + "***");
                            }
                            telTextView.setText(staff.getMobile());
                            // The avatar URL is the base request URL with headPic appended; load
                            // errors and the wait both fall back to the default icon.
                            Glide.with(OrderServiceActivity.this)
                                    .load(Constans.HOME_REQUEST_URL + employeeUser.optString("headPic", ""))
                                    .placeholder(R.drawable.mymessage_icon).error(R.drawable.mymessage_icon)
                                    .diskCacheStrategy(DiskCacheStrategy.ALL).into(iconImg);
                        } else {
                            String result = jsonObject.optString("result", "");
                            showToast(result);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                showToast(getResources().getString(R.string.sever_error));
                super.onFailure(t, errorNo, strMsg);

            }

        });

    }

    /**
     * Parses bir with the pattern yyyy-MM-dd HH:mm:ss and returns the full years elapsed as text.
     * A parse failure is logged and returns "0". A birth moment after now throws
     * IllegalArgumentException, which is not caught here.
     */
    public String getAge(String bir) {
        int age = 0;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {

            long millionSeconds = sdf.parse(bir).getTime();// 毫秒
            Date birthDay = new Date(millionSeconds);
            Calendar cal = Calendar.getInstance();
            if (cal.getTime().before(birthDay)) {
                throw new IllegalArgumentException("The birthDay is before Now.It's unbelievable!");
            }
            int yearNow = cal.get(Calendar.YEAR);
            int monthNow = cal.get(Calendar.MONTH);
            int dayOfMonthNow = cal.get(Calendar.DAY_OF_MONTH);

            cal.setTime(birthDay);
            int yearBirth = cal.get(Calendar.YEAR);
            int monthBirth = cal.get(Calendar.MONTH);
            int dayOfMonthBirth = cal.get(Calendar.DAY_OF_MONTH);

            // Starts from the year difference and subtracts one when this year's birthday is still
            // ahead. With a year difference of 34, birth month index 7 day 15 and today month
            // index 7 day 10, the months are equal and 10 < 15, so the result is 33. With today in
            // month index 8, it stays 34.
            age = yearNow - yearBirth;

            if (monthNow <= monthBirth) {
                if (monthNow == monthBirth) {
                    if (dayOfMonthNow < dayOfMonthBirth) {
                        age--;
                    }
                } else {
                    age--;
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return age + "";
    }

    /**
     * Tells the server the staff has arrived. On code 0 the screen switches to the in-progress
     * panel, and the button gets the same labels refreshStatus uses for os03 (completion for st01,
     * quote for the others), so the next tap follows the os03 flow. The detail is then reloaded.
     * Network failures show nothing here.
     */
    private void postInStatus(String orderid) {
        AjaxParams params = new AjaxParams();
        params.put("order_id", orderid);
        FinalHttp fh = new FinalHttp();
        fh.post(Constans.REQUEST_SEVICEMANRECEIVE_URL, params, new AjaxCallBack<String>() {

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
                Logger.e("checkin:" + response);

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject != null) {
                        String code = jsonObject.getString("code");
                        if ("0".equals(code)) {
                            showToast("已确定服务人员到场");
                            okBtnTextView.setEnabled(true);
                            doingLayout.setVisibility(View.VISIBLE);
                            nodoinglLayout.setVisibility(View.GONE);
                            if ("st01".equals(ordertype)) {
                                doingtipTextView.setText("勘探员正在为您现场服务");
                                doingtimeTextView.setVisibility(View.GONE);
                                okBtnTextView.setText("服 务 完 成");
                            }
                            if ("st02".equals(ordertype)) {
                                doingtipTextView.setText("勘探员正在为您现场服务");
                                doingtimeTextView.setVisibility(View.GONE);
                                okBtnTextView.setText("获 取 报 价");
                            }
                            if ("st03".equals(ordertype) || "st04".equals(ordertype)) {
                                doingtimeTextView.setVisibility(View.GONE);
                                doingtipTextView.setText("保洁员正在为您现场服务");
                                okBtnTextView.setText("获 取 报 价");

                            }

                            if (timer != null) {
                                timer.cancel();
                            }
                            getOrderDetail();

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
     * Loads the repair quote, sending the id as orderId rather than the order_id used elsewhere.
     * On code 0 it hides the progress panels, calls acceptPrice, shows the quote panel with
     * allTotalPrice and rebinds the row list. Called from getStatus on os04 and from refreshStatus
     * on os08 for st02.
     */
    private void getRepairPriceData() {
        AjaxParams params = new AjaxParams();
        params.put("orderId", orderid);
        FinalHttp fh = new FinalHttp();
        fh.post(Constans.REQUEST_GETREPAIRPRICELIST_URL, params, new AjaxCallBack<String>() {

            @Override
            public void onLoading(long count, long current) {
                super.onLoading(count, current);
            }

            @Override
            public void onStart() {
                super.onStart();
                loadingBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(String t) {
                String response = t;
                Logger.e("getrepairpricelist:" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject != null) {
                        String code = jsonObject.getString("code");
                        if ("0".equals(code)) {
                            loadingBar.setVisibility(View.GONE);
                            doingLayout.setVisibility(View.GONE);
                            nodoinglLayout.setVisibility(View.GONE);
                            okBtnTextView.setVisibility(View.GONE);
                            doingtipTextView.setVisibility(View.GONE);
                            JSONObject dataJsonObject = jsonObject.getJSONObject("data");
                            // acceptPrice starts before the quote is displayed; its own reply
                            // reveals the repair payment row, independent of this request.
                            acceptPrice();
                            acceptpriceLayout.setVisibility(View.VISIBLE);
                            repairTotalPriceTextView.setText(dataJsonObject.optString("allTotalPrice", "") + "元");
                            repairTotalPrice = dataJsonObject.optString("allTotalPrice", "");
                            JSONArray dataArray = dataJsonObject.getJSONArray("orderDetailsList");
                            // Rows are replaced only when the reply has at least one entry. An
                            // empty array leaves the earlier rows in projectInfos, and a new
                            // adapter is built over them either way.
                            if (dataArray.length() > 0) {
                                if (projectInfos.size() > 0) {
                                    projectInfos.clear();
                                }
                                for (int j = 0; j < dataArray.length(); j++) {
                                    JSONObject datas = dataArray.getJSONObject(j);
                                    ProjectInfo projectInfo = new ProjectInfo();
                                    String materia = datas.optString("material_name", "");
                                    // Commas in material_name become plus signs for display, so
                                    // "pipe,valve" shows as "pipe+valve".
                                    String m_name = materia.replace(",", "+");
                                    projectInfo.setMaterial_name(m_name);
                                    Logger.e("namename:" + m_name);
                                    projectInfo.setService_name(datas.optString("service_name", ""));
                                    projectInfo.setTotalPrice(datas.optString("total_price", ""));
                                    projectInfo.setMaterial_code(datas.optString("material_code", ""));
                                    projectInfo.setService_code(datas.optString("service_code", ""));

                                    projectInfos.add(projectInfo);
                                }
                            }

                            mPriceInfoAdapter = new PriceInfoAdapter(OrderServiceActivity.this, projectInfos);
                            orderseviceListView.setAdapter(mPriceInfoAdapter);
                        } else {
                            String content = jsonObject.optString("result", "");
                            showToast(content);

                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    loadingBar.setVisibility(View.GONE);
                }

            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                loadingBar.setVisibility(View.GONE);
                showToast(getResources().getString(R.string.sever_error));
            }

        });
    }

    /**
     * Asks the server to confirm the cleaning price for st03 after getStatus sees os08. The
     * returned data object is not used beyond getJSONObject, which throws into the catch if it is
     * absent. On code 0 the cleaning payment panels replace the progress panels; the amount itself
     * comes from getOrderDetail.
     */
    private void getCleanPriceData(String orderid) {
        AjaxParams params = new AjaxParams();
        params.put("order_id", orderid);
        FinalHttp fh = new FinalHttp();
        fh.post(Constans.REQUEST_CLEANCONFIRMPRICE_URL, params, new AjaxCallBack<String>() {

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
                Logger.e("getcleanprice:" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject != null) {
                        String code = jsonObject.getString("code");
                        if ("0".equals(code)) {

                            jsonObject.getJSONObject("data");
                            showToast("获取报价成功");
                            cleanPayLayout.setVisibility(View.VISIBLE);
                            orderservice_cleanpay_layout.setVisibility(View.VISIBLE);

                            nodoinglLayout.setVisibility(View.GONE);
                            doingLayout.setVisibility(View.GONE);
                            okBtnTextView.setVisibility(View.GONE);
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
     * For st04 the quote button calls this directly, with no status check. On code 0 it starts
     * acceptPriceCleanhome, whose reply reveals the st04 payment panels, and writes the area and
     * total into the labels; this total label gets a prefix that the one written by getOrderDetail
     * lacks.
     */
    private void getCleanHomePriceData(String orderid) {
        AjaxParams params = new AjaxParams();
        params.put("order_id", orderid);
        FinalHttp fh = new FinalHttp();
        fh.post(Constans.REQUEST_GETCLEANHOMEPRICE_URL, params, new AjaxCallBack<String>() {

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
                Logger.e("getcleanhomeprice:" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject != null) {
                        String code = jsonObject.getString("code");
                        if ("0".equals(code)) {
                            JSONObject data = jsonObject.getJSONObject("data");
                            acceptPriceCleanhome();
                            m2Tv.setText("平米数：" + data.optString("m2", "") + "平米");
                            cleanhomePriceTv.setText("总计金额：" + data.optString("all_money", "") + "元");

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
     * super finishes this activity; then MainTabActivity is started with AppContext.mainfrom set
     * to "order", the same hand-off the title back button makes.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        AppContext.mainfrom = "order";
        Intent intent = new Intent(OrderServiceActivity.this, MainTabActivity.class);
        startActivity(intent);
    }

    /**
     * Coupon state from the last MyCheapSelectActivity result. isExpired sends it again, and
     * conponid is passed back to the coupon screen. deduction_amount and conditon_amount are
     * numeric strings that default to "0".
     */
    private String conponid = "";
    private String endDate = "";
    private String deduction_amount = "0";
    private String couponType = "";
    private String conditon_amount = "0";

    /**
     * Handles request code 10, which all three coupon rows use. A non-empty coupon id shows the
     * coupon line and description for the order's type, then recalculates the payable amount
     * against repairTotalPrice for st02 or cleanPrice for st03 and st04. An empty id restores the
     * default coupon label, hides the line and recalculates with no deduction.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled coupon screen leaves all coupon state and labels unchanged. The result
        // intent must carry conponid; a null value would throw on equals.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 10:
                    conponid = data.getExtras().getString("conponid");
                    endDate = data.getExtras().getString("endDate");
                    couponType = data.getExtras().getString("coupon_type");
                    conditon_amount = data.getExtras().getString("conditon_amount");
                    if (!conponid.equals("")) {//如果优惠券id不为空才设置金额
                        if (ordertype.equals("st02")) {
                            repairPaytoLayout.setVisibility(View.VISIBLE);
                            repairConponTView.setText(data.getExtras().getString("desc"));
                        }
                        if (ordertype.equals("st03")) {
                            cleanPaytoLayout.setVisibility(View.VISIBLE);
                            cleanConponTview.setText(data.getExtras().getString("desc"));
                        }
                        if (ordertype.equals("st04")) {
                            cleanhomePaytoLayout.setVisibility(View.VISIBLE);
                            cleanHomeConponTview.setText(data.getExtras().getString("desc"));
                        }
                        // Coupon type "3" takes its value from discountRate instead of
                        // deduction_amount. Either value is then sent to getConponPrice as
                        // deduction_amount, and later by isExpired as coupon_money.
                        if (couponType.equals("3")) {
                            deduction_amount = data.getExtras().getString("discountRate");
                        } else {
                            deduction_amount = data.getExtras().getString("deduction_amount");
                        }

                        // An empty amount becomes "0" so an empty value is never sent; a missing
                        // extra would be null instead and throw on equals.
                        if (deduction_amount.equals("")) {
                            deduction_amount = "0";
                        }
                        if (ordertype.equals("st02")) {
                            getConponPrice(repairTotalPrice, deduction_amount, couponType, conditon_amount);
                        }
                        if (ordertype.equals("st03")) {
                            getConponPrice(cleanPrice, deduction_amount, couponType, conditon_amount);
                        }
                        if (ordertype.equals("st04")) {
                            getConponPrice(cleanPrice, deduction_amount, couponType, conditon_amount);
                        }
                    } else {//如果优惠券id为空则去掉优惠券金额，按原有金额计算
                        if (ordertype.equals("st02")) {
                            repairPaytoLayout.setVisibility(View.GONE);
                            repairConponTView.setText("使用优惠券");
                        }
                        if (ordertype.equals("st03")) {
                            cleanPaytoLayout.setVisibility(View.GONE);
                            cleanConponTview.setText("使用优惠券");
                        }
                        if (ordertype.equals("st04")) {
                            cleanhomePaytoLayout.setVisibility(View.GONE);
                            cleanHomeConponTview.setText("使用优惠券");
                        }
                        // Resets the coupon parameters to type "1" with zero deduction and zero
                        // condition before asking getConponPrice for the payable amount again.
                        deduction_amount = "0";
                        conditon_amount = "0";
                        couponType = "1";
                        if (ordertype.equals("st02")) {
                            getConponPrice(repairTotalPrice, deduction_amount, couponType, conditon_amount);
                        }
                        if (ordertype.equals("st03")) {
                            getConponPrice(cleanPrice, deduction_amount, couponType, conditon_amount);
                        }
                        if (ordertype.equals("st04")) {
                            getConponPrice(cleanPrice, deduction_amount, couponType, conditon_amount);
                        }
                    }

                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Sets order_status directly. The online-pay buttons use it when the payable amount is exactly
     * "0", moving the order to os06 without a payment provider; refreshStatus then redraws the
     * screen.
     */
    private void updateStatus(final String orderid, String status) {
        AjaxParams params = new AjaxParams();
        params.put("order_id", orderid);
        params.put("order_status", status);
        FinalHttp fh = new FinalHttp();
        fh.post(Constans.REQUEST_UPDATEALIPAYSTATUS_URL, params, new AjaxCallBack<String>() {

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
                Logger.e("updateCancelstatus:" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject != null) {
                        String code = jsonObject.getString("code");
                        if ("0".equals(code)) {
                            showToast("订单已完成");
                            refreshStatus(orderid);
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

    @Override
    public void success() {

    }

    @Override
    public void error() {

    }

    @Override
    public void cancel() {

    }

    /**
     * When ViewClickFilter.filter() returns true the click is dropped, which applies to every
     * case. The three coupon rows differ only in which price they send as spenMoney.
     */
    @Override
    public void onClick(View v) {
        if (!ViewClickFilter.filter()) {
            switch (v.getId()) {
                case R.id.title_btn_left:
                    AppContext.mainfrom = "order";
                    Intent intent = new Intent(OrderServiceActivity.this, MainTabActivity.class);
                    startActivity(intent);
                    // Unlike onBackPressed, this path calls finish explicitly after starting
                    // MainTabActivity.
                    finish();
                    break;
                case R.id.repair_youhui_layout://优惠券
                    Intent conponIntent = new Intent(OrderServiceActivity.this, MyCheapSelectActivity.class);
                    conponIntent.putExtra("conponfrom", "orderdetail");
                    conponIntent.putExtra("orderType", ordertype);
                    conponIntent.putExtra("spenMoney", repairTotalPrice);
                    conponIntent.putExtra("youhuifrom", "orderdetail");
                    conponIntent.putExtra("conponid", conponid);
                    // Request code 10 ties the result to onActivityResult. spenMoney is the repair
                    // quote total, which is null before a quote has loaded.
                    startActivityForResult(conponIntent, 10);
                    break;
                case R.id.clean_youhui_layout://优惠券
                    Intent cleanIntent = new Intent(OrderServiceActivity.this, MyCheapSelectActivity.class);
                    cleanIntent.putExtra("conponfrom", "orderdetail");
                    cleanIntent.putExtra("orderType", ordertype);
                    cleanIntent.putExtra("spenMoney", cleanPrice);
                    cleanIntent.putExtra("youhuifrom", "orderdetail");
                    cleanIntent.putExtra("conponid", conponid);
                    startActivityForResult(cleanIntent, 10);
                    break;
                case R.id.cleanhome_youhui_layout://优惠券
                    Intent cleanhomeIntent = new Intent(OrderServiceActivity.this, MyCheapSelectActivity.class);
                    cleanhomeIntent.putExtra("conponfrom", "orderdetail");
                    cleanhomeIntent.putExtra("orderType", ordertype);
                    cleanhomeIntent.putExtra("spenMoney", cleanPrice);
                    cleanhomeIntent.putExtra("youhuifrom", "orderdetail");
                    cleanhomeIntent.putExtra("conponid", conponid);
                    startActivityForResult(cleanhomeIntent, 10);
                    break;

                case R.id.orderservicegoing_btn:
                    // Dispatch depends on the exact label text, spaces included, set by
                    // refreshStatus and postInStatus. Changing a label string in one place without
                    // the other breaks the matching branch.
                    if (okBtnTextView.getText().toString().equals("确 定 到 场")) {
                        Logger.e("ordertypepe:" + ordertype);
                        postInStatus(orderid);
                    } else if (okBtnTextView.getText().toString().equals("获 取 报 价")) {
                        // st02 breaks right after getStatus, so no refreshStatus runs here;
                        // getStatus refreshes by itself on os04. st03 and st04 fall through to
                        // refreshStatus below, which runs alongside their own request.
                        if ("st02".equals(ordertype)) {
                            getStatus();
                            break;
                        }
                        if ("st03".equals(ordertype)) {
                            getStatus();
                        }
                        if ("st04".equals(ordertype)) {
                            getCleanHomePriceData(orderid);
                        }
                        refreshStatus(orderid);
                    } else if (okBtnTextView.getText().toString().equals("接 受 报 价")) {
                        acceptPrice();
                    } else if (okBtnTextView.getText().toString().equals("服 务 完 成")) {
                        // Completion for st01 is local only: no request is sent, and the button is
                        // swapped for the rating form.
                        doingtipTextView.setVisibility(View.GONE);
                        evaluateLayout.setVisibility(View.VISIBLE);
                        acceptpriceLayout.setVisibility(View.GONE);
                        okBtnTextView.setVisibility(View.GONE);
                        submitEvaluateTextView.setVisibility(View.VISIBLE);
                    }
                    break;

                case R.id.orderservice_repaironpay_btn:
                    AppContext.orderdetail = "";
                    frompay = "repairon";
                    // Exactly "0" skips payment and completes the order through updateStatus.
                    // Otherwise isExpired checks the coupon with flag "1" when the coupon label
                    // differs from its default text, else "0"; the label, not conponid, decides
                    // the flag.
                    if (totalPrice.equals("0")) {
                        updateStatus(orderid, "os06");
                    } else {

                        if (!repairConponTView.getText().toString().equals("使用优惠券")) {//有使用优惠券
                            isExpired("1");
                        } else {
                            isExpired("0");
                        }
                    }

                    break;
                case R.id.orderservice_repairoffpay_btn:
                    frompay = "repairoff";
                    // Offline payment posts pt01 with totalprice, the pre-coupon amount from the
                    // detail, not totalPrice.
                    pay();
                    break;
                case R.id.orderservice_cleanonpay_btn:
                    AppContext.orderdetail = "";
                    frompay = "cleanon";
                    if (totalPrice.equals("0")) {
                        updateStatus(orderid, "os06");
                    } else {
                        if (!cleanConponTview.getText().toString().equals("使用优惠券")) {//有使用优惠券
                            isExpired("1");
                        } else {
                            isExpired("0");
                        }
                    }

                    break;
                case R.id.orderservice_cleanoffpay_btn:
                    frompay = "cleanoff";
                    pay();
                    break;
                case R.id.orderservice_cleanhomeonpay_btn:
                    AppContext.orderdetail = "";
                    // Same flow as the other online buttons; here the st04 coupon label decides
                    // the flag.
                    if (totalPrice.equals("0")) {
                        updateStatus(orderid, "os06");
                    } else {
                        if (!cleanHomeConponTview.getText().toString().equals("使用优惠券")) {//有使用优惠券
                            isExpired("1");
                        } else {
                            isExpired("0");
                        }
                    }
                    break;
                case R.id.orderservice_cleanhomeoffpay_btn:
                    pay();
                    break;
                case R.id.orderservice_submitevaluate_btn:

                    // Ratings are truncated to int, so 2.5 stars is sent as "2" and 0.5 as "0",
                    // which the check below rejects. evaluate posts only when one resolved option
                    // is checked and all three ratings are at least 1.
                    int scoreone = (int) onebar.getRating();//服务
                    String score1 = String.valueOf(scoreone);
                    int scoretwo = (int) twoBar.getRating();//质量
                    String score2 = String.valueOf(scoretwo);
                    int scorethree = (int) threeBar.getRating();//速度
                    String score3 = String.valueOf(scorethree);
                    Logger.e("sc1:" + score1);
                    Logger.e("sc2:" + score2);
                    Logger.e("sc3:" + score3);
                    if (radioone1.isChecked() || radioone2.isChecked()) {
                        if ("0".equals(score1) || "0".equals(score2) || "0".equals(score3)) {
                            showToast("评价星级不能少于1");
                        } else {
                            evaluate(score1, score2, score3);
                        }
                    } else {
                        showToast("请选择已解决或未解决，谢谢您");
                    }

                    break;
            }
        }
    }

    /**
     * Sends the base price and coupon terms, then takes payPrices from the reply as the payable
     * amount. It stores that in totalPrice and in the pay label of the current type: payPrices
     * "180" gives totalPrice "180" and the label "180元". Only onCodeSuccess acts, so other
     * outcomes keep the previous amount. A missing payPrices throws JSONException out of
     * onCodeSuccess to PostParamsUtil.
     */
    private void getConponPrice(String order_prices, String deduction_amount, String coupon_type, String conditon_amount) {
        AjaxParams params = new AjaxParams();
        params.put("version", "3.1");
        params.put("order_prices", order_prices);
        params.put("deduction_amount", deduction_amount);
        params.put("coupon_type", coupon_type);
        params.put("conditon_amount", conditon_amount);
        Logger.e("order_prices:" + order_prices);
        Logger.e("deduction_amount:" + deduction_amount);
        Logger.e("coupon_type:" + coupon_type);
        Logger.e("conditon_amount:" + conditon_amount);
        PostParamsUtil util = new PostParamsUtil(OrderServiceActivity.this);
        util.setRequestCallback(new PostParamsUtil.RequestCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String json) {

            }

            @Override
            public void onFalure() {

            }

            @Override
            public void onCodeSuccess(String json) throws JSONException {
                Logger.e("getpricejson:" + json);
                JSONObject obj = new JSONObject(json);
                String price = obj.getString("payPrices");
                totalPrice = obj.getString("payPrices");
                if (ordertype.equals("st02")) {
                    repairPayTextView.setText(price + "元");
                }
                if (ordertype.equals("st03")) {
                    cleanPayTextView.setText(price + "元");
                }
                if (ordertype.equals("st04")) {
                    cleanHomePayTextView.setText(price + "元");
                }
            }

            @Override
            public void onCodeFail(String json) {

            }
        });
        util.getData(params, Constans.REQUEST_GETYOUHUIPRICENEW_URL, "GETCONPONPRICE", "POST");
    }

    /**
     * Sends the chosen coupon with the order for a server check. When PostParamsUtil reports
     * onCodeSuccess, it opens the payment-method popup anchored to the online-pay button of the
     * type; st03 and st04 both use the cleaning button. With flag "0", the coupon fields still
     * carry their last values or their defaults.
     */
    private void isExpired(String flag) {
        AjaxParams params = new AjaxParams();
        params.put("version", "3.0");
        params.put("use_id", conponid);
        params.put("order_id", orderid);
        params.put("end_date", endDate);
        params.put("coupon_money", deduction_amount);
        params.put("coupon_type", couponType);
        params.put("order_type", ordertype);
        params.put("flag", flag);
        Logger.e("useid:" + conponid);
        Logger.e("order_id:" + orderid);
        Logger.e("end_date:" + endDate);
        Logger.e("deduction_amount:" + deduction_amount);
        Logger.e("order_type：：" + ordertype);
        Logger.e("flag:" + flag);
        PostParamsUtil util = new PostParamsUtil(OrderServiceActivity.this);
        util.setRequestCallback(new PostParamsUtil.RequestCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String json) {

            }

            @Override
            public void onFalure() {

            }

            @Override
            public void onCodeSuccess(String json) {
                Logger.e("json:" + json);
                if (ordertype.equals("st02")) {
                    payPopupWindows = new PayPopupWindows(OrderServiceActivity.this, repairOnpayTextView);
                }
                if (ordertype.equals("st03") || ordertype.equals("st04")) {
                    payPopupWindows = new PayPopupWindows(OrderServiceActivity.this, cleanOnpayTextView);
                }
            }

            @Override
            public void onCodeFail(String json) {

            }
        });
        util.getData(params, Constans.REQUEST_CONPONISEXPIREDBYVERSION_URL, "isexpired", "POST");
    }

    /**
     * Offline payment. It posts pt01 with totalprice turned into text by concatenation, so 0.0
     * becomes "0.0". On code 0 it hides the current type's payment panels and opens the rating
     * form; st01 uses the same panels as st03 here.
     */
    private void pay() {
        AjaxParams params = new AjaxParams();
        params.put("order_id", orderid);
        params.put("customer_id", appContext.getUid());
        params.put("pay_money", "" + totalprice);
        params.put("pay_type", "pt01");
        FinalHttp fh = new FinalHttp();
        fh.post(Constans.REQUEST_PAYORDER_URL, params, new AjaxCallBack<String>() {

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
                Logger.e("pay:" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject != null) {
                        String code = jsonObject.getString("code");
                        if ("0".equals(code)) {
                            showToast("支付成功");
                            if (ordertype.equals("st01")) {
                                evaluateLayout.setVisibility(View.VISIBLE);
                                cleanPayLayout.setVisibility(View.GONE);
                                orderservice_cleanpay_layout.setVisibility(View.GONE);
                                submitEvaluateTextView.setVisibility(View.VISIBLE);
                            }
                            if (ordertype.equals("st02")) {
                                acceptpriceLayout.setVisibility(View.GONE);
                                evaluateLayout.setVisibility(View.VISIBLE);
                                submitEvaluateTextView.setVisibility(View.VISIBLE);
                                repairPayLayout.setVisibility(View.GONE);
                            }
                            if (ordertype.equals("st03")) {
                                cleanPayLayout.setVisibility(View.GONE);
                                evaluateLayout.setVisibility(View.VISIBLE);
                                orderservice_cleanpay_layout.setVisibility(View.GONE);
                                submitEvaluateTextView.setVisibility(View.VISIBLE);
                            }
                            if (ordertype.equals("st04")) {
                                cleanhome_pay_btn_layout.setVisibility(View.GONE);
                                cleanhomepayLayout.setVisibility(View.GONE);
                                evaluateLayout.setVisibility(View.VISIBLE);
                                submitEvaluateTextView.setVisibility(View.VISIBLE);
                            }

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
                showToast(getResources().getString(R.string.sever_error));
            }

        });
    }

    /**
     * Posts the three star values, an empty comment and isSuccess. On code 0 the rating form is
     * replaced by the finished text, which has a different message for st01; other codes show
     * nothing.
     */
    private void evaluate(String service_start, String quality_start, String speed_start) {
        AjaxParams params = new AjaxParams();
        params.put("order_id", orderid);
        params.put("service_start", service_start);
        params.put("quality_start", quality_start);
        params.put("speed_start", speed_start);
        params.put("comment", "");
        params.put("isSuccess", isSuccess);
        Logger.e("issuccess:" + isSuccess);
        FinalHttp fh = new FinalHttp();
        fh.post(Constans.REQUEST_SUBMITCOMMENT_URL, params, new AjaxCallBack<String>() {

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
                Logger.e("comments:" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject != null) {
                        String code = jsonObject.getString("code");
                        if ("0".equals(code)) {
                            showToast("评价成功");
                            finishTextView.setVisibility(View.VISIBLE);
                            if ("st01".equals(ordertype)) {
                                finishTextView.setText("服务已完成");
                                doingtipTextView.setVisibility(View.GONE);
                            } else {
                                finishTextView.setText("该订单已完成");
                            }

                            evaluateLayout.setVisibility(View.GONE);
                            submitEvaluateTextView.setVisibility(View.GONE);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                showToast(getResources().getString(R.string.sever_error));
                super.onFailure(t, errorNo, strMsg);
            }

        });
    }

    /**
     * Confirms the repair quote on the server. On code 0 it shows the quote panel and the repair
     * payment row and hides the main button; non-zero codes show nothing.
     */
    private void acceptPrice() {
        AjaxParams params = new AjaxParams();
        params.put("order_id", orderid);
        FinalHttp fh = new FinalHttp();
        fh.post(Constans.REQUEST_RENOVATIONPRICECOMFIRM_URL, params, new AjaxCallBack<String>() {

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
                Logger.e("acceptprice:" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject != null) {
                        String code = jsonObject.getString("code");
                        if ("0".equals(code)) {
                            acceptpriceLayout.setVisibility(View.VISIBLE);
                            okBtnTextView.setVisibility(View.GONE);
                            repairPayLayout.setVisibility(View.VISIBLE);//付款布局
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                showToast(getResources().getString(R.string.sever_error));
                super.onFailure(t, errorNo, strMsg);
            }

        });
    }

    /**
     * Confirms the st04 price. On code 0 the progress panels and the button give way to the st04
     * payment panels.
     */
    private void acceptPriceCleanhome() {
        AjaxParams params = new AjaxParams();
        params.put("order_id", orderid);
        FinalHttp fh = new FinalHttp();
        fh.post(Constans.REQUEST_RECLAMATIONPRICECOMFIRM_URL, params, new AjaxCallBack<String>() {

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
                Logger.e("acceptcleanhomeprice:" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject != null) {
                        String code = jsonObject.getString("code");
                        if ("0".equals(code)) {
                            cleanhome_pay_btn_layout.setVisibility(View.VISIBLE);
                            cleanhomepayLayout.setVisibility(View.VISIBLE);
                            nodoinglLayout.setVisibility(View.GONE);
                            doingLayout.setVisibility(View.GONE);
                            okBtnTextView.setVisibility(View.GONE);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                showToast(getResources().getString(R.string.sever_error));
                super.onFailure(t, errorNo, strMsg);
            }

        });
    }

    private void updateAlipayStatus(final String orderid, String status) {
        AjaxParams params = new AjaxParams();
        params.put("order_id", orderid);
        params.put("order_status", status);
        FinalHttp fh = new FinalHttp();
        fh.post(Constans.REQUEST_UPDATEALIPAYSTATUS_URL, params, new AjaxCallBack<String>() {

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
                Logger.e("updateAliyapstatus:" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject != null) {
                        String code = jsonObject.getString("code");
                        if ("0".equals(code)) {
                            evaluateLayout.setVisibility(View.VISIBLE);
                            acceptpriceLayout.setVisibility(View.GONE);
                            submitEvaluateTextView.setVisibility(View.VISIBLE);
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

    @Override
    public void onReq(BaseReq arg0) {
    }

    /**
     * Response codes are compared as strings. Codes other than 0, -1 and -2, and responses of
     * other types, show nothing.
     */
    @Override
    public void onResp(BaseResp resp) {
        Logger.d("onPayFinish, errCode = " + resp.errCode);
        // 5: WeChat pay response type
        if (resp.getType() == 5) {
            if ((resp.errCode + "").equals("0")) {
                showToast("支付成功");
            }
            if ((resp.errCode + "").equals("-1")) {
                showToast("支付系统异常");
            }
            if ((resp.errCode + "").equals("-2")) {
                showToast("用户已取消");
            }
        }
    }

    /**
     * Full-screen popup shown from inside the constructor at the bottom of the anchor's window,
     * listing Alipay first and WeChat second; handler's positions 0 and 1 depend on that order.
     * The adapter receives handler to report the tapped row. The popup is not focusable, and its
     * cancel button only dismisses it.
     */
    class PayPopupWindows extends PopupWindow {

        @SuppressWarnings("deprecation")
        public PayPopupWindows(Context mContext, View parent) {

            View view = View.inflate(mContext, R.layout.pay_item_popupwindows, null);
            view.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.share_ani_in));

            LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
            ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.share_ani_in));

            setFocusable(false);
            setWidth(LayoutParams.FILL_PARENT);
            setHeight(LayoutParams.FILL_PARENT);
            setContentView(view);
            showAtLocation(parent, Gravity.BOTTOM, 0, 0);
            update();

            mPayMethodListView = (ListView) view.findViewById(R.id.paymethod_lv);
            // Each popup replaces the shared paymentMethods list and adapter.
            paymentMethods = new ArrayList<PaymentMethod>();
            PaymentMethod method = new PaymentMethod();
            method.setName("支付宝支付");
            method.setPid("alipay");
            paymentMethods.add(method);
            PaymentMethod method1 = new PaymentMethod();
            method1.setName("微信支付");
            method1.setPid("weixin");
            paymentMethods.add(method1);

            orderPayMethodAdapter = new OrderPayMethodAdapter(OrderServiceActivity.this, paymentMethods, handler);
            mPayMethodListView.setAdapter(orderPayMethodAdapter);

            Button bt4 = (Button) view.findViewById(R.id.item_popupwindows_cancel);
            bt4.setOnClickListener(new OnClickListener() {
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
     * Receives the tapped row position in msg.obj and parses it with Integer.parseInt, so its text
     * must be an integer. It dismisses the popup first, which expects isExpired to have created
     * one. Position 0 starts Alipay with mHandler as the result target; position 1 starts WeChat,
     * whose outcome this handler does not receive.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.obj != null) {
                int pos = Integer.parseInt(msg.obj.toString());
                payPopupWindows.dismiss();
                if (pos == 0) {
                    AjaxParams params = new AjaxParams();
                    params.put("order_id", orderid);
                    // A new AliPayUtil is built for each payment, with loadingBar and the
                    // goods-info endpoint.
                    AliPayUtil aliPayUtil = new AliPayUtil(OrderServiceActivity.this, mHandler, loadingBar, Constans.REQUEST_GETALIPAYGOODSINFO_URL);
                    aliPayUtil.goToPay(params);
                } else if (pos == 1) {
                    AjaxParams params = new AjaxParams();
                    params.put("order_id", orderid);
                    WxPayUtil wxPayUtil = new WxPayUtil(OrderServiceActivity.this, loadingBar, Constans.REQUEST_GETWXPAYPARAMES_URL);
                    wxPayUtil.getOrderParamesToPay(params);
                    // Writes the id back into this activity's own intent, where initData reads
                    // "orderid" on the next resume.
                    Intent intent=getIntent();
                    intent.putExtra("orderid",orderid);
                }
            }
        }
    };

    Handler loadingHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            AjaxParams params = new AjaxParams();
            params.put("order_id", orderid);
            util.goToPay(params);

        }
    };

    /**
     * Given to AliPayUtil. SDK_PAY_FLAG messages carry the raw result string, which Result parses
     * into resultStatus. On the success status, the current type's payment panels give way to the
     * rating form, as in pay(); st01 has no branch here.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    Result resultObj = new Result((String) msg.obj);
                    String resultStatus = resultObj.resultStatus;
                    // 判断resultStatus 为“9000”则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {

                        Toast.makeText(OrderServiceActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                        if (ordertype.equals("st02")) {
                            acceptpriceLayout.setVisibility(View.GONE);
                            evaluateLayout.setVisibility(View.VISIBLE);
                            submitEvaluateTextView.setVisibility(View.VISIBLE);
                            repairPayLayout.setVisibility(View.GONE);
                        }
                        if (ordertype.equals("st03")) {
                            cleanPayLayout.setVisibility(View.GONE);
                            evaluateLayout.setVisibility(View.VISIBLE);
                            orderservice_cleanpay_layout.setVisibility(View.GONE);
                            submitEvaluateTextView.setVisibility(View.VISIBLE);
                        }
                        if (ordertype.equals("st04")) {
                            cleanhome_pay_btn_layout.setVisibility(View.GONE);
                            cleanhomepayLayout.setVisibility(View.GONE);
                            evaluateLayout.setVisibility(View.VISIBLE);
                            submitEvaluateTextView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // “8000”代表支付结果还在等待确认
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(OrderServiceActivity.this, "支付结果确认中",
                                    Toast.LENGTH_SHORT).show();

                        } else {
                            // 其他值判断为支付失败

                            Toast.makeText(OrderServiceActivity.this, "支付失败", Toast.LENGTH_SHORT).show();

                        }
                    }
                    break;
                }
                case SDK_CHECK_FLAG: {
                    // SDK_CHECK_FLAG only toasts msg.obj and changes no view.
                    Toast.makeText(OrderServiceActivity.this, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                }
                default:
                    break;
            }
        }
    };
}

/*
 * Collects the details of a car maintenance order, creates the order on the server, and then
 * either marks it paid or starts a WeChat or Alipay payment. onCreate wires the views, reads the
 * prices from the intent, and shows the WeChat discount as the default; onResume reloads the
 * default address each time the screen returns. Coupon and payment-method choices update the
 * shared fields paytype, payCouponType, deduction_amount and totalPrice, which the submit click
 * sends through submitCar. When the server returns the new order id, it is stored in the static
 * orderid, and the flow continues in updateOrderStatus or gotoPay. Alipay results arrive through
 * mHandler and WeChat results through success, error and cancel; each result that ends the flow
 * opens a result screen and calls ActivityManagerUtil exit.
 */
package com.torleren.platform.carmaintain;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.torleren.platform.AppContext;
import com.torleren.platform.R;
import com.torleren.platform.TopActivity;
import com.torleren.platform.alipay.Result;
import com.torleren.platform.common.Constans;
import com.torleren.platform.order.adapter.OrderPayMethodAdapter;
import com.torleren.platform.order.bean.PaymentMethod;
import com.torleren.platform.pay.utils.AliPayUtil;
import com.torleren.platform.pay.utils.WxPayUtil;
import com.torleren.platform.user.AddAdressActivity;
import com.torleren.platform.user.MyAlterAdressActivity;
import com.torleren.platform.user.MyCheapSelectActivity;
import com.torleren.platform.user.bean.MyAdress;
import com.torleren.platform.utils.ActivityManagerUtil;
import com.torleren.platform.utils.Logger;
import com.torleren.platform.utils.PostParamsUtil;
import com.torleren.platform.wheel.widget.data.ShowTimeData;
import com.torleren.platform.widget.ViewClickFilter;
import com.torleren.platform.widget.spiner.AbstractSpinerAdapter;
import com.torleren.platform.widget.spiner.AbstractSpinerAdapter.IOnItemSelectListener;
import com.torleren.platform.widget.spiner.CustemSpinerAdapter;
import com.torleren.platform.widget.spiner.SpinerPopWindow;
import com.torleren.platform.widget.spiner.SpinnerObject;
import com.torleren.platform.widget.time.TimeConformDialog;
import com.torleren.platform.wxapi.WXPayEntryActivity;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements WXPayOnRespInterface so that WXPayEntryActivity can call success, error or cancel on
 * this instance after onCreate stores it in that class's static field.
 */
public class MaintainSubmitActivity extends TopActivity implements OnClickListener, WXPayEntryActivity.WXPayOnRespInterface {
    private TextView youhuiTV, payTextTV;
    private EditText car_submit_fapiao;
    /**
     * Set to "1" when radion1 is checked and "0" otherwise, and sent as isInvoice; the invoice
     * text field is only shown while it is "1".
     */
    private String isRadio = "0";
    private String fapiaoinfo = "";
    private RadioButton radion1, radion2, radiopersonal, radiocompany;
    private LinearLayout car_submit_fapiao_layout, car_submit_layout;
    RelativeLayout defaultLayout;
    TextView noDefaultTextView, nameTextView, telTextView, addrTextView;
    private String addrName, car, serverPrice, jiyou, jiyouPrice, jilv,
            jilvPrice, kongqi, kongqiPrice, kongtiao, kongtiaoPrice;
    /**
     * Stays empty until getDefaultAddress finds a default address, and is sent as
     * customerContactId.
     */
    private String addrid = "";
    private TextView carS1, carS2, carSTime, youhuiPricetV;
    private EditText carCodeET, carFdjCodeET, carVinCodeET;
    private RadioGroup group, groupFapiap;
    private EditText car_remark_tv;
    private String paytype = "0";//0是微信，1是支付宝
    /**
     * Records which discount is in force: "0" for the WeChat discount, "1" for the Alipay
     * discount, and "2" once a coupon is chosen; it is sent as payCouponType.
     */
    private String payCouponType = "0";//优惠券里的值
    private SpinerPopWindow mSpinerPopWindow, mSpinerPopWindow2;
    private AbstractSpinerAdapter<SpinnerObject> mAdapter, mAdapter2;
    private List<PaymentMethod> paymentMethods;
    private ListView mPayMethodListView;
    private OrderPayMethodAdapter orderPayMethodAdapter;
    private ProgressBar loadingBar;
    private PayPopupWindows payPopupWindows;
    /**
     * Set by the PayPopupWindows constructor; handler starts a payment at once only when this is
     * "submit", and the onClick path passes "select".
     */
    private String payfrom;
    /**
     * Total price from the intent extras, before any discount; it must be a whole-number string
     * because several places pass it to Integer.parseInt.
     */
    String totalprice;
    private TextView payStypeTV;
    private TextView submitTV;
    private TextWatcher fdjCodetextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Only shows a toast and never trims the text; it fires each time the engine-number
            // length becomes exactly 10, not when the text is longer.
            if (carFdjCodeET.getText().toString().length() == 10) {
                showToast("发动机号最多限制10位！");
            }

        }
    };
    private TextWatcher vintextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Shows a toast each time the VIN length becomes exactly 17; the text itself is left
            // unchanged.
            if (carVinCodeET.getText().toString().length() == 17) {
                showToast("汽车VIN码最多限制17位！");
            }

        }
    };
    private TextWatcher carcodetextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Fires when the plate-number field reaches exactly 8 characters; nothing here stops
            // longer input.
            if (carCodeET.getText().toString().length() == 8) {
                showToast("车牌号最多限制10位！");
            }

        }
    };
    /**
     * Entries for the first plate picker, filled once from the carProvices array by
     * initSpinPopWindow; codeList does the same for the second picker from carABC.
     */
    private List<SpinnerObject> nameList = new ArrayList<SpinnerObject>();
    private List<SpinnerObject> codeList = new ArrayList<SpinnerObject>();
    /**
     * Receives the payment-method choice from OrderPayMethodAdapter, which is built with this
     * handler in PayPopupWindows; msg.obj carries the list position as text.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.obj != null) {
                // payPopupWindows is assigned in onClick as soon as the popup is built, and a
                // message can only come from a tap inside that popup, so the field is set by the
                // time dismiss is called here.
                int pos = Integer.parseInt(msg.obj.toString());
                payPopupWindows.dismiss();
                // Position 0 is the Alipay entry, because PayPopupWindows adds alipay first and
                // weixin second; paytype "1" means Alipay and "0" means WeChat.
                if (pos == 0) {
                    paytype = "1";
                    // While a coupon is chosen, the coupon's price from getConponPrice stays on
                    // screen, so only the method-discount text is cleared and the payable amount
                    // is not recomputed.
                    if (!conponid.equals("")) {//是否选择了优惠券
                        payCouponType = "2";
                        car_pay_youhui_tv.setText("");
                        youhuiPricetV.setVisibility(View.VISIBLE);
                    } else {
                        payCouponType = "1";
                        if (aliprice.equals("0")) {
                            car_pay_youhui_tv.setText("");
                            deduction_amount = "0";
                            youhuiPricetV.setVisibility(View.GONE);
                        } else {
                            car_pay_youhui_tv.setText(alitext);
                            //0是微信1是支付宝
                            deduction_amount = aliprice;
                            youhuiPricetV.setVisibility(View.VISIBLE);
                        }
                        youhuiPricetV.setText("优惠：-" + deduction_amount + "元");
                        // For example, totalprice "100" with aliprice "5" shows "优惠：-5元" and
                        // "95元"; with aliprice "0" the discount row is hidden and the full "100元"
                        // is shown.
                        payTextTV.setText(Integer.parseInt(totalprice) - Integer.parseInt(deduction_amount) + "元");
                    }

                    payStypeTV.setText("支付宝支付");
                    // With "submit", picking Alipay also starts the payment for the
                    // already-created orderid, and the result comes back to mHandler.
                    if (payfrom.equals("submit")) {
                        AjaxParams params = new AjaxParams();
                        params.put("order_id", orderid);
                        new AliPayUtil(MaintainSubmitActivity.this, mHandler, loadingBar, Constans.REQUEST_GETALIPAYGOODSINFONEW_URL).goToPay(params);
                    }

                } else if (pos == 1) {
                    paytype = "0";
                    if (!conponid.equals("")) {//是否选择了优惠券
                        payCouponType = "2";
                        car_pay_youhui_tv.setText("");
                        youhuiPricetV.setVisibility(View.VISIBLE);
                    } else {
                        payCouponType = "0";
                        if (wxprice.equals("0")) {
                            car_pay_youhui_tv.setText("");
                            deduction_amount = "0";
                            youhuiPricetV.setVisibility(View.GONE);
                        } else {
                            car_pay_youhui_tv.setText(wxtext);
                            //0是微信1是支付宝
                            deduction_amount = wxprice;
                            youhuiPricetV.setVisibility(View.VISIBLE);
                        }
                        youhuiPricetV.setText("优惠：-" + deduction_amount + "元");
                        payTextTV.setText(Integer.parseInt(totalprice) - Integer.parseInt(deduction_amount) + "元");
                    }
                    payStypeTV.setText("微信支付");
                    if (payfrom.equals("submit")) {
                        AjaxParams params = new AjaxParams();
                        params.put("order_id", orderid);
                        // Unlike gotoPay, this request sends only order_id and passes no progress
                        // bar.
                        new WxPayUtil(MaintainSubmitActivity.this, null, Constans.REQUEST_GETWXPAYPARAMESNEW_URL).getOrderParamesToPay(params);

                    }

                }
            }
        }
    };
    /**
     * Static, so the value outlives this instance; each successful order creation overwrites it,
     * and the result screens receive it as an extra.
     */
    public static String orderid = "";
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_CHECK_FLAG = 2;
    /**
     * Receives the Alipay SDK result that AliPayUtil posts here; msg.what selects between a
     * payment result and a check result.
     */
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // The raw result string is parsed by Result, and only its resultStatus decides
                    // the branch below.
                    Result resultObj = new Result((String) msg.obj);
                    String resultStatus = resultObj.resultStatus;

                    // 判断resultStatus 为“9000”则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // On status "9000" the success screen opens with the order id, and exit
                        // closes the activities registered with ActivityManagerUtil, including
                        // this one since initData added it.
                        Toast.makeText(MaintainSubmitActivity.this, "支付成功", Toast.LENGTH_SHORT).show();

                        Intent intent = new Intent(MaintainSubmitActivity.this, SelectSucceedActivity.class);
                        intent.putExtra("orderid", orderid);
                        AppContext.todetail = "submit";
                        startActivity(intent);
                        ActivityManagerUtil.getInstance().exit();
                    } else {
                        // “8000”代表支付结果还在等待确认
                        if (TextUtils.equals(resultStatus, "8000")) {
                            // For status "8000" only a toast is shown, and the user stays on this
                            // screen.
                            Toast.makeText(MaintainSubmitActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();

                        } else {
                            // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                            Toast.makeText(MaintainSubmitActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                            // Any other status, including a user cancel, opens the detail screen
                            // of the order already created, marked with todetail "submit", and
                            // then exits this flow.
                            AppContext.todetail = "submit";
                            Intent intent = new Intent(MaintainSubmitActivity.this, MaintainOrderDetailActivity.class);
                            intent.putExtra("orderId", orderid);
                            intent.putExtra("todetail", "submit");
                            startActivity(intent);
                            ActivityManagerUtil.getInstance().exit();
                        }
                    }
                    break;
                }
                case SDK_CHECK_FLAG: {
                    // Only shows the check result; no state changes.
                    Toast.makeText(MaintainSubmitActivity.this, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                }
                default:
                    break;
            }
        }
    };
    /**
     * Empty means no coupon is chosen; the coupon picker result in onActivityResult sets it, and
     * it is also passed back to the picker so the current choice can be shown.
     */
    private String conponid = "";
    private String endDate = "";
    /**
     * Discount amount as a whole-number string; it holds the WeChat or Alipay discount, or the
     * coupon's amount or discount rate, and is sent as couponMoney.
     */
    private String deduction_amount = "0";
    /**
     * Coupon type sent with the order and with getConponPrice; when the coupon is cleared it is
     * reset from priceType ("0" gives "1", "1" gives "2"), and coupon type "3" sends a discount
     * rate instead of an amount.
     */
    private String couponType = "2";//优惠券里面类型
    private String conditionAmount = "0";
    private TextView car_pay_youhui_tv;
    private RelativeLayout car_select_paytype_layout;
    private String carVol;
    /**
     * Per-method discount amounts and labels from the intent; wxprice and aliprice must be present
     * and whole-number strings, because equals and Integer.parseInt are called on them.
     */
    private String wxprice, aliprice, wxtext, alitext;
    private String priceType = "0";
    /**
     * Payable price as computed by the server in getConponPrice; it stays empty until that call
     * succeeds, and only the exact value "0" makes the order skip the payment step.
     */
    private String totalPrice = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View innerView = View.inflate(this, R.layout.car_echebo_submit, null);
        // addView comes from TopActivity and places this layout inside its frame, so the
        // findViewById calls in initView only work after it.
        addView(innerView);
        initView();
        initData();
        // Registered last so that WeChat results reach this instance; onDestroy removes it.
        WXPayEntryActivity.wXPayOnRespInterface = this;
    }

    @Override
    protected void onDestroy() {
        // Clears the static reference only if it still points here, so a newer instance that has
        // registered itself keeps its callback.
        if (WXPayEntryActivity.wXPayOnRespInterface == this) {
            WXPayEntryActivity.wXPayOnRespInterface = null;
        }
        super.onDestroy();
    }


    private void initView() {
        payStypeTV = (TextView) findViewById(R.id.car_select_paytype_lv);
        payStypeTV.setOnClickListener(this);
        defaultLayout = (RelativeLayout) findViewById(R.id.car_echebo_addr_layout);
        noDefaultTextView = (TextView) findViewById(R.id.car_echebo_addr_add);
        nameTextView = (TextView) findViewById(R.id.car_echebo_addr_name);
        telTextView = (TextView) findViewById(R.id.car_echebo_addr_tel);
        addrTextView = (TextView) findViewById(R.id.car_echebo_addr_addr);
        noDefaultTextView.setOnClickListener(this);
        defaultLayout.setOnClickListener(this);
        loadingBar = (ProgressBar) findViewById(R.id.echebo_submit_loadingbar);
        carS1 = (TextView) findViewById(R.id.car_select1);
        carS2 = (TextView) findViewById(R.id.car_select2);
        carS1.setOnClickListener(this);
        carS2.setOnClickListener(this);
        carSTime = (TextView) findViewById(R.id.car_select_time);
        carSTime.setOnClickListener(this);
        carCodeET = (EditText) findViewById(R.id.car_input_carcode);
        carFdjCodeET = (EditText) findViewById(R.id.car_input_fdjcode);
        carVinCodeET = (EditText) findViewById(R.id.car_vin_code);
        youhuiTV = (TextView) findViewById(R.id.car_select_youhui);
        youhuiTV.setOnClickListener(this);
        payTextTV = (TextView) findViewById(R.id.car_yingfu_price_tv);
        car_select_paytype_layout = (RelativeLayout) findViewById(R.id.car_select_paytype_layout);
        car_select_paytype_layout.setOnClickListener(this);
        youhuiPricetV = (TextView) findViewById(R.id.car_youhui_price);
        car_pay_youhui_tv = (TextView) findViewById(R.id.car_pay_youhui_tv);
        group = (RadioGroup) this.findViewById(R.id.radiogroup);
        groupFapiap = (RadioGroup) this.findViewById(R.id.radiogroup_taitou);
        radion1 = (RadioButton) findViewById(R.id.radiobutton_a);
        radion2 = (RadioButton) findViewById(R.id.radiobutton_b);
        car_submit_fapiao = (EditText) findViewById(R.id.car_submit_fapiao);
        radiopersonal = (RadioButton) findViewById(R.id.radiobutton_personal);
        radiocompany = (RadioButton) findViewById(R.id.radiobutton_company);
        car_submit_layout = (LinearLayout) findViewById(R.id.car_submit_layout);
        // Tapping the form background hides the soft keyboard; returning the hide call's result
        // means the touch is consumed only when a view has focus and the call reports success.
        car_submit_layout.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                View focus = getCurrentFocus();
                return focus != null && imm.hideSoftInputFromWindow(focus
                        .getWindowToken(), 0);
            }
        });
        car_submit_fapiao_layout = (LinearLayout) findViewById(R.id.car_submit_fapiao_layout);


        groupFapiap.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            public void onCheckedChanged(RadioGroup arg0, int checkId) {

                if (checkId == radiopersonal.getId()) {// 选择的为个人
                }


            }
        });

        // Checking radion1 asks for an invoice and reveals the invoice text field; any other
        // choice hides it again.
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            public void onCheckedChanged(RadioGroup arg0, int checkId) {

                if (checkId == radion1.getId()) {
                    isRadio = "1";
                    car_submit_fapiao_layout.setVisibility(View.VISIBLE);
                } else {
                    isRadio = "0";
                    car_submit_fapiao_layout.setVisibility(View.GONE);
                }


            }
        });


        submitTV = (TextView) findViewById(R.id.car_echebo_submit_go);
        submitTV.setOnClickListener(this);

        car_remark_tv = (EditText) findViewById(R.id.car_remark_tv);

        // The three watchers only warn at a fixed length; see the watcher fields above.
        carVinCodeET.addTextChangedListener(vintextWatcher);
        carCodeET.addTextChangedListener(carcodetextWatcher);
        carFdjCodeET.addTextChangedListener(fdjCodetextWatcher);
    }

    private void submitCar(String customerId, String orderType, String car,
                           String customerContactId, String serverTime, String mobile,
                           String name, String address, String carname,
                           String payType, String serverPrice, String jiyou,
                           String jiyouPrice, String jilv, String jilvPrice,
                           String kongqi, String kongqiPrice, String kongtiao,
                           String kongtiaoPrice, String engineNo, String vinnum, String isInvoice, String invoiceInfo, String payCouponType,
                           String useCouponId, String couponType, String couponMoney, String endDate, String conditionAmount, String remark, String Volume) {

        // Every field is passed through as a string under the server's own key names; note that
        // the carVol argument arrives as Volume and is sent as "volume".
        AjaxParams params = new AjaxParams();
        params.put("customerId", customerId);
        params.put("orderType", orderType);
        params.put("car", car);
        params.put("customerContactId", customerContactId);
        params.put("mobile", mobile);
        params.put("name", name);
        params.put("address", address);
        params.put("serverTime", serverTime);
        params.put("carname", carname);
        params.put("payType", payType);
        params.put("serverPrice", serverPrice);
        params.put("jiyou", jiyou);
        params.put("jiyouPrice", jiyouPrice);
        params.put("jilv", jilv);
        params.put("jilvPrice", jilvPrice);
        params.put("kongqi", kongqi);
        params.put("kongqiPrice", kongqiPrice);
        params.put("kongtiao", kongtiao);
        params.put("kongtiaoPrice", kongtiaoPrice);
        params.put("engineNo", engineNo);
        params.put("vinnum", vinnum);
        params.put("isInvoice", isInvoice);
        params.put("invoiceInfo", invoiceInfo);

        params.put("payCouponType", payCouponType);
        params.put("useCouponId", useCouponId);
        params.put("couponType", couponType);
        params.put("couponMoney", couponMoney);
        params.put("endDate", endDate);
        params.put("conditionAmount", conditionAmount);
        params.put("remark", remark);
        params.put("volume", Volume);

        PostParamsUtil util = new PostParamsUtil(this);
        // bgView is shown while the request runs so that the form cannot be submitted twice.
        util.setRequestCallback(new PostParamsUtil.RequestCallback() {
            @Override
            public void onStart() {
                bgView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(String json) {
                bgView.setVisibility(View.GONE);
            }

            @Override
            public void onFalure() {
                bgView.setVisibility(View.GONE);
            }

            @Override
            public void onCodeFail(String json) {

            }

            @Override
            public void onCodeSuccess(String json) {
                showToast("添加订单成功");
                // The body of a successful response is the new order id itself, stored in the
                // static field so that the payment and status calls can use it.
                orderid = json;
                // A payable price of exactly "0" from getConponPrice skips payment and marks the
                // order paid; if no price check ran, totalPrice is empty and the payment step is
                // taken.
                if (totalPrice.equals("0")) {
                    updateOrderStatus(orderid);
                } else {
                    gotoPay();
                }
            }
        });
        util.getData(params, Constans.REQUEST_CARCREATEORDER_URL,
                "addcarorder:", "POST");
    }

    private void gotoPay() {
        // AppContext.orderdetail is set to "submit" before either SDK starts.
        AppContext.orderdetail = "submit";
        // paytype "1" uses Alipay, whose result goes to mHandler; "0" uses WeChat, whose result
        // comes back through success, error or cancel.
        if (paytype.equals("1")) {
            AjaxParams params = new AjaxParams();
            params.put("order_id", orderid);
            new AliPayUtil(MaintainSubmitActivity.this, mHandler, loadingBar, Constans.REQUEST_GETALIPAYGOODSINFONEW_URL).goToPay(params);
        } else if (paytype.equals("0")) {
            AjaxParams params = new AjaxParams();
            params.put("order_id", orderid);
            // The WeChat request also sends version "3.0" and orderType "st13", the same order
            // type used at submit.
            params.put("version", "3.0");
            params.put("orderType", "st13");
            new WxPayUtil(MaintainSubmitActivity.this, loadingBar, Constans.REQUEST_GETWXPAYPARAMESNEW_URL).getOrderParamesToPay(params);
        }

    }


    private void initData() {
        titleView.setText("订单信息");
        btnLeft.setOnClickListener(this);
        // Every extra read here must be in the starting intent; getExtras and the later equals and
        // parseInt calls assume the bundle and the price keys exist.
        car = getIntent().getExtras().getString("car");
        serverPrice = getIntent().getExtras().getString("serverPrice");
        jiyou = getIntent().getExtras().getString("jiyou");
        jiyouPrice = getIntent().getExtras().getString("jiyouPrice");
        jilv = getIntent().getExtras().getString("jilv");
        jilvPrice = getIntent().getExtras().getString("jilvPrice");
        kongqi = getIntent().getExtras().getString("kongqi");
        kongqiPrice = getIntent().getExtras().getString("kongqiPrice");
        kongtiao = getIntent().getExtras().getString("kongtiao");
        kongtiaoPrice = getIntent().getExtras().getString("kongtiaoPrice");
        totalprice = getIntent().getExtras().getString("totalprice");
        carVol = getIntent().getExtras().getString("carVol");
        priceType = getIntent().getExtras().getString("priceType");
        Logger.e("totla:" + totalprice);
        // The two plate pickers are built before any click can open them.
        initSpinPopWindow();
        initSpinPopWindow2();
        payTextTV.setText(totalprice + "元");
        wxprice = getIntent().getExtras().getString("wxprice");
        aliprice = getIntent().getExtras().getString("aliprice");
        wxtext = getIntent().getExtras().getString("wxtext");
        alitext = getIntent().getExtras().getString("alitext");
        // Registering here lets ActivityManagerUtil exit close this screen after a payment result.
        ActivityManagerUtil.getInstance().addActivity(this);
        //0是微信1是支付宝
        if (wxprice.equals("0")) {
            // WeChat is the default method, so its discount is applied first; when wxprice is "0"
            // the discount row stays hidden and its text is never set.
            car_pay_youhui_tv.setText("");
            deduction_amount = "0";
            youhuiPricetV.setVisibility(View.GONE);
        } else {
            car_pay_youhui_tv.setText(wxtext);
            //0是微信1是支付宝
            deduction_amount = wxprice;
            youhuiPricetV.setVisibility(View.VISIBLE);
            youhuiPricetV.setText("优惠：-" + deduction_amount + "元");
        }

        // For example, totalprice "200" and wxprice "10" show "190元"; a decimal string such as
        // "199.5" would make Integer.parseInt throw.
        payTextTV.setText(Integer.parseInt(totalprice) - Integer.parseInt(deduction_amount) + "元");

        payStypeTV.setText("微信支付");
    }

    private void initSpinPopWindow() {
        // Each array entry becomes a SpinnerObject, and the adapter starts at position 0.
        String[] names = getResources().getStringArray(R.array.carProvices);
        for (int i = 0; i < names.length; i++) {
            SpinnerObject object = new SpinnerObject();
            object.data = names[i];
            nameList.add(object);
        }
        mAdapter = new CustemSpinerAdapter(this);
        mAdapter.refreshData(nameList, 0);
        mSpinerPopWindow = new SpinerPopWindow(this);
        mSpinerPopWindow.setAdatper(mAdapter);
        mSpinerPopWindow.setItemListener(new IOnItemSelectListener() {
            // A pick writes the chosen text into carS1, which is later joined with carS2 and
            // carCodeET to form the plate.
            public void onItemClick(int pos) {
                setClass(pos, nameList, carS1);

            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on each return to this screen, so an address added in AddAdressActivity or changed
        // in MyAlterAdressActivity is shown without a manual refresh.
        getDefaultAddress(appContext.getUid());
        // Hides the overlay that submitCar may have left visible when the screen comes back from a
        // payment app.
        bgView.setVisibility(View.GONE);
    }

    private void initSpinPopWindow2() {
        String[] names = getResources().getStringArray(R.array.carABC);
        for (int i = 0; i < names.length; i++) {
            SpinnerObject object = new SpinnerObject();
            object.data = names[i];
            codeList.add(object);
        }
        mAdapter2 = new CustemSpinerAdapter(this);
        mAdapter2.refreshData(codeList, 0);
        mSpinerPopWindow2 = new SpinerPopWindow(this);
        mSpinerPopWindow2.setAdatper(mAdapter2);
        mSpinerPopWindow2.setItemListener(new IOnItemSelectListener() {
            public void onItemClick(int pos) {
                setClass(pos, codeList, carS2);
            }
        });

    }

    private void showSpinWindow() {
        Log.e("", "showSpinWindow");
        // The dropdown is made as wide as its anchor field before it is shown under it.
        mSpinerPopWindow.setWidth(carS1.getWidth());
        mSpinerPopWindow.showAsDropDown(carS1);
    }

    private void showSpinWindow2() {
        Log.e("", "showSpinWindow");
        mSpinerPopWindow2.setWidth(carS2.getWidth());
        mSpinerPopWindow2.showAsDropDown(carS2);
    }

    private void setClass(int pos, List<SpinnerObject> list, TextView tv) {
        // Positions outside the list are ignored, so a bad index leaves the field unchanged.
        if (pos >= 0 && pos < list.size()) {
            SpinnerObject value = list.get(pos);
            tv.setText(value.data.toString());
        }
    }

    //微信支付回调
    @Override
    public void success() {
        // WeChat success follows the same path as Alipay status "9000": the success screen with
        // the order id, then exit.
        Intent intent = new Intent(MaintainSubmitActivity.this, SelectSucceedActivity.class);
        intent.putExtra("orderid", orderid);
        AppContext.todetail = "submit";
        startActivity(intent);
        ActivityManagerUtil.getInstance().exit();

    }

    /**
     * A WeChat error and a cancel both lead to the same place as an Alipay failure: the detail
     * screen of the created order, followed by exit.
     */
    @Override
    public void error() {
        AppContext.todetail = "submit";
        Intent intent = new Intent(MaintainSubmitActivity.this, MaintainOrderDetailActivity.class);
        intent.putExtra("orderId", orderid);
        intent.putExtra("todetail", "submit");
        startActivity(intent);
        ActivityManagerUtil.getInstance().exit();

    }

    @Override
    public void cancel() {
        AppContext.todetail = "submit";
        Intent intent = new Intent(MaintainSubmitActivity.this, MaintainOrderDetailActivity.class);
        intent.putExtra("orderId", orderid);
        intent.putExtra("todetail", "submit");
        startActivity(intent);
        ActivityManagerUtil.getInstance().exit();

    }


    /**
     * Asks the server for the user's default address and switches between the filled address block
     * and the "add address" prompt.
     */
    private void getDefaultAddress(String uid) {
        AjaxParams params = new AjaxParams();
        params.put("customerId", uid);
        PostParamsUtil util = new PostParamsUtil(this);
        util.setRequestCallback(new PostParamsUtil.RequestCallback() {
            @Override
            public void onStart() {
                loadingBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(String json) {
                loadingBar.setVisibility(View.GONE);
            }

            @Override
            public void onFalure() {
                loadingBar.setVisibility(View.GONE);
            }

            @Override
            public void onCodeSuccess(String json) {
                // The server sends the literal text "null" when there is no default address;
                // addrName is then cleared, so submit stops with the add-address toast.
                if (!json.equals("null")) {

                    noDefaultTextView.setVisibility(View.GONE);
                    defaultLayout.setVisibility(View.VISIBLE);
                    MyAdress addr = new Gson().fromJson(json, MyAdress.class);
                    Logger.e("json:" + json);
                    nameTextView.setText(addr.name);
                    telTextView.setText(addr.mobile);
                    addrTextView.setText(addr.address);
                    // addrName is only used for the submit check, while the address actually sent
                    // is read back from addrTextView.
                    addrName = addr.address;
                    addrid = addr.id;
                } else {
                    addrName = "";
                    noDefaultTextView.setVisibility(View.VISIBLE);
                    defaultLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onCodeFail(String json) {

            }
        });
        util.getData(params, Constans.REQUEST_DEFAULTADDR_URL,
                "getDefaultAddr", "POST");

    }


    private void setTime() {
        // The dialog cannot be closed by tapping outside it, so only the ok and cancel buttons end
        // it.
        final TimeConformDialog myDialog = new TimeConformDialog(MaintainSubmitActivity.this,
                R.style.mydialog);
        myDialog.setCanceledOnTouchOutside(false);
        myDialog.show();
        // The wheel helper is given the current carSTime text, and its getSelectedResult becomes
        // the new service time.
        final ShowTimeData timeData = new ShowTimeData(
                MaintainSubmitActivity.this, myDialog,
                carSTime.getText().toString());

        TextView ok = (TextView) myDialog.findViewById(R.id.time_ok);
        TextView cancel = (TextView) myDialog.findViewById(R.id.time_cancel);
        ok.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The action runs only when ViewClickFilter.filter returns false, the same guard
                // that onClick applies to every click.
                if (!ViewClickFilter.filter()) {

                    carSTime.setText(timeData.getSelectedResult());
                    myDialog.dismiss();
                }

            }
        });
        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ViewClickFilter.filter()) {
                    myDialog.dismiss();
                }

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results marked RESULT_OK are handled; a cancelled coupon screen leaves every price
        // field as it was.
        if (resultCode == RESULT_OK) {   // 此处的 RESULT_OK 是系统自定义得一个常量
            switch (requestCode) {
                // Request code 10 is the one used when the coupon picker is started from onClick.
                case 10:
                    conponid = data.getExtras().getString("conponid");
                    endDate = data.getExtras().getString("endDate");
                    couponType = data.getExtras().getString("coupon_type");//优惠券类型
                    // A chosen coupon replaces any payment-method discount: payCouponType becomes
                    // "2", and the server computes the price through getConponPrice.
                    if (!conponid.equals("")) {
                        payCouponType = "2";
                        youhuiPricetV.setVisibility(View.VISIBLE);
                        String conditon_amount = "";
                        // The picker must always return conditon_amount, because equals is called
                        // on it; an empty value is sent as "0".
                        if (data.getExtras().getString("conditon_amount").equals("")) {
                            conditon_amount = "0";
                        } else {
                            conditon_amount = data.getExtras().getString(
                                    "conditon_amount");
                        }
                        // For coupon type "3" the discountRate extra goes into the deduction
                        // amount; every other type uses deduction_amount.
                        if (couponType.equals("3")) {//打折减去的值
                            deduction_amount = data.getExtras().getString("discountRate");
                        } else {
                            deduction_amount = data.getExtras().getString("deduction_amount");
                        }
                        if (deduction_amount.equals("")) {
                            deduction_amount = "0";
                        }
                        Logger.e("conditon_amount:::" + conditon_amount);
                        getConponPrice(String.valueOf(totalprice), deduction_amount,
                                couponType, conditon_amount);
                        car_pay_youhui_tv.setText("");
                    } else {
                        // With no coupon, couponType falls back to the value implied by priceType,
                        // and the current payment method's discount is applied again.
                        if (priceType.equals("0")) {
                            couponType = "1";
                        } else if (priceType.equals("1")) {
                            couponType = "2";
                        }

                        // paytype 0 微信  1 支付宝
                        if (paytype.equals("0")) {
                            // This mirrors handler's WeChat branch: payCouponType "0" with wxprice
                            // as the discount; the Alipay branch below uses "1" and aliprice.
                            payCouponType = "0";
                            deduction_amount = wxprice;
                            if (wxprice.equals("0")) {
                                youhuiPricetV.setVisibility(View.GONE);
                                car_pay_youhui_tv.setText("");
                            } else {
                                youhuiPricetV.setVisibility(View.VISIBLE);
                                car_pay_youhui_tv.setText(wxtext);
                            }
                            payTextTV.setText(Integer.parseInt(totalprice) - Integer.parseInt(deduction_amount) + "元");
                        } else if (paytype.equals("1")) {
                            payCouponType = "1";
                            deduction_amount = aliprice;
                            if (aliprice.equals("0")) {
                                youhuiPricetV.setVisibility(View.GONE);
                                car_pay_youhui_tv.setText("");
                            } else {
                                youhuiPricetV.setVisibility(View.VISIBLE);
                                car_pay_youhui_tv.setText(alitext);
                            }
                            payTextTV.setText(Integer.parseInt(totalprice) - Integer.parseInt(deduction_amount) + "元");
                        }

                        String conditon_amount = "";
                        if (data.getExtras().getString("conditon_amount").equals("")) {
                            conditon_amount = "0";
                        } else {
                            conditon_amount = data.getExtras().getString(
                                    "conditon_amount");
                        }

                        // Even without a coupon, the server is asked again so that totalPrice
                        // reflects the method discount; this is what later decides whether payment
                        // is skipped.
                        getConponPrice(String.valueOf(totalprice), deduction_amount,
                                couponType, conditon_amount);
                    }
                    // The picker's desc text labels the coupon row, both when a coupon is chosen
                    // and when it is cleared.
                    youhuiTV.setText(data.getExtras().getString("desc"));
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Asks the server for the payable price of the order total after a discount; only a successful
     * response changes anything on screen.
     */
    private void getConponPrice(String order_prices, String amount,
                                String coupon_type, String conditon_amount) {
        AjaxParams params = new AjaxParams();
        Logger.e("condition_amout:" + conditon_amount);
        // The response must contain payPrices and deductionAmount; getString throws JSONException
        // if either is missing.
        params.put("version", "3.1");
        params.put("order_prices", order_prices);
        params.put("deduction_amount", amount);
        params.put("coupon_type", coupon_type);
        params.put("conditon_amount", conditon_amount);
        Logger.e("order_prices:" + order_prices);
        Logger.e("coupon_type:" + coupon_type);
        Logger.e("conditon_amount:" + conditon_amount);
        PostParamsUtil util = new PostParamsUtil(this);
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
                // Stored, so the submit callback can tell whether the order is free; the shown
                // price comes from the server rather than a local subtraction.
                totalPrice = obj.getString("payPrices");
                youhuiPricetV.setText("优惠：-" + obj.getString("deductionAmount") + "元");
                payTextTV.setText(totalPrice + "元");

            }

            @Override
            public void onCodeFail(String json) {

            }
        });
        util.getData(params, Constans.REQUEST_GETYOUHUIPRICENEW_URL, "GETCONPONPRICE", "POST");
    }


    /**
     * Used only when the payable price is "0", so the order is finished without a payment step. On
     * success it ends on the same screen as a paid order. The order is set paid (os05) through the
     * order-status call.
     */
    private void updateOrderStatus(String orderid) {
        AjaxParams params = new AjaxParams();
        params.put("order_id", orderid);
        params.put("order_status", "os05");

        PostParamsUtil util = new PostParamsUtil(this);
        util.setRequestCallback(new PostParamsUtil.RequestCallback() {
            @Override
            public void onStart() {
                // Both the progress bar and the overlay block the screen while the paid status is
                // being saved.
                loadingBar.setVisibility(View.VISIBLE);
                bgView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(String json) {
                loadingBar.setVisibility(View.GONE);
                bgView.setVisibility(View.GONE);
            }

            @Override
            public void onFalure() {
                loadingBar.setVisibility(View.GONE);
                bgView.setVisibility(View.GONE);
            }

            @Override
            public void onCodeSuccess(String json) {
                // Uses the static orderid, which is the value this method was called with from
                // submitCar.
                Intent intent = new Intent(MaintainSubmitActivity.this, SelectSucceedActivity.class);
                intent.putExtra("orderid", MaintainSubmitActivity.orderid);
                AppContext.todetail = "submit";
                startActivity(intent);
                ActivityManagerUtil.getInstance().exit();
            }

            @Override
            public void onCodeFail(String json) {

            }
        });
        util.getData(params, Constans.REQUEST_UPDATEALIPAYSTATUS_URL,
                "updateOrderStatus", "POST");
    }


    @Override
    public void onClick(View v) {
        // Every click passes through ViewClickFilter first; a filtered click does nothing.
        if (!ViewClickFilter.filter()) {
            switch (v.getId()) {
                case R.id.title_btn_left:
                    finish();
                    break;
                case R.id.car_echebo_addr_layout:
                    Intent addrlistIntent = new Intent(MaintainSubmitActivity.this, MyAlterAdressActivity.class);
                    addrlistIntent.putExtra("addrfrom", "repair");
                    startActivity(addrlistIntent);
                    break;
                case R.id.car_echebo_addr_add://添加默认地址
                    Intent addrIntent = new Intent(MaintainSubmitActivity.this, AddAdressActivity.class);
                    addrIntent.putExtra("addfrom", "addone");
                    addrIntent.putExtra("isSize", false);
                    startActivity(addrIntent);
                    break;
                case R.id.car_select_time:
                    // The time dialog is not opened while the activity is finishing.
                    if (!this.isFinishing()) {
                        setTime();
                    }

                    break;
                case R.id.car_select1:
                    showSpinWindow();
                    break;
                case R.id.car_select2:
                    showSpinWindow2();
                    break;
                case R.id.car_select_paytype_layout:
                case R.id.car_select_paytype_lv://选择支付类型
                    // Built with "select", so the popup only changes the method and the displayed
                    // price; no payment starts from here.
                    payPopupWindows = new PayPopupWindows(MaintainSubmitActivity.this, payStypeTV, "select");
                    break;
                case R.id.car_select_youhui://选择优惠券
                    // Passes the undiscounted total and the current coupon id to the picker; the
                    // result returns to onActivityResult with code 10.
                    Intent conponIntent = new Intent(MaintainSubmitActivity.this, MyCheapSelectActivity.class);
                    conponIntent.putExtra("conponfrom", "orderdetail");
                    conponIntent.putExtra("orderType", "st13");
                    conponIntent.putExtra("spenMoney", totalprice);
                    conponIntent.putExtra("youhuifrom", "orderdetail");
                    conponIntent.putExtra("conponid", conponid);
                    startActivityForResult(conponIntent, 10);
                    break;
                case R.id.car_echebo_submit_go://提交订单
                    // Checks run in a fixed order and stop at the first failure: address, service
                    // time, both plate pickers, then the typed plate number; engine number, VIN
                    // and remark may be empty.
                    if (TextUtils.isEmpty(addrName)) {
                        showToast("请添加地址");
                    } else if (carSTime.getText().toString().length() == 0) {
                        showToast("请选择服务时间");
                    } else if (carS1.getText().toString().length() == 0) {
                        showToast("请选择车牌号");
                    } else if (carS2.getText().toString().length() == 0) {
                        showToast("请选择车牌号");
                    } else if (carCodeET.getText().toString().length() == 0) {
                        showToast("请输入车牌号");
                    } else {
                        fapiaoinfo = car_submit_fapiao.getText().toString();
                        // The plate is the two picker texts followed by the typed number, so picks
                        // "P" and "Q" with "12345" give "PQ12345"; the invoice text is sent even
                        // when isRadio is "0".
                        submitCar(appContext.getUid(), "st13", car, addrid,
                                carSTime.getText().toString(), telTextView
                                        .getText().toString(), nameTextView
                                        .getText().toString(), addrTextView
                                        .getText().toString(), carS1.getText()
                                        .toString()
                                        + carS2.getText().toString()
                                        + carCodeET.getText().toString(),
                                paytype, serverPrice, jiyou, jiyouPrice,
                                jilv, jilvPrice, kongqi, kongqiPrice, kongtiao,
                                kongtiaoPrice, carFdjCodeET.getText()
                                        .toString(),
                                carVinCodeET.getText().toString(), isRadio,
                                fapiaoinfo, payCouponType, conponid,
                                couponType, deduction_amount, endDate,
                                conditionAmount, car_remark_tv.getEditableText().toString(), carVol);
                    }

                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 支付方式选择
     */
    class PayPopupWindows extends PopupWindow {
        /**
         * Full-screen popup, anchored at the bottom of the given view, that lists the two payment
         * methods; the actual choice is reported to handler by the adapter.
         */
        @SuppressWarnings("deprecation")
        public PayPopupWindows(final Context mContext, View parent, String from) {
            // Stored in the outer class's payfrom, so handler knows whether choosing a method
            // should also start the payment.
            payfrom = from;
            View view = View.inflate(mContext, R.layout.pay_item_popupwindows, null);
            view.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.share_ani_in));
            final LinearLayout ll_popup = (LinearLayout) view
                    .findViewById(R.id.ll_popup);
            ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext,
                    R.anim.share_ani_in));
            // setFocusable(false) is called before the popup is shown.
            setFocusable(false);
            setWidth(WindowManager.LayoutParams.FILL_PARENT);
            setHeight(WindowManager.LayoutParams.FILL_PARENT);
            setContentView(view);
            showAtLocation(parent, Gravity.BOTTOM, 0, 0);
            update();

            mPayMethodListView = (ListView) view.findViewById(R.id.paymethod_lv);
            // The list order sets the positions that handler relies on: 0 is Alipay and 1 is
            // WeChat.
            paymentMethods = new ArrayList<PaymentMethod>();
            PaymentMethod method = new PaymentMethod();
            method.setName("支付宝支付");
            method.setPid("alipay");
            paymentMethods.add(method);
            PaymentMethod method1 = new PaymentMethod();
            method1.setName("微信支付");
            method1.setPid("weixin");
            paymentMethods.add(method1);
            // The adapter receives handler, which is how a tapped method updates paytype and the
            // price.
            orderPayMethodAdapter = new OrderPayMethodAdapter(MaintainSubmitActivity.this, paymentMethods, handler);
            mPayMethodListView.setAdapter(orderPayMethodAdapter);
            Button bt4 = (Button) view
                    .findViewById(R.id.item_popupwindows_cancel);
            bt4.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!ViewClickFilter.filter()) {
                        dismiss();
                    }
                }
            });

            // This listener only relabels payStypeTV; it does not change paytype or any price.
            mPayMethodListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (position == 0) {
                        payStypeTV.setText("支付宝支付");
                    } else {
                        payStypeTV.setText("微信支付");
                    }

                }
            });
        }

    }
}

/*
 * Shows one housekeeping order, fetched by its order number, and offers the next step its type and
 * status allow: cancel, complain, pay, sign a contract, confirm completion or comment. Each
 * onResume posts the number to the detail endpoint and Gson parses the reply into orderDetail.
 * fillDatas then shows the section for the order type, builds the status progress rows, sets the
 * title-bar action and labels the single goBtn, whose label goToActivity later dispatches on.
 * Payment goes through a method dialog to Alipay, answered on mHandler, or to WeChat, answered
 * through the static callback on WXPayEntryActivity.
 */
package com.torleren.platform.housekeeping.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.torleren.library.utils.image.ShowImgUtil;
import com.torleren.platform.BaseActivity;
import com.torleren.platform.R;
import com.torleren.platform.alipay.Result;
import com.torleren.platform.common.Constans;
import com.torleren.platform.housekeeping.common.appointment.StaffHistoryActivity;
import com.torleren.platform.housekeeping.common.bean.ItemList;
import com.torleren.platform.housekeeping.common.bean.ModuleType;
import com.torleren.platform.housekeeping.common.bean.OrderType;
import com.torleren.platform.order.MyOrderActivity;
import com.torleren.platform.order.adapter.OrderPayMethodAdapter;
import com.torleren.platform.order.bean.OrderDetail;
import com.torleren.platform.order.bean.PaymentMethod;
import com.torleren.platform.pay.utils.AliPayUtil;
import com.torleren.platform.pay.utils.WxPayUtil;
import com.torleren.platform.user.Contract.ContractDetailActivity;
import com.torleren.platform.utils.BaseViewHolder;
import com.torleren.platform.utils.PostParamsUtil;
import com.torleren.platform.utils.Utils;
import com.torleren.platform.widget.CircleImageView;
import com.torleren.platform.widget.MyDialog;
import com.torleren.platform.widget.MyListview;
import com.torleren.platform.wxapi.WXPayEntryActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TimeZone;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;

/**
 * Besides clicks, it receives WeChat payment outcomes through success, error and cancel, once
 * payHandler registers this instance on WXPayEntryActivity.
 */
public class OrderDetailActivity extends BaseActivity implements
        View.OnClickListener, WXPayEntryActivity.WXPayOnRespInterface {
    private LinearLayout orderDescLayout;
    private LinearLayout lineLayout;
    private LinearLayout tvLayout;
    private LinearLayout yuchanqiLayout;
    private TextView yuchanqiTv;
    private OrderPayMethodAdapter orderPayMethodAdapter;
    private List<PaymentMethod> paymentMethods;
    private ListView mPayMethodListView;
    /**
     * Total as text, set only for the two cleaning types. It becomes the price extra for the
     * success screen, and payment is only reachable through the countdown's pay label, which only
     * those same types produce.
     */
    private String totalPrice;
    /**
     * Read from the orderNo extra; while it is empty, onResume loads nothing.
     */
    private String orderId = "";//订单号


    //临时保洁 view
    private LinearLayout linCleanLayout;
    private TextView temOrderNo, temServiceType, temCreateTime,
            temServiceTimeTv, temServiceLoogtime, temServicePrice, temOrderPrice;

    //回收 view
    private LinearLayout linReclaimLayout;
    private TextView recOrderNum, recServiceType, recServiceTime, recAreaTv,
            recServicePrice, recAllPrice;

    //住家育儿 view
    private LinearLayout linNurseLayout;
    private TextView nurseOrderNo, nurseServiceType, nurseSubTime,
            nurseServiceTime, nurStartTime;
    //住家钟点 view
    private LinearLayout linHomeWorkLayout;
    private TextView homeOrderNum, homeServiceType, homeSubTime,
            homeStartTime, homeEndTime, homeServieTime;
    //公用 layout
    private Button goBtn;
    private LinearLayout qingjiejiTv;
    private TextView orderDesc;
    private MyListview detailListview;
    private LinearLayout optionsLayout;
    private TextView nameTv;
    private TextView telTv;
    private TextView addrTv;

    //月嫂信息
    private LinearLayout staffLayout;
    private CircleImageView staffIconIv;
    private TextView staffCityTv;
    private TextView staffNameTv;
    private TextView staffAgeTv;
    /**
     * Last parsed detail response, replaced on each reload and read directly by setStaffData,
     * setStatusLayout, the cancel dialog and goToActivity.
     */
    private OrderDetail orderDetail;
    private TextView homeStartDateTimeTv;
    private MyDialog cancelDialog;
    private MyDialog payMethodDialog;
    private MyDialog failDialog;
    private String code;
    /**
     * Made visible only when the staff record has is_history set to "1"; tapping it opens the
     * staff history screen for this order.
     */
    private TextView historyBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.homekeeping_order_detail_layout);
        // Views are bound here, before onResume triggers the first load that writes into them.
        this.setUpViews();
        this.setUpDatas();
    }

    private void setUpDatas() {
        if (getIntent() != null) {
            code = getIntent().getStringExtra("typeCode");
            // orderNo is read through getExtras, so the screen expects to be started with that
            // extra present.
            orderId = getIntent().getExtras().getString("orderNo");
        }
    }

    /**
     * 订单详情
     */
    private void getDetails() {
        // The same orderNo is sent on every call. A successful reply replaces orderDetail and
        // redraws the whole screen, which is how cancellation, completion and countdown expiry
        // refresh the view.
        AjaxParams params = new AjaxParams();
        params.put("orderNo", orderId);
        // 对请求结果进行解析
        PostParamsUtil util = new PostParamsUtil(OrderDetailActivity.this);
        util.setRequestCallback(new PostParamsUtil.RequestCallback() {

            @Override
            public void onStart() {
                // 显示加载框
                mRootView.showLoadDialog();
            }

            @Override
            public void onSuccess(String t) {
                // Hides the loading dialog shown in onStart; the parsed data is handled separately
                // in onCodeSuccess.
                mRootView.hideLoadDialog();
                // 成功回调
            }

            @Override
            public void onCodeSuccess(String t) throws JSONException {
                // The reply body is parsed directly as OrderDetail. fillDatas runs only when Gson
                // yields an object, so an empty body leaves the previous content in place.
                orderDetail = new Gson().fromJson(t, OrderDetail.class);
                if (orderDetail != null) {
                    fillDatas(orderDetail);
                }
            }

            @Override
            public void onCodeFail(String t) {
            }

            @Override
            public void onFalure() {
                mRootView.hideLoadDialog();
                // 失败回调
            }
        });
        util.getData(params, Constans.REQUEST_HOUSEQUERYORDERDETAIL_URL, "GETDETAIL===", "POST");
    }

    /**
     * 放弃付款提示框
     */
    private void showCancelDialog() {
        // Reached from the pay-method dialog's cancel button. It reuses order_dialog with the two
        // button ids given swapped roles, so order_exist_ok leaves the screen and
        // order_exist_cancel resumes payment.
        cancelDialog = new MyDialog(OrderDetailActivity.this, R.style.mydialog, R.layout.order_dialog);
        // Outside taps are ignored, so the user must choose between leaving and continuing.
        cancelDialog.setCanceledOnTouchOutside(false);
        cancelDialog.show();
        // 设置对话框内容
        TextView versionContent = (TextView) cancelDialog
                .findViewById(R.id.version_content);
        versionContent.setText("确定放弃付款吗？");
        TextView cancel = (TextView) cancelDialog
                .findViewById(R.id.order_exist_ok);
        cancel.setText("确定离开");
        cancel.setTextColor(getResources().getColor(R.color.textColor_666666));
        TextView ok = (TextView) cancelDialog.findViewById(R.id.order_exist_cancel);
        ok.setText("继续支付");
        ok.setTextColor(getResources().getColor(R.color.bg_mall_bt));
        // 设置按钮监听
        ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                cancelDialog.dismiss();
                // Continuing builds a fresh pay-method dialog rather than reshowing the earlier
                // one.
                showPayMethodDialog();

            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // finish ends the activity; the dialog is dismissed afterwards in the same click.
                finish();
                cancelDialog.dismiss();
            }
        });

    }

    /**
     * 订单取消提示框
     */
    private void cancleOrderDialog() {
        // Uses order_dialog with the layout's own texts unchanged, and, unlike the pay-abandon
        // dialog, an outside tap dismisses it.
        final MyDialog orderDialog = new MyDialog(OrderDetailActivity.this, R.style.mydialog, R.layout.order_dialog);
        orderDialog.setCanceledOnTouchOutside(true);
        orderDialog.show();
        TextView ok = (TextView) orderDialog.findViewById(R.id.order_exist_ok);
        TextView cancel = (TextView) orderDialog.findViewById(R.id.order_exist_cancel);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancels by the order number from the loaded details. That object exists here
                // because this dialog is only offered through the title-bar action that fillDatas
                // adds for unpaid cleaning orders.
                canCelOrder(orderDetail.details.order_no);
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
     * 取消订单
     */
    private void canCelOrder(String orderId) {
        // Shows no loading dialog. Only a success code has an effect: a toast and a full reload,
        // so the status, title action and goBtn reflect the cancelled order.
        AjaxParams params = new AjaxParams();
        params.put("orderNo", orderId);
        // 对请求结果进行解析
        PostParamsUtil util = new PostParamsUtil(OrderDetailActivity.this);
        util.setRequestCallback(new PostParamsUtil.RequestCallback() {

            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String t) {
                // 成功回调
            }

            @Override
            public void onCodeSuccess(String t) throws JSONException {
                Toast.makeText(OrderDetailActivity.this, "取消成功", Toast.LENGTH_SHORT).show();
                // Reloads rather than editing the screen locally, so the view shows whatever
                // status the server now reports.
                getDetails();
            }

            @Override
            public void onCodeFail(String t) {
            }

            @Override
            public void onFalure() {
                // 失败回调
            }
        });
        util.getData(params, Constans.REQUEST_HOUSECANCELORDER_URL, "CANCEL", "POST");
    }

    /**
     * Redraws everything from one response after each reload, in a fixed order: staff block and
     * status rows first, then the title-bar action by type group, then the type section, and last
     * the goBtn label that goToActivity reads as the action to take.
     */
    private void fillDatas(OrderDetail orderDetail) {
        // 以下状态显示服务人员信息
        if ("os04".equals(orderDetail.details.status)
                || "os05".equals(orderDetail.details.status)
                || "os06".equals(orderDetail.details.status)) {
            staffLayout.setVisibility(View.VISIBLE);
            setStaffData();
        } else {
            staffLayout.setVisibility(View.GONE);
        }
        // Made visible when the staff record flags history; otherwise the button keeps its current
        // visibility.
        if ("1".equals(orderDetail.aunt.is_history)) {
            historyBtn.setVisibility(View.VISIBLE);
        }
        // Reads statusList from the orderDetail field rather than the parameter; getDetails
        // assigns the field before calling here, so both refer to the same object.
        setStatusLayout();
        mRootView.showTitle(orderDetail.details.service_name);
        nameTv.setText(orderDetail.details.customer_name);
        telTv.setText(orderDetail.details.customer_mobile);
        addrTv.setText(orderDetail.details.customer_addr);
        // The description row is hidden when order_desc is null or empty.
        if (TextUtils.isEmpty(orderDetail.details.order_desc)) {
            orderDescLayout.setVisibility(View.GONE);
        } else {
            orderDescLayout.setVisibility(View.VISIBLE);
            orderDesc.setText(orderDetail.details.order_desc);
        }
        // The two cleaning types have no item list or options block. They get a title-bar action
        // only when unpaid (cancel) or finished (complaint), and hideRightTxt first clears any
        // action left from an earlier load.
        if (ModuleType.TEMPCLEAN.typeName.equals(orderDetail.details.order_type)
                || ModuleType.NCLEAN.typeName.equals(orderDetail.details.order_type)) {
            detailListview.setVisibility(View.GONE);
            optionsLayout.setVisibility(View.GONE);
            mRootView.hideRightTxt();
            if (orderDetail.details.status.equals(OrderType.UNPAID.typeName)) {
                mRootView.showRightTxt("取消订单", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //取消订单,调取订单取消接口
                        cancleOrderDialog();
                    }
                });
            } else if (orderDetail.details.status.equals(OrderType.FINISHED.typeName)) {
                mRootView.showRightTxt("投诉", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //投诉
                        startActivity(new Intent(OrderDetailActivity.this, ComplaintActivity.class).putExtra("orderNo", orderId));
                    }
                });
            }
        } else {
            // Other types get only the complaint action when finished, plus the item list built
            // from itemList with one key/value row per entry.
            if (orderDetail.details.status.equals(OrderType.FINISHED.typeName)) {

                mRootView.showRightTxt("投诉", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //投诉
                        startActivity(new Intent(OrderDetailActivity.this, ComplaintActivity.class).putExtra("orderNo", orderId));

                    }
                });
            }

            detailListview.setVisibility(View.VISIBLE);
            optionsLayout.setVisibility(View.VISIBLE);
            DetailAdapter adapter = new DetailAdapter(OrderDetailActivity.this, orderDetail.details.itemList);
            detailListview.setAdapter(adapter);
        }

        // Each of these checks shows and fills one type's section and changes nothing else.
        if (ModuleType.TEMPCLEAN.typeName.equals(orderDetail.details.order_type)) {
            //临时保洁
            if (!orderDetail.details.cleanser_price.equals("0")) {
                qingjiejiTv.setVisibility(View.VISIBLE);
            } else {
                qingjiejiTv.setVisibility(View.GONE);
            }
            linCleanLayout.setVisibility(View.VISIBLE);
            temOrderNo.setText(orderDetail.details.order_no);
            temServiceType.setText(orderDetail.details.service_name);
            temCreateTime.setText(orderDetail.details.create_time);
            temServiceTimeTv.setText(orderDetail.details.visit_time);
            //钟点+单位
            temServiceLoogtime.setText(orderDetail.details.service_way + orderDetail.details.service_way_unit);
            //单价+单位
            temServicePrice.setText(orderDetail.details.price + orderDetail.details.price_unit);
            temOrderPrice.setText("￥" + orderDetail.details.total_money);
            // Kept as the amount handed to the success screen after payment.
            totalPrice = orderDetail.details.total_money;
        }
        if (ModuleType.NCLEAN.typeName.equals(orderDetail.details.order_type)) {
            //回收
            linReclaimLayout.setVisibility(View.VISIBLE);
            recOrderNum.setText(orderDetail.details.order_no);
            recServiceType.setText(orderDetail.details.service_name);
            recServiceTime.setText(orderDetail.details.visit_time);
            recAreaTv.setText(orderDetail.details.service_way + orderDetail.details.service_way_unit);
            recServicePrice.setText(orderDetail.details.price + orderDetail.details.price_unit);
            recAllPrice.setText("￥" + orderDetail.details.total_money);
            totalPrice = orderDetail.details.total_money;
        }
        if (ModuleType.HOURWORKER.typeName.equals(orderDetail.details.order_type)) {

            //钟点
            linHomeWorkLayout.setVisibility(View.VISIBLE);
            homeOrderNum.setText(orderDetail.details.order_no);
            homeServiceType.setText(orderDetail.details.service_name);
            homeSubTime.setText(orderDetail.details.create_time);
            homeStartTime.setText(orderDetail.details.start_date);
            homeEndTime.setText(orderDetail.details.end_date);
            // Daily hours are written as 每天<start>-<end>时; for example, rang_start 8 and rang_end
            // 12 give 每天8-12时.
            homeServieTime.setText("每天" + orderDetail.details.rang_start + "-" + orderDetail.details.rang_end + "时");
        }
        //老人护理、儿童护理、一个月起儿童护理、住家育儿、外派保护工
        if (ModuleType.OLD.typeName.equals(orderDetail.details.order_type)
                || ModuleType.CHILDREN.typeName.equals(orderDetail.details.order_type)
                || ModuleType.MONTHCHILDREN.typeName.equals(orderDetail.details.order_type)
                || ModuleType.HOMESERVICE.typeName.equals(orderDetail.details.order_type)
                || ModuleType.PROTECTWORKER.typeName.equals(orderDetail.details.order_type)) {
            // Of the five grouped types, only the month-based child care type also shows the
            // expected-date row.
            if (ModuleType.MONTHCHILDREN.typeName.equals(orderDetail.details.order_type)) {
                //预产期
                yuchanqiLayout.setVisibility(View.VISIBLE);
                yuchanqiTv.setText(orderDetail.details.expect_date);
            }
            linNurseLayout.setVisibility(View.VISIBLE);
            nurseOrderNo.setText(orderDetail.details.order_no);
            nurseServiceType.setText(orderDetail.details.service_name);
            nurseSubTime.setText(orderDetail.details.create_time);
            nurStartTime.setText(orderDetail.details.start_date);
            // The service period joins the start and end dates with a hyphen.
            nurseServiceTime.setText(orderDetail.details.start_date + "-" + orderDetail.details.end_date);
        }
        // From here the goBtn label is chosen. Each label must stay identical to the strings
        // goToActivity compares, or a tap does nothing.
        if (ModuleType.TEMPCLEAN.typeName.equals(orderDetail.details.order_type)
                || ModuleType.NCLEAN.typeName.equals(orderDetail.details.order_type)) {
            // Unpaid cleaning orders show the button and start the countdown; the label itself is
            // written by the first timer tick, which runs at once.
            if (OrderType.UNPAID.typeName.equals(orderDetail.details.status)) {
                // 付款倒计时，每秒刷新一次
                downTime = Long.parseLong(orderDetail.details.down_time);
                // With one second or less left, no timer starts and the button keeps whatever
                // label it already has.
                if (downTime > 1000) {
                    // Without this, a reload while the order is still unpaid would leave the old
                    // timer running beside the new one, both ticking the same downTime.
                    if (timer != null) {
                        timer.cancel();
                    }
                    timerTask = new TimerTask() {
                        @Override
                        public void run() {
                            // The TimerTask runs on the Timer's own thread, so it only posts a
                            // message; timeHandler, created with the activity on the main thread,
                            // does the view work.
                            Message msg = new Message();
                            msg.what = 0;
                            timeHandler.sendMessage(msg);
                        }
                    };
                    timer = new Timer();
                    // No initial delay, then one tick every 1000 ms.
                    timer.schedule(timerTask, 0, 1000);
                }
                goBtn.setVisibility(View.VISIBLE);
            } else if (OrderType.APPOINTED.typeName.equals(orderDetail.details.status)) {
                // The confirm-completion label appears unless is_complete is "0".
                if ("0".equals(orderDetail.details.is_complete)) {
                    goBtn.setVisibility(View.GONE);
                } else {
                    goBtn.setVisibility(View.VISIBLE);
                    goBtn.setText("确认完成");
                }
            } else if (OrderType.FINISHED.typeName.equals(orderDetail.details.status)) {
                if ("0".equals(orderDetail.details.is_comment)) {
                    goBtn.setVisibility(View.VISIBLE);
                    goBtn.setText("评价");
                } else {
                    goBtn.setVisibility(View.GONE);
                }
            } else {
                goBtn.setVisibility(View.GONE);
            }
        } else {
            // Other types never pay here. Unpaid hides the button, appointed offers the contract
            // unless is_show_contract is "0", signed contract offers confirmation unless
            // is_complete is "0", and finished offers a comment only while is_comment is "0".
            if (OrderType.UNPAID.typeName.equals(orderDetail.details.status)) {
                goBtn.setVisibility(View.GONE);
            } else if (OrderType.FINISHED.typeName.equals(orderDetail.details.status)) {
                //是否已评论，0:未评论
                if ("0".equals(orderDetail.details.is_comment)) {
                    goBtn.setVisibility(View.VISIBLE);
                    goBtn.setText("评价");
                } else {
                    goBtn.setVisibility(View.GONE);
                }
            } else if (OrderType.APPOINTED.typeName.equals(orderDetail.details.status)) {
                //是否展示合同，0:不显示合同
                if ("0".equals(orderDetail.details.is_show_contract)) {
                    goBtn.setVisibility(View.GONE);
                } else {
                    goBtn.setVisibility(View.VISIBLE);
                    goBtn.setText("去签合同");
                }
            } else if (OrderType.SIGNEDCONTRACT.typeName.equals(orderDetail.details.status)) {
                //是否确认完成，0：不显示
                if ("0".equals(orderDetail.details.is_complete)) {
                    goBtn.setVisibility(View.GONE);

                } else {
                    goBtn.setVisibility(View.VISIBLE);
                    goBtn.setText("确认完成");
                }
            } else {
                goBtn.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 保姆信息
     */
    private void setStaffData() {
        // Reads the aunt record of the field. A relative icon path is prefixed with
        // HOME_REQUEST_URL, with the default icon used as both placeholder and error image; an
        // empty path skips loading and leaves the image as it is.
        staffCityTv.setText(orderDetail.aunt.native_place);
        staffAgeTv.setText(orderDetail.aunt.age + "岁");
        staffNameTv.setText(orderDetail.aunt.name);
        if (!TextUtils.isEmpty(orderDetail.aunt.icon))
            ShowImgUtil.setRoundOrCircleIcon(
                    OrderDetailActivity.this,
                    Constans.HOME_REQUEST_URL + orderDetail.aunt.icon,
                    staffIconIv,
                    R.drawable.user_default_usericon,
                    R.drawable.user_default_usericon);
    }

    private void setUpViews() {
        // Binds every view once. The title back arrow opens the order list with from=homekeeping
        // and closes this screen, matching onBackPressed.
        mRootView.showTitleBar();
        mRootView.showBackImg(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(OrderDetailActivity.this, MyOrderActivity.class).putExtra("from", "homekeeping"));
                finish();
            }
        });
        orderDescLayout = (LinearLayout) getView(R.id.order_desc_layout);
        linCleanLayout = (LinearLayout) getView(R.id.lin_tem_clean);
        //临时保洁
        temOrderNo = (TextView) getView(R.id.tem_orderNumTv);
        temServiceType = (TextView) getView(R.id.tem_serviceTypeTv);
        temCreateTime = (TextView) getView(R.id.tem_createTimeTv);
        temServiceTimeTv = (TextView) getView(R.id.tem_serviceTimeTv);
        temServiceLoogtime = (TextView) getView(R.id.tem_serviceTimesTv);
        temServicePrice = (TextView) getView(R.id.tem_servicePriceTv);
        temOrderPrice = (TextView) getView(R.id.tem_orderPriceTv);

        //回收
        linReclaimLayout = (LinearLayout) getView(R.id.lin_reclaim);
        recOrderNum = (TextView) getView(R.id.rec_orderNum);
        recServiceType = (TextView) getView(R.id.rec_serviceType);
        recServiceTime = (TextView) getView(R.id.rec_serviceTime);
        recAreaTv = (TextView) getView(R.id.rec_areaTv);
        recServicePrice = (TextView) getView(R.id.rec_servicePrice);
        recAllPrice = (TextView) getView(R.id.rec_allPlrice);

        //老人护理、儿童护理、一个月起儿童护理、住家育儿、外派保护工
        linNurseLayout = (LinearLayout) getView(R.id.lin_nurse);
        nurseOrderNo = (TextView) getView(R.id.nurse_norderNumTv);
        nurseServiceType = (TextView) getView(R.id.nurse_nserviceTypeTv);
        nurseSubTime = (TextView) getView(R.id.nurse_subTimeTv);
        nurStartTime = (TextView) getView(R.id.nur_startTime);
        nurseServiceTime = (TextView) getView(R.id.nurse_serviewTime);

        //钟点小时工
        linHomeWorkLayout = (LinearLayout) getView(R.id.lin_homework);
        homeOrderNum = (TextView) getView(R.id.home_orderNum);
        homeServiceType = (TextView) getView(R.id.home_serviceType);
        homeSubTime = (TextView) getView(R.id.home_subTime);
        homeStartTime = (TextView) getView(R.id.home_startTime);
        homeEndTime = (TextView) getView(R.id.home_endTime);
        homeServieTime = (TextView) getView(R.id.home_serviceTime);

        // goBtn and historyBtn are the two views routed through this activity's onClick.
        goBtn = (Button) getView(R.id.keep_goBtn);
        goBtn.setOnClickListener(this);
        orderDesc = (TextView) getView(R.id.order_desc);
        detailListview = (MyListview) getView(R.id.detail_listview);
        optionsLayout = (LinearLayout) getView(R.id.optionsLayout);
        nameTv = (TextView) getView(R.id.name_tv);
        telTv = (TextView) getView(R.id.tel_tv);
        addrTv = (TextView) getView(R.id.addr_tv);
        qingjiejiTv = (LinearLayout) getView(R.id.qingjieji_tv);
        //月嫂
        staffIconIv = (CircleImageView) getView(R.id.staff_iv);
        staffLayout = (LinearLayout) getView(R.id.staff_layout);
        staffNameTv = (TextView) getView(R.id.staff_name_tv);
        staffAgeTv = (TextView) getView(R.id.staff_age_tv);
        staffCityTv = (TextView) getView(R.id.staff_city_tv);
        lineLayout = (LinearLayout) getView(R.id.line_layout);
        tvLayout = (LinearLayout) getView(R.id.tv_layout);
        yuchanqiLayout = (LinearLayout) getView(R.id.yuchanqi_layout);
        yuchanqiTv = (TextView) getView(R.id.yuchanqiTv);
        historyBtn = (TextView) getView(R.id.history_btn);
        historyBtn.setOnClickListener(this);
    }

    /**
     * Draws the status progress as two rows. For n statuses, lineLayout gets 2n+1 image slots: odd
     * slots are line segments, even slot i is the dot for status i/2-1, and the first and last
     * segments are invisible padding.
     */
    private void setStatusLayout() {
        // A missing or empty list leaves both rows untouched, including any views from an earlier
        // load.
        if (orderDetail.statusList == null || orderDetail.statusList.size() <= 0) {
            return;
        } else {
            // Rows are rebuilt on every reload, so old children are cleared first.
            if (lineLayout != null && lineLayout.getChildCount() > 0) {
                lineLayout.removeAllViews();
            }
            if (tvLayout != null && tvLayout.getChildCount() > 0) {
                tvLayout.removeAllViews();
            }
            // lineLayout's own LayoutParams object, set to weight 1 and centred, is given to every
            // slot so the slots share the width equally.
            LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) lineLayout.getLayoutParams();
            params1.weight = 1.0f;
            params1.gravity = Gravity.CENTER;
            // Ends as the odd slot just before the last dot whose status is "1", and stays 0 when
            // none is, which leaves every segment normal.
            int index = 0;//最后高亮的Item
            for (int ii = 0; ii < orderDetail.statusList.size(); ii++) {
                if ("1".equals(orderDetail.statusList.get(ii).status)) {
                    index = (ii * 2 + 1);
                }
            }
            // Example: n=3 with statuses 1,1,0 gives index 3. Slot 3, between the first two dots,
            // is highlighted; slot 5 is normal; dots 2 and 4 are selected and dot 6 is normal.
            for (int i = 1; i < orderDetail.statusList.size() * 2 + 2; i++) {
                ImageView iv = new ImageView(this);
                if (i == 1 || i == orderDetail.statusList.size() * 2 + 1) {
                    iv.setVisibility(View.INVISIBLE);
                } else {
                    iv.setVisibility(View.VISIBLE);
                }
                if (i % 2 == 0) {
                    if ("1".equals(orderDetail.statusList.get(i / 2 - 1).status)) {
                        iv.setImageResource(R.drawable.follow_selected_icon);
                    } else {
                        iv.setImageResource(R.drawable.follow_normal_icon);
                    }
                } else {
                    // A segment uses the highlighted background when its slot is at or before
                    // index.
                    if (i > index) {
                        iv.setBackgroundResource(R.drawable.s_line_normal_bg);
                    } else {
                        iv.setBackgroundResource(R.drawable.s_line_bg);
                    }
                }
                iv.setLayoutParams(params1);
                lineLayout.addView(iv);
            }
            // For any count other than two, there is one equally weighted label per status inside
            // 18dp side padding. With exactly two, five slots alternate blank and label so that
            // each label sits under its dot in the five-slot line row.
            LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) tvLayout.getLayoutParams();
            params2.weight = 1.0f;
            if (orderDetail.statusList.size() != 2) {
                tvLayout.setPadding(Utils.dip2px(this, 18), 0, Utils.dip2px(this, 18), 0);
                for (int i = 0; i < orderDetail.statusList.size(); i++) {
                    TextView tv = new TextView(this);
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f);
                    tv.setGravity(Gravity.CENTER);
                    tv.setText(orderDetail.statusList.get(i).name);
                    tv.setLayoutParams(params2);
                    // The label colour follows the dot: status "1" uses bg_mall_bt and anything
                    // else uses order_color.
                    if ("1".equals(orderDetail.statusList.get(i).status)) {
                        tv.setTextColor(getResources().getColor(R.color.bg_mall_bt));
                    } else {
                        tv.setTextColor(getResources().getColor(R.color.order_color));
                    }
                    tvLayout.addView(tv);
                }
            } else {
                // Slots 1, 3 and 5 stay blank, and slots 2 and 4 hold the two labels.
                for (int i = 1; i < orderDetail.statusList.size() * 2 + 2; i++) {
                    TextView tv = new TextView(this);
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f);
                    tv.setGravity(Gravity.CENTER);
                    if (i % 2 == 0) {
                        LinearLayout.LayoutParams params3 = (LinearLayout.LayoutParams) tvLayout.getLayoutParams();
                        params3.weight = 1.0f;
                        tv.setLayoutParams(params3);
                        tv.setText(orderDetail.statusList.get(i / 2 - 1).name);
                        if ("1".equals(orderDetail.statusList.get(i / 2 - 1).status)) {
                            tv.setTextColor(getResources().getColor(R.color.bg_mall_bt));
                        } else {
                            tv.setTextColor(getResources().getColor(R.color.order_color));
                        }
                    } else {
                        LinearLayout.LayoutParams params4 = (LinearLayout.LayoutParams) tvLayout.getLayoutParams();
                        params4.weight = 1.0f;
                        tv.setLayoutParams(params4);
                        tv.setText("");
                    }
                    tvLayout.addView(tv);
                }
            }

        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.keep_goBtn:
                goToActivity();
                break;
            case R.id.history_btn:
                startActivity(new Intent(this, StaffHistoryActivity.class).putExtra("orderNo", orderId));
                break;
            default:
                break;
        }
    }

    /**
     * 前往活动
     */
    private void goToActivity() {
        // Dispatches on the button's current label: an exact match for confirm, contract and
        // comment, but contains for pay, because the pay label also carries the remaining time.
        // Any other label does nothing.
        if (goBtn.getText().toString().equals("确认完成")) {
            confirmFinish();
        } else if (goBtn.getText().toString().contains("去付款")) {
            showPayMethodDialog();
        } else if (goBtn.getText().toString().equals("去签合同")) {
            // Opens the contract screen with contract_id from the loaded details.
            startActivity(new Intent(OrderDetailActivity.this, ContractDetailActivity.class).
                    putExtra("contractId", orderDetail.details.contract_id));
        } else if (goBtn.getText().toString().equals("评价")) {
            //评价
            startActivity(new Intent(OrderDetailActivity.this, HousekeepingCommentActivity.class).putExtra
                    ("orderNo", orderId));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading on every resume refreshes the screen after returning from the contract, comment,
        // complaint or history screens; without an order number nothing loads.
        if (!TextUtils.isEmpty(orderId))
            getDetails();

    }

    /**
     * 确认完成
     */
    private void confirmFinish() {
        // Like canCelOrder, it shows no loading dialog and acts only on a success code, with a
        // toast and a full reload that relabels goBtn for the new status.
        AjaxParams params = new AjaxParams();
        params.put("orderNo", orderId);
        // 对请求结果进行解析
        PostParamsUtil util = new PostParamsUtil(OrderDetailActivity.this);
        util.setRequestCallback(new PostParamsUtil.RequestCallback() {

            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String t) {
                // 成功回调
            }

            @Override
            public void onCodeSuccess(String t) throws JSONException {
                showToast("已完成");
                getDetails();
            }

            @Override
            public void onCodeFail(String t) {
            }

            @Override
            public void onFalure() {
                // 失败回调
            }
        });
        util.getData(params, Constans.REQUEST_HOUSECOMPLETE_URL, "complete", "POST");

    }

    /**
     * 支付方式选择Dialog
     */
    private void showPayMethodDialog() {
        // Builds a new dialog on each call. Its window is stretched to the display width, keeps
        // its own height and is pinned to the bottom.
        payMethodDialog = new MyDialog(OrderDetailActivity.this, R.style.mydialog, R.layout.pay_item_popupwindows);
        payMethodDialog.setCanceledOnTouchOutside(true);
        payMethodDialog.show();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        payMethodDialog.getWindow().setLayout(dm.widthPixels, payMethodDialog.getWindow().getAttributes().height);
        payMethodDialog.getWindow().setGravity(Gravity.BOTTOM);
        mPayMethodListView = (ListView) payMethodDialog.findViewById(R.id.paymethod_lv);
        // payHandler relies on this list order: position 0 is Alipay and any other position is
        // WeChat, so adding or reordering methods means changing payHandler with it.
        paymentMethods = new ArrayList<PaymentMethod>();
        PaymentMethod method = new PaymentMethod();
        method.setName("支付宝支付");
        method.setPid("alipay");
        paymentMethods.add(method);
        PaymentMethod method1 = new PaymentMethod();
        method1.setName("微信支付");
        method1.setPid("weixin");
        paymentMethods.add(method1);
        // The adapter is given payHandler, which is where the chosen position arrives.
        orderPayMethodAdapter = new OrderPayMethodAdapter(OrderDetailActivity.this, paymentMethods, payHandler);
        mPayMethodListView.setAdapter(orderPayMethodAdapter);
        Button bt4 = (Button) payMethodDialog.findViewById(R.id.item_popupwindows_cancel);
        // Cancelling does not drop payment at once; it opens the abandon-payment confirmation.
        bt4.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                payMethodDialog.dismiss();
                showCancelDialog();
            }
        });

    }

    /**
     * 支付失败弹窗
     */
    private void showFailDialog() {
        // Shown on a WeChat error or cancel and on any Alipay status other than 9000 and 8000.
        // Outside taps are ignored; retry reopens the method dialog and cancel closes the screen.
        failDialog = new MyDialog(OrderDetailActivity.this, R.style.mydialog, R.layout.pay_fail_dialog);
        failDialog.setCanceledOnTouchOutside(false);
        failDialog.showDailog(30, 30);
        TextView cancelTv = (TextView) failDialog.findViewById(R.id.cancel);
        TextView rpayTv = (TextView) failDialog.findViewById(R.id.rpay);
        rpayTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                failDialog.dismiss();
                showPayMethodDialog();
            }
        });
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                failDialog.dismiss();
            }
        });
    }

    /**
     * 支付成功后的跳转
     */
    @Override
    public void success() {
        //跳转成功后的页面
        Intent intent = new Intent(OrderDetailActivity.this, BuySuccessActivity.class);
        // Called through the WeChat callback once payHandler has registered this instance. It
        // mirrors the Alipay success branch, opening the success screen with orderId and price and
        // then closing this one.
        intent.putExtra("orderId", orderId);
        intent.putExtra("price", totalPrice + "");
        startActivity(intent);
        finish();
    }

    /**
     * 支付失败后的跳转
     */
    @Override
    public void error() {
        // error and cancel both lead to the same fail dialog, from which the user can retry with
        // either method.
        showFailDialog();
    }

    /**
     * 支付取消后的跳转
     */
    @Override
    public void cancel() {
        showFailDialog();
    }

    /**
     * Message codes handled by mHandler: SDK_PAY_FLAG carries a pay result string and
     * SDK_CHECK_FLAG a check result shown in a toast.
     */
    private static final int SDK_PAY_FLAG = 1;

    private static final int SDK_CHECK_FLAG = 2;

    /**
     * 对选择支付方式后的判断
     */
    Handler payHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // msg.obj must hold the chosen position as text. A message without obj is ignored, and
            // a non-numeric one throws NumberFormatException.
            if (msg.obj != null) {
                int position = Integer.parseInt(msg.obj.toString());
                if (position == 0) {

                    // Both branches dismiss the method dialog and send only the order number to
                    // their pay endpoint.
                    payMethodDialog.dismiss();
                    AjaxParams params = new AjaxParams();
                    params.put("orderNo", orderId);
                    new AliPayUtil(OrderDetailActivity.this, mHandler, null, Constans.REQUEST_HOUSEALIPAY_URL).goToPay(params);
                } else {
                    //微信支付
                    WXPayEntryActivity.wXPayOnRespInterface = OrderDetailActivity.this;
                    payMethodDialog.dismiss();
                    AjaxParams params = new AjaxParams();
                    params.put("orderNo", orderId);
                    new WxPayUtil(OrderDetailActivity.this, null, Constans.REQUEST_HOUSEWXPAY_URL).getOrderParamesToPay(params);
                }
            }
        }

    };

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // The raw result string is wrapped in Result to read resultStatus.
                    Result resultObj = new Result((String) msg.obj);
                    String resultStatus = resultObj.resultStatus;

                    // 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(OrderDetailActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                        //跳转成功后的页面
                        Intent intent = new Intent(OrderDetailActivity.this, BuySuccessActivity.class);
                        intent.putExtra("orderId", orderId);
                        intent.putExtra("price", totalPrice + "");
                        startActivity(intent);
                        // Finishing here keeps back navigation from returning to the paid order.
                        finish();
                    } else {
                        // 判断resultStatus 为非“9000”则代表可能支付失败
                        // “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                        if (TextUtils.equals(resultStatus, "8000")) {
                            // A pending confirmation only shows a toast; the screen stays as it is
                            // until the next reload.
                            Toast.makeText(OrderDetailActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();

                        } else {
                            // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                            showFailDialog();
                        }
                    }
                    break;
                }
                case SDK_CHECK_FLAG: {
                    Toast.makeText(OrderDetailActivity.this, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                }
                default:
                    break;
            }
        }
    };
    Timer timer;
    TimerTask timerTask;
    /**
     * Remaining pay time in milliseconds, set from down_time and lowered by timeHandler; it is -1
     * until an unpaid cleaning order loads.
     */
    private long downTime = -1;
    Handler timeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Each tick removes one second and rewrites the pay label; for example, 65000 becomes
            // 64000 and shows 去付款（01:04）.
            if (downTime > 1000) {
                downTime -= 1000;
                goBtn.setText("去付款（" + convertTime() + "）");
            } else {

                // At one second or less the button is disabled and relabelled, the order is
                // reloaded to pick up its new status, and the task is cancelled so no further
                // ticks arrive.
                goBtn.setEnabled(false);
                goBtn.setText("付款倒计时结束");
                getDetails();
                timerTask.cancel();
            }
        }
    };

    private String convertTime() {
        // Treats downTime as a time since the epoch in GMT, so no local zone offset shifts the
        // minutes; 90000 ms gives 01:30. A new formatter is built on each call, once per tick.
        SimpleDateFormat formatter = new SimpleDateFormat("mm:ss");
        formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
        return formatter.format(downTime);
    }


    /**
     * Feeds the item list with one row per ItemList entry, showing the key followed by a
     * full-width colon and then the value.
     */
    class DetailAdapter extends BaseAdapter {
        private List<ItemList> lists;
        private Context mContext;

        public DetailAdapter(Context context, List<ItemList> itemList) {
            lists = itemList;
            mContext = context;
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
        public View getView(int position, View convertView, ViewGroup parent) {

            // Recycled rows are reused, and the two text views are fetched through BaseViewHolder
            // on every call.
            if (convertView == null)
                convertView = View.inflate(mContext, R.layout.keep_detail_item, null);
            ItemList bean = (ItemList) lists.get(position);
            TextView key = BaseViewHolder.get(convertView, R.id.key);
            TextView value = BaseViewHolder.get(convertView, R.id.value);
            key.setText(bean.key + "：");
            value.setText(bean.value);
            return convertView;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The pay countdown's Timer would otherwise keep ticking and reloading after the screen has closed.
        if (timer != null) {
            timer.cancel();
        }
        // Cleared only if it still points here, so a newer screen that registered itself keeps its
        // callback.
        if (WXPayEntryActivity.wXPayOnRespInterface == this) {
            WXPayEntryActivity.wXPayOnRespInterface = null;
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes this screen, and then the order list opens with
        // from=homekeeping, the same target as the title back arrow.
        super.onBackPressed();
        startActivity(new Intent(this, MyOrderActivity.class).putExtra("from", "homekeeping"));
    }


}

/*
 * Shows a paged grid of gift items loaded by POST and lets the user claim a red packet placed on
 * one page of that list. Pull-down resets currPage to 1 and reloads, and pull-up advances currPage
 * before requesting, so the shared page counter always names the page being fetched and is rolled
 * back when a request fails. Each successful list response also carries the red packet page,
 * packet id and coin figures; fillDatas then rebinds the grid and, on the packet page, opens the
 * claim dialog and the rules guide. Claiming posts through addRedPack, whose callback writes into
 * the views the claim dialog created. Tapping a gift opens its collect detail screen.
 */
package com.torleren.platform.gift;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.torleren.library.utils.image.ShowImgUtil;
import com.torleren.platform.R;
import com.torleren.platform.TopActivity;
import com.torleren.platform.common.Constans;
import com.torleren.platform.gift.adapter.GiftListAdapter;
import com.torleren.platform.gift.bean.GiftListBean;
import com.torleren.platform.user.UserWalletActivity;
import com.torleren.platform.utils.Logger;
import com.torleren.platform.utils.PostParamsUtil;
import com.torleren.platform.utils.Utils;
import com.torleren.platform.widget.GiftListGuideDialog;
import com.torleren.platform.widget.GiftWalletDialog;
import com.torleren.platform.widget.MyGridView;
import com.torleren.platform.widget.ViewClickFilter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 开门有礼
 */
public class GiftListActivity extends TopActivity implements View.OnClickListener {

    /**
     * Pull-to-refresh container in BOTH mode; every request path ends by calling onRefreshComplete
     * on it so its spinner stops.
     */
    private PullToRefreshScrollView scrollView;
    private MyGridView mListView;
    private GiftListAdapter giftListAdapter;
    /**
     * Replaced by a new list for page 1 and extended in place for later pages, so its identity
     * changes only on a reload.
     */
    private List<GiftListBean> giftListBeans;    //礼物列表
    private ProgressBar loadingBar;
    /**
     * Page number sent as currentPage; starts at 1 and is never lowered below 1 by the failure
     * callbacks.
     */
    private int currPage = 1;    //当前页
    private final int PAGE_SIZE = 6;    //每页显示
    /**
     * Page on which the red packet is offered, taken from randomPage; -1 when the server omits it,
     * which no page number matches.
     */
    private int rangePage;    //生成红包页数
    /**
     * Last page the server reports; while it is still 0 before the first response, any pull-up
     * counts as past the end.
     */
    private int totalPageNum;
    /**
     * Packet id from the list response; an empty value blocks the claim dialog even on the packet
     * page.
     */
    private String pid;    //红包id
    /**
     * Sent with the claim request and refreshed on each successful list response.
     */
    private String villageId = "";
    /**
     * Created anew each time showWalletDialog runs; its child views are read by the addRedPack
     * callback.
     */
    private GiftWalletDialog walletDialog;
    private TextView moneyTv;
    private TextView walletTv;
    private RelativeLayout wallet_layout;
    private RelativeLayout mywallet_layout;
    /**
     * Amount returned by the claim request, shown with a yuan sign, for example 1.5 becomes
     * "￥1.5".
     */
    private double redPacketMoney;    //领取的红包金额
    private TextView walletTipTv;    //领取红包提示语
    /**
     * Coin display flag, coin count, money and finish flag from the last list response, handed to
     * showIntegral after every fill.
     */
    private String coinIsShow="0";
    private String coin;
    private String money="0.0";
    private String isFinish="0";
    private GiftListGuideDialog giftDialog;
    private TextView notipTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addView(View.inflate(this, R.layout.gift_list_layout, null));
        initView();
        initData();
    }

    /**
     * Sets up the title bar back button, starts with an empty list and requests the first page.
     */
    private void initData() {
        btnLeft.setVisibility(View.VISIBLE);
        btnLeft.setOnClickListener(this);
        titleView.setText("开门有礼");
        long time = System.currentTimeMillis();
        final Calendar mCalendar = Calendar.getInstance();
        mCalendar.setTimeInMillis(time);
        giftListBeans = new ArrayList<GiftListBean>();
        getGiftList();
    }

    //判断是否显示开门有礼的Dialog
    private void isShowDialog() {
        if (appContext.getGiftGuide()) {
            getGiftRules();
        }
    }

    private void isShowWalletDialog() {
        showWalletDialog();
    }

    /**
     * Binds the grid, loading bar and pull-to-refresh listeners; must run before initData because
     * the list callbacks touch these views.
     */
    private void initView() {
        mListView=(MyGridView) findViewById(R.id.giftlist_listview);
        loadingBar = (ProgressBar) findViewById(R.id.giftlist_loading);
        scrollView = (PullToRefreshScrollView) findViewById(R.id.gift_pulltorefreshScrollView);
        scrollView.setMode(PullToRefreshBase.Mode.BOTH);
        scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                if (!Utils.checkNetwork(GiftListActivity.this)){
                    showToast("网络貌似有问题，请稍后再试");
                    scrollView.onRefreshComplete();
                }else{
                    currPage = 1;
                    getGiftList();
                }

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // The page is advanced before the checks so the request sends the next page; with
                // no network it is stepped back. Example: currPage 1 and totalPageNum 3 give a
                // request for page 2.
                currPage += 1;
                if (!Utils.checkNetwork(GiftListActivity.this)){
                    currPage -= 1;
                    showToast("网络貌似有问题，请稍后再试");
                    scrollView.onRefreshComplete();
                }else{
                    Logger.e("curr:"+currPage);
                    Logger.e("total:"+totalPageNum);
                    // Past the last page no request is made and the spinner is closed with a
                    // no-more-data toast.
                    if(currPage>totalPageNum){
                        scrollView.onRefreshComplete();
                        showToast("没有更多数据");
                    }else{
                        getGiftList();
                    }
                }

            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Fast repeat taps are dropped when ViewClickFilter.filter() returns true, so only
                // one detail screen opens.
                if(ViewClickFilter.filter()){return;}
                GiftListBean bean=(GiftListBean) giftListAdapter.getItem(position);
                if(bean!=null){    //跳转领取详情
                    Intent intent=new Intent(GiftListActivity.this,CollectDetailActivity.class);
                    // The gift id travels as the planId extra of the detail activity.
                    intent.putExtra("planId", bean.id);
                    Logger.e("bean.id:"+bean.id);
                    startActivity(intent);
                }
            }
        });
        // A colour value of 0 is fully transparent, so grid cells show no selection highlight.
        mListView.setSelector(new ColorDrawable(0));
        notipTv = (TextView)findViewById(R.id.giftlist_notip_tv);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only reports a missing network and hides the grey overlay; it does not reload the list.
        if (!Utils.checkNetwork(GiftListActivity.this)){
            showToast("网络貌似有问题，请稍后再试");
            scrollView.onRefreshComplete();
        }else{
            if (bgView.isShown()){
                bgView.setVisibility(View.GONE);
            }
        }
    }

    //展示开门有礼的Dialog
    private void showGuideDialog(String imgUrl) {
        giftDialog = new GiftListGuideDialog(GiftListActivity.this,
                R.style.mydialog);
        giftDialog.setCanceledOnTouchOutside(false);
        giftDialog.show();
        ImageView ruleIv = (ImageView)giftDialog.findViewById(R.id.gift_guide_content);
        ImageView ok = (ImageView) giftDialog
                .findViewById(R.id.gift_guide_ok);
        // An empty URL leaves the image the layout already has; otherwise the path is appended to
        // Constans.AD_REQUEST_URL, with version_dialog_bg as placeholder and error image.
        if (!"".equals(imgUrl)){
            ShowImgUtil.setIcon(GiftListActivity.this, Constans.AD_REQUEST_URL+imgUrl,
                    ruleIv,R.drawable.version_dialog_bg,R.drawable.version_dialog_bg);
        }
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ViewClickFilter.filter()) {
                    return;
                }
                giftDialog.dismiss();
            }
        });
    }

    //展示领取红包的Dialog
    private void showWalletDialog() {
        walletDialog = new GiftWalletDialog(GiftListActivity.this,
                R.style.mydialog);
        walletDialog.setCanceledOnTouchOutside(false);
        walletDialog.show();
        wallet_layout = (RelativeLayout) walletDialog.findViewById(R.id.open_wallet_layout);
        mywallet_layout = (RelativeLayout) walletDialog.findViewById(R.id.open_mywallet_layout);
        ImageView openWalletBtn = (ImageView) walletDialog
                .findViewById(R.id.open_wallet_btn);
        ImageView lookIv = (ImageView) walletDialog
                .findViewById(R.id.look_mywallet_btn);
        ImageView cancelIv = (ImageView) walletDialog
                .findViewById(R.id.cancel_mywallet_btn);
        moneyTv = (TextView) walletDialog.findViewById(R.id.gift_wallet_tv);
        walletTv = (TextView) walletDialog.findViewById(R.id.wallet_tip_tv);
        walletTipTv = (TextView) walletDialog.findViewById(R.id.gift_wallet_tip_tv);
        //领取红包
        openWalletBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ViewClickFilter.filter()) {
                    return;
                }
                addRedPack();    //领取红包
            }
        });
        //查看我的钱包
        lookIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ViewClickFilter.filter()) {
                    return;
                }
                // The dialog is dismissed before leaving for the wallet screen so it is not left
                // open behind it.
                walletDialog.dismiss();
                Intent intent = new Intent(GiftListActivity.this, UserWalletActivity.class);
                startActivity(intent);    //跳转我的钱包界面
            }
        });
        //取消关闭Dialog
        cancelIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ViewClickFilter.filter()) {
                    return;
                }
                walletDialog.dismiss();
            }
        });
    }

    //获取活动规则
    private void getGiftRules() {
        AjaxParams params = new AjaxParams();
        PostParamsUtil util = new PostParamsUtil(GiftListActivity.this);
        util.setRequestCallback(new PostParamsUtil.RequestCallback() {
            @Override
            public void onStart() {
                bgView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFalure() {
                bgView.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(String result) {
                bgView.setVisibility(View.GONE);
            }

            @Override
            public void onCodeSuccess(String result) throws JSONException {
                JSONObject jsonObject = new JSONObject(result);
                String imgUrl = jsonObject.optString("actImgUrl","");
                Logger.e("imgurl:"+imgUrl);
                // The guide dialog is skipped if the activity is closing, but the flag is cleared
                // either way, so a closed screen still uses up the one-time guide.
                if (!isFinishing())
                showGuideDialog(imgUrl);
                appContext.setGiftGuide(false);
            }

            @Override
            public void onCodeFail(String result) {

            }
        });
        util.getData(params, Constans.REQUEST_GETACTINFO_URL,
                "getGiftRules", "POST");
    }

    /**
     * Same request as the no-argument version, but without overlay handling or a finishing check,
     * and it stores the given year, month and day on the application context after showing the
     * guide.
     */
    private void getGiftRules(final String year, final String day, final String month) {
        AjaxParams params = new AjaxParams();
        PostParamsUtil util = new PostParamsUtil(GiftListActivity.this);
        util.setRequestCallback(new PostParamsUtil.RequestCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFalure() {

            }

            @Override
            public void onSuccess(String result) {

            }

            @Override
            public void onCodeSuccess(String result) throws JSONException {
                JSONObject jsonObject = new JSONObject(result);
                String imgUrl = jsonObject.optString("actImgUrl","");
                Logger.e("imgurl:"+imgUrl);
                showGuideDialog(imgUrl);
                appContext.setGiftDay(year,month,day);
            }

            @Override
            public void onCodeFail(String result) {

            }
        });
        util.getData(params, Constans.REQUEST_GETACTINFO_URL,
                "getGiftRules", "POST");
    }


    //得到礼物列表数据
    private void getGiftList() {
        AjaxParams params = new AjaxParams();
        params.put("customerId", appContext.getUid());
        params.put("mobile", appContext.getMobile());
        params.put("currentPage", String.valueOf(currPage));
        params.put("source", "0");
        PostParamsUtil util = new PostParamsUtil(GiftListActivity.this);
        util.setRequestCallback(new PostParamsUtil.RequestCallback() {
            @Override
            public void onStart() {
                loadingBar.setVisibility(View.VISIBLE);
                bgView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFalure() {
                // A failed request undoes the pull-up increment, so a later pull-up asks for the
                // same page again; page 1 is never reduced.
                if (currPage > 1) {
                    currPage -= 1;
                }
                loadingBar.setVisibility(View.GONE);
                scrollView.onRefreshComplete();
                bgView.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(String result) {
                loadingBar.setVisibility(View.GONE);
                scrollView.onRefreshComplete();
                bgView.setVisibility(View.GONE);
            }

            @Override
            public void onCodeSuccess(String result) throws JSONException {
                notipTv.setVisibility(View.GONE);
                JSONObject jsonObject = new JSONObject(result);
                String userType= jsonObject.optString("userType","");
                String msg= jsonObject.optString("userMsg","");
                // User types "0" and "3" get the server message in the notice view and return
                // before any page, packet or list data is read, so earlier values stay.
                if ("0".equals(userType)||"3".equals(userType)){
                    notipTv.setVisibility(View.VISIBLE);
                    notipTv.setText(msg);
                    return;
                }else{
                    notipTv.setVisibility(View.GONE);
                }
                // Missing keys fall back to -1, -1, empty, empty, "0", "0", "0.00" and "1" in that
                // order.
                rangePage = jsonObject.optInt("randomPage", -1);
                totalPageNum = jsonObject.optInt("totalPageNum", -1);
                pid = jsonObject.optString("packetId", "");
                villageId = jsonObject.optString("villageId","");
                coinIsShow = jsonObject.optString("is_showCoin","0");
                coin = jsonObject.optString("coin","0");
                money=jsonObject.optString("money","0.00");
                isFinish=jsonObject.optString("isFinish","1");
                // getJSONArray throws when adPlanProductList is absent, so such a response ends
                // here with the list unchanged.
                JSONArray datas = jsonObject.getJSONArray("adPlanProductList");
                // Page 1 replaces the whole list; later pages append the parsed items to the
                // current list.
                if (currPage == 1) {
                    giftListBeans = new Gson().fromJson(datas.toString(), new TypeToken<ArrayList<GiftListBean>>() {
                    }.getType());
                } else {
                    giftListBeans.addAll((Collection<? extends GiftListBean>) new Gson().fromJson(datas.toString(), new TypeToken<ArrayList<GiftListBean>>() {
                    }.getType()));
                }
                if (giftListBeans != null)
                    fillDatas();

            }

            @Override
            public void onCodeFail(String result) {
                if (currPage > 1) {
                    currPage -= 1;
                }
            }
        });
        util.getData(params, Constans.REQUEST_GETADPLANPRODUCTLIST_URL,
                "getGiftList", "POST");
    }

    /**
     * Binds the list to the grid and runs the page-dependent dialogs; it is only called after a
     * successful list response.
     */
    private void fillDatas(){
        // An empty list only raises a toast; binding and the dialog check still run.
        if (giftListBeans.size()==0){
            showToast("没有更多数据");
        }
        if(giftListAdapter==null){
            giftListAdapter=new GiftListAdapter(GiftListActivity.this,giftListBeans);
            mListView.setAdapter(giftListAdapter);
        }else{
            // A reload made a new list object, so a new adapter is built around it; for appended
            // pages notifyDataSetChanged alone refreshes the grid.
            if(currPage==1){
                giftListAdapter=new GiftListAdapter(GiftListActivity.this,giftListBeans);
                mListView.setAdapter(giftListAdapter);
            }
            giftListAdapter.notifyDataSetChanged();
        }
        // Example: randomPage 2 and a non-empty packetId open the claim dialog when page 2
        // arrives; the rules guide is also checked here.
        if(currPage==rangePage&&!"".equals(pid)){    //红包所在页
            if (!isFinishing()){
                isShowWalletDialog();
            }
            isShowDialog();
        }
        showIntegral(coin,coinIsShow,money,isFinish);
    }

    //领取红包
    private void addRedPack() {
        AjaxParams params = new AjaxParams();
        params.put("villageId", villageId);
        params.put("customerId", appContext.getUid());
        params.put("mobile", appContext.getMobile());
        params.put("paketId", pid);
        PostParamsUtil util = new PostParamsUtil(GiftListActivity.this);
        util.setRequestCallback(new PostParamsUtil.RequestCallback() {
            @Override
            public void onStart() {
                loadingBar.setVisibility(View.VISIBLE);
                bgView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFalure() {
                loadingBar.setVisibility(View.GONE);
                scrollView.onRefreshComplete();
                bgView.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(String result) {
                loadingBar.setVisibility(View.GONE);
                scrollView.onRefreshComplete();
                bgView.setVisibility(View.GONE);
            }

            @Override
            public void onCodeSuccess(String result) throws JSONException {
                // Any successful reply swaps the open button layout for the wallet layout before
                // the amount is read.
                wallet_layout.setVisibility(View.GONE);
                mywallet_layout.setVisibility(View.VISIBLE);
                JSONObject jsonObject = new JSONObject(result);
                // getDouble throws when redPacketMoney is missing, leaving the layouts already
                // switched but the amount text unchanged.
                redPacketMoney = jsonObject.getDouble("redPacketMoney");
                moneyTv.setText("￥" + redPacketMoney);
                // The full amount is compared with zero. Only the zero branch
                // hides the amount and shows the sold-out tip.
                if (redPacketMoney == 0) {
                    walletTv.setVisibility(View.GONE);
                    walletTipTv.setVisibility(View.VISIBLE);
                    moneyTv.setVisibility(View.GONE);
                    walletTipTv.setText("真遗憾，红包已经被抢完了！");
                } else {
                    walletTv.setVisibility(View.VISIBLE);
                    walletTipTv.setVisibility(View.GONE);
                    moneyTv.setVisibility(View.VISIBLE);
                    moneyTv.setText("￥" + redPacketMoney);
                }

            }

            @Override
            public void onCodeFail(String result) {

            }
        });
        // Failures keep the dialog on the wallet layout state it had; only the loading views are
        // reset.
        util.getData(params, Constans.REQUEST_ADDREDPACK_URL, "addRedPack",
                "POST");
    }

    @Override
    public void onClick(View v) {
        if(ViewClickFilter.filter()){return;}
        switch (v.getId()) {
            case R.id.title_btn_left:
                finish();
                break;

            default:
                break;
        }
    }
}

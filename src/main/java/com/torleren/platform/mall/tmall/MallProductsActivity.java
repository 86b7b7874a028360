/*
 * Shows a two-pane shop screen: categories on the left, a paged product list on the right, a top
 * ad fragment and a cart button with a count badge. The first content comes from a TmallMainBean
 * passed in the intent, and later content comes from POST requests made through PostParamsUtil.
 * getItemProducts loads one page for a category and passes the parsed bean to fillDatas, which
 * sets totalPage, the cart count and the ads. Every cart count change goes through countHandler.
 * Tapping a product first asks the server for its status and only then opens TMallDetailActivity.
 */
package com.torleren.platform.mall.tmall;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.torleren.platform.R;
import com.torleren.platform.TopActivity;
import com.torleren.platform.common.Constans;
import com.torleren.platform.mall.tmall.adapter.TmallLeftAdapter;
import com.torleren.platform.mall.tmall.adapter.TmallRightAdapter;
import com.torleren.platform.mall.tmall.bean.ProductBean;
import com.torleren.platform.mall.tmall.bean.ad.AdPositionBean;
import com.torleren.platform.mall.tmall.bean.tmall.Categroy;
import com.torleren.platform.mall.tmall.bean.tmall.TmallMainBean;
import com.torleren.platform.mall.tmall.fragment.MallProductAdFragment;
import com.torleren.platform.utils.ActivityManagerUtil;
import com.torleren.platform.utils.Logger;
import com.torleren.platform.utils.PostParamsUtil;
import com.torleren.platform.utils.Utils;
import com.torleren.platform.widget.MyListview;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class MallProductsActivity extends TopActivity implements View.OnClickListener {
    private String title;
    private View rootView;
    private ImageView cartBtn;
    private MyListview rightListview;
    private ListView leftListView;
    private TmallLeftAdapter tmallLeftAdapter;
    private TmallRightAdapter tmallRightAdapter;
    /**
     * Page to request next; it starts at 1, is reset to 1 on a category change or pull-down, and
     * is stepped back after a failed load so the same page is asked for again.
     */
    private int pageNumber = 1;
    /**
     * Zero means the page count is not known yet; fillDatas sets it from each category response.
     */
    private int totalPage = 0;
    private List<Categroy> defaultCategroyList;
    private List<ProductBean> productDefaultBeanList;
    private MallProductAdFragment mallProductAdFragment;
    /**
     * Category used for pull-to-refresh; it stays empty until the first category from the intent
     * or a response fills it.
     */
    private String categoryId = "";
    /**
     * Starts as "init" so the first onResume skips the cart count request; onPause clears it, so
     * each later resume fetches the count again.
     */
    private String from = "init";
    private TextView countTv;
    private int count = 0;
    private String mainCategoryId;
    private PullToRefreshScrollView scrollView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootView = View.inflate(this, R.layout.activity_tmall_product, null);
        addView(rootView);
        initView();
        initData();
    }

    private void initData() {
        titleArrow.setVisibility(View.GONE);
        btnLeft.setOnClickListener(this);
        Intent intent = getIntent();
        if (intent != null) {
            title = intent.getExtras().getString("title");
            titleView.setText(title);
            TmallMainBean tmallMainBean = (TmallMainBean) intent.getSerializableExtra("tmallMainBean");
            if (tmallMainBean != null) {
                mainCategoryId = tmallMainBean.mainCategoryId;
                //购物车商品数量
                count = tmallMainBean.shopCarNum;
                // The starting count goes through countHandler so the badge and cart button follow
                // the same rule as later server counts.
                Message msg = new Message();
                msg.arg1 = count;
                countHandler.sendMessage(msg);

                productDefaultBeanList = tmallMainBean.product.list;
                defaultCategroyList = tmallMainBean.categroy;
                if (productDefaultBeanList != null) {
                    // The right adapter is created only here, and getItemProducts updates the list
                    // only through an existing adapter.
                    tmallRightAdapter = new TmallRightAdapter(this, productDefaultBeanList, transparentProgressBar, countHandler);
                    rightListview.setAdapter(tmallRightAdapter);
                }
                if (defaultCategroyList != null) {
                    tmallLeftAdapter = new TmallLeftAdapter(this, defaultCategroyList);
                    leftListView.setAdapter(tmallLeftAdapter);
                    // The first category becomes the default, so a pull gesture queries it before
                    // the user taps any category.
                    if (defaultCategroyList.size() > 0)
                        categoryId = defaultCategroyList.get(0).categroyId;
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        bgView.setVisibility(View.GONE);
        if (!"init".equals(from)) {
            getProductsCounts();
            from = "";
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        from = "";
    }

    /**
     * arg1 carries the cart item count. A count of 0 hides the badge and disables the cart button,
     * so the cart cannot be opened while empty; any other value shows the number.
     */
    Handler countHandler = new Handler() {
        public void handleMessage(Message msg) {
            int count = msg.arg1;
            if (count == 0) {
                countTv.setVisibility(View.GONE);
                cartBtn.setImageResource(R.drawable.tmall_cart_no_btn);
                cartBtn.setEnabled(false);
            } else {
                countTv.setVisibility(View.VISIBLE);
                // The int is turned into text because setText(int) would treat it as a string
                // resource id.
                countTv.setText(count + "");
                cartBtn.setImageResource(R.drawable.tmall_cart_have_btn);
                cartBtn.setEnabled(true);
            }
        }
    };

    /**
     * 获取商品列表
     */
    private void getItemProducts(final String categroyId) {
        AjaxParams params = new AjaxParams();
        params.put("customerId", appContext.getUid());
        params.put("pageNumber", pageNumber + "");
        params.put("mainCategoryId", mainCategoryId);
        params.put("categroyId", categroyId);
        Logger.e("params" + params.toString());
        PostParamsUtil utils = new PostParamsUtil(this);
        utils.setRequestCallback(new PostParamsUtil.RequestCallback() {

            @Override
            public void onSuccess(String t) {
                // Ends the pull-to-refresh spinner whether or not the response code reported
                // success.
                scrollView.onRefreshComplete();
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onFalure() {
                // Undoes the increment from onPullUpToRefresh so the same page is asked for next
                // time; page 1 is never decremented.
                if (pageNumber > 1) {
                    pageNumber--;
                }
                scrollView.onRefreshComplete();
            }

            @Override
            public void onCodeSuccess(String data) throws JSONException {
                JSONObject jsonObject = new JSONObject(data);
                if (jsonObject != null) {
                    Gson gson = new Gson();
                    TmallMainBean tmallMainBean = gson.fromJson(jsonObject.toString(), TmallMainBean.class);
                    if (tmallMainBean != null) {
                        // fillDatas keeps the selected categoryId and the existing left adapter;
                        // it only fills them in when none is set yet.
                        fillDatas(tmallMainBean);
                        // Page 1 replaces the list, as after a category change or pull-down; later
                        // pages are appended. Example: with pageNumber 2, the new items go after
                        // those of page 1.
                        if (pageNumber == 1) {
                            if (tmallRightAdapter != null) {
                                tmallRightAdapter.refreshDatas(tmallMainBean.product.list);
                            }
                        } else {
                            if (tmallRightAdapter != null) {
                                tmallRightAdapter.addDatas(tmallMainBean.product.list);
                            }
                        }
                    }
                }
            }

            @Override
            public void onCodeFail(String data) {
                // A failed response code also rolls the page back.
                if (pageNumber > 1) {
                    pageNumber--;
                }
            }
        });
        utils.getData(params, Constans.REQUEST_TMALLQUERYBYCATEGORY_URL,
                    "tmallitemproducts:", "POST");
    }

    /**
     * 获取购物车商品数量
     */
    private void getProductsCounts() {
        AjaxParams params = new AjaxParams();
        params.put("customerId", appContext.getUid());
        // Always sends page 1, and only shopCarNum is used from the answer.
        params.put("pageNumber", "1");
        params.put("mainCategoryId", mainCategoryId);
        Logger.e("params" + params.toString());
        PostParamsUtil utils = new PostParamsUtil(this);
        utils.setRequestCallback(new PostParamsUtil.RequestCallback() {

            @Override
            public void onSuccess(String t) {
                // Hides the loading bar once the request completes.
                loadingBar.setVisibility(View.GONE);
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onFalure() {
            }

            @Override
            public void onCodeSuccess(String data) throws JSONException {
                JSONObject jsonObject = new JSONObject(data);
                if (jsonObject != null) {
                    Gson gson = new Gson();
                    TmallMainBean tmallMainBean = gson.fromJson(jsonObject.toString(), TmallMainBean.class);
                    if (tmallMainBean != null) {
                        Message msg = new Message();
                        msg.arg1 = tmallMainBean.shopCarNum;
                        countHandler.sendMessage(msg);
                    }
                }
            }

            @Override
            public void onCodeFail(String data) {

            }
        });
        utils.getData(params, Constans.REQUEST_TMALLDEFAULTQUERY_URL,
                "tmallproducts:", "POST");
    }

    private void fillDatas(TmallMainBean tmallMainBean) {
        if (tmallMainBean != null) {
            // totalPage from each response sets the upper bound that onPullUpToRefresh checks.
            totalPage = tmallMainBean.product.totalPage;
            // A category is taken from the response only while none is selected, so a user's
            // choice is not overwritten.
            if (tmallMainBean.categroy != null && tmallMainBean.categroy.size() > 0 && "".equals(categoryId)) {
                categoryId = tmallMainBean.categroy.get(0).categroyId;
            }

            //购物车商品数
            Message msg = new Message();
            msg.arg1 = tmallMainBean.shopCarNum;
            countHandler.sendMessage(msg);

            // The left adapter is built from a response only when the intent supplied no category
            // list.
            if (tmallMainBean.categroy != null && tmallLeftAdapter == null) {
                tmallLeftAdapter = new TmallLeftAdapter(this, tmallMainBean.categroy);
                leftListView.setAdapter(tmallLeftAdapter);
            }
            List<AdPositionBean> adPositionBeenList = new ArrayList<AdPositionBean>();
            if (tmallMainBean.banner != null) {
                if (tmallMainBean.banner.size() > 0) {
                    // Keeps the adPosition list of the banner whose code is "cat_a"; if several
                    // match, the last one wins, and with none the empty list stays.
                    for (int i = 0; i < tmallMainBean.banner.size(); i++) {
                        if ("cat_a".equals(tmallMainBean.banner.get(i).code)) {
                            adPositionBeenList = tmallMainBean.banner.get(i).adPosition;
                        }
                    }
                }
                if (adPositionBeenList != null) {
                    List<AdPositionBean> productAdList = new ArrayList<AdPositionBean>();
                    if (adPositionBeenList.size() > 0) {
                        for (int i = 0; i < adPositionBeenList.size(); i++) {
                            // Only ad positions with status "1" are shown. Example: statuses "1",
                            // "0", "1" give two ads.
                            if ("1".equals(adPositionBeenList.get(i).status)) {
                                AdPositionBean adPositionBean = adPositionBeenList.get(i);
                                productAdList.add(adPositionBean);
                            }
                        }
                    }
                    // productAdList is always a new list here, so the fragment is filled even when
                    // no ad passed the filter.
                    if(productAdList != null){
                        mallProductAdFragment.fillAdData(productAdList);
                    }

                }
            }
        }
    }

    /**
     * 获取商品状态
     */
    private void getProductStatus(final ProductBean productBean) {
        AjaxParams params = new AjaxParams();
        params.put("productId", productBean.id);
        PostParamsUtil utils = new PostParamsUtil(this);
        utils.setRequestCallback(new PostParamsUtil.RequestCallback() {

            @Override
            public void onSuccess(String t) {
                scrollView.onRefreshComplete();
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onFalure() {
                scrollView.onRefreshComplete();
            }

            @Override
            public void onCodeSuccess(String data) throws JSONException {
                JSONObject jsonObject = new JSONObject(data);
                if (jsonObject != null) {
                    // A missing status field is read as 1.
                    int productStatus = jsonObject.optInt("status", 1);
                    // The detail screen opens only after a successful status response; on
                    // onCodeFail or onFalure nothing opens.
                    Intent intent = new Intent(MallProductsActivity.this, TMallDetailActivity.class);
                    intent.putExtra("productId", productBean.id);
                    intent.putExtra("productName", productBean.name);
                    intent.putExtra("productStatus", productStatus);
                    startActivity(intent);
                }
            }

            @Override
            public void onCodeFail(String data) {

            }
        });
        utils.getData(params, Constans.REQUEST_TMALLPRODUCTSTATUS_URL,
                "GETSTATUS:", "POST");

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initView() {
        rightListview = (MyListview) findViewById(R.id.pinnedListView);
        leftListView = (ListView) findViewById(R.id.left_listview);
        // Registers the screen with ActivityManagerUtil.
        ActivityManagerUtil.getInstance().addActivity(this);
        // The search button is hidden, but its icon and click handler are still set up.
        btnRight1.setVisibility(View.GONE);
        btnRight1.setImageResource(R.drawable.mall_search_btn);
        btnRight1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(MallProductsActivity.this, MallSeekActivity.class);
                startActivity(intent);
            }
        });
        cartBtn = (ImageView) findViewById(R.id.tmall_goCart_btn);
        countTv = (TextView) findViewById(R.id.tmall_cart_count_tv);
        cartBtn.setOnClickListener(this);
        // The ad fragment is found in the layout, so fillDatas can fill it after any response.
        mallProductAdFragment = (MallProductAdFragment) getSupportFragmentManager().findFragmentById(R.id.mall_topAd_fragment);
        leftListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // A new category always starts from page 1, and the response replaces the right
                // list.
                pageNumber = 1;
                Categroy categroy = (Categroy) tmallLeftAdapter.getItem(i);
                if (categroy != null) {
                    categoryId = categroy.categroyId;
                    getItemProducts(categoryId);
                    // The tapped category is handed to the adapter along with its position.
                    tmallLeftAdapter.setList(categroy, i);
                }
            }
        });

        scrollView = (PullToRefreshScrollView) findViewById(R.id.rightScrollView);
        // Both directions are on: pull-down reloads page 1 of the current category, and pull-up
        // loads the next page.
        scrollView.setMode(PullToRefreshBase.Mode.BOTH);
        scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(final PullToRefreshBase<ScrollView> refreshView) {
                pageNumber = 1;
                // Only pull-down checks the network first; when offline it shows a message and
                // ends the spinner without a request.
                if (!Utils.checkNetwork(MallProductsActivity.this)) {
                    Toast.makeText(MallProductsActivity.this, "网络貌似有问题，请稍后再试", Toast.LENGTH_SHORT).show();
                    scrollView.onRefreshComplete();
                } else {
                    getItemProducts(categoryId);
                }
            }

            @Override
            public void onPullUpToRefresh(final PullToRefreshBase<ScrollView> refreshView) {
                // The page is incremented before the bounds check. Example: with totalPage 3 and
                // pageNumber 3, it becomes 4, which is greater than 3, so "no more data" is shown.
                // totalPage stays 0 until a category request has returned, so the intent's first
                // page alone does not allow paging. The increment is undone when no request is sent.
                pageNumber++;
                if (totalPage != 0) {
                    if (pageNumber > totalPage) {
                        pageNumber--;
                        Toast.makeText(MallProductsActivity.this, "没有更多数据", Toast.LENGTH_SHORT).show();
                        scrollView.onRefreshComplete();
                    } else {
                        getItemProducts(categoryId);
                    }
                } else {
                    pageNumber--;
                    scrollView.onRefreshComplete();
                }
            }
        });

        rightListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The tapped item comes from the right adapter, and getProductStatus decides
                // whether the detail screen opens.
                ProductBean productBean = (ProductBean) tmallRightAdapter.getItem(i);
                //先判断是否可以购买
                getProductStatus(productBean);
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Dispatches the title back button and the cart button, which only responds while
        // countHandler has it enabled.
        switch (view.getId()) {
            case R.id.title_btn_left:
                this.finish();
                break;
            case R.id.tmall_goCart_btn:
                Intent intent = new Intent(this, MallCartActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }
}

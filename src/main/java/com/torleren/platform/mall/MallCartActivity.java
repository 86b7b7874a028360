/*
 * Shows one business's shopping cart for a service and lets the user submit the order, clear the
 * cart or go to the main tabs. getCart posts the service, customer and business ids and merges the
 * returned product and gift lists into data. It shows the total price and enables the submit
 * button only when any minimum order price is met. fillData rebuilds the adapter, which receives
 * addUpdateHanlder. Any message on that handler reloads the cart with the update tag, which
 * restores the scroll position kept in listState. A successful clean request closes the screen.
 */
package com.torleren.platform.mall;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torleren.platform.AppContext;
import com.torleren.platform.MainTabActivity;
import com.torleren.platform.R;
import com.torleren.platform.TopActivity;
import com.torleren.platform.common.Constans;
import com.torleren.platform.mall.adapter.MallCartAdapter;
import com.torleren.platform.mall.bean.MallCartBean;
import com.torleren.platform.mall.bean.MallDetailBean;
import com.torleren.platform.mall.bean.MallPricesBean;
import com.torleren.platform.utils.Logger;
import com.torleren.platform.utils.PostParamsUtil;
import com.torleren.platform.utils.Utils;
import com.torleren.platform.widget.MyListview;
import com.torleren.platform.widget.SpanTextView;
import com.torleren.platform.widget.ViewClickFilter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 购物车界面
 * 
 */
public class MallCartActivity extends TopActivity implements View.OnClickListener {

	private MallCartAdapter adapter;
	private String totalPrice;
	private String totalProduct;
	private MallCartBean bean;
	/**
	 * Products followed by gifts from the latest getCart response; this merged list is what goes
	 * on to MallSubmitActivity.
	 */
	private List<MallCartBean> data;
	private ImageView titleImage;
	private ProgressBar mallCartBar;
	private View bgView;
	private MyListview mallCartListview;
	private TextView mallCartAgo;
	private MallDetailBean detailBean;
	private SpanTextView moneyTv;
	private MallPricesBean pricesBean;
	private String bid;
	private RelativeLayout relativeLayout;
	private List<MallCartBean> gifts;
	private AppContext appContext;
	/**
	 * Scroll position saved whenever the list's scroll state changes; it is restored only after
	 * reloads tagged update.
	 */
	Parcelable listState;
	/**
	 * Minimum order price as text, where "0" means no minimum; initData overwrites it with the
	 * q_price extra.
	 */
	private String q_price = "0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addView(View.inflate(this, R.layout.activity_mall_cart, null));
		appContext = (AppContext) getApplicationContext();
		initView();
		initData();
	}

	private void initData() {
		btnRight2.setText("清除全部");
		btnRight2.setTextColor(getResources().getColor(R.color.textColor_666666));
		btnRight2.setVisibility(View.VISIBLE);
		titleView.setText("购物车");
		btnLeft.setOnClickListener(this);
		if (getIntent() != null) {
			q_price = getIntent().getExtras().getString("q_price");
			bid = getIntent().getExtras().getString("businessId");
			detailBean = (MallDetailBean) getIntent().getSerializableExtra("detailBean");
			// Runs after detailBean is set because getCart reads detailBean.service_id; the init
			// tag keeps fillData from restoring a scroll position.
			getCart(bid, "init");
		}
	}

	private void initView() {
		mallCartBar = (ProgressBar) findViewById(R.id.mall_cart_loadingbar);
		mallCartAgo = (TextView) findViewById(R.id.mall_cart_Ago);
		mallCartAgo.setOnClickListener(this);
		relativeLayout = (RelativeLayout) findViewById(R.id.relative_layout);
		titleImage = (ImageView) findViewById(R.id.title_arrow);
		titleImage.setVisibility(View.GONE);
		btnRight2.setOnClickListener(this);
		mallCartListview = (MyListview) findViewById(R.id.mall_cart_listview);
		// The header is added before any adapter is set, because on older Android releases
		// addHeaderView throws once an adapter is attached.
		View views = View.inflate(this, R.layout.header_new, null);
		mallCartListview.addHeaderView(views);
		moneyTv = (SpanTextView) findViewById(R.id.mall_cart_text_money);
		mallCartListview.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				listState = mallCartListview.onSaveInstanceState();
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
		bgView = (View) findViewById(R.id.mall_cartlist_bg);
		// Setting a listener makes the overlay clickable, so while visible it takes taps instead
		// of passing them to views beneath it; onClick has no case for its id.
		bgView.setOnClickListener(this);
		defaultGoBtn.setVisibility(View.VISIBLE);
		defaultGoBtn.setOnClickListener(this);
	}

	/**
	 * Loads the cart; tags passes through to fillData and tells a first load (init) apart from a
	 * reload (update).
	 */
	private void getCart(String businessId, final String tags) {
		AjaxParams aParams = new AjaxParams();
		aParams.put("serviceId", detailBean.service_id);
		aParams.put("customerId", appContext.getUid());
		aParams.put("businessId", businessId);
		Logger.e("serviceId" + detailBean.service_id);
		Logger.e("customerId" + appContext.getUid());
		Logger.e("businessId" + businessId);
		PostParamsUtil util = new PostParamsUtil(this);
		util.setRequestCallback(new PostParamsUtil.RequestCallback() {
			@Override
			public void onSuccess(String json) {
				mallCartBar.setVisibility(View.GONE);
				bgView.setVisibility(View.GONE);
			}

			@Override
			public void onStart() {
				mallCartBar.setVisibility(View.VISIBLE);
				bgView.setVisibility(View.VISIBLE);
			}

			@Override
			public void onFalure() {
				mallCartBar.setVisibility(View.GONE);
				bgView.setVisibility(View.GONE);
			}

			@Override
			public void onCodeSuccess(String json) throws JSONException {
				JSONObject malCartlListObj = new JSONObject(json);
				JSONArray mallCartArrary = malCartlListObj.getJSONArray("productList");
				// Both arrays are required: a missing productList or giftList key throws
				// JSONException, and nothing below runs.
				JSONArray giftcart = malCartlListObj.getJSONArray("giftList");
				totalPrice = malCartlListObj.getString("totalPrice");
				totalProduct = malCartlListObj.getString("totalProduct");
				data = new Gson().fromJson(mallCartArrary.toString(), new TypeToken<ArrayList<MallCartBean>>() {
				}.getType());
				gifts = new Gson().fromJson(giftcart.toString(), new TypeToken<ArrayList<MallCartBean>>() {
				}.getType());
				// Gifts are appended after products, so all products come first in the list;
				// fillData is skipped unless both lists parsed.
				if (data != null && gifts != null) {
					data.addAll(gifts);
					fillData(data, tags);
				}
				// The total is shown with two decimals through Utils.convertDoubleTwo, whether or
				// not the list was refilled.
				moneyTv.setSpanText("￥" + Utils.convertDoubleTwo(Double.parseDouble(totalPrice)));
				// With a minimum set, the button is enabled when Utils.sub(totalPrice, q_price) is
				// not negative. Otherwise it is disabled, greyed and labelled from the minimum;
				// for example q_price 20 gives 满20起送.
				if (!q_price.equals("0")) {
					if (Utils.sub(Double.parseDouble(totalPrice), Double.parseDouble(q_price)) >= 0) {
						mallCartAgo.setEnabled(true);
						mallCartAgo.setBackgroundColor(getResources().getColor(R.color.topbar_textcolor));
						mallCartAgo.setText("选好了");
						mallCartAgo.setTextColor(getResources().getColor(R.color.white));
					} else {
						mallCartAgo.setEnabled(false);
						mallCartAgo.setBackgroundColor(getResources().getColor(R.color.cccccc));
						mallCartAgo.setText("满" + q_price + "起送");
						mallCartAgo.setTextColor(getResources().getColor(R.color.textColor_666666));
					}
				} else {
					mallCartAgo.setEnabled(true);
					mallCartAgo.setBackgroundColor(getResources().getColor(R.color.topbar_textcolor));
					mallCartAgo.setText("选好了");
					mallCartAgo.setTextColor(getResources().getColor(R.color.white));
				}
			}

			@Override
			public void onCodeFail(String json) {
			}
		});
		util.getData(aParams, Constans.REQUEST_FINDSHOPCARTSBYID_URL, "mallCartList", "POST");

	}

	/**
	 * Asks the server to empty this business's cart for the service; only a success code has an
	 * effect, and it closes the screen.
	 */
	private void cleanCart(String bid) {
		AjaxParams aParams = new AjaxParams();
		aParams.put("customerId", appContext.getUid());
		aParams.put("businessId", bid);
		aParams.put("serviceId", detailBean.service_id);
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

			@Override
			public void onCodeSuccess(String json) throws JSONException {
				finish();
			}

			@Override
			public void onCodeFail(String json) {
			}
		});
		util.getData(aParams, Constans.REQUEST_GETCLEANSHOPCARBYBUSINESSID_URL, "mallCartClean:", "POST");

	}

	/**
	 * 填充购物车数据的方法
	 * 
	 * @param data
	 * @param tags
	 */
	private void fillData(List<MallCartBean> data, String tags) {
		// A non-empty list shows relativeLayout; an empty one finishes the activity, since nothing
		// is left in the cart.
		if (data.size() > 0) {
			relativeLayout.setVisibility(View.VISIBLE);
		} else {
			finish();
			relativeLayout.setVisibility(View.GONE);
		}
		// The adapter is handed addUpdateHanlder and bgView; a new adapter replaces the old one on
		// every load, which resets scrolling to the top.
		adapter = new MallCartAdapter(this, data, detailBean, addUpdateHanlder, bgView);
		mallCartListview.setAdapter(adapter);
		// Only reloads restore the saved position, so a reload keeps the user's place while the
		// first load starts at the top.
		if (tags.equals("update") && listState != null) {
			mallCartListview.onRestoreInstanceState(listState);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_mall_cart, menu);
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

	/**
	 * Created with the activity on the main thread, so handleMessage runs there; every message,
	 * whatever its contents, reloads the cart with the update tag.
	 */
	Handler addUpdateHanlder = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			getCart(bid, "update");
		}
	};

	@Override
	public void onClick(View v) {
		if (!ViewClickFilter.filter()) {
			switch (v.getId()) {
			case R.id.mall_cart_Ago:
				Intent intent = new Intent(this, MallSubmitActivity.class);
				Bundle bundle = new Bundle();
				// The cast works because Gson was asked for an ArrayList, which is Serializable;
				// data includes the gift entries as well as the products.
				bundle.putSerializable("carts", (Serializable) data);
				bundle.putSerializable("detailBean", detailBean);
				bundle.putString("q_price", q_price);
				intent.putExtras(bundle);
				this.startActivity(intent);
				break;
			case R.id.default_go_btn:
				Intent goIntent = new Intent(this, MainTabActivity.class);
				startActivity(goIntent);
				break;
			case R.id.title_btn_left:
				this.finish();
				break;
			// title_btn_right3 clears the whole cart; cleanCart closes the screen once the server
			// confirms.
			case R.id.title_btn_right3:
				cleanCart(bid);
				break;
			default:
				break;
			}
		}

	}

}

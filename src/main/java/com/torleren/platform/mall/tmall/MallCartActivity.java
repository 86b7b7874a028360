/*
 * Shows the customer's shopping cart. Each resume posts the customer id to fetch the product list,
 * total price, select-all flag and category ids, hands the list to MallCartAdapter and switches
 * between the filled layout and an empty-cart placeholder. The adapter reports price and selection
 * changes back through getTotalPriceHandler, which re-derives whether any item is selected and so
 * whether checkout is allowed. A recommendation fragment below the list is reloaded on pull-down
 * and paged on pull-up, and is told the cart's category ids. Select-all, single delete and
 * clear-all each post to the server, then update the list from the reply, by refetching or by
 * clearing it locally.
 */
package com.torleren.platform.mall.tmall;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.torleren.platform.AppContext;
import com.torleren.platform.MainTabActivity;
import com.torleren.platform.R;
import com.torleren.platform.TopActivity;
import com.torleren.platform.common.Constans;
import com.torleren.platform.mall.tmall.adapter.MallCartAdapter;
import com.torleren.platform.mall.tmall.bean.ProductBean;
import com.torleren.platform.mall.tmall.fragment.MainRecommondFragment;
import com.torleren.platform.utils.ActivityManagerUtil;
import com.torleren.platform.utils.Logger;
import com.torleren.platform.utils.PostParamsUtil;
import com.torleren.platform.utils.Utils;
import com.torleren.platform.widget.MyDialog;
import com.torleren.platform.widget.SpanTextView;
import com.torleren.platform.widget.SwipeListView;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务管家--购物车界面
 */
public class MallCartActivity extends TopActivity implements View.OnClickListener {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be inflated before initView, which looks up its views, and initView must
		// run before initData, which needs orderListview to attach the adapter.
		addView(View.inflate(this, R.layout.mall_cart_layout, null));
		initView();
		initData();
	}

	private CheckBox mallAllBox;
	private SwipeListView orderListview;
	private SpanTextView realPriceTv;
	private Button goBtn;
	MyDialog deletedialog, deleteAlldialog;
	private MallCartAdapter adapter;
	private PullToRefreshScrollView mallCartScrollView;
	private MainRecommondFragment recommondFragment;
	/**
	 * Replaced by a new Gson-built list on each successful fetch or delete, then pushed into the
	 * adapter through fillDatas.
	 */
	private List<ProductBean> carts;
	/**
	 * pageNumber is the recommendation fragment's page and starts at 1; totalPage is read from the
	 * fragment on each pull-up, and 0 there means no page count is known yet.
	 */
	private int pageNumber=1, totalPage = 0;
	private LinearLayout bottomLayout;
	private TextView descTv;
	/**
	 * Empty until a cart response supplies it; fillDatas only forwards it to the fragment when it
	 * is non-empty.
	 */
	private String categoryIds="";//产品ids
	/**
	 * Concatenation of every cart item's status, rebuilt on each handler message; for statuses 0,
	 * 1, 0 it becomes "010", which contains "1", so checkout is enabled.
	 */
	private StringBuffer isSelect;
	private String isSelectAll;
	/**
	 * Given to the adapter, which posts here with the new total as a Double in obj and arg1 set to
	 * 1 when the select-all box should be checked.
	 */
	Handler getTotalPriceHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg != null) {
				double totalPrice = (Double) msg.obj;
				realPriceTv.setSpanText("￥" + totalPrice);

				// Built fresh on each message so statuses of items that are no longer in the list
				// do not linger.
				isSelect = new StringBuffer();
				// 判断是否是选中状态
				if (adapter != null) {
					if (adapter.getLists().size() > 0) {
						for (int i = 0; i < adapter.getLists().size(); i++) {
							isSelect.append(((ProductBean) adapter.getLists().get(i)).status);
						}
						isGoBuy();
					} 
					// Runs even for an empty list so the empty-cart placeholder appears once the
					// last item is gone.
					isDefaultLayout(adapter.getLists());
				}
				
				if (msg.arg1 == 1) {
					mallAllBox.setChecked(true);
				} else {
					mallAllBox.setChecked(false);
				}
			}
		};
	};

	private void initData() {
		titleView.setText("购物车");
		titleView.setOnClickListener(this);
		btnLeft.setOnClickListener(this);

		orderListview.setOnItemClickListener(new MyListViewListener());

		carts = new ArrayList<ProductBean>();
		// Starts with an empty list that getCarts fills later; the handler lets the adapter push
		// totals back, and the swipe width sizes each row's hidden right-hand view.
		adapter = new MallCartAdapter(this, carts, transparentProgressBar,
				getTotalPriceHandler, orderListview.getRightViewWidth());
		orderListview.setAdapter(adapter);

		// Registers this screen with the shared activity manager.
		ActivityManagerUtil.getInstance().addActivity(this);
	}

	// 根据产品是不是选中确定购买按钮状态
	private void isGoBuy() {
		if (isSelect.toString().contains("1")) {
			goBtn.setBackgroundResource(R.color.bg_mall_bt);
			goBtn.setEnabled(true);
		} else {
			goBtn.setBackgroundResource(R.drawable.mall_cart_no_btn);
			goBtn.setEnabled(false);
		}
	}

	// 清空购物车
	private void deleteAllCarts() {
		AjaxParams params = new AjaxParams();
		params.put("customerId", appContext.getUid());
		PostParamsUtil utils = new PostParamsUtil(this);
		utils.setRequestCallback(new PostParamsUtil.RequestCallback() {

			@Override
			public void onSuccess(String json) {
				transparentProgressBar.setVisibility(View.GONE);
			}

			@Override
			public void onStart() {
				transparentProgressBar.setVisibility(View.VISIBLE);
			}

			@Override
			public void onFalure() {
				transparentProgressBar.setVisibility(View.GONE);
			}

			@Override
			public void onCodeSuccess(String json) throws JSONException {
				if (carts != null) {

					carts.clear();
					showToast("购物车已清空");
					fillDatas();

					if (deleteAlldialog != null && deleteAlldialog.isShowing()) {
						deleteAlldialog.dismiss();
					}
				}
			}

			@Override
			public void onCodeFail(String json) {
			}

		});
		utils.getData(params, Constans.REQUEST_TMALLDELETEALLCARS_URL,
				"clearCarts:", "POST");
	}

	private void initView() {

		mallAllBox = (CheckBox) findViewById(R.id.mall_cart_all_checkBox);
		mallAllBox.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The CheckBox has already toggled itself when this runs, so each branch puts back
				// the pre-click state and asks the server for the opposite: a tap that unchecks
				// sends "0" (deselect all), a tap that checks sends "1". The box then follows the
				// server's isSelectAll once getCarts returns.
				if (!mallAllBox.isChecked()) {
					mallAllBox.setChecked(true);
					celectAll(appContext.getUid(), "0");

					goBtn.setBackgroundResource(R.drawable.mall_cart_no_btn);
					goBtn.setEnabled(false);
				} else {
					mallAllBox.setChecked(false);
					celectAll(appContext.getUid(), "1");
					goBtn.setBackgroundResource(R.color.bg_mall_bt);
					goBtn.setEnabled(true);
				}
			}
		});

		
		orderListview = (SwipeListView) findViewById(R.id.mall_cart_listview);

		realPriceTv = (SpanTextView) findViewById(R.id.mall_cart_realPayTv);
		goBtn = (Button) findViewById(R.id.mall_cartGo_Btn);
		goBtn.setOnClickListener(this);

		bottomLayout = (LinearLayout) findViewById(R.id.mall_cart_bottom_layout);

		recommondFragment = (MainRecommondFragment) getSupportFragmentManager()
				.findFragmentById(R.id.mall_cart_recommondFragment);

		mallCartScrollView = (PullToRefreshScrollView) findViewById(R.id.mall_cartScrollView);

		// BOTH allows pull-down to reload everything and pull-up to page the recommendations.
		mallCartScrollView.setMode(PullToRefreshBase.Mode.BOTH);
		mallCartScrollView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						// A pull-down restarts recommendation paging from the first page.
						pageNumber = 1;
						if (!Utils.checkNetwork(MallCartActivity.this)) {
							showToast("网络貌似有问题，请稍后再试");
							// With no request started, the refresh indicator has to be stopped
							// here.
							mallCartScrollView.onRefreshComplete();
						} else {
							getCarts();
							recommondFragment.initDatas(pageNumber,mallCartScrollView);
						}
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						totalPage = recommondFragment.getTotalPage();
						// The page is advanced before it is checked: with totalPage 3 and
						// pageNumber 3, it becomes 4, which is past 3, so "no more data" is shown
						// instead of loading.
						pageNumber++;
						if (totalPage != 0) {
							if (pageNumber > totalPage) {
								showToast("没有更多数据");
								mallCartScrollView.onRefreshComplete();
							} else {
								// get data
								recommondFragment.loadingMoreDatas(pageNumber,mallCartScrollView);
							}
						} else {
							// A totalPage of 0 means the fragment has no count yet, so only the
							// indicator is stopped.
							mallCartScrollView.onRefreshComplete();
						}
					}
				});

	}

	// 全选商品
	private void celectAll(String customerId, String isSelectAll) {
		AjaxParams params = new AjaxParams();
		params.put("customerId", customerId);
		params.put("isSelectAll", isSelectAll);
		PostParamsUtil util = new PostParamsUtil(this);
		util.setRequestCallback(new PostParamsUtil.RequestCallback() {

			@Override
			public void onStart() {
			}

			@Override
			public void onSuccess(String json) {
			}

			@Override
			public void onCodeSuccess(String json) throws JSONException {
				JSONObject obj = new JSONObject(json);
				if (obj != null) {
					String totalPrice = obj.optString("totalPrice", "0");
					realPriceTv.setSpanText("￥" + totalPrice);
					getCarts();
				}
			}

			@Override
			public void onCodeFail(String json) {
			}

			@Override
			public void onFalure() {
			}
		});
		util.getData(params, Constans.REQUEST_SHOPCARSELECTALL_URL,
				"selectAllCar", "POST");
	}

	// 点击删除时候
	private void showDialog(final ProductBean bean) {
		deletedialog = new MyDialog(this, R.style.mydialog,
				R.layout.mall_cart_delete_layout);
		deletedialog.setCanceledOnTouchOutside(true);
		deletedialog.show();

		TextView ok = (TextView) deletedialog.findViewById(R.id.ok);
		TextView cancel = (TextView) deletedialog.findViewById(R.id.cancel);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				deleteCartItem(bean);
			}
		});

		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				deletedialog.dismiss();
			}
		});
	}

	// 清空购物车询问对话框
	private void deleteAllDialog() {
		deleteAlldialog = new MyDialog(this, R.style.mydialog,
				R.layout.mall_cart_delete_layout);
		deleteAlldialog.setCanceledOnTouchOutside(true);
		deleteAlldialog.show();
		TextView ok = (TextView) deleteAlldialog.findViewById(R.id.ok);
		TextView cancel = (TextView) deleteAlldialog.findViewById(R.id.cancel);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				deleteAllCarts();
			}
		});

		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				deleteAlldialog.dismiss();
			}
		});
	}

	

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads the cart and recommendations every time the screen comes to the front, including
		// the first start after onCreate.
		refreshDatas();
	}
	/**
	 * Skips both requests and only shows a toast when there is no network.
	 */
	private void refreshDatas() {
		pageNumber = 1;
		if (!Utils.checkNetwork(this)) {
			showToast("网络貌似有问题，请稍后再试");
		} else {
			getCarts();
			recommondFragment.initDatas(pageNumber,mallCartScrollView);
		}
	}

	private void getCarts() {
		AjaxParams params = new AjaxParams();
		params.put("customerId", appContext.getUid());
		PostParamsUtil utils = new PostParamsUtil(this);
		utils.setRequestCallback(new PostParamsUtil.RequestCallback() {

			@Override
			public void onSuccess(String json) {
				transparentProgressBar.setVisibility(View.GONE);
			}

			@Override
			public void onStart() {
				transparentProgressBar.setVisibility(View.VISIBLE);
			}

			@Override
			public void onFalure() {
				transparentProgressBar.setVisibility(View.GONE);
				
				goBtn.setBackgroundResource(R.drawable.mall_cart_no_btn);
				goBtn.setEnabled(false);
			}

			@Override
			public void onCodeSuccess(String json) throws JSONException {
				JSONObject object = new JSONObject(json);
				if (object != null) {
					// Missing fields fall back to empty strings.
					categoryIds=object.optString("categoryIds", "");
					String totalPrice = object.optString("totalPrice", "");
					realPriceTv.setSpanText("￥" + totalPrice);
					
					isSelectAll = object.optString("isSelectAll", "");
					if ("1".equals(isSelectAll)) {
						mallAllBox.setChecked(true);
					} else {
						mallAllBox.setChecked(false);
					}
					
					
					// Here checkout follows the server total; later adapter messages decide it
					// from item statuses instead.
					if(Double.parseDouble(totalPrice)>0){
						goBtn.setEnabled(true);
						goBtn.setBackgroundResource(R.color.bg_mall_bt);
					}else{
						goBtn.setEnabled(false);
						goBtn.setBackgroundResource(R.drawable.mall_cart_no_btn);
					}

					// getJSONArray throws JSONException when productList is absent, and that
					// escapes onCodeSuccess before the list is replaced.
					JSONArray cartsArray = object.getJSONArray("productList");
					carts = new Gson().fromJson(cartsArray.toString(),
							new TypeToken<ArrayList<ProductBean>>() {
							}.getType());
					if (carts != null) {
						fillDatas();
					}
				}
			}

			@Override
			public void onCodeFail(String json) {
				goBtn.setBackgroundResource(R.drawable.mall_cart_no_btn);
				goBtn.setEnabled(false);
			}

		});
		utils.getData(params, Constans.REQUEST_TMALLGETSHOPCAR_URL,
				"getcarts:", "POST");
	}

	/**
	 * Pushes carts to the adapter, passes category ids to the recommendation fragment and then
	 * picks the layout for the current list size.
	 */
	private void fillDatas() {
		if(adapter!=null){
			adapter.refreshDatas(carts);
		}
		if(!categoryIds.equals("")){
			recommondFragment.setCategoryIds(categoryIds, mallCartScrollView);
		}
		Logger.e("cartssizee=====" + carts.size());
		isDefaultLayout(carts);
	}

	// 判断放哪个布局
	private void isDefaultLayout(List<ProductBean> carts) {
		if (carts.size() > 0) {
			TextView tv=(TextView)findViewById(R.id.mall_cart_recommondFragment).findViewById(R.id.product_recommond_tv);
				tv.setText("你可能还想要");
			LinearLayout layout=(LinearLayout)findViewById(R.id.mall_cart_recommondFragment).findViewById(R.id.recommond_layout);
				layout.setVisibility(View.VISIBLE);
			
			btnRight2.setVisibility(View.GONE);
			btnRight2.setText("清空购物车");
			btnRight2.setTextColor(getResources().getColor(R.color.textColor_666666));
			btnRight2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (!isFinishing()) {
						deleteAllDialog();
					}
				}
			});
			defaultLayout.setVisibility(View.GONE);
			bottomLayout.setVisibility(View.VISIBLE);
		} else {
			LinearLayout layout=(LinearLayout)findViewById(R.id.mall_cart_recommondFragment).findViewById(R.id.recommond_layout);
			layout.setVisibility(View.GONE);
			
			btnRight2.setVisibility(View.GONE);
			defaultLayout.setVisibility(View.VISIBLE);
			bottomLayout.setVisibility(View.GONE);
			
			defaultIconIv.setImageResource(R.drawable.mall_cart_list_default_icon);
			defaultTv1.setText("购物车空空如也");
			defaultTv2.setText("快去买点东西吧");
			defaultGoBtn.setVisibility(View.VISIBLE);
			defaultGoBtn.setOnClickListener(this);
		}
	}

	// 删除购物车商品
	private void deleteCartItem(ProductBean productBean) {
		AjaxParams params = new AjaxParams();
		params.put("customerId", appContext.getUid());
		params.put("productId", productBean.id);
		PostParamsUtil utils = new PostParamsUtil(this);
		utils.setRequestCallback(new PostParamsUtil.RequestCallback() {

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
				showToast("删除成功");

				if (deletedialog != null && deletedialog.isShowing()) {
					deletedialog.dismiss();
				}
				JSONObject obj = new JSONObject(json);
				JSONArray productArrys = obj.getJSONArray("productList");
				if (productArrys != null) {
					if (carts != null) {
						// Empties the old list before the reference is replaced with the parsed
						// reply.
						carts.clear();
					}

					carts = new Gson().fromJson(productArrys.toString(),
							new TypeToken<ArrayList<ProductBean>>() {
							}.getType());

					if (carts != null) {
						fillDatas();
					}
				}
			}

			@Override
			public void onCodeFail(String json) {

			}

		});
		utils.getData(params, Constans.REQUEST_TMALLDELETEPRODUCT_URL,
				"deletecart:", "POST");
	}

	/**
	 * Checks the product's status before opening its detail page: 1 or 3 opens it, any other value
	 * shows a "product does not exist" toast, and a reply without status defaults to 1 and opens
	 * it.
	 */
	private void getProductStatus(final ProductBean productBean) {
		AjaxParams params = new AjaxParams();
		params.put("productId", productBean.id);
		PostParamsUtil utils = new PostParamsUtil(this);
		utils.setRequestCallback(new PostParamsUtil.RequestCallback() {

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
				JSONObject obj = new JSONObject(json);
				int status = obj.optInt("status", 1);
				if (status == 1 || status == 3) {
					Intent intent = new Intent(MallCartActivity.this,
							TMallDetailActivity.class);
					intent.putExtra("productId", productBean.id);
					// actType "0" is passed to TMallDetailActivity with the product id.
					intent.putExtra("actType", "0");
					startActivity(intent);
				} else {
					Toast.makeText(MallCartActivity.this, "商品不存在", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onCodeFail(String json) {
			}

		});
		utils.getData(params, Constans.REQUEST_TMALLPRODUCTSTATUS_URL,
				"GETSTATUS:", "POST");
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.title_btn_left:
			finish();
			break;
		case R.id.mall_cartGo_Btn:
			getOrderInfo();
			break;
		case R.id.default_go_btn:// 去发现
			// Sets the static AppContext.mainfrom flag to "mallCart" before opening the main tab
			// screen.
			AppContext.mainfrom = "mallCart";
			Intent gohomeIntent = new Intent(this, MainTabActivity.class);
			startActivity(gohomeIntent);
			break;
		default:
			break;
		}
	}

	// 前一个页面是购物车
	private void getOrderInfo() {
		AjaxParams params = new AjaxParams();
		params.put("customerId", appContext.getUid());
		PostParamsUtil util = new PostParamsUtil(this);
		util.setRequestCallback(new PostParamsUtil.RequestCallback() {

			@Override
			public void onStart() {
			}

			@Override
			public void onSuccess(String json) {
			}

			@Override
			public void onCodeSuccess(String json) throws JSONException {
				Intent intent = new Intent(MallCartActivity.this,
						MallSubmitOrderActivity.class);
				intent.putExtra("productNum", "0");
				intent.putExtra("productId", "");
				intent.putExtra("isAtonceBuy", "0");
				startActivity(intent);
			}

			@Override
			public void onCodeFail(String json) {
			}

			@Override
			public void onFalure() {
			}
		});
		util.getData(params, Constans.REQUEST_GETORDERINFO_URL, "getOrderInfo",
				"POST");
	}

	/**
	 * A tap on a cart row goes through getProductStatus rather than opening the detail page
	 * directly.
	 */
	class MyListViewListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int i,
				long l) {
			ProductBean productBean = (ProductBean) adapter.getItem(i);
			if (productBean != null) {
				if (productBean != null) {
					getProductStatus(productBean);
				}

			}
		}

	}

	/**
	 * A long press asks for confirmation before deleting that row's product; returning false
	 * leaves the event unconsumed.
	 */
	class MyListViewLongListener implements AdapterView.OnItemLongClickListener {

		@Override
		public boolean onItemLongClick(AdapterView<?> adapterView, View view,
				int i, long l) {
			final ProductBean bean = (ProductBean) adapter.getItem(i);
			if (!isFinishing()) {
				showDialog(bean);
			}

			return false;
		}

	}
}

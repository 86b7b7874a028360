/*
 * Shows the logged-in user's orders in two tabs, in progress and finished, loading them a page at
 * a time from the server into a list inside a pull-to-refresh scroll view. The type field picks
 * which request runs: getOrderList or getOrderOverList. Both requests share currPage, totalPage
 * and the filter codes code1 to code3, and both hand their result to fillDatas, which builds a new
 * adapter each time. The filter dialog fetches its option lists through getSearchList; confirming
 * it stores the chosen codes and reloads page 1 through deleteHandler. Tapping a row opens a
 * detail screen chosen from the order's jtype, orderStatus and orderType.
 */
package com.torleren.platform.tab.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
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
import com.torleren.platform.carmaintain.MaintainOrderDetailActivity;
import com.torleren.platform.common.Constans;
import com.torleren.platform.mall.MallOrderDetailActivity;
import com.torleren.platform.order.OrderFollowActivity;
import com.torleren.platform.order.OrderGoingActivity;
import com.torleren.platform.order.OrderServiceActivity;
import com.torleren.platform.order.adapter.MyOrderAdapter;
import com.torleren.platform.order.adapter.OrderSearchDateGridAdapter;
import com.torleren.platform.order.adapter.OrderSearchGridAdapter;
import com.torleren.platform.order.bean.Order;
import com.torleren.platform.order.bean.OrderSearch;
import com.torleren.platform.realtymanagement.environment.EnvironmentOrderActivity;
import com.torleren.platform.realtymanagement.repairService.RepairSubmitOkActivity;
import com.torleren.platform.realtymanagement.security.OrderDetailsActivity;
import com.torleren.platform.register.LoginActivity;
import com.torleren.platform.utils.Logger;
import com.torleren.platform.utils.PostParamsUtil;
import com.torleren.platform.utils.StringUtil;
import com.torleren.platform.version.view.OrderSearchDialog;
import com.torleren.platform.widget.MyGridView;
import com.torleren.platform.widget.MyListview;
import com.torleren.platform.widget.ViewClickFilter;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The shared instance is handed out by getInstance and kept in the public static field, and
 * onDestroy clears that field when this instance is destroyed.
 */
public class LifeOrderFragment extends Fragment implements View.OnClickListener{

	/**
	 * Shown only when a loaded page leaves the list empty. It is hidden again before tab switches
	 * and sort clicks, and while logged out.
	 */
	private LinearLayout nooederTextView;
	private AppContext appContext;
	private MyListview mListView;
	/**
	 * Holds every page loaded so far for the current tab. A page-1 response replaces it and any
	 * later page is appended to it.
	 */
	private List<Order> orders;

	/**
	 * The five sort tabs. A click only moves the highlight between them and never triggers a
	 * request.
	 */
	private TextView tv1, tv2, tv3, tv4, tv5;// 排序
	private LinearLayout myorderLayout;
	private TextView loadingBar;
	// right fliter
	private ImageView filterBtn;
	private ImageView moreBtn;
	
	
	/**
	 * Tab headers that set type to "0" (in progress) or "1" (finished) and reload page 1.
	 */
	private LinearLayout doingLayout, finishedLayout;
	
	private TextView doingTv, finishedTv;
	/**
	 * Underline markers under the two tabs. Each tab click makes one visible and hides the other.
	 */
	private ImageView lineOneIv, lineTwoIv;

	/**
	 * Pulling down reloads page 1 and pulling up asks for the next page (see the listener set in
	 * initView).
	 */
	private PullToRefreshScrollView scrollView;
	
	private FragmentTabHost mTabHost;

	/**
	 * Created lazily by getInstance and set back to null in onDestroy when it still points at the
	 * instance being destroyed.
	 */
	public static LifeOrderFragment lifeOrderFragment;
	
	/**
	 * Inflated once and reused, so the list, filters and tab state survive when the fragment's
	 * view is created again.
	 */
	private View layoutView;

	/**
	 * Being synchronized means that concurrent first calls still create only a single instance.
	 */
	public static synchronized LifeOrderFragment getInstance() {
		if (lifeOrderFragment == null) {
			lifeOrderFragment = new LifeOrderFragment();
		}
		return lifeOrderFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The application object supplies the login state (isLogin) and the customer id (getUid)
		// used by every request.
		appContext = (AppContext) getActivity().getApplication();
		// Restores the values written in onSaveInstanceState under the same keys.
		if (savedInstanceState != null) {
			scrolledX = savedInstanceState.getInt("scrolledX");
			scrolledY = savedInstanceState.getInt("scrolledY");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// initView and initData run only on the first call; later calls return the existing view
		// with its state unchanged.
		if (layoutView == null) {
			// The view is inflated without a parent because the framework attaches the returned
			// view to the container itself.
			layoutView = inflater.inflate(R.layout.mylife_order, null);
			initView();
			initData();
		}
		// A view can have only one parent, so the cached view is detached from its previous
		// container before it is returned. Otherwise attaching it again would throw
		// IllegalStateException.
		ViewGroup parent = (ViewGroup) layoutView.getParent();
		if (parent != null) {
			parent.removeView(layoutView);
		}
		return layoutView;
	}
	/**
	 * 初始化创建视图时，加载网络数据
	 */
	private void initData() {
		// Nothing is requested while logged out; onResume repeats this check and loads again once
		// the user is logged in.
		if (appContext.isLogin()) {
			if("0".equals(type)){
				getOrderList();	
			}else{
				getOrderOverList();
			}
		}
	}

	private void initView() {
		mListView = (MyListview) layoutView.findViewById(R.id.myorder_listview);
		scrollView = (PullToRefreshScrollView) layoutView.findViewById(R.id.service_updata_scrollview);
		scrollView.setMode(PullToRefreshBase.Mode.BOTH);
		// The header occupies position 0, which shifts every order down by one. For that reason
		// onItemClick reads the adapter at position - 1.
		mListView.addHeaderView(View.inflate(getActivity(), R.layout.header_noline, null));
		mListView.setHeaderDividersEnabled(false);
		loadingBar = (TextView) layoutView.findViewById(R.id.myorder_loading);
		nooederTextView = (LinearLayout) layoutView.findViewById(R.id.myorder_noorder);
		mListView.setOnItemClickListener(new onitemClickListener());
		scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// Resetting to page 1 makes the response handler replace the list instead of
				// appending to it.
				currPage = 1;
				if("0".equals(type)){
					getOrderList();
				}else{
					getOrderOverList();
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// The page is incremented before the check. With totalPage 3 and currPage 3, the
				// next pull makes it 4, which is greater than 3, so only the toast appears and
				// currPage stays at 4. If totalPageNum was missing (totalPage -1), or no response
				// has arrived yet (totalPage 0), every pull-up ends here.
				currPage = currPage + 1;
				Logger.e("curr:" + currPage);
				Logger.e("totalPage:" + totalPage);
				if (currPage > totalPage) {
					Toast.makeText(getActivity(), "没有更多数据", Toast.LENGTH_SHORT).show();
					// No request is sent in this branch, so the refresh indicator has to be
					// stopped here; otherwise it would keep spinning.
					scrollView.onRefreshComplete();
				} else {
					if("0".equals(type)){
						getOrderList();
					}else{
						getOrderOverList();
					}
				}
			}
		});
		tv1 = (TextView) layoutView.findViewById(R.id.sortText1);
		tv2 = (TextView) layoutView.findViewById(R.id.sortText2);
		tv3 = (TextView) layoutView.findViewById(R.id.sortText3);
		tv4 = (TextView) layoutView.findViewById(R.id.sortText4);
		tv5 = (TextView) layoutView.findViewById(R.id.sortText5);
		tv1.setOnClickListener(this);
		tv2.setOnClickListener(this);
		tv3.setOnClickListener(this);
		tv4.setOnClickListener(this);
		tv5.setOnClickListener(this);
		// Starts empty. The first page-1 response replaces it anyway, so appends only ever happen
		// after a page-1 load.
		orders = new ArrayList<Order>();
		myorderLayout = (LinearLayout) layoutView.findViewById(R.id.myorder_layout);
		// This button belongs to the hosting activity's title bar, not to layoutView, so it is
		// looked up through getActivity(). It stays hidden until onResume sees a logged-in user.
		filterBtn = (ImageView) getActivity().findViewById(R.id.title_btn_rightorder);
		filterBtn.setVisibility(View.GONE);
		moreBtn = (ImageView) layoutView.findViewById(R.id.order_btn_right1);
		moreBtn.setOnClickListener(this);
		moreBtn.setVisibility(View.GONE);
		mTabHost = (FragmentTabHost)getActivity().findViewById(android.R.id.tabhost);
		doingLayout = (LinearLayout) layoutView.findViewById(R.id.myorder_doing_layout);
		finishedLayout =(LinearLayout) layoutView.findViewById(R.id.myorder_finished_layout);
		doingTv = (TextView) layoutView.findViewById(R.id.myorder_doing_tv);
		finishedTv = (TextView) layoutView.findViewById(R.id.myorder_finished_tv);
		lineOneIv = (ImageView) layoutView.findViewById(R.id.myorder_line_one);
		lineTwoIv = (ImageView) layoutView.findViewById(R.id.myorder_line_two);
		doingLayout.setOnClickListener(this);
		finishedLayout.setOnClickListener(this);
	}

	/**
	 * These values are kept across recreation only through the instance-state bundle, under the
	 * keys scrolledX and scrolledY.
	 */
	private int scrolledX = 0;
	private int scrolledY = 0;

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("scrolledX", scrolledX);
		outState.putInt("scrolledY", scrolledY);
	}


	/**
	 * Selects the tab: "0" loads through getOrderList and "1" through getOrderOverList. Every
	 * reload path checks it in the same way.
	 */
	private String type = "0";//0为进行中,1为已完成
	/**
	 * 1-based page number sent as currentPage. Every full reload sets it back to 1.
	 */
	private int currPage = 1;
	/**
	 * Taken from totalPageNum in each response, or -1 when that field is absent. It stays 0 until
	 * the first response arrives.
	 */
	private int totalPage;
	@Override
	public void onResume() {
		super.onResume();
		
		// This reloads the current tab from page 1 every time the fragment becomes visible. On
		// first creation, initData has already requested the same page just before.
		if (appContext.isLogin()) {
			currPage = 1;
			if("0".equals(type)){
				getOrderList();
			}else{
				getOrderOverList();
			}
		}
		
		
		// When logged out, the filter button and the whole order layout are hidden; logging in
		// shows both again on the next resume.
		if(appContext.isLogin() == false){
			filterBtn.setVisibility(View.GONE);
			myorderLayout.setVisibility(View.GONE);
		}else{
			filterBtn.setVisibility(View.VISIBLE);
			myorderLayout.setVisibility(View.VISIBLE);
		}
		
		if(appContext.isLogin() == false){
			
			nooederTextView.setVisibility(View.GONE);
			
		}else{
			// The listener is attached only after a login has been seen. A click on the button
			// reaches showSearchDialog through the title_btn_rightorder case in onClick.
			filterBtn.setOnClickListener(this);
		}
		
	}
	
	private void gotoLogin(){
		Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
		startActivity(loginIntent);
	}

	@Override
	public void onClick(View v) {
		// A click is handled only when ViewClickFilter.filter() returns false; otherwise it is
		// dropped.
		if(!ViewClickFilter.filter()){
			switch (v.getId()) {
			// the sort tabs only change which tab is highlighted
			case R.id.sortText1:
				nooederTextView.setVisibility(View.GONE);
				tv1.setTextColor(Color.parseColor("#ffffff"));
				tv2.setTextColor(Color.parseColor("#333333"));
				tv3.setTextColor(Color.parseColor("#333333"));
				tv4.setTextColor(Color.parseColor("#333333"));
				tv5.setTextColor(Color.parseColor("#333333"));
				tv1.setBackgroundResource(R.color.topbar_textcolor);
				tv2.setBackgroundResource(R.color.white);
				tv3.setBackgroundResource(R.color.transparent);
				tv4.setBackgroundResource(R.color.transparent);
				tv5.setBackgroundResource(R.color.transparent);

				break;
			case R.id.sortText2:
				nooederTextView.setVisibility(View.GONE);
				tv1.setTextColor(Color.parseColor("#333333"));
				tv2.setTextColor(Color.parseColor("#ffffff"));
				tv3.setTextColor(Color.parseColor("#333333"));
				tv4.setTextColor(Color.parseColor("#333333"));
				tv5.setTextColor(Color.parseColor("#333333"));
				tv2.setBackgroundResource(R.color.topbar_textcolor);
				tv1.setBackgroundResource(R.color.white);

				tv3.setBackgroundResource(R.color.transparent);
				tv4.setBackgroundResource(R.color.transparent);
				tv5.setBackgroundResource(R.color.transparent);

				break;
			case R.id.sortText3:
				nooederTextView.setVisibility(View.GONE);
				tv1.setTextColor(Color.parseColor("#333333"));
				tv2.setTextColor(Color.parseColor("#333333"));
				tv3.setTextColor(Color.parseColor("#ffffff"));
				tv4.setTextColor(Color.parseColor("#333333"));
				tv5.setTextColor(Color.parseColor("#333333"));
				tv3.setBackgroundResource(R.color.topbar_textcolor);
				tv1.setBackgroundResource(R.color.transparent);
				tv2.setBackgroundResource(R.color.transparent);
				tv4.setBackgroundResource(R.color.transparent);
				tv5.setBackgroundResource(R.color.transparent);
				break;
			case R.id.sortText4:
				nooederTextView.setVisibility(View.GONE);
				tv1.setTextColor(Color.parseColor("#333333"));
				tv2.setTextColor(Color.parseColor("#333333"));
				tv3.setTextColor(Color.parseColor("#333333"));
				tv5.setTextColor(Color.parseColor("#333333"));
				tv4.setTextColor(Color.parseColor("#ffffff"));
				tv3.setBackgroundResource(R.color.transparent);
				tv1.setBackgroundResource(R.color.transparent);
				tv2.setBackgroundResource(R.color.transparent);
				tv4.setBackgroundResource(R.color.topbar_textcolor);
				tv5.setBackgroundResource(R.color.transparent);

				break;
			case R.id.sortText5:
				nooederTextView.setVisibility(View.GONE);
				tv1.setTextColor(Color.parseColor("#333333"));
				tv2.setTextColor(Color.parseColor("#333333"));
				tv3.setTextColor(Color.parseColor("#333333"));
				tv4.setTextColor(Color.parseColor("#333333"));
				tv5.setTextColor(Color.parseColor("#ffffff"));
				tv3.setBackgroundResource(R.color.transparent);
				tv1.setBackgroundResource(R.color.transparent);
				tv2.setBackgroundResource(R.color.transparent);
				tv4.setBackgroundResource(R.color.transparent);
				tv5.setBackgroundResource(R.color.topbar_textcolor);

				break;
				
			case R.id.title_btn_rightorder:
				showSearchDialog();
				break;
			// Switches to the in-progress tab. It resets the page and type, tells the existing
			// adapter to update, moves the underline and recolours both labels, then requests page
			// 1.
			case R.id.myorder_doing_layout :
				nooederTextView.setVisibility(View.GONE);
				currPage = 1;
				type = "0";
				if (myOrderAdapter != null) {
					myOrderAdapter.updataList();
				} 
				lineOneIv.setVisibility(View.VISIBLE);
				lineTwoIv.setVisibility(View.GONE);
				doingTv.setTextColor(getResources().getColor(R.color.bg_mall_bt));
				finishedTv.setTextColor(getResources().getColor(R.color.textColor_666666));
				getOrderList();
				break;
			// The finished-tab counterpart of the case above. It sets type "1" and loads through
			// getOrderOverList.
			case R.id.myorder_finished_layout :
				nooederTextView.setVisibility(View.GONE);
				currPage = 1;
				type = "1";
				if (myOrderAdapter != null) {
					myOrderAdapter.updataList();
				} 
				lineOneIv.setVisibility(View.GONE);
				lineTwoIv.setVisibility(View.VISIBLE);
				doingTv.setTextColor(getResources().getColor(R.color.textColor_666666));
				finishedTv.setTextColor(getResources().getColor(R.color.bg_mall_bt));
				getOrderOverList();
				break;
			}
		}
	}
	/**
	 * Requests one page of finished orders with the current filters. Unlike getOrderList, it sends
	 * no pageSize.
	 */
	private void getOrderOverList() {
		AjaxParams params = new AjaxParams();
		params.put("customerId", appContext.getUid());
		params.put("currentPage", "" + currPage);
		// The filter values stay empty strings until the filter dialog has been confirmed at least
		// once.
		params.put("codes", code1);
		params.put("states", code2);
		params.put("dates", code3);
		PostParamsUtil util = new PostParamsUtil(getActivity());
		util.setRequestCallback(new PostParamsUtil.RequestCallback() {

			@Override
			public void onSuccess(String json) {
				scrollView.onRefreshComplete();
				loadingBar.setVisibility(View.GONE);

			}

			@Override
			public void onStart() {
				loadingBar.setVisibility(View.VISIBLE);
			}

			@Override
			public void onFalure() {
				scrollView.onRefreshComplete();
				loadingBar.setVisibility(View.GONE);
			}

			@Override
			public void onCodeSuccess(String json) throws JSONException {
				JSONObject obj = new JSONObject(json);
				// Used by the pull-up handler to decide whether another page exists.
				totalPage = obj.optInt("totalPageNum", -1);
				// A response without finishedList makes getJSONArray throw JSONException, which
				// this method declares and passes on to its caller.
				JSONArray array = obj.getJSONArray("finishedList");
				// Page 1 replaces the list and later pages extend it. For example, 10 orders on
				// page 1 followed by 10 on page 2 leaves 20 orders, all handed to a new adapter.
				if (currPage == 1) {
					orders = new Gson().fromJson(array.toString(), new TypeToken<ArrayList<Order>>() {
					}.getType());
				} else {
					orders.addAll((new Gson().fromJson(array.toString(), new TypeToken<ArrayList<Order>>() {
					}.getType())));
				}
				if (orders != null) {
					fillDatas(orders);
				}
			}

			@Override
			public void onCodeFail(String json) {

			}
		});
		util.getData(params, Constans.REQUEST_FINISHEDLIST_URL, "getOrdersList", "POST");
	}
	
	// 筛选订单
	public static String from;
	/**
	 * Recreated on every showSearchDialog call; fillSearchDatas looks its grids up in the current
	 * one.
	 */
	OrderSearchDialog myDialog;

	/**
	 * Option lists for the three filter groups, parsed from the codes, states and dates arrays of
	 * the search-list response.
	 */
	private List<OrderSearch> searchList1,
			searchList2, searchList3;
	OrderSearchGridAdapter searchGridAdapter,searchGridAdapter2;
	OrderSearchDateGridAdapter searchGridAdapter3;

	/**
	 * The chosen filter codes are sent with every order request as codes, states and dates. The
	 * names are passed back into the dialog adapters each time the dialog is rebuilt.
	 */
	private String code1 = "";
	private String code2 = "";
	private String code3 = "";
	private String name1 = "";
	private String name2 = "";
	private String name3 = "";
	
	/**
	 * Builds a full-screen dialog and wires its save and cancel buttons. It then fetches the
	 * option lists; the grids are filled only when that response arrives, in fillSearchDatas.
	 */
	private void showSearchDialog() {
		myDialog = new OrderSearchDialog(getActivity(), R.style.myfulldialog);
		myDialog.setCanceledOnTouchOutside(false);
		myDialog.show();

		Window win = myDialog.getWindow();
		// Removing the decor padding and setting MATCH_PARENT on both dimensions lets the dialog
		// fill the whole window.
		win.getDecorView().setPadding(0, 0, 0, 0);
		android.view.WindowManager.LayoutParams lp = win.getAttributes();
		lp.width = android.view.WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = android.view.WindowManager.LayoutParams.MATCH_PARENT;
		win.setAttributes(lp);
		TextView saveTextView = (TextView) myDialog.findViewById(R.id.order_search_btn);
		saveTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(!ViewClickFilter.filter()){
					// A save pressed before the option lists have loaded does nothing, and the
					// dialog stays open.
					if (searchGridAdapter == null || searchGridAdapter2 == null || searchGridAdapter3 == null) {
						return;
					}
					code1 = searchGridAdapter.getCodes().toString();
					code2 = searchGridAdapter2.getCodes().toString();
					code3 = searchGridAdapter3.getCode();
					name1 = searchGridAdapter.getNames().toString();
					name2 = searchGridAdapter2.getNames().toString();
					name3 = searchGridAdapter3.getName();
					Logger.e("code1:" + code1);
					Logger.e("code2:" + code2);
					Logger.e("code3:" + code3);
					myDialog.dismiss();
					currPage = 1;
					// The message makes deleteHandler reload the current tab from page 1 using the
					// codes just stored.
					deleteHandler.sendEmptyMessage(0);
				}
			}
		});
		TextView cancelTextView = (TextView) myDialog.findViewById(R.id.order_cancel);
		cancelTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(!ViewClickFilter.filter()){
					myDialog.dismiss();
				}
			}
		});
		getSearchList("3.0");
	}
	
	/**
	 * Needs myDialog to be showing, and is called only from the search-list response. Each grid
	 * gets a new adapter together with that group's previously stored code and name.
	 */
	private void fillSearchDatas() {
		MyGridView gridView = (MyGridView) myDialog.findViewById(R.id.search_gridview);
		MyGridView gridView2 = (MyGridView) myDialog.findViewById(R.id.search_status_gridview);
		MyGridView gridView3 = (MyGridView) myDialog.findViewById(R.id.search_time_gridview);
		searchGridAdapter = new OrderSearchGridAdapter(getActivity(), searchList1, code1,name1);
		gridView.setAdapter(searchGridAdapter);
		searchGridAdapter2 = new OrderSearchGridAdapter(getActivity(), searchList2, code2,name2);
		gridView2.setAdapter(searchGridAdapter2);
		searchGridAdapter3 = new OrderSearchDateGridAdapter(getActivity(), searchList3, code3,name3);
		gridView3.setAdapter(searchGridAdapter3);
		// Ends the loading indicator that getSearchList turned on in onStart.
		loadingBar.setVisibility(View.GONE);
		
	}
	
	/**
	 * Requests one page of in-progress orders, 10 per page, with the current filters. Its response
	 * handling mirrors getOrderOverList but reads unfinishedList.
	 */
	private void getOrderList() {
		AjaxParams params = new AjaxParams();
		params.put("customerId", appContext.getUid());
		params.put("currentPage", "" + currPage);
		params.put("codes", code1);
		params.put("states", code2);
		params.put("dates", code3);
		params.put("pageSize", "10");
		Logger.e("params:" + params.toString());
		PostParamsUtil util = new PostParamsUtil(getActivity());
		util.setRequestCallback(new PostParamsUtil.RequestCallback() {

			@Override
			public void onSuccess(String json) {
				scrollView.onRefreshComplete();
				loadingBar.setVisibility(View.GONE);

			}

			@Override
			public void onStart() {
				loadingBar.setVisibility(View.VISIBLE);
			}

			@Override
			public void onFalure() {
				scrollView.onRefreshComplete();
				loadingBar.setVisibility(View.GONE);
			}

			@Override
			public void onCodeSuccess(String json) throws JSONException {
				JSONObject obj = new JSONObject(json);
				totalPage = obj.optInt("totalPageNum", -1);
				// A missing unfinishedList throws JSONException, which the method declares.
				JSONArray array = obj.getJSONArray("unfinishedList");
				if (currPage == 1) {
					orders = new Gson().fromJson(array.toString(), new TypeToken<ArrayList<Order>>() {
					}.getType());
				} else {
					orders.addAll((new Gson().fromJson(array.toString(), new TypeToken<ArrayList<Order>>() {
					}.getType())));
				}
				if (orders != null) {
					fillDatas(orders);
				}
			}

			@Override
			public void onCodeFail(String json) {

			}
		});
		util.getData(params, Constans.REQUEST_UNFINISHEDLIST_URL, "getOrdersList", "POST");
	}
	/**
	 * Replaced on every fillDatas call and set to null by deleteHandler. Item clicks do nothing
	 * while it is null.
	 */
	private MyOrderAdapter myOrderAdapter;
	/**
	 * Captured on each item click and reapplied after every later fill, so the list returns to the
	 * saved position after a reload.
	 */
	Parcelable listState;
	/**
	 * Toggles the empty view, then binds a new adapter over the whole accumulated list.
	 */
	private void fillDatas(List<Order> orders) {
		if (orders.size() > 0) {
			nooederTextView.setVisibility(View.GONE);
		} else {
			nooederTextView.setVisibility(View.VISIBLE);
		}
		// The adapter receives deleteHandler, so any message it sends reloads the current tab from
		// page 1.
		myOrderAdapter = new MyOrderAdapter(getActivity(), orders, deleteHandler);
		mListView.setAdapter(myOrderAdapter);
		if (listState != null) {
			mListView.onRestoreInstanceState(listState);
		}
	}

	/**
	 * This handler is given to each MyOrderAdapter. Any message it receives drops the adapter
	 * reference and reloads the current tab at page 1.
	 */
	Handler deleteHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Refresh your listview
			if (myOrderAdapter != null) {
				// Clearing the reference makes item clicks return early until the reload has built
				// a new adapter.
				myOrderAdapter = null;
			}
			currPage = 1;
			if("0".equals(type)){
				getOrderList();
			}else{
				getOrderOverList();
			}
			
		}
	};

	// 获取订单筛选的List
	private void getSearchList(String verson) {
		// Fetches the option lists for the filter dialog and fills its three grids.
		AjaxParams params = new AjaxParams();
		params.put("version", verson);
		PostParamsUtil util = new PostParamsUtil(getActivity());
		util.setRequestCallback(new PostParamsUtil.RequestCallback() {

			@Override
			public void onSuccess(String json) {
			}

			@Override
			public void onStart() {
				loadingBar.setVisibility(View.VISIBLE);
			}

			@Override
			public void onFalure() {
				loadingBar.setVisibility(View.GONE);
			}

			@Override
			public void onCodeSuccess(String json) {

				Logger.e("json:" + json);
				// The JSON is parsed inside this method, so a malformed response only hides the
				// loader and leaves the dialog grids empty.
				try {
					JSONObject object = new JSONObject(json);

					JSONArray array1 = object.getJSONArray("codes");
					JSONArray array2 = object.getJSONArray("states");
					JSONArray array3 = object.getJSONArray("dates");
					// All three arrays must be present; if any is missing, none of the lists is
					// replaced.
					searchList1 = new Gson().fromJson(array1.toString(), new TypeToken<ArrayList<OrderSearch>>() {
					}.getType());
					searchList2 = new Gson().fromJson(array2.toString(), new TypeToken<ArrayList<OrderSearch>>() {
					}.getType());
					searchList3 = new Gson().fromJson(array3.toString(), new TypeToken<ArrayList<OrderSearch>>() {
					}.getType());
					fillSearchDatas();

				} catch (JSONException e) {
					e.printStackTrace();
					loadingBar.setVisibility(View.GONE);
				}

			}

			@Override
			public void onCodeFail(String json) {
				loadingBar.setVisibility(View.GONE);
			}
		});
		util.getData(params, Constans.REQUEST_SEARCHLISTNEW_URL, "getSearchList", "POST");
	}

	/**
	 * Opens a detail screen for the tapped order, choosing it from jtype, then orderStatus or
	 * orderType. A jtype other than ecar, home, mall or wg opens nothing.
	 */
	class onitemClickListener implements android.widget.AdapterView.OnItemClickListener {



		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if (ViewClickFilter.filter()) {
				return;
			}
			// Saved before leaving, so fillDatas can restore this scroll position once the list is
			// reloaded.
			listState = mListView.onSaveInstanceState();
			// position 0 is the list header
			if (position > 0) {

				if (myOrderAdapter == null) {
					return;
				}
				// The header takes position 0, so list position 3 maps to adapter item 2.
				Order order = (Order) myOrderAdapter.getItem(position - 1);

				// A null or blank description is replaced with "" before it is put into the intent
				// extras.
				if (StringUtil.isNullOrBlank(order.description)) {
					order.description = "";
				}
				if(order.jtype.equals("ecar")){//汽车
					// Car orders with status os06 or os07 go to OrderFollowActivity tagged carfrom
					// "ecar". Any other status opens the maintenance detail and also sets the
					// static AppContext.todetail.
					if(order.orderStatus.equals("os06") || order.orderStatus.equals("os07")){
						Intent intentcar = new Intent(getActivity(), OrderFollowActivity.class);
						intentcar.putExtra("orderstatus", order.orderStatus);
						intentcar.putExtra("orderaddr", order.address);
						intentcar.putExtra("orderid", order.orderId);
						intentcar.putExtra("orderdesc", order.description);
						intentcar.putExtra("ordertype", order.orderType);
						intentcar.putExtra("carfrom", "ecar");
						getActivity().startActivity(intentcar);
					}else{
						AppContext.todetail = "orderlist";
						Intent intent = new Intent(getActivity(), MaintainOrderDetailActivity.class);
						intent.putExtra("todetail", "orderlist");
						intent.putExtra("orderId", order.orderId);
						startActivity(intent);
					}
				}else if(order.jtype.equals("home")){//家政
					// Household orders with status os01 or os02 open OrderGoingActivity and those
					// with os06 or os07 open OrderFollowActivity. Every other status opens
					// OrderServiceActivity.
					if(order.orderStatus.equals("os01") || order.orderStatus.equals("os02")){
						Intent intent = new Intent(getActivity(), OrderGoingActivity.class);
						intent.putExtra("type", order.orderType);
						intent.putExtra("status", order.orderStatus);
						intent.putExtra("orderid", order.orderId);
						intent.putExtra("from", "orderlist");
						startActivity(intent);
					}else if(order.orderStatus.equals("os06") || order.orderStatus.equals("os07")){
						Intent intent = new Intent(getActivity(), OrderFollowActivity.class);
						intent.putExtra("orderstatus", order.orderStatus);
						intent.putExtra("orderaddr", order.address);
						intent.putExtra("orderid", order.orderId);
						intent.putExtra("orderdesc", order.description);
						intent.putExtra("ordertype", order.orderType);
						intent.putExtra("carfrom", "home");
						getActivity().startActivity(intent);
					}else{
						Intent intent = new Intent(getActivity(), OrderServiceActivity.class);
						intent.putExtra("type", order.orderType);
						intent.putExtra("status", order.orderStatus);
						intent.putExtra("orderid", order.orderId);
						intent.putExtra("from", "orderlist");
						startActivity(intent);
					}
				}else if(order.jtype.equals("mall")){//商城
					// Mall orders with status os06 or os07 go to OrderFollowActivity. Any other
					// status opens the mall order detail after setting both AppContext.todetail
					// and AppContext.orderdetail.
					if(order.orderStatus.equals("os06") || order.orderStatus.equals("os07")){
						Intent intentcar = new Intent(getActivity(), OrderFollowActivity.class);
						intentcar.putExtra("orderstatus", order.orderStatus);
						intentcar.putExtra("orderaddr", order.address);
						intentcar.putExtra("orderid", order.orderId);
						intentcar.putExtra("orderdesc", order.description);
						intentcar.putExtra("ordertype", order.orderType);
						intentcar.putExtra("carfrom", "mall");
						getActivity().startActivity(intentcar);
					}else{
						AppContext.todetail = "mallorderlist";
						AppContext.orderdetail = "mallorderlist";
						Intent intent = new Intent(getActivity(), MallOrderDetailActivity.class);
						intent.putExtra("todetail", "mallorderlist");
						intent.putExtra("orderId", order.orderId);
						startActivity(intent);
					}
				}else if(order.jtype.equals("wg")){//物管
					// Three separate checks on orderType: st21 opens the security detail, st01 the
					// repair screen and st03 the environment screen. Any other type opens nothing.
					if(order.orderType.equals("st21")){//保安
						Intent anIntent = new Intent(getActivity(), OrderDetailsActivity.class);
						anIntent.putExtra("type", "1");
						anIntent.putExtra("orderId", order.orderId);
						Logger.e("ordid"+order.orderId);
						startActivity(anIntent);
					}
					if(order.orderType.equals("st01")){//报修
						Intent serIntent = new Intent(getActivity(), RepairSubmitOkActivity.class);
						serIntent.putExtra("type", "1");
						serIntent.putExtra("orderId", order.orderId);
						startActivity(serIntent);
					}
					if(order.orderType.equals("st03")){//环境
						Intent lifeIntent = new Intent(getActivity(), EnvironmentOrderActivity.class);
						lifeIntent.putExtra("type", "1");
						lifeIntent.putExtra("orderId", order.orderId);
						startActivity(lifeIntent);
					}
				}
			}
		
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The static values are cleared so they do not outlive this fragment instance.
		if (from != null) {
			from = null;
		}
		// The check leaves the field alone if getInstance has since handed out a different
		// instance.
		if (lifeOrderFragment == this) {
			lifeOrderFragment = null;
		}
	}
	
	
	
}

/*
 * Lists the user's favourite products in a pull-to-refresh grid, with paging and a clear-all
 * button. getData posts the user id and currPage, reads the "myCollect" object as a Product,
 * stores its totalPage and passes the items to fillDatas. fillDatas switches between the grid and
 * the empty layout and rebuilds the adapter. onResume and pull-down restart at page 1, and pull-up
 * moves on until totalPage is passed. clearCollects reloads page 1 after the server accepts the
 * clear.
 */
package com.torleren.platform.mall.tmall;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.torleren.platform.R;
import com.torleren.platform.TopActivity;
import com.torleren.platform.common.Constans;
import com.torleren.platform.mall.tmall.adapter.TMallCollectAdapter;
import com.torleren.platform.mall.tmall.bean.ProductBean;
import com.torleren.platform.mall.tmall.bean.tmall.Product;
import com.torleren.platform.utils.PostParamsUtil;
import com.torleren.platform.widget.MyGridView;

import java.util.List;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的收藏
 */

public class TmallCollectActivity extends TopActivity implements View.OnClickListener{
	private MyGridView myListview;
	private TMallCollectAdapter tmallCollectAdapter;
	private PullToRefreshScrollView scrollView;
	private LinearLayout collectNoLayout;
	/**
	 * currPage restarts at 1 on resume and pull-down. totalPage comes from the response's totalPage
	 * and is the last page a pull-up may request.
	 */
	private int currPage=1;
	private int totalPage;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addView(View.inflate(TmallCollectActivity.this, R.layout.tmall_collect_layout, null));
		initView();
		initData();
	}
	
	private void initData() {
		btnLeft.setOnClickListener(this);
		titleView.setText("商品收藏");
		btnRight2.setOnClickListener(this);
	}

	private void initView() {
		myListview=(MyGridView)findViewById(R.id.tmall_collect_lv);
		collectNoLayout=(LinearLayout)findViewById(R.id.tmall_collect_nolayout);
		scrollView=(PullToRefreshScrollView)findViewById(R.id.collect_pulltorefreshScrollView);
		scrollView.setMode(PullToRefreshBase.Mode.BOTH);
		scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ScrollView> refreshView) {
				currPage=1;
				getData();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ScrollView> refreshView) {
				currPage++;
				// E.g. with totalPage 2 and currPage 2 it becomes 3 > 2: only a toast is shown,
				// and the indicator is closed here because no request runs.
				if(currPage>totalPage){
					Toast.makeText(TmallCollectActivity.this, "没有更多数据", Toast.LENGTH_SHORT).show();
					scrollView.onRefreshComplete();
				}else{
					getData();
				}
				
			}
		});
		myListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Opens the product detail with only productId, unlike the topic screen, which
				// also passes actType.
				ProductBean productBeans=(ProductBean) tmallCollectAdapter.getItem(position);
				Intent goTodetail=new Intent(TmallCollectActivity.this,TMallDetailActivity.class);
				goTodetail.putExtra("productId", productBeans.id);
				startActivity(goTodetail);
			}
		});
	}
	
	/**
	 * 填充数据
	 */
	private void fillDatas(List<ProductBean> datas){
		// An empty page hides the grid and the clear button and shows the empty layout; with
		// items, the right title button is shown with the text "清空".
		if(datas.size()>0){
			collectNoLayout.setVisibility(View.GONE);
			myListview.setVisibility(View.VISIBLE);
			btnRight2.setVisibility(View.VISIBLE);
			btnRight2.setText("清空");
		}else{
			myListview.setVisibility(View.GONE);
			collectNoLayout.setVisibility(View.VISIBLE);
			btnRight2.setVisibility(View.GONE);
		}
		// A new adapter is set each time, so the grid shows exactly datas; datas must not be null,
		// since size() is called on it first.
		tmallCollectAdapter=new TMallCollectAdapter(TmallCollectActivity.this, datas);
		myListview.setAdapter(tmallCollectAdapter);
	}
	@Override
	protected void onResume() {
		super.onResume();
		currPage=1;
		getData();
	}

	/**
	 * 获取数据
	 */
	private void getData() {
		AjaxParams params = new AjaxParams();
		params.put("customerId", appContext.getUid());
		params.put("pageNumber", currPage+"");
		PostParamsUtil util = new PostParamsUtil(TmallCollectActivity.this);
		util.setRequestCallback(new PostParamsUtil.RequestCallback() {
			@Override
			public void onSuccess(String Json) {
				// onSuccess and onFalure both end the pull indicator.
				scrollView.onRefreshComplete();
				transparentProgressBar.setVisibility(View.GONE);
			}
			@Override
			public void onStart() {
				// The transparent progress bar is shown when the request starts and hidden on
				// either outcome.
				transparentProgressBar.setVisibility(View.VISIBLE);
			}
			@Override
			public void onFalure() {
				scrollView.onRefreshComplete();
				// A failed later page rolls currPage back, so the next pull-up requests that page
				// again.
				if(currPage>1){
					currPage--;
				}
				transparentProgressBar.setVisibility(View.GONE);
			}
			@Override
			public void onCodeSuccess(String Json) throws JSONException {
				JSONObject jobj=new JSONObject(Json);
				if(jobj!=null){
					// getJSONObject throws JSONException when "myCollect" is absent, which ends
					// this callback before any data is filled.
					JSONObject prObj=jobj.getJSONObject("myCollect");
					if(prObj!=null){
						Product beans=new Gson().fromJson(prObj.toString(), Product.class);
						if(beans!=null){
							totalPage=beans.totalPage;
							// Page 1 replaces the grid with the new items; later pages go through
							// the current adapter's RefreshDatas, and the returned list is shown.
							if(currPage==1){
								fillDatas(beans.list);
							}else{
								fillDatas(tmallCollectAdapter.RefreshDatas(beans.list));
							}
						}
					}
				}
			}
			@Override
			public void onCodeFail(String string) {}
		});
		util.getData(params, Constans.REQUEST_TMALLCOLLECTLIST_URL, "getcollects","POST");
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.title_btn_left:
				finish();
				break;
			case R.id.title_btn_right3://清空
				clearCollects();
				break;
		}
	}
	
	/**
	 * 清空收藏
	 */
	private void clearCollects() {
		// Only the user id is sent; the list reloads only from onCodeSuccess, so a failed clear
		// leaves the shown items as they are.
		AjaxParams params = new AjaxParams();
		params.put("customerId", appContext.getUid());
		PostParamsUtil util = new PostParamsUtil(TmallCollectActivity.this);
		util.setRequestCallback(new PostParamsUtil.RequestCallback() {
			@Override
			public void onSuccess(String Json) {
				scrollView.onRefreshComplete();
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
			public void onCodeSuccess(String Json) throws JSONException {
				JSONObject jobj=new JSONObject(Json);
				if(jobj!=null){
					// Reload from page 1, so the emptied list replaces the pages shown so far.
					currPage=1;
					getData();
					showToast("已清空");
				}
			}
			@Override
			public void onCodeFail(String string) {}
		});
		util.getData(params, Constans.REQUEST_TMALLCLEARCOLLECT_URL, "clearcollect","POST");
	}

}

/*
 * Lists the signed-in user's contracts one page at a time inside a pull-to-refresh scroll view.
 * currPage and totalPage are shared by the refresh listeners, onResume and the request callback.
 * Pulling down or resuming resets to page 1, and pulling up asks for the next page unless it
 * passes totalPage. A response for page 1 replaces list and later pages are appended, with a new
 * adapter built from the whole list each time. Tapping a row opens ContractWebActivity with that
 * contract's id and status.
 */
package com.torleren.platform.user.Contract;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ScrollView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.torleren.platform.BaseActivity;
import com.torleren.platform.R;
import com.torleren.platform.common.Constans;
import com.torleren.platform.user.ContractList;
import com.torleren.platform.user.ContractWebActivity;
import com.torleren.platform.user.adapter.ContractListAdapter;
import com.torleren.platform.user.bean.ContractListBean;
import com.torleren.platform.utils.PostParamsUtil;
import com.torleren.platform.widget.MyListview;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContractManagersActivity extends BaseActivity {
	private ContractListBean bean;
	private ContractListAdapter adapter;
	private MyListview contractListview;
	private PullToRefreshScrollView scrollView;
	/**
	 * Pages are 1-based. totalPage stays 0 until the first response sets it, so a pull-up before
	 * then gives currPage 2 > 0 and sends no request.
	 */
	private int currPage=1;
	private int totalPage;
	private List<ContractList> list;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contract_manager_layout);
		initView();
		initData();
	}
	private void getContractList(){
		AjaxParams params=new AjaxParams();
		params.put("mobile", appContext.getMobile());
		params.put("pageNumber", currPage+"");
		PostParamsUtil paramsUtil=new PostParamsUtil(this);
		paramsUtil.setRequestCallback(new PostParamsUtil.RequestCallback() {
			
			@Override
			public void onSuccess(String result) {
				scrollView.onRefreshComplete();
			}
			
			@Override
			public void onStart() {
				
			}
			
			@Override
			public void onFalure() {
				// Undoes the increment made by onPullUpToRefresh so the next pull-up asks for the
				// same page again; page 1 is never lowered.
				if (currPage > 1) {
					currPage--;
				}
				scrollView.onRefreshComplete();
			}
			
			@Override
			public void onCodeSuccess(String data) throws JSONException {
		    	 JSONObject object = new JSONObject(data);
		    	 JSONObject cobject=object.getJSONObject("contractPage");
					JSONArray carr = cobject.getJSONArray("list");
					// A missing totalPage becomes -1, and then every pull-up finds currPage above
					// it and stops.
					totalPage = cobject.optInt("totalPage", -1);
					if (currPage == 1) {
						list= new Gson().fromJson(carr.toString(),
								new TypeToken<ArrayList<ContractList>>() {
								}.getType());
					}else{
						// Example: 10 rows from page 1 plus 5 from page 2 leave 15 rows in list,
						// all of which are passed to fillDatas.
						list.addAll((Collection<ContractList>) new Gson().fromJson(carr.toString(),
								new TypeToken<ArrayList<ContractList>>() {
								}.getType()));
					}
					if (list!=null) {
						fillDatas(list);
					}
			}
			
			@Override
			public void onCodeFail(String paramString) {
				
			}
		});
		paramsUtil.getData(params, Constans.REQUEST_HOUSECONTRACTADMINLIST_URL, "getAdminList", "POST");
	}
    private void fillDatas(List<ContractList> list) {
		if (list.size()==0) {
			showToast("没有合同列表");
		}
    	// A fresh adapter replaces the old one on each load rather than being notified of the
    	// change.
    	adapter=new ContractListAdapter(this, list);
		contractListview.setAdapter(adapter);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Resuming, including returning from the detail screen, always reloads from page 1.
		currPage=1;
		getContractList();
	}
	private void initData() {
		mRootView.showTitleBar();
		mRootView.showTitle("合同管理");
		mRootView.showBackImg();
		mRootView.hideRightTxt();
	}

	private void initView() {
		contractListview=(MyListview) getView(R.id.contract_listview);
		contractListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ContractList listBean=(ContractList) adapter.getItem(position);
				Intent intent=new Intent(ContractManagersActivity.this, ContractWebActivity.class);
				intent.putExtra("contractId", listBean.id);
				intent.putExtra("status", listBean.status);
				startActivity(intent);
			}
		});
		scrollView=(PullToRefreshScrollView) getView(R.id.contract_pulltorefreshScrollView);
		scrollView.setMode(PullToRefreshBase.Mode.BOTH);
		scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ScrollView> refreshView) {
				currPage=1;
				getContractList();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ScrollView> refreshView) {
				currPage ++;
				// With totalPage 3 while on page 3, a pull-up makes currPage 4, shows the
				// no-more-data toast and sends nothing.
				if (currPage > totalPage) {
					Toast.makeText(ContractManagersActivity.this, "没有更多数据", Toast.LENGTH_SHORT).show();
					scrollView.onRefreshComplete();
				} else {
					getContractList();
				}
			}
		});
	}
	
}

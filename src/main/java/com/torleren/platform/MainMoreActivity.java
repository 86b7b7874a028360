/*
 * Lists the services passed in by the caller and opens the screen that matches the tapped one.
 * initData takes the "villages" list, puts the real code and type into a placeholder "st00" entry,
 * and binds the list to a ListView that initView has already given a header row. The click
 * listener dispatches on serviceType and serviceCode. Most entries require a login, and every
 * matched entry refuses users whose type is "0" with a toast. Mall entries first query the server
 * through getMallList, which picks a product page or a list page by how many businesses come back.
 */
package com.torleren.platform;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torleren.platform.adapter.ServiceListAdapter;
import com.torleren.platform.bean.VillageBean;
import com.torleren.platform.carmaintain.MaintainActivity;
import com.torleren.platform.housekeeping.HouseMainActivity;
import com.torleren.platform.common.Constans;
import com.torleren.platform.express.ExpressSubmitActivity;
import com.torleren.platform.homerepair.RepairHomeActivity;
import com.torleren.platform.identify.IdentifyActivity;
import com.torleren.platform.mall.MallListActivity;
import com.torleren.platform.mall.MallProductActivity;
import com.torleren.platform.mall.bean.MallDetailBean;
import com.torleren.platform.newhouse.NewHouseAppointMentActivity;
import com.torleren.platform.user.WebContentActivity;
import com.torleren.platform.utils.PostParamsUtil;
import com.torleren.platform.utils.PostParamsUtil.RequestCallback;
import com.torleren.platform.widget.ViewClickFilter;
import com.torleren.platform.wuye.WuyeActivity;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainMoreActivity extends TopActivity implements OnClickListener {
	private List<VillageBean> vList = new ArrayList<VillageBean>();
	private ListView mListView;
	private ServiceListAdapter mAdapter;
	private List<Map<String, String>> lists;
	private List<MallDetailBean> data;
	private List<VillageBean> villageBeans;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addView(View.inflate(this, R.layout.all_service, null));
		// initView must run first: it finds mListView, which initData dereferences, and it adds
		// the header before the adapter is set.
		initView();
		initData();

	}

	private void initData() {
		Intent intent = getIntent();
		// Both extras are required: a missing "villages" list or "eightBean" value throws here.
		villageBeans = (List<VillageBean>) intent.getSerializableExtra("villages");
		// The extra's text is split on '-', with part 0 becoming the code and part 1 the type; for
		// example "st08-other" turns an st00 entry into st08 of type other. An st00 entry with
		// fewer than two parts throws ArrayIndexOutOfBoundsException.
		String eightArr[] = intent.getSerializableExtra("eightBean").toString().split("-");
		for(VillageBean v:villageBeans){
			if(v.serviceCode.equals("st00")){
				v.serviceCode = eightArr[0];
				v.serviceType = eightArr[1];
			}
			// Entries are changed in place and then copied into vList, which both the adapter and
			// the click handler index.
			vList.add(v);
		}
		
		mAdapter = new ServiceListAdapter(this, vList);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int i,long arg3) {
				// The tap is handled only when ViewClickFilter.filter() returns false.
				if (!ViewClickFilter.filter()) {
					// Position 0 is the header row, so list position i maps to vList index i - 1;
					// the first service sits at position 1, which is index 0.
					if(i>0){
					VillageBean villageBean = vList.get(i-1);
					if (villageBean != null) {
						// Within type "other" each code is tested by its own if, so at most one
						// branch matches. Codes st08, st14, st15, st16, st17 and st20 skip the
						// login check, while the rest send a logged-out user to gotoLogin. Each
						// branch logs a MobclickAgent event named after its code.
						if (villageBean.serviceType.equals("other")) {
							if (villageBean.serviceCode.equals("st08")) {
								MobclickAgent.onEvent(MainMoreActivity.this,"st08");
								if ("0".equals(appContext.getUserType())) {
									showToast(getString(R.string.door_noget_tips));
								} else {
									// Web-based services all open WebContentActivity and differ
									// only in the "webfrom" key.
									Intent shopIntent = new Intent(
											MainMoreActivity.this,
											WebContentActivity.class);
									shopIntent.putExtra("webfrom",
											"chaoshibianli");
									startActivity(shopIntent);
								}
							}
							if (villageBean.serviceCode.equals("st14")) {
								MobclickAgent.onEvent(MainMoreActivity.this,"st14");
								if ("0".equals(appContext.getUserType())) {
									showToast(getString(R.string.door_noget_tips));
								} else {
									Intent shopIntent = new Intent(
											MainMoreActivity.this,
											WebContentActivity.class);
									shopIntent.putExtra("webfrom",
											"dingcanwaimai");
									startActivity(shopIntent);
								}
							}
							if (villageBean.serviceCode.equals("st10")) {
								if(appContext.isLogin()){
									MobclickAgent.onEvent(MainMoreActivity.this,"st10");
								if ("0".equals(appContext.getUserType())) {
									showToast(getString(R.string.door_noget_tips));
								} else {
									// NewHouseAppointMentActivity serves several services. They
									// are told apart by the "type" extra ("1" here, "4" for st12,
									// "2" for st11, "0" for st09) together with a display title.
									Intent newintent = new Intent( MainMoreActivity.this,NewHouseAppointMentActivity.class);
									newintent.putExtra("type", "1");
									newintent.putExtra("title", "洋村学堂");
									startActivity(newintent);
								}
								}else{
									gotoLogin();
								}
							}
							if (villageBean.serviceCode.equals("st12")) {//洗衣//
								if(appContext.isLogin()){
									MobclickAgent.onEvent(MainMoreActivity.this,"st12");
								if ("0".equals(appContext.getUserType())) {
									showToast(getString(R.string.door_noget_tips));
								} else {
									Intent newintent = new Intent( MainMoreActivity.this,NewHouseAppointMentActivity.class);
									newintent.putExtra("type", "4");
									newintent.putExtra("title", "我要洗衣");
									startActivity(newintent);
								}
							}else{
								gotoLogin();
							}
							}
							if (villageBean.serviceCode.equals("st13")) {//汽车保养//
								if(appContext.isLogin()){
									MobclickAgent.onEvent(MainMoreActivity.this,"st13");
								if ("0".equals(appContext.getUserType())) {
									showToast(getString(R.string.door_noget_tips));
								} else {
									Intent intentmaintain = new Intent(MainMoreActivity.this,MaintainActivity.class);
									startActivity(intentmaintain);
								}
							}else{
								gotoLogin();
							}
							}
							if (villageBean.serviceCode.equals("st15")) {   //修理
								MobclickAgent.onEvent(MainMoreActivity.this,"st15");
								if ("0".equals(appContext.getUserType())) {
									showToast(getString(R.string.door_noget_tips));
								} else {
									Intent shopIntent = new Intent( MainMoreActivity.this,WebContentActivity.class);
									shopIntent.putExtra("webfrom","jiadianweixiu");
									startActivity(shopIntent);
								}
							}
							if (villageBean.serviceCode.equals("st07")) {   //物业通
								if(appContext.isLogin()){
									MobclickAgent.onEvent(MainMoreActivity.this,"st07");
								if ("0".equals(appContext.getUserType())) {
									showToast(getString(R.string.door_noget_tips));
								} else {
									Intent wuyeintent = new Intent(MainMoreActivity.this,WuyeActivity.class);
									wuyeintent.putExtra("type","1");
									wuyeintent.putExtra("paramType","1");
									startActivity(wuyeintent);
								}
							}else{
								gotoLogin();
							}
							}
							if (villageBean.serviceCode.equals("st06")) {
								if(appContext.isLogin()){
									MobclickAgent.onEvent(MainMoreActivity.this,"st06");
								if ("0".equals(appContext.getUserType())) {
									showToast(getString(R.string.door_noget_tips));
								} else {
									Intent doorintent = new Intent(MainMoreActivity.this,IdentifyActivity.class);
									startActivity(doorintent);
								}
							}else{
								gotoLogin();
							}
							}
							if (villageBean.serviceCode.equals("st11")) {
								if(appContext.isLogin()){
									MobclickAgent.onEvent(MainMoreActivity.this,"st11");
								if ("0".equals(appContext.getUserType())) {
									showToast(getString(R.string.door_noget_tips));
								} else {
									Intent newintent = new Intent( MainMoreActivity.this,NewHouseAppointMentActivity.class);
									newintent.putExtra("type", "2");
									newintent.putExtra("title", "电脑维修");
									startActivity(newintent);
								}
							}else{
								gotoLogin();
							}
							}
							if (villageBean.serviceCode.equals("st09")){
								if(appContext.isLogin()){
									MobclickAgent.onEvent(MainMoreActivity.this,"st09");
								if ("0".equals(appContext.getUserType())) {
									showToast(getString(R.string.door_noget_tips));
								} else {
									Intent newintent = new Intent(MainMoreActivity.this,NewHouseAppointMentActivity.class);
									newintent.putExtra("type", "0");
									newintent.putExtra("title", "家具换新");
									startActivity(newintent);
								}
							}else{
								gotoLogin();
							}
							}
							if (villageBean.serviceCode.equals("st05")) {
								if(appContext.isLogin()){
									MobclickAgent.onEvent(MainMoreActivity.this,"st05");
									if ("0".equals(appContext.getUserType())) {
										showToast(getString(R.string.door_noget_tips));
									} else {
										Intent repairintent = new Intent(MainMoreActivity.this,ExpressSubmitActivity.class);
										startActivity(repairintent);
									}
								}else{
									gotoLogin();
								}
								
							}
							if (villageBean.serviceCode.equals("st16")) {
								MobclickAgent.onEvent(MainMoreActivity.this,"st16");
								if ("0".equals(appContext.getUserType())) {
									showToast(getString(R.string.door_noget_tips));
								} else {
									Intent repairintent = new Intent( MainMoreActivity.this,WebContentActivity.class);
									repairintent.putExtra("webfrom","yiyuanguahao");
									startActivity(repairintent);
								}

							}
							if (villageBean.serviceCode.equals("st17")) {
								MobclickAgent.onEvent(MainMoreActivity.this,"st17");
								if ("0".equals(appContext.getUserType())) {
									showToast(getString(R.string.door_noget_tips));
								} else {
									Intent repairintent = new Intent(MainMoreActivity.this,WebContentActivity.class);
									repairintent.putExtra("webfrom","shangmenmeijia");
									startActivity(repairintent);
								}

							}
							if (villageBean.serviceCode.equals("st20")) {
								MobclickAgent.onEvent(MainMoreActivity.this,"st20");
								if ("0".equals(appContext.getUserType())) {
									showToast(getString(R.string.door_noget_tips));
								} else {
									Intent repairintent = new Intent( MainMoreActivity.this,WebContentActivity.class);
									repairintent.putExtra("webfrom","massage");
									startActivity(repairintent);
								}

							}
						}else if(villageBean.serviceType.equals("mall")){
							if(appContext.isLogin()){
								MobclickAgent.onEvent(MainMoreActivity.this,"mall");
								if ("0".equals(appContext.getUserType())) {
									showToast(getString(R.string.door_noget_tips));
									return;
								}
								getMallList(villageBean);
							}else{
								gotoLogin();
							}
						}
						// st19 and st18 are tested whatever the serviceType is, after the type
						// branches. st19 logs its event before the login check, while st18 logs
						// only after it.
						if (villageBean.serviceCode.equals("st19")) {
							MobclickAgent.onEvent(MainMoreActivity.this,"st19");
							if(appContext.isLogin()){
								if("0".equals(appContext.getUserType())){
								showToast(getString(R.string.door_noget_tips));
								}else{
								Intent cleanintent = new Intent( MainMoreActivity.this, HouseMainActivity.class );
								startActivity(cleanintent);
								}
							}else{
								gotoLogin();
							}
						}
						if (villageBean.serviceCode.equals("st18")) {
							if(appContext.isLogin()){
								MobclickAgent.onEvent(MainMoreActivity.this,"st18");
							if ("0".equals(appContext.getUserType())) {
								showToast(getString(R.string.door_noget_tips));
							} else {
								Intent intent = new Intent(MainMoreActivity.this, RepairHomeActivity.class);
								// The repair screen receives the current village name from
								// AppContext.
								intent.putExtra("vname", appContext.getVillageName());
								startActivity(intent);
							}
							}
							else{
							gotoLogin();
							}
						}
						
					}
				}
				}
			}

		});
	}

	/**
	 * Posts the entry's code as serviceTypeCode and acts only in onCodeSuccess. The other
	 * callbacks are empty, so nothing happens on this screen when the request fails. data is reset
	 * first and then replaced by the parsed reply.
	 */
	private void getMallList(final VillageBean villageBean) {
		data = new ArrayList<MallDetailBean>();
		AjaxParams params = new AjaxParams();
		params.put("serviceTypeCode", villageBean.serviceCode);
		PostParamsUtil utils = new PostParamsUtil(MainMoreActivity.this);
		utils.setRequestCallback(new RequestCallback() {

			@Override
			public void onStart() {

			}

			@Override
			public void onFalure() {
				
			}

			@Override
			public void onCodeSuccess(String result)
					throws JSONException {
				JSONObject object = new JSONObject(result);
				// getJSONArray throws JSONException when the reply lacks
				// "businessListAndCategory", and onCodeSuccess passes that up to PostParamsUtil.
				JSONArray array = object.getJSONArray("businessListAndCategory");
				Gson gson =new Gson();
				data = gson.fromJson(array.toString(), new TypeToken<ArrayList<MallDetailBean>>() {}.getType());
				
				// The business count picks the target. Exactly one opens MallProductActivity with
				// that bean in the bundle under "malllist"; two or more open MallListActivity with
				// the service code and name; zero shows a toast.
				if (data!=null) {
					if (data.size()>0) {
						if(data.size()==1){
							Intent Cintent=new Intent(MainMoreActivity.this, MallProductActivity.class);
							Bundle bundle =new Bundle();
							bundle.putSerializable("malllist", (Serializable) data.get(0));
							Cintent.putExtras(bundle);
							startActivity(Cintent);
						}else{
							Intent intentmall=new Intent(MainMoreActivity.this, MallListActivity.class);
				    		intentmall.putExtra("malltype", villageBean.serviceCode);
				    		intentmall.putExtra("mallname", villageBean.serviceName);
				    		startActivity(intentmall);
						}
					}else {
						Toast.makeText(MainMoreActivity.this, "暂无商家", Toast.LENGTH_SHORT).show();
					} 
				}
				
			
			}

			@Override
			public void onCodeFail(String errorMsg) {

				
			}

			@Override
			public void onSuccess(String t) {
				
			}
			
		});
		// Sends the request by POST to the mall business list endpoint, and results come back
		// through the callback above.
		utils.getData(params,Constans.REQUEST_GETMALLBUSINESSELIST_URL,"MallListdata:","POST");
		
	}

	private void initView() {
		mListView = (ListView) findViewById(R.id.service_listview);
		// The header is added before initData sets the adapter, because older Android versions
		// reject addHeaderView after setAdapter; it also shifts every item position by one.
		mListView.addHeaderView(View.inflate(this, R.layout.header_new, null));
		titleView.setText("全部服务");
		btnLeft.setOnClickListener(this);
		// A fully transparent ColorDrawable hides the pressed highlight on rows.
		mListView.setSelector(new ColorDrawable(0));
	}

	@Override
	public void onClick(View v) {
		// Only the left title button is handled, and it closes the screen when the click filter
		// lets the tap through.
		if (!ViewClickFilter.filter())
			switch (v.getId()) {
			case R.id.title_btn_left:
				finish();
				break;
			default:
				break;
			}
	}
}

/*
 * Backs a three-column grid of home-screen service tiles built from a list of VillageBean entries.
 * The constructor pads that list with "white" placeholder beans so the last row is full. getView
 * sizes each tile from the screen width, loads its icon or a blank drawable, and binds a click
 * listener that calls clickItem. clickItem picks a target by serviceType and serviceCode, checks
 * login state and user type, and starts an activity. For "mall" tiles, getMallList first posts a
 * request and opens a product page or a business list depending on how many businesses come back.
 */
package com.torleren.platform.tab.fragment.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torleren.platform.AppContext;
import com.torleren.platform.R;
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
import com.torleren.platform.register.LoginActivity;
import com.torleren.platform.user.WebContentActivity;
import com.torleren.platform.utils.BaseViewHolder;
import com.torleren.platform.utils.Logger;
import com.torleren.platform.utils.PostParamsUtil;
import com.torleren.platform.widget.ViewClickFilter;
import com.torleren.platform.wuye.WuyeActivity;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 
 * 首页自适应九宫格
 */
public class ServiceModuleAdapter extends BaseAdapter {

	/**
	 * Width-to-height ratio for each tile image, used in getView; for example a width of 359 px
	 * gives a height of (int)(359 / 1.38) = 260 px.
	 */
	private float rate = 1.38f;
	private Context mContext;
	/**
	 * The caller's own list object; the constructor appends placeholders to it, so the caller's
	 * list grows as well.
	 */
	private List<VillageBean> lists;
	private FinalBitmap finalBitmap;

	/**
	 * Businesses parsed from the mall request; getMallList clears it before each request and the
	 * response callback replaces it.
	 */
	private List<MallDetailBean> data;

	/**
	 * Application object, read in clickItem for isLogin, getUserType and getVillageName.
	 */
	private AppContext appContext;

	public ServiceModuleAdapter(Context mContext, List<VillageBean> lists) {
		this.mContext = mContext;
		this.lists = lists;
		// 用空白项补齐到3的倍数
		if(lists.size()%3==1){
			for(int i=0;i<2;i++){
				 VillageBean villageBean=new VillageBean();
				 // Both fields are set, so clickItem's equals calls on them work: "white" matches
				 // neither "other" nor "mall", nor any service code, so clickItem does nothing for
				 // a placeholder.
				 villageBean.serviceType="white";
				 villageBean.serviceCode="white";
				 List<VillageBean> villageBeans=new ArrayList<VillageBean>();
				 villageBeans.add(villageBean);
				 lists.addAll(villageBeans);
			 }
		}else if(lists.size()%3==2){
			 for(int i=0;i<1;i++){
				 VillageBean villageBean=new VillageBean();
				 villageBean.serviceType="white";
				 villageBean.serviceCode="white";
				 List<VillageBean> villageBeans=new ArrayList<VillageBean>();
				 villageBeans.add(villageBean);
				 lists.addAll(villageBeans);
			 }
			
		}
		 // Logs the size after padding, which is the value getCount reports.
		 Logger.e("size:"+lists.size());
		 finalBitmap = FinalBitmap.create(mContext);
		 // This cast needs the app's Application class to be AppContext; otherwise it throws
		 // ClassCastException.
		 appContext=(AppContext) mContext.getApplicationContext();
	}

	@Override
	public int getCount() {
		// Includes the placeholder beans added in the constructor.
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
		// Inflates a new row only when no recycled view is passed in; otherwise the recycled view
		// is rebound below.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.main_dynamic_gridview_item, parent, false);
		}
		final ImageView iv = BaseViewHolder.get(convertView,
				R.id.main_grid_img);
		// Integer division gives a third of the screen width minus 2 px; for example a 1080 px
		// screen gives (1080 - 2) / 3 = 359 px.
		int width = (AppContext.screenWidth - 2) / 3;
		int height = (int) (width / rate);
		// The image's parent in main_grid_img's layout must be a RelativeLayout, or this cast
		// throws.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) iv
				.getLayoutParams();
		params.width = width;
		params.height = height;
		iv.setLayoutParams(params);
		
		final VillageBean villageBean = lists.get(position);
		// Both branches set the enabled state because a recycled view may come from a placeholder
		// or a real tile. Placeholders get the blank drawable instead of a network icon.
		if("white".equals(villageBean.serviceType)){
			 iv.setEnabled(false);
			 iv.setImageResource(R.drawable.bg_white);
		 }else{
			 iv.setEnabled(true);
			 // The icon path in ico is appended to HOME_REQUEST_URL, and FinalBitmap loads it into
			 // the view.
			 finalBitmap.display(iv, Constans.HOME_REQUEST_URL + villageBean.ico);
		 }
		// A new listener is attached on every bind, so a recycled view always holds the bean for
		// its current position.
		iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// clickItem runs only when ViewClickFilter.filter() returns false; clickItem
				// checks the same filter again at its start.
				if(!ViewClickFilter.filter()){
					clickItem(villageBean);
				}
			}
		});
		return convertView;
	}

	/**
	 * 模块跳转
	 * 
	 * @param villageBean
	 */

	private void clickItem(VillageBean villageBean) {
		if (!ViewClickFilter.filter()) {
			Logger.e("name:::"+villageBean.serviceName);
			if (villageBean != null) {
				// Within "other", each code has its own if rather than else-if. Each branch sends
				// an analytics event. When getUserType() is "0", it shows door_noget_tips and
				// returns without navigating. Codes st08, st14, st15, st16, st17 and st20 skip the
				// login check. The rest go to gotoLogin when not logged in.
				if (villageBean.serviceType.equals("other")) {		//其他

					if (villageBean.serviceCode.equals("st08")) {// 超市便利
						MobclickAgent.onEvent(mContext, "st08");
						if("0".equals(appContext.getUserType())){
							Toast.makeText(mContext, mContext.getString(R.string.door_noget_tips), Toast.LENGTH_SHORT).show();
							return;
						}
						// WebContentActivity is shared by the web-backed services. The "webfrom"
						// extra is the only thing that tells them apart.
						Intent shopIntent=new Intent(mContext, WebContentActivity.class);
						shopIntent.putExtra("webfrom", "chaoshibianli");
						mContext.startActivity(shopIntent);
					}
					
					if (villageBean.serviceCode.equals("st14")) {// 美食订餐
						MobclickAgent.onEvent(mContext, "st14");
						if("0".equals(appContext.getUserType())){
							Toast.makeText(mContext, mContext.getString(R.string.door_noget_tips), Toast.LENGTH_SHORT).show();
							return;
						}
						Intent shopIntent=new Intent(mContext, WebContentActivity.class);
						shopIntent.putExtra("webfrom", "dingcanwaimai");
						mContext.startActivity(shopIntent);
					}

					if (villageBean.serviceCode.equals("st10")) {// 洋村学堂
						if(appContext.isLogin()){
							MobclickAgent.onEvent(mContext, "st10");
							if("0".equals(appContext.getUserType())){
								Toast.makeText(mContext, mContext.getString(R.string.door_noget_tips), Toast.LENGTH_SHORT).show();
								return;
							}
							// NewHouseAppointMentActivity serves st10, st12, st11 and st09. They
							// differ only in the "type" extra ("1", "4", "2", "0") and the title.
							Intent newintent = new Intent(mContext,
									NewHouseAppointMentActivity.class);
							newintent.putExtra("type", "1");
							newintent.putExtra("title", "洋村学堂");
							mContext.startActivity(newintent);
						}else{
							gotoLogin();
						}
					}
					if (villageBean.serviceCode.equals("st12")) {// 我要洗衣
						if(appContext.isLogin()){
							MobclickAgent.onEvent(mContext, "st12");
							if("0".equals(appContext.getUserType())){
								Toast.makeText(mContext, mContext.getString(R.string.door_noget_tips), Toast.LENGTH_SHORT).show();
								return;
							}
							Intent newintent = new Intent(mContext,
									NewHouseAppointMentActivity.class);
							newintent.putExtra("type", "4");
							newintent.putExtra("title", "我要洗衣");
							mContext.startActivity(newintent);
						}else{
							gotoLogin();
						}
					}
					
					if (villageBean.serviceCode.equals("st13")) {// 汽车维护
						if(appContext.isLogin()){
							MobclickAgent.onEvent(mContext, "st13");
							if("0".equals(appContext.getUserType())){
								Toast.makeText(mContext, mContext.getString(R.string.door_noget_tips), Toast.LENGTH_SHORT).show();
								return;
							}
							Intent intentmaintain = new Intent(mContext,MaintainActivity.class);
							mContext.startActivity(intentmaintain);
						}else{
							gotoLogin();
						}
					}

					if (villageBean.serviceCode.equals("st15")) {// 家电维修
						MobclickAgent.onEvent(mContext, "st15");
						if("0".equals(appContext.getUserType())){
							Toast.makeText(mContext, mContext.getString(R.string.door_noget_tips), Toast.LENGTH_SHORT).show();
							return;
						}
						Intent shopIntent=new Intent(mContext, WebContentActivity.class);
						shopIntent.putExtra("webfrom", "jiadianweixiu");
						mContext.startActivity(shopIntent);
					}
					
					if (villageBean.serviceCode.equals("st07")) {// 物业管理
						if(appContext.isLogin()){
							MobclickAgent.onEvent(mContext, "st07");
							if("0".equals(appContext.getUserType())){
								Toast.makeText(mContext, mContext.getString(R.string.door_noget_tips), Toast.LENGTH_SHORT).show();
								return;
							}
							// Both extras are set to "1" for the property-management entry.
							Intent wuyeintent = new Intent(mContext,WuyeActivity.class);
							wuyeintent.putExtra("type", "1");
							wuyeintent.putExtra("paramType", "1");
							mContext.startActivity(wuyeintent);
						}else{
							gotoLogin();
						}
					}
					
					if (villageBean.serviceCode.equals("st06")) {// 门禁卡
						if(appContext.isLogin()){
							MobclickAgent.onEvent(mContext, "st06");
							if("0".equals(appContext.getUserType())){
								Toast.makeText(mContext, mContext.getString(R.string.door_noget_tips), Toast.LENGTH_SHORT).show();
								return;
							}
							Intent doorintent = new Intent(mContext,IdentifyActivity.class);
							mContext.startActivity(doorintent);
						}else{
							gotoLogin();
						}
					}
					
					if (villageBean.serviceCode.equals("st11")) {// 电脑维修
						if(appContext.isLogin()){
							MobclickAgent.onEvent(mContext, "st11");
							if("0".equals(appContext.getUserType())){
								Toast.makeText(mContext, mContext.getString(R.string.door_noget_tips), Toast.LENGTH_SHORT).show();
								return;
							}
							Intent newintent = new Intent(mContext,
									NewHouseAppointMentActivity.class);
							newintent.putExtra("type", "2");
							newintent.putExtra("title", "电脑维修");
							mContext.startActivity(newintent);
						}else{
							gotoLogin();
						}
					}

					if (villageBean.serviceCode.equals("st09")) {// 家具换新
						if(appContext.isLogin()){
							MobclickAgent.onEvent(mContext, "st09");
							if("0".equals(appContext.getUserType())){
								Toast.makeText(mContext, mContext.getString(R.string.door_noget_tips), Toast.LENGTH_SHORT).show();
								return;
							}
							Intent newintent = new Intent(mContext,
									NewHouseAppointMentActivity.class);
							newintent.putExtra("type", "0");
							newintent.putExtra("title", "家具换新");
							mContext.startActivity(newintent);
						}else{
							gotoLogin();
						}
					}
					
					if (villageBean.serviceCode.equals("st05")) {// 快递服务
						if(appContext.isLogin()){
							MobclickAgent.onEvent(mContext, "st05");
							if("0".equals(appContext.getUserType())){
								Toast.makeText(mContext, mContext.getString(R.string.door_noget_tips), Toast.LENGTH_SHORT).show();
								return;
							}
							Intent repairintent = new Intent(mContext,ExpressSubmitActivity.class);
							mContext.startActivity(repairintent);
						}else{
							gotoLogin();
						}
						
					}
					
					if(villageBean.serviceCode.equals("st16")){//预约挂号
						MobclickAgent.onEvent(mContext, "st16");
						if("0".equals(appContext.getUserType())){
							Toast.makeText(mContext, mContext.getString(R.string.door_noget_tips), Toast.LENGTH_SHORT).show();
							return;
						}
						Intent repairintent = new Intent(mContext,WebContentActivity.class);
						repairintent.putExtra("webfrom", "yiyuanguahao");
						mContext.startActivity(repairintent);
					}
					
					if(villageBean.serviceCode.equals("st17")){//上门美甲
						MobclickAgent.onEvent(mContext, "st17");
						if("0".equals(appContext.getUserType())){
							Toast.makeText(mContext, mContext.getString(R.string.door_noget_tips), Toast.LENGTH_SHORT).show();
							return;
						}
						Intent repairintent = new Intent(mContext,WebContentActivity.class);
						repairintent.putExtra("webfrom", "shangmenmeijia");
						mContext.startActivity(repairintent);
					}
					
					if(villageBean.serviceCode.equals("st20")){//按摩推荐
						MobclickAgent.onEvent(mContext, "st20");
						if("0".equals(appContext.getUserType())){
							Toast.makeText(mContext, mContext.getString(R.string.door_noget_tips), Toast.LENGTH_SHORT).show();
							return;
						}
						Intent repairintent = new Intent(mContext,WebContentActivity.class);
						repairintent.putExtra("webfrom", "massage");
						mContext.startActivity(repairintent);
					}
				} else if (villageBean.serviceType.equals("mall")) { //商城
					if(appContext.isLogin()){
						MobclickAgent.onEvent(mContext, "mall");
						if("0".equals(appContext.getUserType())){
							Toast.makeText(mContext, mContext.getString(R.string.door_noget_tips), Toast.LENGTH_SHORT).show();
							return;
						}
						getMallList(villageBean);
					}else{
						gotoLogin();
					}
				}
				
				// st19 and st18 are tested outside the serviceType branches, so they act for a
				// bean of any serviceType. Here the analytics event is sent before the login
				// check, unlike the other login-gated codes.
				if (villageBean.serviceCode.equals("st19")) {// 回收服务
					MobclickAgent.onEvent(mContext, "st19");
					if(appContext.isLogin()){
						if("0".equals(appContext.getUserType())){
							Toast.makeText(mContext, mContext.getString(R.string.door_noget_tips), Toast.LENGTH_SHORT).show();
							return;
						}
						Intent cleanintent = new Intent(mContext,HouseMainActivity.class);
						mContext.startActivity(cleanintent);
					}else{
						gotoLogin();
					}
				}

				 // Uses if/else instead of an early return: a user type of "0" gets the toast, and
				 // any other type opens RepairHomeActivity with the village name as "vname".
				 if(villageBean.serviceCode.equals("st18")){// 上门维修
					 if(appContext.isLogin()){
							MobclickAgent.onEvent(mContext, "st18");
							if("0".equals(appContext.getUserType())){
								Toast.makeText(mContext, mContext.getString(R.string.door_noget_tips), Toast.LENGTH_SHORT).show();
							}else{
								Intent  intent = new Intent(mContext, RepairHomeActivity.class);
								intent.putExtra("vname", appContext.getVillageName());
								mContext.startActivity(intent);
							}
						}else{
							gotoLogin();
						}
					 
					}
			} else {
				gotoLogin();
			}

		}

	}
	
	/**
	 * 获取商家列表：只有一个商家时直接进入商品页，否则进入商家列表
	 * @param villageBean
	 */
	private void getMallList(final VillageBean villageBean){
		// Cleared before the request so an earlier response's list is not left in place while this
		// one is pending.
		data = new ArrayList<MallDetailBean>();
		AjaxParams params=new AjaxParams();
		params.put("serviceTypeCode", villageBean.serviceCode);
		PostParamsUtil utils= new PostParamsUtil(mContext);
		// Only onCodeSuccess acts; onSuccess, onStart, onFalure and onCodeFail are empty, so a
		// failed request shows nothing from this adapter.
		utils.setRequestCallback(new PostParamsUtil.RequestCallback() {
			
			@Override
			public void onSuccess(String t) {
			}
			
			@Override
			public void onStart() {
			}
			
			@Override
			public void onFalure() {
			}
			
			@Override
			public void onCodeSuccess(String t) throws JSONException {
				// Expects a "businessListAndCategory" array in the response; if it is missing,
				// getJSONArray throws JSONException, which onCodeSuccess passes on to its caller.
				JSONObject json = new JSONObject(t);
				JSONArray mallListArray = json.getJSONArray("businessListAndCategory");

				// 将JSON数组解析为商家列表
				data = new Gson().fromJson(mallListArray.toString(), new TypeToken<ArrayList<MallDetailBean>>() {}.getType());
				if(data !=null){
					if(data.size()>0){
						// One business goes straight to MallProductActivity, carrying that bean
						// under "malllist", which needs MallDetailBean to be Serializable. Two or
						// more, for example 3, open MallListActivity with the tile's code and
						// name. Zero shows a "no businesses" toast.
						if(data.size()==1){
							Intent	Cintent = new Intent(mContext,MallProductActivity.class);
							Bundle bundle= new Bundle();
							bundle.putSerializable("malllist", (Serializable) data.get(0));
							Cintent.putExtras(bundle);
							mContext.startActivity(Cintent);
						}else{
							Intent	intentmall = new Intent(mContext,MallListActivity.class);
							intentmall.putExtra("malltype", villageBean.serviceCode);
							intentmall.putExtra("mallname", villageBean.serviceName);
							mContext.startActivity(intentmall);
						}
					}else{
						Toast.makeText(mContext, "暂无商家", Toast.LENGTH_SHORT).show();
					}
				}
			}
			
			@Override
			public void onCodeFail(String t) {
			}
		});
		// Sends the serviceTypeCode parameter by POST to the mall business list URL; the result
		// arrives in the callback above.
		utils.getData(params, Constans.REQUEST_GETMALLBUSINESSELIST_URL, "MallListdata:", "POST");
	}
	
	/**
	 * Shared fallback for every login-gated branch: it shows a "not logged in" toast, then starts
	 * LoginActivity from mContext.
	 */
	private void gotoLogin(){
		Toast.makeText(mContext, "您尚未登录", Toast.LENGTH_SHORT).show();
		Intent loginIntent = new Intent(mContext,LoginActivity.class);
		mContext.startActivity(loginIntent);
	}
}

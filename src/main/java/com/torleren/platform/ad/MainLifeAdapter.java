/*
 * Supplies the pages of a ViewPager, one banner image per AdBean, and routes taps on those
 * banners. instantiateItem inflates a page, loads its picture and attaches a click listener. The
 * listener first requires a logged-in user, otherwise it calls gotoLogin. It then continues only
 * when ViewClickFilter.filter() returns false, reports the hit through getbannercount, and chooses
 * a target screen from bean.type and bean.classes. The adapter and its caller share one list:
 * addList refills that list in place and tells the pager, and getCount and instantiateItem read
 * from it.
 */
package com.torleren.platform.ad;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.torleren.library.utils.image.ShowImgUtil;
import com.torleren.platform.AppContext;
import com.torleren.platform.R;
import com.torleren.platform.carmaintain.MaintainActivity;
import com.torleren.platform.housekeeping.HouseMainActivity;
import com.torleren.platform.common.Constans;
import com.torleren.platform.user.WebContentActivity;
import com.torleren.platform.express.ExpressSubmitActivity;
import com.torleren.platform.homerepair.RepairHomeActivity;
import com.torleren.platform.identify.IdentifyActivity;
import com.torleren.platform.newhouse.NewHouseAppointMentActivity;
import com.torleren.platform.register.LoginActivity;
import com.torleren.platform.shop.ShopActivity;
import com.torleren.platform.user.AlterAddressActivity;
import com.torleren.platform.utils.Logger;
import com.torleren.platform.utils.PostParamsUtil;
import com.torleren.platform.widget.ViewClickFilter;
import com.torleren.platform.wuye.WuyeActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;

public class MainLifeAdapter extends PagerAdapter {
	
	/**
	 * Used to inflate pages, show toasts and start every target activity, so instantiateItem needs
	 * it to be non-null even though the constructor accepts null.
	 */
	private Context context;
	/**
	 * Holds the caller's own list reference rather than a copy, so changes made by addList are
	 * visible to the caller and changes made by the caller show up here.
	 */
	private ArrayList<AdBean> list;

	/**
	 * Assigned only when a context is given; it supplies login state, the village id and name, and
	 * the user type checked on each tap.
	 */
	private AppContext mAppContext;
	
	public MainLifeAdapter(Context context, ArrayList<AdBean> list) {
		super();
		this.context = context;
		this.list = list;
		 if(context != null){
			mAppContext = (AppContext) context.getApplicationContext();
		}
	}
	
	/**
	 * Clears and refills the existing list instead of replacing the reference, which keeps the
	 * caller's list in step; if the stored list is null nothing is copied, but the pager is still
	 * notified.
	 */
	public void addList(ArrayList<AdBean> list){
		if(this.list != null){
			this.list.clear();
			this.list.addAll(list);
		}
		notifyDataSetChanged();
	}
	
	
	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Each page is identified by its root view, because instantiateItem returns that view as
		// the page key.
		return view==object;
	}

	@Override
	public int getCount() {
		return list.size();
	}
	

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {

		// The object is the root view that instantiateItem returned for this position.
		View view = (View) object;
		//在这里,其实是讲返回回来的View删除掉,并不是你想象中的 删除资源
		container.removeView(view);
		
	}
	/**
	 * Keeps PagerAdapter's default, which reports pages as unchanged, so after addList the count
	 * is refreshed but pages already built are not rebuilt.
	 */
	@Override
	public int getItemPosition(Object object) {
		return super.getItemPosition(object);
	}
	

	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
		// attachToRoot is false because the page is added to the container explicitly further
		// down.
		View viewLayout = inflater.inflate(R.layout.activity_main_life_item, container, false);  
               
		ImageView imgDisplay = (ImageView) viewLayout.findViewById(R.id.life_image); 
		// The bean is captured when the page is built, so a tap acts on the item that was at this
		// position at that time.
		final AdBean bean=list.get(position);
		imgDisplay.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					if (mAppContext.isLogin()) {
						// Navigation and the hit report go ahead only when the filter returns
						// false; otherwise the tap is ignored.
						if(!ViewClickFilter.filter()){
						// The hit is reported before any branching, so it is sent even when the
						// type-1 link check or the user-type check stops the navigation.
						getbannercount( mAppContext.getVillageId(), bean.id);
						Logger.e("bean.type:" + bean.type);
						// Type "1" opens web content and ends the click. A link without "http" ends
						// the whole click.
						if (bean.type.equals("1")) {
							if (!bean.link_url.contains("http"))
								return;
							// The content screen receives the banner name and its link as the
							// "name" and "url" extras.
							Intent intent = new Intent(context,
									AdCotentActivity.class);
							intent.putExtra("name", bean.name);
							intent.putExtra("url", bean.link_url);
							context.startActivity(intent);
							return;
						}
						// 跳转
						if("0".equals(mAppContext.getUserType())){
							Toast.makeText(context,context.getResources().getString(R.string.door_noget_tips),Toast.LENGTH_SHORT).show();
						}else{
						// For type "2", the classes code picks the screen, and a code with no
						// matching branch opens nothing. For example, "4", "7", "8" and "13" all
						// open NewHouseAppointMentActivity, with type extras "1", "0", "2" and "4"
						// and their own titles. "3" and "10" both open ExpressSubmitActivity.
						if (bean.type.equals("2") && bean.classes != null) {
							if (bean.classes.equals("1")) {
								// MobclickAgent records a named analytics event before navigation;
								// branches "5", "6", "9" and "11" record none.
								MobclickAgent.onEvent(context, "st01_02");
								if("0".equals(mAppContext.getUserType())){
									Toast.makeText(context,context.getResources().getString(R.string.door_noget_tips),Toast.LENGTH_SHORT).show();
									return;
								}
								Intent repairintent = new Intent(
										context,
										RepairHomeActivity.class);
								// The repair screen is given the current village name from the
								// application context.
								repairintent.putExtra("vname",mAppContext.getVillageName());
								context.startActivity(repairintent);
							}else if (bean.classes.equals("2")) {
								MobclickAgent.onEvent(context, "st19");
								if("0".equals(mAppContext.getUserType())){
									Toast.makeText(context,context.getResources().getString(R.string.door_noget_tips),Toast.LENGTH_SHORT).show();
									return;
								}
								Intent repairintent = new Intent(
										context,
										HouseMainActivity.class);
								context.startActivity(repairintent);
							}else if (bean.classes.equals("3")) {
								MobclickAgent.onEvent(context, "st05");
								if("0".equals(mAppContext.getUserType())){
									Toast.makeText(context,context.getResources().getString(R.string.door_noget_tips),Toast.LENGTH_SHORT).show();
									return;
								}
								Intent repairintent = new Intent(
										context,
										ExpressSubmitActivity.class);
								context.startActivity(repairintent);
							}else if (bean.classes.equals("4")) {
								MobclickAgent.onEvent(context, "st10");
								if("0".equals(mAppContext.getUserType())){
									Toast.makeText(context,context.getResources().getString(R.string.door_noget_tips),Toast.LENGTH_SHORT).show();
									return;
								}
								 Intent newintent=new Intent(context,NewHouseAppointMentActivity.class);
								newintent.putExtra("title", "洋村学堂");
								newintent.putExtra("type", "1");
								 context.startActivity(newintent);
							}else if (bean.classes.equals("5")) {
								if("0".equals(mAppContext.getUserType())){
									Toast.makeText(context,context.getResources().getString(R.string.door_noget_tips),Toast.LENGTH_SHORT).show();
									return;
								}
								Intent shopintent = new Intent(
										context,
										ShopActivity.class);
								// ShopActivity is opened with type "3" and paramType "2"; the
								// branch for classes "12" passes its own pair, "1" and "1", to
								// WuyeActivity.
								shopintent.putExtra("type", "3");
								shopintent.putExtra("paramType", "2");
								context.startActivity(shopintent);
							}else if (bean.classes.equals("6")) {
								if("0".equals(mAppContext.getUserType())){
									Toast.makeText(context,context.getResources().getString(R.string.door_noget_tips),Toast.LENGTH_SHORT).show();
									return;
								}
								Intent classintent = new Intent(
										context,
										IdentifyActivity.class);
								context.startActivity(classintent);
							} else if (bean.classes.equals("7")) {
								MobclickAgent.onEvent(context, "st10");
								if("0".equals(mAppContext.getUserType())){
									Toast.makeText(context,context.getResources().getString(R.string.door_noget_tips),Toast.LENGTH_SHORT).show();
									return;
								}
								Intent newintent=new Intent(context,NewHouseAppointMentActivity.class);
								newintent.putExtra("title", "家具换新");
								newintent.putExtra("type", "0");
								 context.startActivity(newintent);
							} else if (bean.classes.equals("8")) {
								MobclickAgent.onEvent(context, "st10");
								if("0".equals(mAppContext.getUserType())){
									Toast.makeText(context,context.getResources().getString(R.string.door_noget_tips),Toast.LENGTH_SHORT).show();
									return;
								}
								Intent newintent=new Intent(context,NewHouseAppointMentActivity.class);
						        /* 8 电脑维修 */
								newintent.putExtra("type", "2");
								newintent.putExtra("title", "电脑维修");
								context.startActivity(newintent);
							}else if (bean.classes.equals("9")) {
								if("0".equals(mAppContext.getUserType())){
									Toast.makeText(context,context.getResources().getString(R.string.door_noget_tips),Toast.LENGTH_SHORT).show();
									return;
								}
								Intent bxintent = new Intent(
										context,
										WebContentActivity.class);
								// The web screen is told where it was opened from through the
								// "webfrom" extra rather than given a URL.
								bxintent.putExtra("webfrom", "dingcanwaimai");
								context.startActivity(bxintent);
							}else if (bean.classes.equals("10")) {
								MobclickAgent.onEvent(context, "st05");
								if("0".equals(mAppContext.getUserType())){
									Toast.makeText(context,context.getResources().getString(R.string.door_noget_tips),Toast.LENGTH_SHORT).show();
									return;
								}
								Intent repairintent = new Intent(
										context,
										ExpressSubmitActivity.class);
								context.startActivity(repairintent);
							}else if (bean.classes.equals("11")) {
								if("0".equals(mAppContext.getUserType())){
									Toast.makeText(context,context.getResources().getString(R.string.door_noget_tips),Toast.LENGTH_SHORT).show();
									return;
								}
								Intent intent = new Intent(context,AlterAddressActivity.class);
								// The address screen is told that it was opened from "main".
								intent.putExtra("from", "main");
								context.startActivity(intent);
							} else if (bean.classes.equals("12")) {
								MobclickAgent.onEvent(context, "st07");
								if("0".equals(mAppContext.getUserType())){
									Toast.makeText(context,context.getResources().getString(R.string.door_noget_tips),Toast.LENGTH_SHORT).show();
									return;
								}
								Intent wuyeintent =new Intent(context,WuyeActivity.class);
						        wuyeintent.putExtra("type", "1");
						        wuyeintent.putExtra("paramType", "1");
								context.startActivity(wuyeintent);
							} else if (bean.classes.equals("13")) {
								MobclickAgent.onEvent(context, "st10");
								if("0".equals(mAppContext.getUserType())){
									Toast.makeText(context,context.getResources().getString(R.string.door_noget_tips),Toast.LENGTH_SHORT).show();
									return;
								}
								Intent newintent=new Intent(context,NewHouseAppointMentActivity.class);
								newintent.putExtra("title", "我要洗衣");
								newintent.putExtra("type", "4");
								 context.startActivity(newintent);
							} else if (bean.classes.equals("100")) {
								MobclickAgent.onEvent(context, "st20");
								if("0".equals(mAppContext.getUserType())){
									Toast.makeText(context,context.getResources().getString(R.string.door_noget_tips),Toast.LENGTH_SHORT).show();
									return;
								}
								Intent intentmaintain = new Intent(context, MaintainActivity.class);
								context.startActivity(intentmaintain);
							}

						}
						// Type "3" is tested separately from type "2", but every one of its
						// branches has an empty body, so a type-3 tap only sends the hit report.
						if (bean.type.equals("3") && bean.classes != null) {
							
							if (bean.classes.equals("zsxq")) {
								
							}
							

							if (bean.classes.equals("ybj")) {
								
							}
							

							if (bean.classes.equals("lpzs")) {
								
							}
							
						}
						}
						
					}
					} else {
						// Users who are not logged in are sent to login without the hit report
						// being sent.
						gotoLogin();
					}
					
				}
			});
		//判断下如果有图片则加载
		if(!list.get(position).pic.equals("")){
			ShowImgUtil.setNoBgIcon(context, Constans.HOME_REQUEST_URL + list.get(position).pic, imgDisplay);
		}
		// Index 0 puts the page at the front of the container's children; the pager keys it by the
		// returned view, not by this order.
		container.addView(viewLayout,0);
		return viewLayout;
	}
	
	/**
	 * Posts the village id and banner id to REQUEST_BANNERHIT_URL under the tag "getbannercount".
	 * No callback acts on the response, so the tap's navigation never waits for this request and
	 * does not depend on whether it succeeds.
	 */
	private void getbannercount( String vid,
			String id) {		
		AjaxParams params=new AjaxParams();
		params.put("villageId", vid);
		params.put("bannerId", id);
		PostParamsUtil util=new PostParamsUtil(context);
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
				
			}

			@Override
			public void onCodeFail(String json) {
				
			}
		});
		util.getData(params, Constans.REQUEST_BANNERHIT_URL, "getbannercount","POST");
	}
	/**
	 * Shows a not-logged-in toast and then opens LoginActivity; nothing here returns the user to
	 * the banner afterward.
	 */
	private void gotoLogin() {
		Toast.makeText(context, "您尚未登录", Toast.LENGTH_SHORT).show();
		Intent loginIntent = new Intent(context,
				LoginActivity.class);
		context.startActivity(loginIntent);
	}
	
}

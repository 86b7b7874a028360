/*
 * Turns a list of home-page section beans into list rows of five kinds, chosen by each bean's
 * viewType string: a banner carousel, a brand block of up to three ads, a product grid, a
 * horizontal subject pager and a category grid. For a new row, getView inflates the layout and a
 * matching ViewHolder and stores it as the tag; a recycled row gets its holder back from that tag.
 * Data and click listeners are bound again on every call. Section headers and ad taps either open
 * an activity directly with Intent extras or send a POST request whose callback opens the target.
 * Ad taps in the banner, brand block and pager first send a click-statistics POST.
 */
package com.torleren.platform.tab.fragment.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torleren.library.utils.image.ShowImgUtil;
import com.torleren.platform.AppContext;
import com.torleren.platform.R;
import com.torleren.platform.common.Constans;
import com.torleren.platform.mall.tmall.MallActiveActivity;
import com.torleren.platform.mall.tmall.TMallClassActivity;
import com.torleren.platform.mall.tmall.TMallDetailActivity;
import com.torleren.platform.mall.tmall.TMallSubjectActivity;
import com.torleren.platform.mall.tmall.adapter.TMallHomeGridAdapter;
import com.torleren.platform.mall.tmall.adapter.TMallModuleAdapter;
import com.torleren.platform.mall.tmall.bean.MallMoudleBean;
import com.torleren.platform.mall.tmall.bean.ad.AdLaunchBean;
import com.torleren.platform.mall.tmall.bean.ad.AdPositionBean;
import com.torleren.platform.tab.fragment.bean.tmall.TmallHomeBean;
import com.torleren.platform.user.WebContentActivity;
import com.torleren.platform.utils.Logger;
import com.torleren.platform.utils.PostParamsUtil;
import com.torleren.platform.utils.StringUtil;
import com.torleren.platform.utils.Utils;
import com.torleren.platform.widget.ImageCycleView;
import com.torleren.platform.widget.MyGridView;
import com.torleren.platform.widget.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The adapter holds the context used for inflating, for Intents and for requests. The constructor
 * stores the caller's list reference rather than a copy, so later edits to that list change what
 * getCount and getView see.
 */
public class TmallHomeAdapter extends BaseAdapter{

	private Context myContext;
	private List<TmallHomeBean> lists;
	LayoutInflater inflater;
	/**
	 * Every banner bind rewrites this: false for list position 0, true for any other position. It
	 * is one value for the whole adapter, not one per row.
	 */
	private boolean isBlank = false;//控制广告条是否显示空白条
	
	/**
	 * At 1 the banner spans the full screen width.
	 */
	private float adWidthScreenWidthRatio = 1;	//广告条布局宽度与屏幕宽的比值
	/**
	 * Every banner bind resets this: 1.875 at position 0 and 2.5 elsewhere. On a 1080 px wide
	 * screen the heights are 1080/1.875 = 576 px and 1080/2.5 = 432 px.
	 */
	private float adWidthHeightRatio = 1.875f;			//广告条宽高比值
	/**
	 * Holds the last banner height computed in getView and is only read there.
	 */
	private int adHeight;
	
	/**
	 * getViewTypeCount builds its result from this: 5 * 2 + 2 = 12 types. The largest id
	 * getItemViewType returns is 10, which fits below that count.
	 */
	final int VIEW_TYPE = 5;
	
	/**
	 * getItemViewType returns these ids and getView switches on them. ListView also uses them as
	 * recycle type ids, so each must stay below getViewTypeCount.
	 */
	final int TYPE_1 = 1;					//品牌
	final int TYPE_2 = 2;					//柜子
	final int TYPE_3 = 3;					//轮播
	final int TYPE_0 = 0;					//广告
	final int TYPE_10 = 10;					//分类
	
	public TmallHomeAdapter(Context context,List<TmallHomeBean> list){
		lists = list;
		myContext = context;
	}
	
	@Override
	public int getCount() {
		// ListView calls this often, and the size is logged on every call.
		Logger.e("lisetsize===" + lists.size());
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
	public int getItemViewType(int position) {
		// Maps the viewType strings "0", "1", "2", "3" and "10" to their type ids. Any other
		// value, including null, gives -1. The string literal is on the left of each equals, so a
		// null viewType does not throw.
		return "0".equals(lists.get(position).viewType) ? TYPE_0 : "1".equals(lists.get(position).viewType) ? TYPE_1
				: "2".equals(lists.get(position).viewType) ? TYPE_2 : "3".equals(lists.get(position).viewType) ?TYPE_3 
				: "10".equals(lists.get(position).viewType) ? TYPE_10 : -1;
	}
	
	@Override
	public int getViewTypeCount() {
		return VIEW_TYPE * 2 + 2;
	}

	/**
	 * Row building and binding are split. The first switch inflates a layout or recovers the
	 * holder; the second fills it with the bean's data. Only the holder variable for this row's
	 * type is set, so each bind case touches only its own holder. Listeners are set again on each
	 * bind so taps use the current bean.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder0 holder0 = null;
		ViewHolder1 holder1 = null;
		ViewHolder2 holder2 = null;
		ViewHolder3 holder3 = null;
		ViewHolder10 holder10 = null;
		
		// Declared final so the anonymous header listeners can read it when tapped, after getView
		// has returned.
		final TmallHomeBean tmallHomeBean = lists.get(position);
		int type = getItemViewType(position);
		Logger.e("zoulemeitem");
		// A new row: choose the layout by type and cache the three shared header views in a new
		// holder set as the tag.
		if(convertView == null){
			// The inflater is kept in a field but is fetched again for each new row.
			inflater = LayoutInflater.from(myContext);

			switch (type) {
			case TYPE_0:			//广告
				// attachToRoot is false because ListView adds the row itself; parent is passed
				// only so the layout's root params are applied.
				convertView = inflater.inflate(R.layout.mall_product_top_ad_layout,parent,false);
				holder0 = new ViewHolder0();

				holder0.topNameLayout = (RelativeLayout) convertView.findViewById(R.id.tmall_subject_layout);
				holder0.nameTv = (TextView) convertView.findViewById(R.id.tmall_nameTv);
				holder0.arrowIv = (ImageView) convertView.findViewById(R.id.tmall_arrowIv);

				convertView.setTag(holder0);
				break;
			case TYPE_1:			//品牌
				convertView = inflater.inflate(R.layout.tmall_brand_item,parent,false);
				holder1 = new ViewHolder1();

				holder1.topNameLayout = (RelativeLayout) convertView.findViewById(R.id.tmall_subject_layout);
				holder1.nameTv = (TextView) convertView.findViewById(R.id.tmall_nameTv);
				holder1.arrowIv = (ImageView) convertView.findViewById(R.id.tmall_arrowIv);

				convertView.setTag(holder1);
				break;
			case TYPE_2:			//柜子
				convertView = inflater.inflate(R.layout.tmall_home_products_item,parent,false);
				holder2 = new ViewHolder2();

				holder2.topNameLayout = (RelativeLayout) convertView.findViewById(R.id.tmall_subject_layout);
				holder2.nameTv = (TextView) convertView.findViewById(R.id.tmall_nameTv);
				holder2.arrowIv = (ImageView) convertView.findViewById(R.id.tmall_arrowIv);

				convertView.setTag(holder2);
				break;
			case TYPE_3:			//主题
				convertView = inflater.inflate(R.layout.tmall_subj_layout,parent,false);
				holder3 = new ViewHolder3();

				holder3.topNameLayout = (RelativeLayout) convertView.findViewById(R.id.tmall_subject_layout);
				holder3.nameTv = (TextView) convertView.findViewById(R.id.tmall_nameTv);
				holder3.arrowIv = (ImageView) convertView.findViewById(R.id.tmall_arrowIv);

				convertView.setTag(holder3);
				break;
			case TYPE_10:			//分类
				convertView = inflater.inflate(R.layout.tmall_top_moudle_layout,parent,false);
				holder10 = new ViewHolder10();

				holder10.topNameLayout = (RelativeLayout) convertView.findViewById(R.id.tmall_subject_layout);
				holder10.nameTv = (TextView) convertView.findViewById(R.id.tmall_nameTv);
				holder10.arrowIv = (ImageView) convertView.findViewById(R.id.tmall_arrowIv);

				convertView.setTag(holder10);
				break;

			default:
				// An unknown type gets a bare View with no tag. The bind switch's default case
				// leaves it as it is.
				convertView = new View(myContext);
				break;
			}
		}else{
			// A recycled row: ListView hands back only a view built for the same type id, so
			// casting the tag to that type's holder matches.
			switch (type) {
			case TYPE_0:
				holder0 = (ViewHolder0) convertView.getTag();
				break;
			case TYPE_1:
				holder1 = (ViewHolder1) convertView.getTag();
				break;
			case TYPE_2:
				holder2 = (ViewHolder2) convertView.getTag();
				break;
			case TYPE_3:
				holder3 = (ViewHolder3) convertView.getTag();
				break;
			case TYPE_10:
				holder10 = (ViewHolder10) convertView.getTag();
				break;
			default:
				break;
			}
			
		}
		switch (type) {
		case TYPE_0:

			// The header rule is the same in all five cases. viewType "0" or "10" hides the title
			// bar. Otherwise the bar shows the name, and the arrow and tap are on only when type
			// is not "0" and viewType is not "1". This branch only runs for viewType "0", so here
			// the bar is always hidden.
			if("0".equals(tmallHomeBean.viewType) || "10".equals(tmallHomeBean.viewType)){
				holder0.topNameLayout.setVisibility(View.GONE);
			}else{
				holder0.topNameLayout.setVisibility(View.VISIBLE);
				holder0.nameTv.setText(tmallHomeBean.name);
				if ("0".equals(tmallHomeBean.type) || "1".equals(tmallHomeBean.viewType)) {
					holder0.arrowIv.setVisibility(View.GONE);
					holder0.topNameLayout.setEnabled(false);
				}else{
					holder0.arrowIv.setVisibility(View.VISIBLE);
					holder0.topNameLayout.setEnabled(true);
					holder0.topNameLayout.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if ("1".equals(tmallHomeBean.type)) {
								Intent intent = new Intent(myContext,MallActiveActivity.class);
								intent.putExtra("activeId", tmallHomeBean.type_value);
								intent.putExtra("name", tmallHomeBean.name);
								myContext.startActivity(intent);
							}else if ("2".equals(tmallHomeBean.type)) {
								Intent intent = new Intent(myContext,TMallClassActivity.class);
								intent.putExtra("productClassId", tmallHomeBean.type_value);
								intent.putExtra("name", tmallHomeBean.name);
								myContext.startActivity(intent);
							}else if ("3".equals(tmallHomeBean.type)) {
								Intent intent = new Intent(myContext,TMallSubjectActivity.class);
								intent.putExtra("subjectId", tmallHomeBean.id);
								myContext.startActivity(intent);
							}
						}
					});
				}
				
			}
			
			// The banner views are looked up on every bind, not when the row is created, and are
			// stored back into the holder.
			holder0.mAdView = (ImageCycleView) convertView.findViewById(R.id.ad_view);
			holder0.blankLayout = convertView.findViewById(R.id.bannerAdBlank);//空位
			// Only the first list row gets the taller 1.875 banner with no blank strip. Banners
			// lower in the list are flatter at 2.5 and show the blank spacer above or beside them
			// as the layout places it.
			if (position == 0) {
				isBlank = false;
				adWidthHeightRatio = 1.875f;
			} else {
				isBlank = true;
				adWidthHeightRatio = 2.5f;
			}
			if (isBlank) {
				holder0.blankLayout.setVisibility(View.VISIBLE);
			} else {
				holder0.blankLayout.setVisibility(View.GONE);
			}
			int adWidth = AppContext.screenWidth;
			
			// The integer cast truncates. On a 720 px screen this gives 720/1.875 = 384 px at row
			// 0 and 720/2.5 = 288 px elsewhere.
			adHeight = (int) (adWidth / adWidthHeightRatio);
			ViewGroup.LayoutParams params = holder0.mAdView.getLayoutParams();
			params.width = (int) (adWidth * adWidthScreenWidthRatio);
			params.height = adHeight;
			holder0.mAdView.setLayoutParams(params);
			// Only the first ad position's launches feed the carousel, and taps come back through
			// mAdCycleViewListener. adPosition must be non-null and non-empty here, or get(0)
			// throws.
			holder0.mAdView.setImageResources(lists.get(position).adPosition.get(0).adLaunch, mAdCycleViewListener);
			
			
			break;
		case TYPE_1:
			
			if("0".equals(tmallHomeBean.viewType) || "10".equals(tmallHomeBean.viewType)){
				holder1.topNameLayout.setVisibility(View.GONE);
			}else{
				holder1.topNameLayout.setVisibility(View.VISIBLE);
				holder1.nameTv.setText(tmallHomeBean.name);
				// This branch only runs for viewType "1", so the title bar shows the name with the
				// arrow hidden and the bar disabled.
				if ("0".equals(tmallHomeBean.type) || "1".equals(tmallHomeBean.viewType)) {
					holder1.arrowIv.setVisibility(View.GONE);
					holder1.topNameLayout.setEnabled(false);
				}else{
					holder1.arrowIv.setVisibility(View.VISIBLE);
					holder1.topNameLayout.setEnabled(true);
					holder1.topNameLayout.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							if ("1".equals(tmallHomeBean.type)) {
								Intent intent = new Intent(myContext,MallActiveActivity.class);
								intent.putExtra("activeId", tmallHomeBean.type_value);
								intent.putExtra("name", tmallHomeBean.name);
								myContext.startActivity(intent);
							}else if ("2".equals(tmallHomeBean.type)) {
								Intent intent = new Intent(myContext,TMallClassActivity.class);
								intent.putExtra("productClassId", tmallHomeBean.type_value);
								intent.putExtra("name", tmallHomeBean.name);
								myContext.startActivity(intent);
							}else if ("3".equals(tmallHomeBean.type)) {
								Intent intent = new Intent(myContext,TMallSubjectActivity.class);
								intent.putExtra("subjectId", tmallHomeBean.id);
								myContext.startActivity(intent);
							}
						}
					});
				}
				
			}
			
			// The brand slots are looked up, sized and bound only when adPosition is present.
			if (tmallHomeBean.adPosition != null) {
				
				holder1.leftLayout = (LinearLayout) convertView.findViewById(R.id.leftLayout);
				holder1.rightLayout = (LinearLayout) convertView.findViewById(R.id.rightLayout);
				holder1.rightLayout1 = (LinearLayout) convertView.findViewById(R.id.rightOneLayout);
				holder1.rightLayout2 = (LinearLayout) convertView.findViewById(R.id.rightTwoLayout);
				
				holder1.nameTv1 = (TextView) convertView.findViewById(R.id.brand_oneNameTv);
				holder1.nameTv2 = (TextView) convertView.findViewById(R.id.brand_twoNameTv);
				holder1.nameTv3 = (TextView) convertView.findViewById(R.id.brand_threeNameTv);
				
				holder1.descTv1 = (TextView) convertView.findViewById(R.id.tmallOneDescTV);
				holder1.descTv2 = (TextView) convertView.findViewById(R.id.topTwoDescTv);
				holder1.descTv3 = (TextView) convertView.findViewById(R.id.topThreeDescTv);
				
				holder1.iv1 = (ImageView) convertView.findViewById(R.id.topOneIV);
				holder1.iv2 = (ImageView) convertView.findViewById(R.id.topTwoIV);
				holder1.iv3 = (ImageView) convertView.findViewById(R.id.topThreeIV);
						
				// The left and right columns split the width in fixed fractions that add up to 1,
				// which are 20/37 and 17/37: roughly 54% and 46%.
				double leftLayoutWeight = 0.5405405405405406;
				double rightLayoutWeight = 0.4594594594594595;
				// The usable width is the screen width minus 4 dp. If dip2px gives 12 px for 4 dp,
				// a 1080 px screen leaves 1068 px: 577 px on the left and 490 px on the right
				// after truncation.
				int width = AppContext.screenWidth - Utils.dip2px(myContext,4);
				ViewGroup.LayoutParams lparams1 = holder1.leftLayout.getLayoutParams();
				if (lparams1 != null) {
					lparams1.width = (int) (width * leftLayoutWeight);
					holder1.leftLayout.setLayoutParams(lparams1);
				}
				ViewGroup.LayoutParams lparams2 = holder1.rightLayout.getLayoutParams();
				if (lparams2 != null) {
					lparams2.width = (int) (width * rightLayoutWeight);
					holder1.rightLayout.setLayoutParams(lparams2);
				}
				// The height of the two right-hand images is half of (left width minus 64 dp).
				// With a 577 px left column and 64 dp as 192 px, that is (577 - 192) / 2 = 192 px.
				int tmallBrandIvWidth = (lparams1.width - Utils.dip2px(myContext, 64)) / 2;
				
				// Both right images get this same params object, so they share the left column's
				// width and the same height.
				ViewGroup.LayoutParams lparams3 = holder1.iv2.getLayoutParams();
				if (lparams3 != null) {
					lparams3.width = lparams1.width;
					lparams3.height = tmallBrandIvWidth;
					holder1.iv2.setLayoutParams(lparams3);
					holder1.iv3.setLayoutParams(lparams3);
				}
				
				// As in the other sections, only the first ad position is read. The list is final
				// so the slot listeners below can read it when tapped.
				final List<AdLaunchBean> adLaunchBeanList = lists.get(position).adPosition.get(0).adLaunch;
				if (adLaunchBeanList != null) {
					// All three slots are cleared first, so a recycled row does not keep text,
					// images or listeners from a bean that had more launches.
					holder1.nameTv1.setText("");
					holder1.descTv1.setText("");
					holder1.iv1.setImageDrawable(null);
					holder1.leftLayout.setOnClickListener(null);
					holder1.nameTv2.setText("");
					holder1.descTv2.setText("");
					holder1.iv2.setImageDrawable(null);
					holder1.rightLayout1.setOnClickListener(null);
					holder1.nameTv3.setText("");
					holder1.descTv3.setText("");
					holder1.iv3.setImageDrawable(null);
					holder1.rightLayout2.setOnClickListener(null);
					// Only lists of exactly one, two or three launches fill slots. Slots beyond
					// the list size are left empty.
					if (adLaunchBeanList.size() == 1) {
						
						holder1.nameTv1.setText(adLaunchBeanList.get(0).name);
						holder1.descTv1.setText(adLaunchBeanList.get(0).description);
						
						// Image paths are relative; the request base URL constant is put in front
						// of them.
						ShowImgUtil.setNoBgIcon(myContext,
								Constans.TMALL_REQUEST_URL + adLaunchBeanList.get(0).img,
								holder1.iv1);
						
					}else if (adLaunchBeanList.size() == 2) {
						holder1.nameTv1.setText(adLaunchBeanList.get(0).name);
						holder1.descTv1.setText(adLaunchBeanList.get(0).description);
						holder1.nameTv2.setText(adLaunchBeanList.get(1).name);
						holder1.descTv2.setText(adLaunchBeanList.get(1).description);
						
						ShowImgUtil.setNoBgIcon(myContext,
								Constans.TMALL_REQUEST_URL + adLaunchBeanList.get(0).img,
								holder1.iv1);
						ShowImgUtil.setNoBgIcon(myContext,
								Constans.TMALL_REQUEST_URL + adLaunchBeanList.get(1).img,
								holder1.iv2);
						
					}else if (adLaunchBeanList.size() == 3) {
						holder1.nameTv1.setText(adLaunchBeanList.get(0).name);
						holder1.descTv1.setText(adLaunchBeanList.get(0).description);
						holder1.nameTv2.setText(adLaunchBeanList.get(1).name);
						holder1.descTv2.setText(adLaunchBeanList.get(1).description);
						
						holder1.nameTv3.setText(adLaunchBeanList.get(2).name);
						holder1.descTv3.setText(adLaunchBeanList.get(2).description);
						
						ShowImgUtil.setNoBgIcon(myContext,
								Constans.TMALL_REQUEST_URL + adLaunchBeanList.get(0).img,
								holder1.iv1);
						ShowImgUtil.setNoBgIcon(myContext,
								Constans.TMALL_REQUEST_URL + adLaunchBeanList.get(1).img,
								holder1.iv2);
						ShowImgUtil.setNoBgIcon(myContext,
								Constans.TMALL_REQUEST_URL + adLaunchBeanList.get(2).img,
								holder1.iv3);
						
					}
					// The listeners match the filled slots. Size 1 wires only the left slot. Size
					// 2 wires the left and the upper right. Size 3 wires all three. A list of zero
					// or more than three launches leaves every slot without a listener.
					if (adLaunchBeanList.size() > 0) {
						if (adLaunchBeanList.size() == 1) {
							holder1.leftLayout.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									// Read from the captured list at tap time, so the tap uses
									// whatever that list holds then.
									AdLaunchBean adBean = adLaunchBeanList.get(0);
									if (adBean != null) {
										setOnClick(adBean);
									}
								}
							});
						}else if (adLaunchBeanList.size() == 2) {
							holder1.leftLayout.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									AdLaunchBean adBean = adLaunchBeanList.get(0);
									if (adBean != null) {
										setOnClick(adBean);
									}
								}
							});
							
							holder1.rightLayout1.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									AdLaunchBean adBean = adLaunchBeanList.get(1);
									if (adBean != null) {
										setOnClick(adBean);
									}
								}
							});
						}else if (adLaunchBeanList.size() == 3) {
							holder1.leftLayout.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									AdLaunchBean adBean = adLaunchBeanList.get(0);
									if (adBean != null) {
										setOnClick(adBean);
									}
								}
							});
							
							holder1.rightLayout1.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									AdLaunchBean adBean = adLaunchBeanList.get(1);
									if (adBean != null) {
										setOnClick(adBean);
									}
								}
							});
							holder1.rightLayout2.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									AdLaunchBean adBean = adLaunchBeanList.get(2);
									if (adBean != null) {
										setOnClick(adBean);
									}
								}
							});
						}
					}
				}
			}
			
			break;
		case TYPE_2:
			
			if("0".equals(tmallHomeBean.viewType) || "10".equals(tmallHomeBean.viewType)){
				holder2.topNameLayout.setVisibility(View.GONE);
			}else{
				holder2.topNameLayout.setVisibility(View.VISIBLE);
				holder2.nameTv.setText(tmallHomeBean.name);
				// This branch only runs for viewType "2", so the arrow and tap depend on type
				// alone. A type of "0" disables the bar.
				if ("0".equals(tmallHomeBean.type) || "1".equals(tmallHomeBean.viewType)) {
					holder2.arrowIv.setVisibility(View.GONE);
					holder2.topNameLayout.setEnabled(false);
				}else{
					holder2.arrowIv.setVisibility(View.VISIBLE);
					holder2.topNameLayout.setEnabled(true);
					// type "1" opens the activity page with type_value as activeId. type "2" opens
					// a product class with type_value. type "3" opens a subject by the bean's own
					// id. Any other type does nothing.
					holder2.topNameLayout.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							if ("1".equals(tmallHomeBean.type)) {
								Intent intent = new Intent(myContext,MallActiveActivity.class);
								intent.putExtra("activeId", tmallHomeBean.type_value);
								intent.putExtra("name", tmallHomeBean.name);
								myContext.startActivity(intent);
							}else if ("2".equals(tmallHomeBean.type)) {
								Intent intent = new Intent(myContext,TMallClassActivity.class);
								intent.putExtra("productClassId", tmallHomeBean.type_value);
								intent.putExtra("name", tmallHomeBean.name);
								myContext.startActivity(intent);
							}else if ("3".equals(tmallHomeBean.type)) {
								Intent intent = new Intent(myContext,TMallSubjectActivity.class);
								intent.putExtra("subjectId", tmallHomeBean.id);
								myContext.startActivity(intent);
							}
						}
					});
				}
				
			}
			
			// A new grid adapter is built on every bind from the first ad position's launches.
			holder2.gv = (MyGridView) convertView.findViewById(R.id.tmall_products_gv);
			TMallHomeGridAdapter tMallGridAdapter = new TMallHomeGridAdapter(myContext,lists.get(position).adPosition.get(0).adLaunch);
			holder2.gv.setAdapter(tMallGridAdapter);
			break;
		case TYPE_3:
			
			if("0".equals(tmallHomeBean.viewType) || "10".equals(tmallHomeBean.viewType)){
				holder3.topNameLayout.setVisibility(View.GONE);
			}else{
				holder3.topNameLayout.setVisibility(View.VISIBLE);
				holder3.nameTv.setText(tmallHomeBean.name);
				if ("0".equals(tmallHomeBean.type) || "1".equals(tmallHomeBean.viewType)) {
					holder3.arrowIv.setVisibility(View.GONE);
					holder3.topNameLayout.setEnabled(false);
				}else{
					holder3.arrowIv.setVisibility(View.VISIBLE);
					holder3.topNameLayout.setEnabled(true);
					holder3.topNameLayout.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							if ("1".equals(tmallHomeBean.type)) {
								Intent intent = new Intent(myContext,MallActiveActivity.class);
								intent.putExtra("activeId", tmallHomeBean.type_value);
								intent.putExtra("name", tmallHomeBean.name);
								myContext.startActivity(intent);
							}else if ("2".equals(tmallHomeBean.type)) {
								Intent intent = new Intent(myContext,TMallClassActivity.class);
								intent.putExtra("productClassId", tmallHomeBean.type_value);
								intent.putExtra("name", tmallHomeBean.name);
								myContext.startActivity(intent);
							}else if ("3".equals(tmallHomeBean.type)) {
								Intent intent = new Intent(myContext,TMallSubjectActivity.class);
								intent.putExtra("subjectId", tmallHomeBean.id);
								myContext.startActivity(intent);
							}
						}
					});
				}
				
			}
			
			// Divisor for the pager height that initSubjectParams applies.
			float rate = (float) 1.5;
			
			holder3.viewPager = (ViewPager) convertView.findViewById(R.id.tmall_horScrollViewPager);
			// Keeps up to three pages on each side of the current page alive.
			holder3.viewPager.setOffscreenPageLimit(3);
			initSubjectParams(holder3.viewPager,rate,myContext);
			// A new ViewPagerAdapter is built on every bind from the first ad position's launches.
			holder3.viewPager.setAdapter(new ViewPagerAdapter(myContext,lists.get(position).adPosition.get(0).adLaunch));
			
			break;
		case TYPE_10:
			
			// This branch only runs for viewType "10", so the title bar is hidden.
			if("0".equals(tmallHomeBean.viewType) || "10".equals(tmallHomeBean.viewType)){
				holder10.topNameLayout.setVisibility(View.GONE);
			}else{
				holder10.topNameLayout.setVisibility(View.VISIBLE);
				holder10.nameTv.setText(tmallHomeBean.name);
				if ("0".equals(tmallHomeBean.type) || "1".equals(tmallHomeBean.viewType)) {
					holder10.arrowIv.setVisibility(View.GONE);
					holder10.topNameLayout.setEnabled(false);
				}else{
					holder10.arrowIv.setVisibility(View.VISIBLE);
					holder10.topNameLayout.setEnabled(true);
					holder10.topNameLayout.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							if ("1".equals(tmallHomeBean.type)) {
								Intent intent = new Intent(myContext,MallActiveActivity.class);
								intent.putExtra("activeId", tmallHomeBean.type_value);
								intent.putExtra("name", tmallHomeBean.name);
								myContext.startActivity(intent);
							}else if ("2".equals(tmallHomeBean.type)) {
								Intent intent = new Intent(myContext,TMallClassActivity.class);
								intent.putExtra("productClassId", tmallHomeBean.type_value);
								intent.putExtra("name", tmallHomeBean.name);
								myContext.startActivity(intent);
							}else if ("3".equals(tmallHomeBean.type)) {
								Intent intent = new Intent(myContext,TMallSubjectActivity.class);
								intent.putExtra("subjectId", tmallHomeBean.id);
								myContext.startActivity(intent);
							}
						}
					});
				}
				
			}
			
			// Without cateList the grid is left empty.
			holder10.myGridView = (MyGridView) convertView.findViewById(R.id.mall_top_gv);
			// Both are cleared before the null check so a recycled row does not show the previous
			// bean's categories or react to its taps.
			holder10.myGridView.setAdapter(null);
			holder10.myGridView.setOnItemClickListener(null);
			if (tmallHomeBean.cateList != null) {
				
				TMallModuleAdapter tmallHomeItemAdapter = new TMallModuleAdapter(myContext,tmallHomeBean.cateList);
				holder10.myGridView.setAdapter(tmallHomeItemAdapter);
				
				holder10.myGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					
					@Override
					public void onItemClick(AdapterView<?> adapterView, View view, int itemPosition, long itemId) {
						// itemPosition indexes cateList directly, so the module adapter has to
						// show cateList in the same order. A tap opens the product class with the
						// module's id and name.
						MallMoudleBean mallMoudleBean = tmallHomeBean.cateList.get(itemPosition);
						if (mallMoudleBean != null) {
							Intent intent = new Intent(myContext,TMallClassActivity.class);
							intent.putExtra("productClassId", mallMoudleBean.id);
							intent.putExtra("name", mallMoudleBean.name);
							myContext.startActivity(intent);
						}
					}
				});
			}
			break;

		default:
			break;
		}

		
		return convertView;
	}
	/**
	 * The views of a banner row. Only the header fields are set when the row is created; mAdView
	 * and blankLayout are filled while binding.
	 */
	public class ViewHolder0 {
		ImageCycleView mAdView;
		View blankLayout;
		RelativeLayout topNameLayout;
		TextView nameTv;
		ImageView arrowIv;
	}

	/**
	 * The views of a brand row: a left slot (nameTv1, descTv1, iv1) and two right slots inside
	 * rightLayout1 and rightLayout2. Only the header fields are set when the row is created.
	 */
	public class ViewHolder1 {
		RelativeLayout topNameLayout;
		TextView nameTv;
		ImageView arrowIv;
		
		LinearLayout leftLayout;
		TextView nameTv1;
		TextView descTv1;
		ImageView iv1;
		
		LinearLayout rightLayout;
		TextView nameTv2;
		TextView descTv2;
		TextView nameTv3;
		TextView descTv3;
		ImageView iv2;
		ImageView iv3;
		LinearLayout rightLayout1;
		LinearLayout rightLayout2;
	}

	/**
	 * The views of a product-grid row; gv is looked up while binding.
	 */
	public class ViewHolder2 {
		RelativeLayout topNameLayout;
		TextView nameTv;
		ImageView arrowIv;
		MyGridView gv;
	}
	/**
	 * The views of a subject-pager row; viewPager is looked up while binding.
	 */
	public class ViewHolder3 {
		RelativeLayout topNameLayout;
		TextView nameTv;
		ImageView arrowIv;
		ViewPager viewPager;
	}
	/**
	 * The views of a category row; myGridView is looked up while binding.
	 */
	public class ViewHolder10 {
		RelativeLayout topNameLayout;
		TextView nameTv;
		ImageView arrowIv;
		MyGridView myGridView;
	}

	/**
	 * Pages for the subject pager. Each call to instantiateItem inflates a new item view, and
	 * destroyItem removes it from the container, so no page views are reused.
	 */
	class ViewPagerAdapter extends PagerAdapter {

		private List<AdLaunchBean> beans;
		private Context context;
		/**
		 * Divisor for the page image height. On a 1080 px screen, 1080 / 1.8571428 is about 581 px
		 * after truncation.
		 */
		private float rate = (float) 1.8571428;
		
		public ViewPagerAdapter(Context ctx,List<AdLaunchBean> list) {
			this.beans = list;
			this.context = ctx;
		}

		@Override
		public int getCount() {
			// A near-endless count, so the user can keep swiping. Real items repeat through the
			// modulo in instantiateItem. An empty list has no pages.
			return beans.isEmpty() ? 0 : Integer.MAX_VALUE;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page's object is its own view, as instantiateItem returns it.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View layout = View.inflate(context, R.layout.tmall_hor_viewpager_item, null);
			
			TextView tv = (TextView) layout.findViewById(R.id.titleTv);
			TextView descTv = (TextView) layout.findViewById(R.id.descTv);
			RoundedImageView iv = (RoundedImageView) layout.findViewById(R.id.viewpagerIv);
			LinearLayout.LayoutParams params = (android.widget.LinearLayout.LayoutParams) iv.getLayoutParams();
			// The image width is the screen width minus 50 dp. The height comes from the full
			// screen width divided by rate, not from the narrower image width.
			params.width = AppContext.screenWidth - Utils.dip2px(context, 50);
			params.height = (int) (AppContext.screenWidth / rate);
			iv.setLayoutParams(params);
			
			// Wraps the huge position onto the list. With 4 beans, position 9 shows bean 1.
			final AdLaunchBean adbean = beans.get(position % beans.size());
			tv.setText(adbean.name);
			descTv.setText(adbean.description);
			layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The statistics request goes out first, and then routing runs on type. "0"
					// asks the server for the activity. "1" opens a web page only if type_value
					// contains "http". "2" checks the product status. "3" opens a product class.
					// "4" does nothing.
					clickAdStatistics(adbean.id, adbean.name);
					if (adbean.type.equals("0")) {
						getActs(adbean);
					}else if (adbean.type.equals("1")) {

						if (adbean.type_value.contains("http")) {
							Intent intent = new Intent(myContext, WebContentActivity.class);
							intent.putExtra("webfrom", "mallAd");
							intent.putExtra("url", adbean.type_value);
							intent.putExtra("name", adbean.name);
							myContext.startActivity(intent);
						}
					}else if (adbean.type.equals("2")) {
						if (adbean != null) {
							getProductStatus(adbean);
						}
					}else if (adbean.type.equals("3")) {
						Intent intent = new Intent(myContext,TMallClassActivity.class);
						intent.putExtra("productClassId", adbean.type_value);
						intent.putExtra("name", adbean.name);
						myContext.startActivity(intent);
					}else if (adbean.type.equals("4")) {
						
					}
				}
			});
			// A null or blank image path leaves the image view as the layout defines it.
			if (!StringUtil.isNullOrBlank(adbean.img)) {
				ShowImgUtil.setRoundOrCircleIcon(myContext, Constans.TMALL_REQUEST_URL + adbean.img,
						iv, R.drawable.tmall_subject_default, R.drawable.tmall_subject_default);
			}

			// The view is added before it is returned so ViewPager can match it through
			// isViewFromObject.
			container.addView(layout, 0);
			return layout;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			View view = (View) object;
			// The view is removed from the container; each new page is inflated again by
			// instantiateItem.
			container.removeView(view);
		}
	}
	
	
	/**
	 * The banner callback. displayImage loads each relative image path with the class placeholder
	 * for loading and errors. onImageClick passes the tapped launch to clickAd.
	 */
	private ImageCycleView.ImageCycleViewListener mAdCycleViewListener = new ImageCycleView.ImageCycleViewListener() {

		@Override
		public void displayImage(String imageURL, ImageView imageView) {
			ShowImgUtil.setIcon(myContext,
					Constans.TMALL_REQUEST_URL + imageURL, imageView,
					R.drawable.tmall_class_default,
					R.drawable.tmall_class_default);
		}

		@Override
		public void onImageClick(List<AdLaunchBean> list, int position, View imageView) {
			// A null launch at the tapped position is skipped.
			AdLaunchBean adLaunchBean = list.get(position);
			if (adLaunchBean != null) {
				clickAd(adLaunchBean);
			}
		}
	};
	
	/**
	 * 广告点击
	 * @param adbean
	 */
	private void clickAd(AdLaunchBean adbean) {
		// The statistics request is sent before routing, and routing does not depend on its
		// result.
		clickAdStatistics(adbean.id, adbean.name);
		if (adbean.type.equals("0")) {
			getActs(adbean);
		}else if (adbean.type.equals("1")) {

			// For type "1", type_value is opened in the web view only when it contains "http"; any
			// other value is ignored.
			if (adbean.type_value.contains("http")) {
				Intent intent = new Intent(myContext, WebContentActivity.class);
				intent.putExtra("webfrom", "mallAd");
				intent.putExtra("url", adbean.type_value);
				intent.putExtra("name", adbean.name);
				myContext.startActivity(intent);
			}
		}else if (adbean.type.equals("2")) {
			if (adbean != null) {
				getProductStatus(adbean);
			}
		}else if (adbean.type.equals("3")) {
			Intent intent = new Intent(myContext,TMallClassActivity.class);
			intent.putExtra("productClassId", adbean.type_value);
			intent.putExtra("name", adbean.name);
			myContext.startActivity(intent);
		}else if (adbean.type.equals("4")) {
			
		}
	}
	private void setOnClick(AdLaunchBean adbean) {
		// Routes exactly like clickAd; the brand slots call this one.
		clickAdStatistics(adbean.id, adbean.name);
		if (adbean.type.equals("0")) {
			getActs(adbean);
		}else if (adbean.type.equals("1")) {

			if (adbean.type_value.contains("http")) {
				Intent intent = new Intent(myContext, WebContentActivity.class);
				intent.putExtra("webfrom", "mallAd");
				intent.putExtra("url", adbean.type_value);
				intent.putExtra("name", adbean.name);
				myContext.startActivity(intent);
			}
		}else if (adbean.type.equals("2")) {
			if (adbean != null) {
				getProductStatus(adbean);
			}
		}else if (adbean.type.equals("3")) {
			Intent intent = new Intent(myContext,TMallClassActivity.class);
			intent.putExtra("productClassId", adbean.type_value);
			intent.putExtra("name", adbean.name);
			myContext.startActivity(intent);
		}else if (adbean.type.equals("4")) {
			
		}
	}
	
	/**
	 * 获取商品状态，可用时打开商品详情
	 * @param productBean 
	 */
	private void getProductStatus(final AdLaunchBean productBean) {
		// The detail page opens only after the server answers. The start, failure and other-code
		// callbacks are empty, so those outcomes show nothing to the user.
		AjaxParams params = new AjaxParams();
		params.put("productId", productBean.type_value);
		PostParamsUtil util = new PostParamsUtil(myContext);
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
				JSONObject obj = new JSONObject(json);
				// A missing status defaults to 1, which counts as available. Status 1 or 3 opens
				// the detail page with actType "0"; any other status shows a product-not-found
				// toast.
				int status = obj.optInt("status", 1);
				if (status == 1 || status == 3) {
					Intent intent = new Intent(myContext, TMallDetailActivity.class);
					intent.putExtra("productId", productBean.type_value);
					intent.putExtra("actType", "0");
					myContext.startActivity(intent);
				}else {
					Toast.makeText(myContext, "商品不存在", Toast.LENGTH_SHORT).show();
				}
			}
			@Override
			public void onCodeFail(String json) {
			}
		});
		util.getData(params, Constans.REQUEST_TMALLPRODUCTSTATUS_URL, "GETSTATUS:", "POST");
	}
	/**
	 * 筛选状态为1的广告位
	 * @param adPositionBeanList
	 * @return
	 */
	private List<AdPositionBean> getAdsDatas(List<AdPositionBean> adPositionBeanList){
		// Keeps, in their original order, only the positions whose status is exactly "1". Returns
		// an empty list when lists or the input is null or empty.
		List<AdPositionBean> topAdList = new ArrayList<AdPositionBean>();
		if (lists != null && adPositionBeanList != null && adPositionBeanList.size() > 0) {
			for (int i = 0; i < adPositionBeanList.size(); i++) {
				if ("1".equals(adPositionBeanList.get(i).status)) {
					AdPositionBean adPositionBean = adPositionBeanList.get(i);
					topAdList.add(adPositionBean);
				}
			}
		}
		return topAdList;
	}
	/**
	 * 请求活动，成功后打开活动页
	 * @param adLaunchBean
	 */
	private void getActs(final AdLaunchBean adLaunchBean) {
		// Requests page 1 of the activity with type_value as actId. Any reply that reaches
		// onCodeSuccess opens the activity page without reading the body.
		AjaxParams params = new AjaxParams();
		params.put("actId", adLaunchBean.type_value);
		params.put("pageNumber", "1");
		PostParamsUtil util = new PostParamsUtil(myContext);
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
				Intent intent = new Intent(myContext, MallActiveActivity.class);
				intent.putExtra("activeId", adLaunchBean.type_value);
				intent.putExtra("name", adLaunchBean.name);
				myContext.startActivity(intent);
			}
			@Override
			public void onCodeFail(String json) {
			}
		});
		util.getData(params, Constans.REQUEST_TMALLACT_URL, "getacts", "POST");
	}
	/**
	 * 广告统计
	 * @param id 广告id
	 * @param name 广告名
	 */
	private void clickAdStatistics(String id,String name){
		// Reports the launch id and name. The reply is only logged, and the other callbacks do
		// nothing.
		AjaxParams params = new AjaxParams();
		params.put("launchId", id);
		params.put("launchName", name);
		PostParamsUtil util = new PostParamsUtil(myContext);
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
				Logger.e("json:" + json);
			}
			@Override
			public void onCodeFail(String json) {
			}
		});
		util.getData(params, Constans.REQUEST_TMALLCLICKAD_URL, "adsta", "POST");
	} 
	
	private void initSubjectParams(ViewPager viewPager, float rate, Context context){
		// The cast needs the pager's parent to be a RelativeLayout. Height is screen width / rate
		// plus 20 dp. With rate 1.5 on a 1080 px screen that is 720 px plus 20 dp.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewPager.getLayoutParams();
		params.width = AppContext.screenWidth;
		params.height = (int) (AppContext.screenWidth / rate) + Utils.dip2px(context, 20);
		viewPager.setLayoutParams(params);
	}
}

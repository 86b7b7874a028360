/*
 * Binds a list of ticket orders to rows of the door_gift_item layout, one MyGiftListBean per row.
 * getView reuses a recycled row or inflates a new one, then fills in the name, the creation time
 * and the image. It sizes the image to the full screen width at a 2.76 width-to-height ratio.
 * Finally it picks the flag icon, the status label and the amount text from order_type, is_get and
 * status. The bean field is overwritten on every getView call and only read inside that call.
 */
package com.torleren.platform.gift.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torleren.library.utils.image.ShowImgUtil;
import com.torleren.platform.AppContext;
import com.torleren.platform.R;
import com.torleren.platform.common.Constans;
import com.torleren.platform.gift.bean.MyGiftListBean;
import com.torleren.platform.utils.BaseViewHolder;

import java.util.List;

/***
 * @description 门票商品列表的适配器
 */
public class DoorGiftAdapter extends BaseAdapter {
	/**
	 * Holds the item being bound by the current getView call; it is replaced on each call, so it
	 * carries no meaning between calls.
	 */
	private MyGiftListBean bean;
	private List<MyGiftListBean> lists;
	private Context myContext;
	private int clickItem;
	public int getClickItem() {
		return clickItem;
	}

	public void setClickItem(int clickItem) {
		this.clickItem = clickItem;
	}
	//图片宽度相对屏幕宽度的比例
	private float adWidthScreenWidthRatio=1.0f;

	/**
	 * Image height is the width divided by this value, so at 1080 px width the image is 391 px
	 * high.
	 */
	private float adWidthHeightRatio =2.76f; //手动设置的宽高比

	public DoorGiftAdapter(Context context, List<MyGiftListBean> list) {
		lists = list;
		myContext = context;
	}


	@Override
	public int getCount() {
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row is inflated only when there is no recycled row to reuse. A reused row keeps
		// the text, colours and visibility left by its previous item, so the code below sets them
		// again.
		if (convertView == null) {
			convertView = View.inflate(myContext, R.layout.door_gift_item, null);
		}
		
		bean = lists.get(position);
		TextView name = (TextView) BaseViewHolder.get(convertView,R.id.gift_list_name);    //门票名称
		name.setText(lists.get(position).plan_name);    
		TextView time = (TextView) BaseViewHolder.get(convertView,R.id.gift_list_time);    //门票创建时间
		time.setText(lists.get(position).create_time);
		TextView state = (TextView) BaseViewHolder.get(convertView,R.id.gift_list_money);   //“已领取”或者“￥xx”
		TextView giftArrow = (TextView)BaseViewHolder.get(convertView, R.id.gift_list_arrow);
		View bottomView=(View)BaseViewHolder.get(convertView,R.id.gift_orderlist_bottom_line);
		ImageView gift_flag_iv=(ImageView)BaseViewHolder.get(convertView,R.id.door_gift_iv);
		if(lists.size()>0){
			// The last row hides its bottom divider. Other rows set it visible again because the
			// recycled view may have come from a last row.
			if(position==lists.size()-1){
				bottomView.setVisibility(View.GONE);
			}else{
				bottomView.setVisibility(View.VISIBLE);
			}
		}
		ImageView image=(ImageView)BaseViewHolder.get(convertView,R.id.door_gift_image);
		ShowImgUtil.setIcon(myContext, Constans.AD_REQUEST_URL + bean.img, image, R.drawable.tmall_class_default,R.drawable.tmall_class_default);
		int adWidth = AppContext.screenWidth;   //获取当前屏幕的宽
		// Worked example: 1080 / 2.76 = 391.3, which the int cast truncates to 391.
		int adHight = (int) (adWidth / adWidthHeightRatio);   // 按比例确定高度
		ViewGroup.LayoutParams layoutParams = image.getLayoutParams(); // 取控件layout对象
		layoutParams.width = (int) (adWidth * adWidthScreenWidthRatio);   // 控件的宽
		layoutParams.height=adHight;
		image.setLayoutParams(layoutParams);
		// order_type must not be null here, since equals is called on it directly.
		if(bean.order_type.equals("2")){
			gift_flag_iv.setImageResource(R.drawable.gift_buy_flag);
		}
		if(bean.order_type.equals("1")){
			gift_flag_iv.setImageResource(R.drawable.gift_free_flag);
		}
		// Free orders ("1") show their usage state from is_get and a grey "已领取" label instead of a
		// price. Every other order_type value goes to the paid branch below.
		if(bean.order_type.equals("1")){
			gift_flag_iv.setImageResource(R.drawable.gift_free_flag);
			if("0".equals(bean.is_get)){
				giftArrow.setText("未使用");
				giftArrow.setTextColor(myContext.getResources().getColor(R.color.textColor_666666));
			}
			else if("1".equals(bean.is_get)){
				giftArrow.setText("已使用");
				giftArrow.setTextColor(myContext.getResources().getColor(R.color.textColor_666666));
			}
			state.setText("已领取");
			state.setTextColor(myContext.getResources().getColor(R.color.textColor_666666));
		}else{
			gift_flag_iv.setImageResource(R.drawable.gift_buy_flag);
			// In the paid branch, status "0" or "2" shows unpaid in red, "1" shows paid with a
			// usage suffix taken from is_get, and "3" shows cancelled. The amount is always shown
			// in red as "￥" followed by act_money.
			if("0".equals(bean.status)||"2".equals(bean.status)){						//待支付
				giftArrow.setText("待支付");
				giftArrow.setTextColor(myContext.getResources().getColor(R.color.textColor_red_money));
			}
			if("1".equals(bean.status)){									//已支付
				if("0".equals(bean.is_get)){
					giftArrow.setText("已支付(未使用)");
				}
				if("1".equals(bean.is_get)){
					giftArrow.setText("已支付(已使用)");
				}
				giftArrow.setTextColor(myContext.getResources().getColor(R.color.textColor_666666));
			}
			if("3".equals(bean.status)){					//已取消
				giftArrow.setText("已取消");
				giftArrow.setTextColor(myContext.getResources().getColor(R.color.textColor_666666));
			}

			state.setText("￥"+bean.act_money);
			state.setTextColor(myContext.getResources().getColor(R.color.textColor_red_money));
		}
		return convertView;
	}

}

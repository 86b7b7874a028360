/*
 * Binds goods items to rows of the gift_list_item layout. getView reuses or inflates a row and
 * sizes the image to the screen width minus a 20 dp margin, at a 2.3666666 width-to-height ratio.
 * It fills in the title and price and lets type decide whether the price and the free or buy flag
 * show. It loads small_img from the image base URL, or falls back to the default drawable when
 * small_img is empty.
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
import com.torleren.platform.gift.bean.GiftListBean;
import com.torleren.platform.utils.BaseViewHolder;
import com.torleren.platform.utils.Utils;

import java.util.List;

/***
 * @description 商品列表的适配器
 */
public class GiftListAdapter extends BaseAdapter {
	private GiftListBean bean;
	private List<GiftListBean> lists;
	private Context myContext;

	//图片宽度相对屏幕宽度的比例
	private float adWidthScreenWidthRatio=1.0f;

    private float adWidthHeightRatio =2.3666666f; //手动设置的宽高比


	public GiftListAdapter(Context context, List<GiftListBean> list) {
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

    @SuppressWarnings("deprecation")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
        	convertView = View.inflate(myContext, R.layout.gift_list_item, null);
        }
		TextView title = (TextView)BaseViewHolder.get(convertView, R.id.gift_list_title);    //         标题
		TextView price = (TextView)BaseViewHolder.get(convertView, R.id.gift_list_price);    //         价格
		ImageView img = (ImageView)BaseViewHolder.get(convertView, R.id.gift_list_img);      //         图片
		ImageView flagIv = (ImageView)BaseViewHolder.get(convertView, R.id.gift_flag_iv);		
		ViewGroup.LayoutParams params = img.getLayoutParams();
		// Sizing is skipped when the image has no layout params yet, which leaves its size as
		// declared in the layout.
		if(params != null){
			params.width = AppContext.screenWidth-Utils.dip2px(myContext, 20.0f) ;
		    // Example: on a 1080 px screen with dip2px returning 60, the width is 1020 and the
		    // height is 1020 / 2.3666666 = 430.99, truncated to 430.
		    params.height = (int)(params.width/adWidthHeightRatio);
		    img.setLayoutParams(params);
		}
    	  bean = lists.get(position);
  		  title.setText(bean.plan_name);
  		  price.setText("￥"+bean.act_price);
  		  // type "0" and "3" hide both the price and the flag, "1" shows only the free flag, and
  		  // "2" shows the price together with the buy flag.
  		  if("0".equals(bean.type)){
  			price.setVisibility(View.GONE);
  			flagIv.setVisibility(View.GONE);
  		  }else if("1".equals(bean.type)){
  			price.setVisibility(View.GONE);
  			flagIv.setVisibility(View.VISIBLE);
  			flagIv.setImageResource(R.drawable.gift_free_flag);
  		  }else if("2".equals(bean.type)){
  			price.setVisibility(View.VISIBLE);
  			flagIv.setVisibility(View.VISIBLE);
  			flagIv.setImageResource(R.drawable.gift_buy_flag);
  		  }else if("3".equals(bean.type)){
  			 price.setVisibility(View.GONE);
  			flagIv.setVisibility(View.GONE);
  		  }

		// small_img must not be null, since equals is called on it. An empty string shows the
		// default drawable without starting a load.
		if(!bean.small_img.equals("")){

			ShowImgUtil.setIcon(myContext, Constans.AD_REQUEST_URL + bean.small_img, img, R.drawable.tmall_class_default,R.drawable.tmall_class_default);
		}else{
			img.setImageResource(R.drawable.tmall_class_default);
		}
        return convertView;
    }

}

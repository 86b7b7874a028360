/*
 * Binds a user's collected goods to rows of the gift_collect_item layout. For each position,
 * getView reuses or inflates a row, loads the image from the shared image base URL, and fills in
 * the name, remaining count and price. It stretches the image across the screen at a 2.3666666
 * width-to-height ratio. It then uses type to decide whether the price and the free or buy flag
 * appear, and hides the divider under the last row.
 */
package com.torleren.platform.gift.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torleren.library.utils.image.ShowImgUtil;
import com.torleren.platform.AppContext;
import com.torleren.platform.R;
import com.torleren.platform.common.Constans;
import com.torleren.platform.gift.bean.GiftCollectListBean;
import com.torleren.platform.utils.BaseViewHolder;

import java.util.List;

/***
 * @description 商品收藏列表的适配器
 */
public class GiftCollectAdapter extends BaseAdapter {
	private GiftCollectListBean bean;
	private List<GiftCollectListBean> lists;
	private Context myContext;
	//图片宽度相对屏幕宽度的比例
	private float adWidthScreenWidthRatio=1.0f;

    /**
     * At a 1080 px screen width the image height is 1080 / 2.3666666 = 456.3, truncated to 456 px.
     */
    private float adWidthHeightRatio =2.3666666f; //手动设置的宽高比

	public GiftCollectAdapter(Context context, List<GiftCollectListBean> list) {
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
        // A recycled row still carries the previous item's visibility and text, which is why type
        // and position below set visibility on both paths.
        if (convertView == null) {
        	convertView = View.inflate(myContext, R.layout.gift_collect_item, null);
        }
		
        bean = lists.get(position);

        ImageView collectImage=(ImageView)BaseViewHolder.get(convertView, R.id.collect_image);     //      图片
		View bottomLine = BaseViewHolder.get(convertView, R.id.bottom_lint_view);
		ShowImgUtil.setIcon(myContext, Constans.AD_REQUEST_URL + bean.img, collectImage, R.drawable.tmall_class_default,R.drawable.tmall_class_default);
		TextView planName=(TextView)BaseViewHolder.get(convertView, R.id.collect_name);  //      名字
		planName.setText(lists.get(position).plan_name);
		TextView pubNum=(TextView)BaseViewHolder.get(convertView, R.id.collect_count);    //      数量
		// The text reads "剩余" + pub_num + "个"; for example, a pub_num of 5 gives "剩余5个".
		pubNum.setText("剩余"+lists.get(position).pub_num+"个");		
		TextView price=(TextView)BaseViewHolder.get(convertView, R.id.collect_price);    //      价格
		price.setText("￥"+lists.get(position).act_price);	
		
		ImageView flagIv = (ImageView)BaseViewHolder.get(convertView, R.id.collect_flag_iv);
		int adWidth = AppContext.screenWidth;   //获取当前屏幕的宽
		int adHeight = (int) (adWidth / adWidthHeightRatio);   // 按比例确定高度
		ViewGroup.LayoutParams params = collectImage.getLayoutParams(); // 取控件layout对象
		params.width = (int) (adWidth * adWidthScreenWidthRatio);   // 控件的宽
		Log.e("paramswidth:",""+params.width);
		params.height=adHeight;
		collectImage.setLayoutParams(params);
		
		// type "0" and "3" hide both the price and the flag, "1" shows only the free flag, and "2"
		// shows the price together with the buy flag.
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
		// Visibility is set on both branches because a recycled view may have been the last row
		// before.
		if(position==lists.size()-1){
			bottomLine.setVisibility(View.GONE);
		}else{
			bottomLine.setVisibility(View.VISIBLE);
		}
        return convertView;
    }

}

/*
 * Binds the product list of one activity bean to a two-column grid of item views, each with a
 * square picture, a name and a price. getCount and getItem read actMainBean.product.list directly,
 * and getView reads the same list again for each row, so the bean given to the constructor is the
 * only data source and changes to its list show once the host refreshes the adapter. The activity
 * type string decides which of two price layouts each row shows.
 */
package com.torleren.platform.mall.tmall.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torleren.library.utils.image.ShowImgUtil;
import com.torleren.platform.AppContext;
import com.torleren.platform.R;
import com.torleren.platform.common.Constans;
import com.torleren.platform.mall.tmall.bean.ProductBean;
import com.torleren.platform.mall.tmall.bean.act.ActMainBean;
import com.torleren.platform.utils.BaseViewHolder;
import com.torleren.platform.utils.Utils;
import com.torleren.platform.widget.SpanTextView;

import java.util.List;

public class MallActiveAdapter extends BaseAdapter {

	private ActMainBean actMainBean;
	private Context mContext;
	/**
	 * Width-to-height ratio of the picture; at 1 the height equals the width, giving a square.
	 */
	private float rate = 1f;
	private List<ProductBean> productBeanList;

	public MallActiveAdapter(Context contex, ActMainBean actMainBean) {
		super();
		this.actMainBean = actMainBean;
		mContext = contex;
	}

	@Override
	public int getCount() {
		return actMainBean.product.list.size();
	}

	@Override
	public Object getItem(int position) {
		return actMainBean.product.list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			view = View.inflate(mContext, R.layout.mall_activity_bottom_item,
					null);
		}

		ImageView iconIv = BaseViewHolder.get(view, R.id.mall_recommond_iv);
		// Half the screen width less 4 dp; for example a 720 px screen with 4 dp converting to 8
		// px gives (720 - 8) / 2 = 356 px, and with rate 1 the height is also 356.
		int width = (AppContext.screenWidth - Utils.dip2px(mContext, 4)) / 2;
		int height = (int) (width / rate);
		ViewGroup.LayoutParams params = iconIv.getLayoutParams();
		params.width = width;
		params.height = height;
		iconIv.setLayoutParams(params);
		TextView titleTv = BaseViewHolder.get(view,
				R.id.mall_recommond_titleTv);
		SpanTextView actPriceTv = BaseViewHolder.get(view,
				R.id.mall_activity_priceTv);
		RelativeLayout isActLayout = BaseViewHolder.get(view,
				R.id.mall_activity_hasNumLayou);
		SpanTextView priceTv = BaseViewHolder.get(view,
				R.id.mall_activityNoNum_priceTv);
		TextView numTv = BaseViewHolder.get(view, R.id.mall_act_remainderNumTv);

		if (actMainBean != null) {
			productBeanList = actMainBean.product.list;
			ProductBean bean = productBeanList.get(position);
			if (bean != null) {
				titleTv.setText(bean.name);
				ShowImgUtil.setRoundOrCircleIcon(mContext, Constans.TMALL_REQUEST_URL
						+ bean.img, iconIv, R.drawable.mall_recommond_default_icon,
						R.drawable.mall_recommond_default_icon);
				// Type "0" hides the activity layout and shows only the price; any other value,
				// null included since "0".equals(null) is false, shows the activity price and the
				// remaining stock.
				if ("0".equals(actMainBean.act.actType)) {
					isActLayout.setVisibility(View.GONE);
					priceTv.setVisibility(View.VISIBLE);
					priceTv.setSpanText("￥" + bean.real_price);
				} else {
					isActLayout.setVisibility(View.VISIBLE);
					priceTv.setVisibility(View.GONE);
					actPriceTv.setSpanText("￥" + bean.real_price);
					numTv.setText("剩余：" + bean.stockNum);
				}
			}
		}

		return view;
	}

}

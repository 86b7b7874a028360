/*
 * Backs a sectioned mall product list with one section per menu entry and one row per product,
 * showing its price, image, quantity and plus/minus buttons. Section headers come from menuBeans,
 * and rows come from the list under the "class" key of the classBeans map at the same index. A
 * plus or minus tap sends the new quantity to the shop-cart endpoint through addCart. Only when
 * the server reply comes back do the bean's product_num and the row change, and the caller's
 * handlers hear about the tapped button and the new cart totals. The bgview overlay shows while a
 * request is running.
 */
package com.torleren.platform.mall.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torleren.library.utils.image.ShowImgUtil;
import com.torleren.platform.AppContext;
import com.torleren.platform.R;
import com.torleren.platform.common.Constans;
import com.torleren.platform.mall.bean.MallDetailBean;
import com.torleren.platform.mall.bean.MallMenuBean;
import com.torleren.platform.mall.bean.MallPricesBean;
import com.torleren.platform.mall.bean.MallProductBean;
import com.torleren.platform.user.WebContentActivity;
import com.torleren.platform.utils.Logger;
import com.torleren.platform.utils.PostParamsUtil;
import com.torleren.platform.widget.ViewClickFilter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class MallSectionedAdapter extends SectionedBaseAdapter {
	private Context mContext;
	/**
	 * Each map's "class" entry holds the products of the section with the same index; getItem,
	 * getCountForSection and getItemView all read it that way.
	 */
	private List<Map<String, List<MallProductBean>>> classBeans;
	private List<MallMenuBean> menuBeans;
	private List<Map<Integer, String>> listPos;
	/**
	 * After a successful cart update, addHandler gets the tapped plus button and minusHandler gets
	 * the tapped minus button, each with what = 1. updataHanlder gets a MallPricesBean holding the
	 * new totals.
	 */
	private Handler addHandler, minusHandler, updataHanlder;
	private AppContext appContext;
	/**
	 * Supplies the business id, business name and service id sent with every cart request.
	 */
	private MallDetailBean detailBean;
	/**
	 * Overlay that onStart makes visible and that onSuccess or onFalure hides again.
	 */
	private View bgview;

	public MallSectionedAdapter(Context context,
			List<MallMenuBean> menuBeans,
			List<Map<String, List<MallProductBean>>> list, Handler addhandler,
			Handler thandler, MallDetailBean bean, Handler updataHanlder, View bgview) {
		this.mContext = context;
		this.classBeans = list;
		this.menuBeans = menuBeans;
		this.listPos = new ArrayList<Map<Integer, String>>();
		this.addHandler = addhandler;
		this.minusHandler = thandler;
		// The cast needs the application object to be an AppContext; its getUid gives the
		// customerId for cart requests.
		appContext = (AppContext) mContext.getApplicationContext();
		this.detailBean = bean;
		this.updataHanlder = updataHanlder;
		this.bgview = bgview;
	}

	/**
	 * Both lists are replaced together, so the section count from menuBeans and the row lookups in
	 * classBeans stay matched before the refresh.
	 */
	public void setList(List<Map<String, List<MallProductBean>>> classBeans,
			List<MallMenuBean> menuBeans) {
		this.classBeans = classBeans;
		this.menuBeans = menuBeans;
		this.notifyDataSetChanged();
	}

	@Override
	public Object getItem(int section, int position) {
		return classBeans.get(section).get("class").get(position);
	}

	@Override
	public long getItemId(int section, int position) {
		// The id is the position within its section, so ids repeat from one section to the next.
		return position;
	}

	@Override
	public int getSectionCount() {
		// The section count follows menuBeans, so classBeans needs at least this many entries,
		// each with a "class" list.
		return menuBeans.size();
	}

	@Override
	public int getCountForSection(int section) {
		return classBeans.get(section).get("class").size();
	}

	/**
	 * Holder of the most recently bound row; holderOf falls back to it when no tagged ancestor is
	 * found.
	 */
	public ViewHolder viewHolder;

	@Override
	public View getItemView(int section, final int position, View convertView,
			ViewGroup parent) {
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.mall_right_list_item, null);
			viewHolder.subIV = (ImageView) convertView
					.findViewById(R.id.mall_class_minus);
			viewHolder.plusIV = (ImageView) convertView
					.findViewById(R.id.mall_class_plus);
			viewHolder.countTv = (TextView) convertView
					.findViewById(R.id.mall_class_count);
			viewHolder.titleTv = (TextView) convertView
					.findViewById(R.id.mall_class_name);
			viewHolder.priceTv = (TextView) convertView
					.findViewById(R.id.mall_class_money);
			viewHolder.iconIV = (ImageView) convertView
					.findViewById(R.id.mall_class_image);
			viewHolder.promPriceTv = (TextView) convertView
					.findViewById(R.id.mall_class_promoney);

			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// With no product data, the row goes back without binding, so it may still show its
		// recycled content.
		if (classBeans == null || classBeans.size() <= 0) {
			return convertView;
		}
		final MallProductBean bean = classBeans.get(section).get("class")
				.get(position);
		// When is_promo is "1" the row shows promo_price, otherwise product_price; both cases
		// write to promPriceTv and hide priceTv.
		if (bean.is_promo.equals("1")) {
			viewHolder.priceTv.setVisibility(View.GONE);
			viewHolder.promPriceTv.setVisibility(View.VISIBLE);
			viewHolder.promPriceTv.setText("￥" + bean.promo_price);
		} else {
			viewHolder.priceTv.setVisibility(View.GONE);
			viewHolder.promPriceTv.setVisibility(View.VISIBLE);
			viewHolder.promPriceTv.setText("￥" + bean.product_price);
		}
		viewHolder.titleTv.setText(bean.product_name);
		// The count text is later parsed with Integer.parseInt by MyCartNum, so product_num must
		// be a plain integer string.
		viewHolder.countTv.setText(bean.product_num);

		ShowImgUtil.setIcon(mContext, Constans.MALL_REQUEST_URL
				+ bean.product_img, viewHolder.iconIV,
				R.drawable.scan_default_user_icon,
				R.drawable.scan_default_user_icon);
		// New listeners are made on every bind and hold the current bean and this row's count
		// view, so a recycled row never acts for its previous product.
		MyCartNum mCartNum = new MyCartNum(viewHolder.countTv, position,
				"plus", bean, viewHolder.plusIV);
		MyCartNum sCartNum = new MyCartNum(viewHolder.countTv, position, "sub",
				bean, viewHolder.subIV);
		viewHolder.plusIV.setOnClickListener(mCartNum);
		viewHolder.subIV.setOnClickListener(sCartNum);

		// A count of "0" hides the minus button and the count but keeps their space, because
		// INVISIBLE is used here.
		if (bean.product_num.equals("0")) {
			viewHolder.subIV.setVisibility(View.INVISIBLE);
			viewHolder.countTv.setVisibility(View.INVISIBLE);
		} else {
			viewHolder.subIV.setVisibility(View.VISIBLE);
			viewHolder.countTv.setVisibility(View.VISIBLE);
		}

		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (ViewClickFilter.filter()) {return;}
				Intent intent = new Intent(mContext, WebContentActivity.class);
				intent.putExtra("webfrom", "mall");
				// Opens the product detail page in WebContentActivity, passing the product id as
				// the productId query parameter.
				intent.putExtra("url", Constans.REQUEST_GETPRODUCTDETAIL_URL + "?productId=" + bean.id);
				intent.putExtra("ptitle", bean.product_name);
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}

	class ViewHolder {
		private TextView titleTv, priceTv, countTv, promPriceTv;
		private ImageView subIV, iconIV, plusIV;
	}

	/**
	 * One listener per button: a tag of "plus" adds one, and any other tag subtracts one.
	 */
	public class MyCartNum implements View.OnClickListener {
		private TextView et;
		private ImageView iv;
		int postion;
		private String tagString;
		MallProductBean bean;

		public MyCartNum(TextView et, int position, String tags,
				MallProductBean bean, ImageView iv) {
			this.et = et;
			this.postion = position;
			this.tagString = tags;
			this.bean = bean;
			this.iv = iv;
		}

		@Override
		public void onClick(View v) {
			if (ViewClickFilter.filter()) {return;}
			if ("plus".equals(tagString)) {
				addNum(et);
			} else {
				subNum(et);
			}
		}

		private void addNum(TextView et) {
			// The new count is based on the displayed text, not on bean.product_num; for example,
			// "2" becomes 3 and is sent as productNum "3".
			int num = Integer.parseInt(et.getText().toString());
			num++;
			addCart(appContext.getUid(), detailBean.business_id,
					detailBean.business_name, bean.id, detailBean.service_id,
					String.valueOf(num), iv, et, num, bean, "add");
		}

		private void subNum(TextView et) {
			int num = Integer.parseInt(et.getText().toString());
			// At zero, num becomes -1, and addCart then only puts productNum "0" and sends no
			// request, so tapping minus at zero changes nothing.
			if (num > 0) {
				num--;
			} else {
				num = -1;
			}
			addCart(appContext.getUid(), detailBean.business_id,
					detailBean.business_name, bean.id, detailBean.service_id,
					String.valueOf(num), iv, et, num, bean, "sub");
		}

	}

	/**
	 * Unless num is -1, this posts the parameters. The bean and the views change only in
	 * onCodeSuccess, so a failed request leaves the shown count as it was.
	 */
	private void addCart(String uid, String businessId, String businessName,
			String productId, String serviceId, String productNum,
			final ImageView iv, final TextView et, final int num,
			final MallProductBean bean, final String type) {
		final AjaxParams params = new AjaxParams();
		params.put("customerId", uid);
		params.put("businessId", businessId);
		params.put("businessName", businessName);
		params.put("productId", productId);
		params.put("serviceId", serviceId);
		if (num == -1) {
			params.put("productNum", "0");
		} else {
			params.put("productNum", productNum);
			Logger.e("customerId:" + uid);
			Logger.e("businessId:" + businessId);
			Logger.e("serviceType:" + businessName);
			Logger.e("productId:" + productId);
			Logger.e("productNum:" + productNum);
			PostParamsUtil util = new PostParamsUtil(mContext);
			util.setRequestCallback(new PostParamsUtil.RequestCallback() {

				@Override
				public void onStart() {
					bgview.setVisibility(View.VISIBLE);
				}

				@Override
				public void onSuccess(String json) {
					bgview.setVisibility(View.GONE);

				}

				@Override
				public void onCodeSuccess(String json) {
					JSONObject dataObj;
					try {
						dataObj = new JSONObject(json);
						// An empty JSON object ends the handling with no change to the bean, the
						// views or the handlers.
						if (dataObj.toString().equals("{}"))
							return;
						// If shopCarList is absent this throws a JSONException, which the catch
						// below handles, so the whole update is skipped.
						dataObj.getJSONArray("shopCarList");
						MallPricesBean pricesBean = new MallPricesBean();
						pricesBean.totalProduct = dataObj.getString("totalProduct");
						pricesBean.totalPrice = dataObj.getString("totalPrice");
						// A negative num is stored as 0.
						if (num < 0) {
							bean.product_num = String.valueOf(0);
						} else {
							bean.product_num = String.valueOf(num);
						}

						// The holder is looked up from et when the reply arrives, because by then
						// the shared viewHolder field may belong to a row bound later.
						ViewHolder holder = holderOf(et);
						if (bean.product_num.equals("0")) {
							holder.subIV.setVisibility(View.GONE);
							holder.countTv.setVisibility(View.GONE);
						} else {
							holder.subIV.setVisibility(View.VISIBLE);
							holder.countTv.setVisibility(View.VISIBLE);
						}
						MallSectionedAdapter.this.notifyDataSetChanged();
						// The count text is set after notifyDataSetChanged, from the updated bean.
						et.setText(String.valueOf(bean.product_num));
						Message msg = new Message();
						msg.what = 1;
						msg.obj = iv;
						if (type.equals("add")) {
							addHandler.sendMessage(msg);
						} else if (type.equals("sub")) {
							if (num >= 0) {
								minusHandler.sendMessage(msg);
							}
						}
						Message msg2 = new Message();
						// msg2 keeps the default what of 0 and carries the totalProduct and
						// totalPrice strings from the reply.
						msg2.obj = pricesBean;
						updataHanlder.sendMessage(msg2);

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFalure() {
					// On failure only the overlay is hidden; the bean and the shown count stay the
					// same.
					bgview.setVisibility(View.GONE);
				}

				@Override
				public void onCodeFail(String json) {
				}
			});
			util.getData(params, Constans.REQUEST_ADDUPDATESHOPCART_URL, "addCART:",
					"POST");
		}
	}

	private ViewHolder holderOf(View v) {
		View view = v;
		// Climbs parent views until one carries a ViewHolder tag, which is the row root tagged in
		// getItemView.
		while (view != null && !(view.getTag() instanceof ViewHolder)) {
			view = view.getParent() instanceof View ? (View) view.getParent() : null;
		}
		return view == null ? viewHolder : (ViewHolder) view.getTag();
	}

	/**
	 * ListView分组头部View，类似联系人列表的ABCDEF头部结构
	 */
	@Override
	public View getSectionHeaderView(final int sectionPos, View convertView,
			ViewGroup parent) {
		LinearLayout layout = null;
		if (convertView == null) {
			LayoutInflater inflator = (LayoutInflater) parent.getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			layout = (LinearLayout) inflator.inflate(
					R.layout.class_header_item, null);
		} else {
			layout = (LinearLayout) convertView;
		}
		layout.setClickable(false);
		// The title is set only when menuBeans is non-empty; sectionPos must then be a valid index
		// into it.
		if (menuBeans != null && menuBeans.size() > 0) {
			((TextView) layout.findViewById(R.id.class_title))
					.setText(this.menuBeans.get(sectionPos).name);
		}

		return layout;
	}

}

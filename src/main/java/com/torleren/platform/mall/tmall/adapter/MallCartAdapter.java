/*
 * Shows shopping-cart rows and turns each tap into a POST that updates, deletes or reselects an
 * item, then redraws from the server's reply. The list given to the constructor is kept, not
 * copied, and refreshDatas clears and refills that same object, so the caller's list follows each
 * reply. Every success reply is read the same way: totalPrice goes to the handler as a Double in
 * msg.obj, and productList replaces the rows. Checkbox and plus/minus taps change the bean before
 * posting it, and a rejected count change is undone locally. The progress bar is shown and hidden
 * only around updateShopCar requests.
 */
package com.torleren.platform.mall.tmall.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torleren.library.utils.image.ShowImgUtil;
import com.torleren.platform.AppContext;
import com.torleren.platform.R;
import com.torleren.platform.common.Constans;
import com.torleren.platform.mall.tmall.bean.ProductBean;
import com.torleren.platform.utils.BaseViewHolder;
import com.torleren.platform.utils.Logger;
import com.torleren.platform.utils.PostParamsUtil;
import com.torleren.platform.widget.MyDialog;
import com.torleren.platform.widget.SpanTextView;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MallCartAdapter extends BaseAdapter {

	private List<ProductBean> lists;
	private Context myContext;
	private AppContext appContext;
	MyDialog deletedialog;
	private CheckBox myAllBox;
	private ProgressBar progressBar;
	private Handler getPriceHandler;
	/**
	 * Width in pixels given to each row's right-hand area, the part that opens the delete dialog.
	 */
	private int mRightWidth = 0;
	private boolean isAll = false;

	public List<ProductBean> getLists() {
		return lists;
	}

	/**
	 * Replaces the rows in place: clear and addAll act on the list object passed to the
	 * constructor, then the view redraws.
	 */
	public void refreshDatas(List<ProductBean> list) {
		if (lists != null) {
			lists.clear();
		}
		lists.addAll(list);
		notifyDataSetChanged();
	}

	public MallCartAdapter(Context context, List<ProductBean> list,
			ProgressBar progressBar, Handler getTotalPriceHandler, int rightWidth) {
		this.lists = list;
		this.myContext = context;
		this.appContext = (AppContext) myContext.getApplicationContext();
		this.progressBar = progressBar;
		this.getPriceHandler = getTotalPriceHandler;
		mRightWidth = rightWidth;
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

	/**
	 * Set anew for each row bound; the click listeners below read lists.get(position) instead,
	 * since by click time this field holds whichever row was bound last.
	 */
	private ProductBean bean;

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(myContext,
					R.layout.mall_newly_cart_adapter, null);
		}
		bean = lists.get(position);
		RelativeLayout item_left = BaseViewHolder.get(convertView,
				R.id.item_left);
		RelativeLayout item_right = BaseViewHolder.get(convertView,
				R.id.item_right);

		// The params are rebuilt on every bind so a recycled view gets the left area at full width
		// and the right area at mRightWidth.
		LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		item_left.setLayoutParams(lp1);
		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
				mRightWidth, LinearLayout.LayoutParams.MATCH_PARENT);
		item_right.setLayoutParams(lp2);

		item_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ProductBean productBean = lists.get(position);
				showDialog(productBean);
			}
		});

		TextView titleTv = BaseViewHolder
				.get(convertView, R.id.mall_cart_titleTv);
		final CheckBox checkBox = BaseViewHolder.get(convertView,
				R.id.mall_cart_select_checkBox);
		ImageView iconIv = BaseViewHolder.get(convertView,
				R.id.mall_cart_imgIV);
		SpanTextView currPriceTv = BaseViewHolder.get(convertView,
				R.id.mall_cart_currPriceTv);

		TextView buyNumTv = BaseViewHolder.get(convertView,
				R.id.mall_cart_buyNumTv);
		ImageView addIv = BaseViewHolder.get(convertView,
				R.id.mall_cart_addBtn);
		ImageView subIv = BaseViewHolder.get(convertView,
				R.id.mall_cart_subBtn);
		ImageView stockIv = BaseViewHolder.get(convertView,
				R.id.mall_cart_proStatusIv);

		titleTv.setText(bean.name);
		currPriceTv.setSpanText("￥" + bean.real_price);
		buyNumTv.setText(bean.productNum + "");
		// A stock of 0 forces the box off and disabled and shows the stock icon; otherwise status
		// 0 means unchecked and any other value checked.
		if (bean.stockNum == 0) {
			checkBox.setEnabled(false);
			checkBox.setChecked(false);
			stockIv.setVisibility(View.VISIBLE);
		} else {
			checkBox.setEnabled(true);
			if (bean.status == 0) {
				checkBox.setChecked(false);
			} else {
				checkBox.setChecked(true);
			}
			stockIv.setVisibility(View.GONE);
		}

		// The box has already toggled when onClick runs, so its new state is copied into status
		// before posting with an empty type, which onCodeFail treats as no count to undo.
		checkBox.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				ProductBean bean = lists.get(position);
				if (checkBox.isChecked()) {
					bean.status = 1;
					Logger.e("checked1:" + bean.status);
				} else {
					bean.status = 0;
					Logger.e("checked2:" + bean.status);
				}
				updateShopCar(bean, "");
			}
		});

		ShowImgUtil.setNoBgIcon(myContext, Constans.TMALL_REQUEST_URL
				+ bean.image, iconIv);
		addIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ProductBean bean = lists.get(position);
				if (bean != null) {
					int num = bean.productNum;
					// The count is raised locally before the request; for example 2 becomes 3 and
					// is posted as productNum 3, and a rejected reply takes it back to 2.
					bean.productNum = ++num;
					Logger.e("num+++" + bean.productNum);

					if (checkBox.isChecked()) {
						bean.status = 1;
					} else {
						bean.status = 0;
					}

					updateShopCar(bean, "add");

				}
			}
		});

		subIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ProductBean bean = lists.get(position);
				// Minus does nothing at a count of 1, so this button never posts a count below 1.
				if (bean != null && bean.productNum > 1) {

					int num = bean.productNum;
					bean.productNum = --num;
					Logger.e("num---" + bean.productNum);
					if (checkBox.isChecked()) {
						bean.status = 1;
					} else {
						bean.status = 0;
					}
					updateShopCar(bean, "sub");

				}
			}
		});

		return convertView;
	}

	/**
	 * Posts the select-all flag for a user and, on success, reports the total and replaces the
	 * rows; msg.arg1 is left at 0 here.
	 */
	private void celectAll(String uid, String selectAll) {
		AjaxParams params = new AjaxParams();
		params.put("customerId", uid);
		params.put("isSelectAll", selectAll);
		PostParamsUtil util = new PostParamsUtil(myContext);
		util.setRequestCallback(new PostParamsUtil.RequestCallback() {

			@Override
			public void onStart() {
			}

			@Override
			public void onSuccess(String json) {
			}

			@Override
			public void onCodeSuccess(String json) throws JSONException {
				JSONObject obj = new JSONObject(json);
				if (obj != null) {
					double totalPrice = obj.optDouble("totalPrice", 0);
					Message msg = new Message();
					msg.obj = totalPrice;
					getPriceHandler.sendMessage(msg);
					JSONArray productArrys = obj.getJSONArray("productList");
					if (productArrys != null) {
						List<ProductBean> list = new Gson().fromJson(
								productArrys.toString(),
								new TypeToken<ArrayList<ProductBean>>() {
								}.getType());
						if (list != null) {
							refreshDatas(list);
						}
					}
				}
			}

			@Override
			public void onCodeFail(String json) {
			}

			@Override
			public void onFalure() {
			}
		});
		util.getData(params, Constans.REQUEST_SHOPCARSELECTALL_URL,
				"selectAllCar", "POST");
	}

	/**
	 * Each call builds a new dialog and stores it in deletedialog, which the reply in
	 * deleteCartItem dismisses; OK posts the delete, Cancel only closes it.
	 */
	private void showDialog(final ProductBean bean) {
		deletedialog = new MyDialog(myContext, R.style.mydialog,
				R.layout.mall_cart_delete_layout);
		deletedialog.setCanceledOnTouchOutside(true);
		deletedialog.show();

		TextView ok = (TextView) deletedialog.findViewById(R.id.ok);
		TextView cancel = (TextView) deletedialog.findViewById(R.id.cancel);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				deleteCartItem(bean);
			}
		});

		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				deletedialog.dismiss();
			}
		});
	}

	/**
	 * Posts the customer and product ids; on success it shows a toast, closes the dialog if still
	 * showing, then handles totalPrice and productList like the other replies, leaving msg.arg1 at
	 * 0.
	 */
	private void deleteCartItem(ProductBean productBean) {
		AjaxParams params = new AjaxParams();
		params.put("customerId", appContext.getUid());
		params.put("productId", productBean.id);
		PostParamsUtil utils = new PostParamsUtil(myContext);
		utils.setRequestCallback(new PostParamsUtil.RequestCallback() {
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
				Toast.makeText(myContext, "删除成功", Toast.LENGTH_SHORT).show();
				if (deletedialog != null && deletedialog.isShowing()) {
					deletedialog.dismiss();
				}
				JSONObject obj = new JSONObject(json);
				if (obj != null) {
					double totalPrice = obj.optDouble("totalPrice", 0);
					Message msg = new Message();
					msg.obj = totalPrice;
					getPriceHandler.sendMessage(msg);

					JSONArray productArrys = obj.getJSONArray("productList");
					if (productArrys != null) {
						List<ProductBean> list = new Gson().fromJson(
								productArrys.toString(),
								new TypeToken<ArrayList<ProductBean>>() {
								}.getType());
						if (list != null) {
							refreshDatas(list);
						}
					}
				}
			}

			@Override
			public void onCodeFail(String json) {
			}
		});
		utils.getData(params, Constans.REQUEST_TMALLDELETEPRODUCT_URL,
				"deletecart:", "POST");
	}

	/**
	 * Sends the bean's current status and productNum, so callers must change the bean before
	 * calling; type records which count change to undo on failure.
	 */
	private void updateShopCar(final ProductBean bean, final String type) {
		AjaxParams params = new AjaxParams();
		params.put("customerId", appContext.getUid());
		params.put("productId", bean.id);
		params.put("status", bean.status + "");
		params.put("productNum", bean.productNum + "");
		Logger.e("params=====" + params.toString());
		PostParamsUtil utils = new PostParamsUtil(myContext);
		utils.setRequestCallback(new PostParamsUtil.RequestCallback() {
			@Override
			public void onSuccess(String json) {
				progressBar.setVisibility(View.GONE);
			}

			@Override
			public void onStart() {
				progressBar.setVisibility(View.VISIBLE);
			}

			@Override
			public void onFalure() {
				progressBar.setVisibility(View.GONE);
			}

			@Override
			public void onCodeSuccess(String json) throws JSONException {
				JSONObject obj = new JSONObject(json);
				if (obj != null) {
					double totalPrice = obj.optDouble("totalPrice", 0);
					// isSelectAll defaults to 0 when absent and travels in msg.arg1, which only
					// this reply sets.
					int inselectAll = obj.optInt("isSelectAll", 0);
					Message msg = new Message();
					msg.obj = totalPrice;
					msg.arg1 = inselectAll;
					getPriceHandler.sendMessage(msg);
					// getJSONArray throws JSONException when productList is missing or not an
					// array, and by then the price message has already been sent.
					JSONArray productArrys = obj.getJSONArray("productList");
					if (productArrys != null) {
						List<ProductBean> list = new Gson().fromJson(
								productArrys.toString(),
								new TypeToken<ArrayList<ProductBean>>() {
								}.getType());
						if (list != null) {
							refreshDatas(list);
						}
					}
				}
			}

			@Override
			public void onCodeFail(String json) {
				// roll back the local count change when the server rejects it
				if ("add".equals(type)) {
					bean.productNum--;
				}

				if ("sub".equals(type)) {
					bean.productNum++;
				}
				// Redraws so the row shows the restored count.
				notifyDataSetChanged();
			}
		});
		utils.getData(params, Constans.REQUEST_TMALLUPDATESHOPCAR_URL,
				"cartlistadapter:", "POST");
	}

	public interface onRightItemClickListener {
		void onRightItemClick(View v, int position);
	}

	private onRightItemClickListener mListener = null;

	public void setOnRightItemClickListener(onRightItemClickListener listener) {
		mListener = listener;
	}

}

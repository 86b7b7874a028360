/*
 * Binds mall module entries to cells that show a name and a remote icon, and turns a finished
 * touch on a cell image into a product lookup. The touch listener darkens the image on press and
 * restores it on release or cancel. On release it posts the entry's id to the product-status
 * endpoint. If the reply allows it, it opens the product detail screen for that id; otherwise it
 * shows a short "product does not exist" toast.
 */
package com.torleren.platform.mall.tmall.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torleren.library.utils.image.ShowImgUtil;
import com.torleren.platform.AppContext;
import com.torleren.platform.R;
import com.torleren.platform.common.Constans;
import com.torleren.platform.mall.tmall.TMallDetailActivity;
import com.torleren.platform.mall.tmall.bean.MallMoudleBean;
import com.torleren.platform.utils.BaseViewHolder;
import com.torleren.platform.utils.PostParamsUtil;

import java.util.List;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class TMallModuleAdapter extends BaseAdapter {

	/**
	 * Held by reference, so the owner's later changes to this list show after
	 * notifyDataSetChanged.
	 */
	private List<MallMoudleBean> moduleBeanList;
	private Context mContext;
	private float rate = 1;
	private AppContext appContext;

	public TMallModuleAdapter(Context contex, List<MallMoudleBean> list) {
		super();
		this.moduleBeanList = list;
		this.mContext = contex;
		// The cast assumes the application object is an AppContext; a null context leaves
		// appContext unset instead of failing here.
		if (mContext != null) {
			appContext = (AppContext) mContext.getApplicationContext();
		}
	}

	@Override
	public int getCount() {
		return moduleBeanList.size();
	}

	@Override
	public Object getItem(int position) {
		return moduleBeanList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A recycled cell is reused as is, and every field is set again below so no old entry's
		// text or icon stays.
		if (convertView == null) {
			convertView = View.inflate(mContext,
					R.layout.tmall_top__module_item, null);
		}
		LinearLayout moduleLayout = (LinearLayout) BaseViewHolder.get(
				convertView, R.id.mall_topModle_layout);
		ImageView topIv = (ImageView) BaseViewHolder.get(convertView,
				R.id.mall_topModule_iv);
		TextView topTv = (TextView) BaseViewHolder.get(convertView,
				R.id.mall_topModule_tv);
		MallMoudleBean bean = moduleBeanList.get(position);
		topTv.setText(bean.name);
		// The icon field is a relative path joined onto the mall base URL, so an empty icon value
		// requests the base URL itself.
		ShowImgUtil.setNoBgIcon(mContext, Constans.TMALL_REQUEST_URL
				+ bean.icon, topIv);
		return convertView;
	}

	/**
	 * The 4x5 matrix keeps each colour channel and adds brightness to the red, green and blue
	 * offsets, leaving alpha alone. For example, -10 turns a red value of 200 into 190, and 0
	 * gives the identity matrix, which clears an earlier darkening.
	 */
	private void changeLight(ImageView imageview, int brightness) {
		ColorMatrix matrix = new ColorMatrix();
		matrix.set(new float[] { 1, 0, 0, 0, brightness, 0, 1, 0, 0,
				brightness, 0, 0, 1, 0, brightness, 0, 0, 0, 1, 0 });
		imageview.setColorFilter(new ColorMatrixColorFilter(matrix));
	}

	/**
	 * The position is fixed when the listener is built, so the listener must be created again if
	 * the list order changes.
	 */
	public class OnTouchListener implements View.OnTouchListener {

		private int pos;

		public OnTouchListener(int position) {
			this.pos = position;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// 调暗图片
				changeLight((ImageView) v, -10);
				break;
			case MotionEvent.ACTION_UP:
				changeLight((ImageView) v, 0);
				// Cells are redrawn before the status request starts; the request itself runs
				// through its callback and does not wait here.
				notifyDataSetChanged();
				setOnclick(pos);
				break;
			case MotionEvent.ACTION_CANCEL:
				// 恢复视觉效果
				changeLight((ImageView) v, 0);
				break;
			case MotionEvent.ACTION_MOVE:
				break;
			}
			// Returning true takes the whole gesture, which is what lets this view receive the UP
			// or CANCEL after DOWN.
			return true;
		}
	}

	private void setOnclick(int position) {
		// getItem reads the list directly, so a stale position past the end throws rather than
		// returning null.
		final MallMoudleBean mallMoudleBean = (MallMoudleBean) getItem(position);
		if (mallMoudleBean != null) {
			getProductStatus(mallMoudleBean);
		}
	}

	private void getProductStatus(final MallMoudleBean productBean) {
		AjaxParams params = new AjaxParams();
		params.put("productId", productBean.id);
		PostParamsUtil postParamsUtil = new PostParamsUtil(mContext);
		postParamsUtil.setRequestCallback(new PostParamsUtil.RequestCallback() {
			@Override
			public void onSuccess(String result) {
			}

			@Override
			public void onStart() {
			}

			@Override
			public void onFalure() {
			}

			@Override
			public void onCodeSuccess(String resultData) throws JSONException {
				JSONObject jsonObject = new JSONObject(resultData);
				// A reply without a status field counts as 1 and so opens the detail screen.
				int status = jsonObject.optInt("status", 1);
				// Only statuses 1 and 3 open the detail page with actType "0"; any other value,
				// such as 2, shows the toast.
				if (status == 1 || status == 3) {
					Intent intent = new Intent(mContext,
							TMallDetailActivity.class);
					intent.putExtra("productId", productBean.id);
					intent.putExtra("actType", "0");
					mContext.startActivity(intent);
				} else {
					Toast.makeText(mContext, "商品不存在", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onCodeFail(String resultData) {
			}
		});
		postParamsUtil.getData(params,
				Constans.REQUEST_TMALLPRODUCTSTATUS_URL, "GETSTATUS:", "POST");
	}
}

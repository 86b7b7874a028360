/*
 * Shows one gift order passed in under the "detailList" extra and lets the user present its
 * redemption QR code. onCreate inflates the layout, initView binds the views and the action
 * button, initData fills the text fields and sets the button's label, background and clickability
 * from order_type, status and is_get, and initParams sizes the product image. Tapping the button
 * builds a string from the encoded order number and merchant id, renders it with EncodingHandler
 * and shows the bitmap in a PassWordDialog.
 */
package com.torleren.platform.gift;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torleren.library.utils.image.ShowImgUtil;
import com.torleren.platform.AppContext;
import com.torleren.platform.R;
import com.torleren.platform.TopActivity;
import com.torleren.platform.common.Constans;
import com.torleren.platform.gift.bean.MyGiftListBean;
import com.torleren.platform.utils.EncodingHandler;
import com.torleren.platform.utils.Logger;
import com.torleren.platform.utils.Utils;
import com.torleren.platform.widget.PassWordDialog;
import com.torleren.platform.widget.ViewClickFilter;

public class GiftDetailsActivity extends TopActivity implements View.OnClickListener {

	

	public static final String UUID = "ec1c7ab827454a42b81c0e644bc3f703";
	private MyGiftListBean bean;

	private ImageView giftDetailImage;
	private TextView detailTitle;
	private TextView detailText;
	private TextView detailName;
	private TextView detailMobile;
	private TextView detailAddress;
	private TextView detailCount;
	private TextView detailNum;
	private TextView detailsTime;
	private LinearLayout priceLayout;
	private TextView formerMoney;
	private TextView nowMoney;
	private TextView detailPayBt;

	/**
	 * A ratio of 1 makes the image exactly as wide as the screen.
	 */
	private float adWidthScreenWidthRatio = 1;
	private float adWidthHeightRatio = 2.76f;
	private String order_no;

	private Bitmap bitmap;
	private ImageView image;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addView(View.inflate(this, R.layout.gift_details_layout, null));
		initView();
		initData();
		// Must follow initView, because it reads giftDetailImage's layout params.
		initParams();
	}

	private void initParams() {

		// Example: on a 1080-pixel-wide screen the image becomes 1080 by 1080, since height is
		// copied from width.
		int adWidth = AppContext.screenWidth;

		android.view.ViewGroup.LayoutParams params = giftDetailImage
				.getLayoutParams();
		params.width = (int) (adWidth * adWidthScreenWidthRatio);
		params.height = params.width;
		Log.e("paramswidth:", "" + params.width);
		giftDetailImage.setLayoutParams(params);

	}

	private void initData() {
		titleView.setText("订单详情");
		btnLeft.setVisibility(View.VISIBLE);
		btnLeft.setOnClickListener(this);

		// Same key DoorGiftActivity uses; with no extra the bean stays null and every field keeps
		// its layout default.
		bean = (MyGiftListBean) getIntent().getSerializableExtra("detailList");
		if (bean != null) {
			ShowImgUtil.setIcon(this, Constans.AD_REQUEST_URL + bean.img,
					giftDetailImage, R.drawable.tmall_class_default,
					R.drawable.tmall_class_default);
			order_no = bean.order_no;
			Logger.e("giftId" + order_no);
			formerMoney.setText("￥" + bean.money);
			// setFlags replaces all paint flags, so anti-aliasing is added back alongside the
			// strike-through on the original price.
			formerMoney.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
			nowMoney.setText("￥" + bean.act_money);
			detailTitle.setText(bean.plan_name);
			detailMobile.setText(bean.mobile);
			detailCount.setText(bean.num);
			detailNum.setText(bean.order_no);
			detailsTime.setText(bean.create_time);
			detailText.setText(bean.ad_desc);

			// For type "1" the price block is hidden; is_get "0" leaves the button usable to show
			// the code, while "1" greys it out as used.
			if ("1".equals(bean.order_type)) {
				priceLayout.setVisibility(View.GONE);
				if ("0".equals(bean.is_get)) {
					detailPayBt.setClickable(true);
					detailPayBt.setText("出示二维码");
					detailPayBt.setTextColor(getResources().getColor(
							R.color.white));
				} else if ("1".equals(bean.is_get)) {
					detailPayBt.setText("已使用");
					detailPayBt.setTextColor(getResources().getColor(
							R.color.white));
					detailPayBt
							.setBackgroundResource(R.drawable.bg_deep_gray_corner);
					// The listener attached in initView already made the button clickable, so this
					// call after it is what actually disables taps.
					detailPayBt.setClickable(false);
				}

			}
			// Type "2" shows both prices; status "1" follows the same is_get rule as above, status
			// "3" marks the order cancelled, and other statuses leave the button as laid out.
			if ("2".equals(bean.order_type)) {
				priceLayout.setVisibility(View.VISIBLE);
				if ("1".equals(bean.status)) {
					if ("0".equals(bean.is_get)) {
						detailPayBt.setClickable(true);
						detailPayBt.setText("出示二维码");
						detailPayBt
								.setBackgroundResource(R.drawable.bg_common_btn_bg);
					} else if ("1".equals(bean.is_get)) {
						detailPayBt.setClickable(false);
						detailPayBt.setText("已使用");
						detailPayBt
								.setBackgroundResource(R.drawable.bg_deep_gray_corner);
					}
				} else if ("3".equals(bean.status)) {
					detailPayBt.setClickable(false);
					detailPayBt.setBackgroundResource(R.drawable.bg_deep_gray_corner);
					detailPayBt.setText("已取消");
					detailPayBt.setClickable(false);
				}

			}

		}
		if (bean != null) {
			detailName.setText(bean.merchant_name);
			detailAddress.setText(bean.address);
		}
	}

	private void initView() {
        priceLayout = (LinearLayout) findViewById(R.id.detail_parce_layout);
		formerMoney = (TextView) findViewById(R.id.former_money);
		nowMoney = (TextView) findViewById(R.id.now_money);

		giftDetailImage = (ImageView) findViewById(R.id.gift_detail_image);
		detailTitle = (TextView) findViewById(R.id.gift_detail_title);
		detailText = (TextView) findViewById(R.id.gift_detail_text);
		detailName = (TextView) findViewById(R.id.gift_details_name);
		detailMobile = (TextView) findViewById(R.id.gift_details_mobile);
		detailAddress = (TextView) findViewById(R.id.gift_details_address);
		detailCount = (TextView) findViewById(R.id.gift_details_count);
		detailNum = (TextView) findViewById(R.id.gift_details_num);
		detailsTime = (TextView) findViewById(R.id.gift_details_time);
		detailPayBt = (TextView) findViewById(R.id.detail_pay_bt);
		detailPayBt.setOnClickListener(this);
	}

	/**
	 * 将二维码信息写入bitmap对象
	 */
	private void createCodes(String str) {
		// An empty payload produces no code and no dialog.
		if (!str.equals("")) {
			// 根据输入的信息，来生成二维码图片
			Bitmap qrCodeBitmap = EncodingHandler.createQRImage(
					str,
					AppContext.screenWidth
							- Utils.px2dip(GiftDetailsActivity.this, 182.0F),
					AppContext.screenWidth
							- Utils.px2dip(GiftDetailsActivity.this, 182.0F),
					BitmapFactory.decodeResource(this.getResources(),
							R.mipmap.ic_launcher));
			bitmap = EncodingHandler.getBitmap(qrCodeBitmap);
			// 放到自己的dialog上面显示
			if (null != bitmap && !isFinishing()) {
				showDialog(bitmap);
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (ViewClickFilter.filter())
			return;
		switch (v.getId()) {
		case R.id.title_btn_left:
			finish();
			break;
		case R.id.detail_pay_bt:
			if (bean != null) {
				// The payload is the literal "orderId" followed by the encoded order number, a
				// comma and the merchant id.
				createCodes("orderId" + bean.order_no_encode + ","
						+ bean.merchant_id);
			}
			break;

		}
	}

	private void showDialog(Bitmap deBit) {
		PassWordDialog myDialog = new PassWordDialog(this, R.style.mydialog);
		myDialog.setCanceledOnTouchOutside(true);
		// The image lookup comes after show() so that the dialog's content view has been created
		// by then.
		myDialog.show();
		image = (ImageView) myDialog.findViewById(R.id.pass_word_image);
		image.setImageBitmap(deBit);
	}
}

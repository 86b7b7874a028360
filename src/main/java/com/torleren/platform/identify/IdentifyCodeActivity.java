/*
 * Reads four string extras into the pass screen's text views and draws a square QR code of tel and
 * type joined by a comma, with the launcher icon passed in. If the code cannot be made, the error
 * is logged and the image stays empty.
 */
package com.torleren.platform.identify;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torleren.platform.AppContext;
import com.torleren.platform.R;
import com.torleren.platform.TopActivity;
import com.torleren.platform.utils.EncodingHandler;
import com.torleren.platform.utils.Logger;
import com.torleren.platform.utils.Utils;

/**
 * 门禁通行证 of a verified user: name, mobile, address and identity (extras name, tel, addr, type
 * "1" 业主 / otherwise 租户) with a QR code of the mobile and type for the door reader.
 */
public class IdentifyCodeActivity extends TopActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addView(View.inflate(this, R.layout.identify_code_layout, null));
		titleView.setText("门禁通行证");
		btnLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		String name = getIntent().getStringExtra("name");
		String tel = getIntent().getStringExtra("tel");
		String addr = getIntent().getStringExtra("addr");
		String type = getIntent().getStringExtra("type");
		((TextView) findViewById(R.id.identify_code_name_tv)).setText(name);
		((TextView) findViewById(R.id.identify_code_tel_tv)).setText(tel);
		((TextView) findViewById(R.id.identify_code_addr_tv)).setText(addr);
		((TextView) findViewById(R.id.identify_code_type_tv)).setText("1".equals(type) ? "业主" : "租户");
		// Square side is the screen width minus 120dp, for example 1080px at density 3 gives
		// 720px; when AppContext has no width yet, a fixed 200dp is used.
		int size = AppContext.screenWidth > 0 ? AppContext.screenWidth - Utils.dip2px(this, 120) : Utils.dip2px(this, 200);
		try {
			// tel 123 with type 1 encodes "123,1"; a missing tel becomes an empty string before
			// the comma.
			Bitmap code = EncodingHandler.createQRImage((tel == null ? "" : tel) + "," + type, size, size,
					BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher));
			((ImageView) findViewById(R.id.identify_code_iv)).setImageBitmap(code);
		} catch (Exception e) {
			Logger.e("identify code: " + e);
		}
	}
}

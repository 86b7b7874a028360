/*
 * Confirmation screen shown after a mall payment. The back key and the left title button go to a
 * screen chosen by AppContext.todetail: "mallsubmit" reopens MallProductActivity with its static
 * detailBean, and "mallorderlist" opens MainTabActivity with mainfrom set to "success". Any other
 * value opens nothing new. The order-list link always opens MainTabActivity.
 */
package com.torleren.platform.mall;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torleren.platform.AppContext;
import com.torleren.platform.MainTabActivity;
import com.torleren.platform.R;
import com.torleren.platform.TopActivity;
import com.torleren.platform.widget.ViewClickFilter;

public class MallSuccessActivity extends TopActivity implements View.OnClickListener{
	private ImageView titleImage;
	private TextView go;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addView(View.inflate(MallSuccessActivity.this, R.layout.activity_mall_success, null));
		initView();
		initData();
	}

	private void initData() {
		titleView.setText("订单状态");
	}

	private void initView() {
        titleImage = (ImageView) findViewById(R.id.title_arrow);
		titleImage.setVisibility(View.GONE);
		go = (TextView) findViewById(R.id.go_orderlist);
		go.setOnClickListener(this);
		btnLeft.setOnClickListener(this);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_mall_success, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// super.onBackPressed() runs first, and the destination screen is started afterwards.
		if (AppContext.todetail.equals("mallsubmit")) {
			Intent Cintent = new Intent(this, MallProductActivity.class);
			Bundle bundle = new Bundle();
			// Passes MallProductActivity's static detailBean under the "malllist" key, so it must
			// still hold the product being viewed.
			bundle.putSerializable("malllist", MallProductActivity.detailBean);
			Cintent.putExtras(bundle);
			startActivity(Cintent);
		}
		if (AppContext.todetail.equals("mallorderlist")) {
			Intent succeedIntent = new Intent(MallSuccessActivity.this,
					MainTabActivity.class);
			startActivity(succeedIntent);
			AppContext.mainfrom = "success";
		}

	}
	@Override
	public void onClick(View view) {
		if (!ViewClickFilter.filter()) {
			switch (view.getId()) {
			case R.id.title_btn_left:
				if (AppContext.todetail.equals("mallsubmit")) {
					Intent Cintent = new Intent(this, MallProductActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("malllist",MallProductActivity.detailBean);
					Cintent.putExtras(bundle);
					startActivity(Cintent);
				}
				if (AppContext.todetail.equals("mallorderlist")) {
					Intent succeedIntent = new Intent(MallSuccessActivity.this,MainTabActivity.class);
					startActivity(succeedIntent);
					AppContext.mainfrom = "success";
				}
				// The left button finishes this screen itself, while go_orderlist leaves it on the
				// back stack.
				finish();
				break;
			case R.id.go_orderlist:
				Intent succeedIntent = new Intent(MallSuccessActivity.this,
						MainTabActivity.class);
				startActivity(succeedIntent);
				AppContext.mainfrom = "success";
				break;
			default:
				break;
			}
		}
	}

}

/*
 * Confirmation screen shown after an appointment is submitted. It keeps the "type" extra it was
 * started with and hands it on when the user continues to the appointment list.
 */
package com.torleren.platform.newhouse;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.torleren.platform.AppContext;
import com.torleren.platform.R;
import com.torleren.platform.TopActivity;
import com.torleren.platform.widget.ViewClickFilter;

public class NewHouseResultActivity extends TopActivity implements View.OnClickListener {
	private  TextView resultGo;
	private  AppContext appContext;
	private String type="";
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addView(View.inflate(this, R.layout.newhouse_result, null));
        appContext=(AppContext) getApplicationContext();
        initView();
        initData();
	}

	private void initData() {
		if(getIntent()!=null){
			// type is read here only so it can be forwarded to MyHouseActivity, which uses it as
			// its list filter.
			type=getIntent().getExtras().getString("type");
		}
	}

	private void initView() {
		btnLeft.setOnClickListener(this);
		btnRight2.setOnClickListener(this);
		titleView.setText("预约成功");
		titleArrow.setVisibility(View.GONE);
		resultGo=(TextView) findViewById(R.id.newhouse_result_go);
		resultGo.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (!ViewClickFilter.filter()) {
			Intent intent;
			switch (v.getId()) {
			case R.id.newhouse_result_go:
				intent=new Intent(NewHouseResultActivity.this,MyHouseActivity.class);
				intent.putExtra("type", type);
				startActivity(intent);
				// Finishing after starting the list means pressing back from the list skips this
				// confirmation screen.
				finish();
				break;
			case R.id.title_btn_left:
				NewHouseResultActivity.this.finish();
				break;
			default:
				break;
			}
		}
	}

}

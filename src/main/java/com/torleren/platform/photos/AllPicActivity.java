/*
 * Lists the device's image buckets from AlbumHelper in a grid. Tapping a bucket opens
 * ImageGridActivity with that bucket's images as an Intent extra and closes this screen; the title
 * bar's left button also closes it.
 */
package com.torleren.platform.photos;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.torleren.platform.R;
import com.torleren.platform.TopActivity;
import com.torleren.platform.widget.ViewClickFilter;

import java.io.Serializable;
import java.util.List;

public class AllPicActivity extends TopActivity implements View.OnClickListener {
	public static final String EXTRA_IMAGE_LIST = "imagelist";
	public static Bitmap bimap;
	private static final int PICK_FROM_FILE = 3;
	List<ImageBucket> dataList;
	GridView gridView;
	ImageBucketAdapter adapter;// 自定义的适配器
	AlbumHelper helper;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addView(View.inflate(this, R.layout.activity_image_bucket, null));
		helper = AlbumHelper.getHelper();
		// init runs before initData because initData reads the bucket list from this helper.
		helper.init(getApplicationContext());

		initData();
		initView();
	}


	/**
	 * 初始化数据
	 */
	private void initData() {
		
		dataList = helper.getImagesBucketList(false);
		
		// bimap is static, so every instance shares it and each onCreate replaces it.
		bimap = BitmapFactory.decodeResource(getResources(),
				R.drawable.icon_addpic_focused1);
	}

	/**
	 * 初始化view视图
	 */
	private void initView() {
		titleView.setText("相册");
		titileleftTextView.setVisibility(View.GONE);
		titleArrow.setVisibility(View.GONE);
		btnLeft.setOnClickListener(this);
		gridView = (GridView) findViewById(R.id.gridview);
		adapter = new ImageBucketAdapter(this, dataList);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				if (!ViewClickFilter.filter()) {
					Intent intent = new Intent(AllPicActivity.this,
							ImageGridActivity.class);
					// The cast compiles for any List but serializes only if the runtime list class
					// is Serializable; ImageItem itself is.
					intent.putExtra(EXTRA_IMAGE_LIST,
							(Serializable) dataList.get(position).imageList);
					startActivity(intent);
					// Finishing here means Back from the image grid does not return to this bucket
					// list.
					finish();
				}
			}

	});


}

	@Override
	public void onClick(View v) {
		// Any click for which ViewClickFilter.filter() returns true is ignored.
		if (!ViewClickFilter.filter()) {
			switch (v.getId()) {
			case R.id.title_btn_left:
				finish();
				break;
			default:
				break;
			}
		}
	}

}

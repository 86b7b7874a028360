package com.torleren.platform.mall.tmall;

import android.os.Bundle;
import android.view.View;

import com.torleren.platform.R;
import com.torleren.platform.TopActivity;
import com.torleren.platform.mall.tmall.fragment.TMallProductsFragment;

/**
 * 细分类商品列表: started from a category section header with extras categoryId and name. The
 * product grid, its ads and paging are TMallProductsFragment's.
 */
public class TMallClassProductsActivity extends TopActivity {
	private TMallProductsFragment productsFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addView(View.inflate(this, R.layout.tmall_class_products_layout, null));
		String categoryId = getIntent().getStringExtra("categoryId");
		String name = getIntent().getStringExtra("name");
		titleView.setText(name == null ? "" : name);
		btnLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The fragment comes from the layout, so its view exists once the layout is inflated.
		productsFragment = (TMallProductsFragment) getSupportFragmentManager()
				.findFragmentById(R.id.tmall_class_products_fragment);
		productsFragment.setCategoryIds(categoryId == null ? "" : categoryId);
	}
}

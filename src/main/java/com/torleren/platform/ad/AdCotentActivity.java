package com.torleren.platform.ad;

import android.os.Bundle;

import com.torleren.platform.user.WebContentActivity;

/**
 * Web page of a banner ad (extras "name" as the title and "url"). It is WebContentActivity's
 * "mallAd" page, which shows exactly those two extras.
 */
public class AdCotentActivity extends WebContentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getIntent().putExtra("webfrom", "mallAd");
		super.onCreate(savedInstanceState);
	}
}

/*
 * Search screen whose layout holds a search fragment; its only logic wires that fragment's back
 * button to close the screen.
 */
package com.torleren.platform.mall.tmall;

import android.os.Bundle;
import android.view.View;

import com.torleren.platform.R;
import com.torleren.platform.TopActivity;

public class MallSeekActivity extends TopActivity implements View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mall_seek_layout);
        initView();
    }

    private void initView() {
        // The back button is looked up inside the mall_search_fragment view, so that view must be
        // present in mall_seek_layout.
        View backBtn = findViewById(R.id.mall_search_fragment).findViewById(R.id.mall_search_back_btn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}

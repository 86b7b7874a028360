/*
 * Payment success screen for a housekeeping order. It reads the orderId and price extras, shows
 * them, and offers three exits. The detail button opens OrderDetailActivity with orderId under the
 * key orderNo. The home button opens HouseMainActivity, and back just closes. Each exit finishes
 * this activity, so it does not stay on the back stack.
 */
package com.torleren.platform.housekeeping.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.torleren.platform.R;
import com.torleren.platform.housekeeping.HouseMainActivity;

/**
 * 订单支付成功界面
 */
public class BuySuccessActivity extends Activity{

    private TextView orderTv;
    private TextView priceTv;
    private Button goDetailBtn;
    private Button goHomeBtn;
    /**
     * Empty by default, and keeps that value when setUpDatas reads no intent.
     */
    private String orderId = "";
    private String price;
    private ImageView backIv;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.homekeeping_paysuccess_layout);

        // Views are bound first because setUpDatas writes into orderTv and priceTv.
        setUpViews();

        setUpDatas();
    }

    private void setUpDatas() {



        if(getIntent() != null){
            orderId = getIntent().getExtras().getString("orderId");
            price = getIntent().getExtras().getString("price");
            orderTv.setText(orderId);
            // Price is shown with a yuan sign in front, e.g. 25.00 is shown as ￥25.00.
            priceTv.setText("￥"+ price);
        }

    }

    private void setUpViews() {

        orderTv = (TextView) findViewById(R.id.orderIdTv);
        priceTv = (TextView) findViewById(R.id.priceTv);
        goDetailBtn = (Button) findViewById(R.id.goDetailBtn);
        goHomeBtn = (Button) findViewById(R.id.goHomeBtn);
        goDetailBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(BuySuccessActivity.this,
                        OrderDetailActivity.class);
                // The order id is passed under a different key, orderNo, which the detail screen
                // reads.
                intent.putExtra("orderNo", orderId);
                startActivity(intent);

                finish();
            }
        });

        goHomeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                startActivity(new Intent(BuySuccessActivity.this, HouseMainActivity.class));
                finish();

            }
        });

        backIv = (ImageView) findViewById(R.id.back);
        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }
}

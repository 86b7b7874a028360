/*
 * Backs the payment-method list. Each PaymentMethod row shows its name and an icon picked by pid.
 * The row handles its own clicks: it posts the row index to the caller's Handler, then passes the
 * click on to the list's item-click handling.
 */
package com.torleren.platform.order.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torleren.platform.R;
import com.torleren.platform.order.bean.PaymentMethod;
import com.torleren.platform.utils.BaseViewHolder;
import com.torleren.platform.widget.ViewClickFilter;

import java.util.List;

/**
 * 支付方式列表（支付宝 / 微信）。点击一行时向 handler 发送 obj 为行号字符串的消息。
 */
public class OrderPayMethodAdapter extends BaseAdapter {
	private Context mContext;
	private List<PaymentMethod> methods;
	private Handler handler;

	public OrderPayMethodAdapter(Context context, List<PaymentMethod> methods, Handler handler) {
		this.mContext = context;
		this.methods = methods;
		this.handler = handler;
	}

	@Override
	public int getCount() {
		return methods == null ? 0 : methods.size();
	}

	@Override
	public Object getItem(int position) {
		return methods.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.pay_method_item, null);
		}
		PaymentMethod method = methods.get(position);
		ImageView iconIv = BaseViewHolder.get(convertView, R.id.pay_method_icon);
		TextView nameTv = BaseViewHolder.get(convertView, R.id.pay_method_name);
		nameTv.setText(method.getName());
		// Only pid "weixin" gets the WeChat icon. Any other pid, null included, shows the Alipay
		// icon.
		iconIv.setImageResource("weixin".equals(method.getPid()) ? R.drawable.pay_weixin_icon
				: R.drawable.pay_alipay_icon);
		final View row = convertView;
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When ViewClickFilter.filter() returns true the click is dropped, so neither the
				// message nor the item click is sent.
				if (ViewClickFilter.filter()) {
					return;
				}
				Message msg = handler.obtainMessage();
				// The position travels as a String, so the receiver must parse it rather than cast
				// it to Integer. For example, the second row sends obj "1".
				msg.obj = String.valueOf(position);
				handler.sendMessage(msg);
				// 行自身消费了点击，这里转交列表的 OnItemClickListener（如有）
				if (parent instanceof AdapterView) {
					((AdapterView<?>) parent).performItemClick(row, position, position);
				}
			}
		});
		return convertView;
	}
}

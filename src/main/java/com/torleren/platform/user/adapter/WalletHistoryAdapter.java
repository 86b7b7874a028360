/*
 * Renders wallet history rows with creation time, a title chosen by jtype, and an amount or status
 * text. For jtype "0" (withdrawal), the text is decided by kf first and then by cw. For jtype "1"
 * (red packet received), it shows "+" and the money in green.
 */
package com.torleren.platform.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torleren.platform.R;
import com.torleren.platform.user.bean.WalletHistory;
import com.torleren.platform.utils.BaseViewHolder;
import com.torleren.platform.utils.Logger;

import java.util.List;

public class WalletHistoryAdapter extends BaseAdapter{
	private List<WalletHistory> lists;
	private Context mContext;
	public WalletHistoryAdapter(Context context,List<WalletHistory> lists){
		mContext = context;
		this.lists = lists;
		// Logs the list size at error level; a null list throws NullPointerException here.
		Logger.e("listssizeze:"+lists.size());
	}

	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public Object getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.user_wallet_item, null);
		}
		TextView timeTV = BaseViewHolder.get(convertView, R.id.wallet_time);
		TextView titleTv= BaseViewHolder.get(convertView, R.id.wallet_title);
		TextView moneyTv=BaseViewHolder.get(convertView, R.id.wallet_money_tv);
		WalletHistory walletHistory = lists.get(position);
		timeTV.setText(walletHistory.create_time);
		if("0".equals(walletHistory.jtype)){//提现
			titleTv.setText("零钱提现");
			// The default color is set before the branches so that red left on a recycled row is
			// cleared.
			moneyTv.setTextColor(mContext.getResources().getColor(R.color.textColor_333333));
			// kf "2" means failure and kf "0" means pending; only kf "1" goes on to cw. There, cw
			// "2" is failure, cw "0" is pending, and any other cw, including null, shows the
			// amount: cw "1" with money "10" gives "-10" in green. A kf outside these codes leaves
			// the amount text from the recycled row.
			if("2".equals(walletHistory.kf)){
				moneyTv.setText("提现失败");
				moneyTv.setTextColor(mContext.getResources().getColor(R.color.textColor_red_text));
			}else if("0".equals(walletHistory.kf)){
				moneyTv.setText("待审核");
			}else if("1".equals(walletHistory.kf)){
				if("2".equals(walletHistory.cw)){
					moneyTv.setText("提现失败");
					moneyTv.setTextColor(mContext.getResources().getColor(R.color.textColor_red_text));
				}else if("0".equals(walletHistory.cw)){
					moneyTv.setText("待审核");
				}else{
					moneyTv.setText("-"+walletHistory.money);
					moneyTv.setTextColor(mContext.getResources().getColor(R.color.wallet_list_green));
				}
			}
		}else if("1".equals(walletHistory.jtype)){//领取
			titleTv.setText("红包领取");
			moneyTv.setTextColor(mContext.getResources().getColor(R.color.wallet_list_green));
			moneyTv.setText("+"+walletHistory.money);
		}
		
		return convertView;
	}

}

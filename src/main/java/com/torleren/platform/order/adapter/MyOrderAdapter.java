/*
 * Binds a list of Order objects to order-list rows. Each row's icon is chosen from the order's
 * jtype and orderType, and its status label and optional action button come from orderStatus. The
 * action button either opens OrderServiceActivity for a review or starts a cancellation. Mall,
 * ecar and wg orders go through a confirmation dialog first, and any other jtype is cancelled at
 * once. Each cancellation path posts to its own endpoint. When the server reports success, it
 * sends a Message with arg1 set to the row position to the Handler given to the constructor, and
 * that Handler decides what happens to the row.
 */
package com.torleren.platform.order.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torleren.platform.R;
import com.torleren.platform.common.Constans;
import com.torleren.platform.order.OrderServiceActivity;
import com.torleren.platform.order.bean.Order;
import com.torleren.platform.utils.Logger;
import com.torleren.platform.utils.PostParamsUtil;
import com.torleren.platform.widget.MyDialog;
import com.torleren.platform.widget.ViewClickFilter;

import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class MyOrderAdapter extends BaseAdapter {
	/**
	 * The caller's list itself is kept, so addList and updataList change the caller's list as well
	 * as the rows shown.
	 */
	private List<Order> Orders = null;
	private Context context;
	/**
	 * Receives one Message per successful cancellation, with arg1 set to the position the row had
	 * when it was bound; the adapter never removes rows itself.
	 */
	private Handler deleteHandler;

	public MyOrderAdapter(Context ctx, List<Order> Orders, Handler handler) {
		this.Orders = Orders;
		context = ctx;
		this.deleteHandler = handler;
	}

	public List<Order> getOrders() {
		return Orders;
	}

	public Context getContext() {
		return context;
	}

	/**
	 * Appends to the held list and redraws the rows; Orders must already be non-null here.
	 */
	public void addList(List<Order> Orders2) {
		Orders.addAll(Orders2);
		notifyDataSetChanged();
	}

	/**
	 * Empties the held list in place and redraws; does nothing when no list is held.
	 */
	public void updataList() {
		if (Orders != null) {
			Orders.clear();
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return Orders.size();
	}

	@Override
	public Object getItem(int position) {
		return Orders.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id, so an order's id changes whenever rows before it are
		// added or removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// Rows are recycled: a new view is inflated only when none is supplied, and the ViewHolder
		// stored as its tag saves repeated findViewById lookups on reuse.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.myorder_item, null);
			holder.nameTV = (TextView) convertView
					.findViewById(R.id.order_name_tv);
			holder.timeTV = (TextView) convertView
					.findViewById(R.id.order_time_tv);
			holder.addrTV = (TextView) convertView
					.findViewById(R.id.order_addr_tv);
			holder.statusTv = (TextView) convertView
					.findViewById(R.id.order_status_tv);
			holder.statusBtnTv = (TextView) convertView
					.findViewById(R.id.order_status_btn);
			holder.idTV = (TextView) convertView.findViewById(R.id.order_id_tv);
			holder.statusLayout = (RelativeLayout) convertView
					.findViewById(R.id.myorder_status_btn_layout);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final Order order = Orders.get(position);
		holder.idTV.setText("订单号：" + order.orderId);
		holder.timeTV.setText(order.orderTime);
		holder.addrTV.setText(order.address);
		holder.nameTV.setText(order.orderTitle);
		// Clears any icon left over from a recycled row, so an order whose jtype and orderType
		// match no branch below shows no icon.
		holder.nameTV.setCompoundDrawables(null, null, null, null);
		// The icon depends first on jtype and, for wg and home, also on orderType; for example wg
		// with st03 gets the wg clean icon, while home with st03 gets the home clean icon.
		// setBounds at the drawable's minimum size is required because setCompoundDrawables draws
		// nothing for a drawable without bounds.
		if (order.jtype.equals("mall")) {
			Drawable nav_up = context.getResources().getDrawable(
					R.drawable.scan_default_user_icon);
			nav_up.setBounds(0, 0, nav_up.getMinimumWidth(),
					nav_up.getMinimumHeight());
			holder.nameTV.setCompoundDrawables(nav_up, null, null, null);
		}else if(order.jtype.equals("wg")){
			if(order.orderType.equals("st21")){
				Drawable nav_up = context.getResources().getDrawable(
						R.drawable.anbao_order_icon);
				nav_up.setBounds(0, 0, nav_up.getMinimumWidth(),
						nav_up.getMinimumHeight());
				holder.nameTV.setCompoundDrawables(nav_up, null, null, null);
			}else if(order.orderType.equals("st03")){
				Drawable nav_up = context.getResources().getDrawable(
						R.drawable.wg_order_clean_icon);
				nav_up.setBounds(0, 0, nav_up.getMinimumWidth(),
						nav_up.getMinimumHeight());
				holder.nameTV.setCompoundDrawables(nav_up, null, null, null);
			}else if(order.orderType.equals("st01")){
				Drawable nav_up = context.getResources().getDrawable(
						R.drawable.myorder_repair_icon);
				nav_up.setBounds(0, 0, nav_up.getMinimumWidth(),
						nav_up.getMinimumHeight());
				holder.nameTV.setCompoundDrawables(nav_up, null, null, null);
			}
		}else if (order.jtype.equals("home")) {
			if (order.orderType.equals("st01")) {
				Drawable nav_up = context.getResources().getDrawable(
						R.drawable.myorder_repair_icon);
				nav_up.setBounds(0, 0, nav_up.getMinimumWidth(),
						nav_up.getMinimumHeight());
				holder.nameTV.setCompoundDrawables(nav_up, null, null, null);
			} else if (order.orderType.equals("st02")) {
				Drawable nav_up = context.getResources().getDrawable(
						R.drawable.myorder_homerepair_icon);
				nav_up.setBounds(0, 0, nav_up.getMinimumWidth(),
						nav_up.getMinimumHeight());
				holder.nameTV.setCompoundDrawables(nav_up, null, null, null);
			} else if (order.orderType.equals("st03")) {
				Drawable nav_up = context.getResources().getDrawable(
						R.drawable.myorder_homeclean_icon);
				nav_up.setBounds(0, 0, nav_up.getMinimumWidth(),
						nav_up.getMinimumHeight());
				holder.nameTV.setCompoundDrawables(nav_up, null, null, null);
			} else if (order.orderType.equals("st04")) {
				Drawable nav_up = context.getResources().getDrawable(
						R.drawable.myorder_clean_icon);
				nav_up.setBounds(0, 0, nav_up.getMinimumWidth(),
						nav_up.getMinimumHeight());
				holder.nameTV.setCompoundDrawables(nav_up, null, null, null);
			}
		} else if (order.jtype.equals("ecar")) {
			Drawable nav_up = context.getResources().getDrawable(
					R.drawable.service_qichebaoyang);
			nav_up.setBounds(0, 0, nav_up.getMinimumWidth(),
					nav_up.getMinimumHeight());
			holder.nameTV.setCompoundDrawables(nav_up, null, null, null);
		}

		// Resets the status text and hides the action area before the status chain, so a recycled
		// row does not keep the previous order's label or button.
		holder.statusTv.setText("");
		holder.statusLayout.setVisibility(View.GONE);
		// Each orderStatus code selects a label and colour. Only os01 shows the cancel button for
		// every jtype; os02 shows it for wg orders, os08 for ecar and mall orders, and os05 shows
		// the review button for home orders.
		if (order.orderStatus.equals("os02")) {
			holder.statusTv.setText("已接单");
			holder.statusTv.setTextColor(Color.parseColor("#999999"));
			if(order.jtype.equals("wg")){
				holder.statusBtnTv.setText("取消订单");
				holder.statusLayout.setVisibility(View.VISIBLE);
			}else{
			holder.statusLayout.setVisibility(View.GONE);
			}
		} else if (order.orderStatus.equals("os03")) {
			holder.statusTv.setTextColor(Color.parseColor("#999999"));
			holder.statusTv.setText("已到场");
			holder.statusLayout.setVisibility(View.GONE);
			holder.statusLayout.setEnabled(true);
		} else if (order.orderStatus.equals("os01")) {
			holder.statusTv.setTextColor(Color.parseColor("#e54d3b"));
			holder.statusTv.setText("已提交");
			holder.statusLayout.setVisibility(View.VISIBLE);
			holder.statusLayout.setEnabled(true);
			holder.statusBtnTv.setText("取消订单");
		} else if (order.orderStatus.equals("os04")) {
			holder.statusTv.setTextColor(Color.parseColor("#999999"));
			holder.statusTv.setText("已报价");
			holder.statusLayout.setVisibility(View.GONE);
		} else if (order.orderStatus.equals("os08")) {
			holder.statusTv.setTextColor(Color.parseColor("#e54d3b"));
			holder.statusTv.setText("待付款");
			if (order.jtype.equals("ecar") || order.jtype.equals("mall")) {
				holder.statusLayout.setVisibility(View.VISIBLE);
				holder.statusBtnTv.setText("取消订单");
				} else {
				holder.statusLayout.setVisibility(View.GONE);
				}
		} else if (order.orderStatus.equals("os07")) {
			holder.statusTv.setTextColor(Color.parseColor("#999999"));
			holder.statusTv.setText("已取消");
			holder.statusLayout.setVisibility(View.GONE);
		} else if (order.orderStatus.equals("os06")) {
			holder.statusTv.setTextColor(Color.parseColor("#999999"));
			holder.statusTv.setText("已完成");
			holder.statusLayout.setVisibility(View.GONE);
		} else if (order.orderStatus.equals("os05")) {
			holder.statusTv.setTextColor(Color.parseColor("#999999"));
			holder.statusTv.setText("已付款");
			if(order.jtype.equals("home")){
			holder.statusLayout.setVisibility(View.VISIBLE);
			holder.statusBtnTv.setText("评价订单");
			} else {
			holder.statusLayout.setVisibility(View.GONE);
			}
		}
		// Checked after the chain, so a wg order in os09 gets its own label plus the cancel
		// button; os09 has no branch above, so for other jtypes the row keeps the cleared label
		// and hidden button.
		if(order.jtype.equals("wg")&&order.orderStatus.equals("os09")){
			holder.statusTv.setTextColor(Color.parseColor("#999999"));
			holder.statusTv.setText("待指派");
			holder.statusLayout.setVisibility(View.VISIBLE);
			holder.statusLayout.setEnabled(true);
			holder.statusBtnTv.setText("取消订单");
		}
		// A new listener is attached on every bind, replacing the one from the recycled row, so it
		// always captures the current order and position.
		holder.statusBtnTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (!ViewClickFilter.filter()) {
					// The action is chosen by comparing the button's current text with the labels
					// set above, so changing a label there means changing the matching comparison
					// here.
					if (holder.statusBtnTv.getText().toString()
							.equals("取消订单")) {
						Logger.e("ordertype:" + order.orderType);
						// Mall, ecar and wg orders ask for confirmation first; any other jtype
						// goes straight to updateStatus with status os07 and no dialog.
						if (order.jtype.equals("ecar")) {
							showCancelDialog("ecar");
						} else if (order.jtype.equals("mall")) {
							showCancelDialog("mall");
						} else if(order.jtype.equals("wg")){
							Logger.e("order_id"+order.orderId);
							showCancelDialog("wg");
						}else {
							// 取消普通订单状态
							updateStatus(order.orderId, "os07", position);
						}
					} else if (holder.statusBtnTv.getText().toString()
							.equals("评价订单")) {
						// Opens the order screen, passing the order's type, status and id, plus
						// the extra from set to orderlist.
						Intent intent = new Intent(context,
								OrderServiceActivity.class);
						intent.putExtra("type", order.orderType);
						intent.putExtra("status", order.orderStatus);
						intent.putExtra("orderid", order.orderId);
						intent.putExtra("from", "orderlist");
						context.startActivity(intent);
					}
				}
			}

			// Shows a confirmation dialog that also closes on an outside touch; either button
			// closes it when the click is not filtered, and only OK starts the cancellation that
			// matches type.
			private void showCancelDialog(final String type) {
				final MyDialog dialog = new MyDialog(context, R.style.mydialog,
						R.layout.cancel_order_dialog);
				dialog.setCanceledOnTouchOutside(true);
				dialog.show();
				TextView ok = (TextView) dialog.findViewById(R.id.exist_ok);
				TextView cancel = (TextView) dialog
						.findViewById(R.id.exist_cancel);
				ok.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (!ViewClickFilter.filter()) {
							dialog.dismiss();
							// Ecar orders are cancelled by sending status os08 to the ecar
							// endpoint, not os07 as in the direct path.
							if (type.equals("ecar")) {
								// 取消eCar订单状态
								cancelEcheboStatus(order.orderId, "os08",
										position);
							} else if (type.equals("mall")) {
								cancelOrder(order.orderId, position);
							}else if(type.equals("wg")){
								cancelWGorder(order.orderId,position);
							}
						}
					}
				});
				cancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (!ViewClickFilter.filter()) {
							dialog.dismiss();
						}
					}
				});
			}
		});
		return convertView;
	}

	/**
	 * Posts order_id and order_status as form parameters. A JSON reply with code "0" hands pos to
	 * deleteHandler, and any other code shows the reply's result text as a toast. Transport
	 * failures are only passed to the superclass callback.
	 */
	private void updateStatus(String orderid, String status,
			final int pos) {
		AjaxParams params = new AjaxParams();
		params.put("order_id", orderid);
		params.put("order_status", status);
		FinalHttp fh = new FinalHttp();
		fh.post(Constans.REQUEST_UPDATEALIPAYSTATUS_URL, params,
				new AjaxCallBack<String>() {
					@Override
					public void onLoading(long count, long current) {
						super.onLoading(count, current);
					}

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onSuccess(String t) {
						Logger.e("updateCancelstatus:" + t);
						JSONObject jsonObject;
						try {
							// A reply that is not valid JSON or has no code field throws
							// JSONException, which is only printed, so neither a toast nor a
							// handler message follows.
							jsonObject = new JSONObject(t);
							if (jsonObject != null) {
								String code = jsonObject.getString("code");
								if ("0".equals(code)) {
									Message msg = new Message();
									msg.arg1 = pos;
									deleteHandler.sendMessage(msg);
								} else {
									String content = jsonObject.optString(
											"result", "");
									Toast.makeText(context, content,
											Toast.LENGTH_SHORT).show();
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
					}
				});
	}

	/**
	 * Same flow as updateStatus, but it uses the orderId and orderStatus parameter names; on code
	 * "0" it also toasts the reply's data field before notifying the handler.
	 */
	private void cancelEcheboStatus(String orderid, String status,
			final int pos) {
		AjaxParams params = new AjaxParams();
		params.put("orderId", orderid);
		params.put("orderStatus", status);
		FinalHttp fh = new FinalHttp();
		fh.post(Constans.REQUEST_ECHEBOCANCEL_URL, params,
				new AjaxCallBack<String>() {
					@Override
					public void onLoading(long count, long current) {
						super.onLoading(count, current);
					}

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onSuccess(String t) {
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(t);
							if (jsonObject != null) {
								String code = jsonObject.getString("code");
								if ("0".equals(code)) {
									Toast.makeText(context,
											jsonObject.optString("data", ""),
											Toast.LENGTH_SHORT).show();
									Message msg = new Message();
									msg.arg1 = pos;
									deleteHandler.sendMessage(msg);
								} else {
									String content = jsonObject.optString(
											"result", "");
									Toast.makeText(context, content,
											Toast.LENGTH_SHORT).show();
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
					}
				});
	}
	/**
	 * Uses PostParamsUtil instead of FinalHttp and sends the id as order_no. Only onCodeSuccess
	 * acts, notifying the handler and toasting a fixed success message; the other callbacks are
	 * empty.
	 */
	private void cancelWGorder(String orderId,final int position){
		AjaxParams params=new AjaxParams();
		params.put("order_no", orderId);
		PostParamsUtil util=new PostParamsUtil(context);
		util.setRequestCallback(new PostParamsUtil.RequestCallback() {
			
			@Override
			public void onSuccess(String json) {
			}
			
			@Override
			public void onStart() {
			}
			
			@Override
			public void onFalure() {
			}
			
			@Override
			public void onCodeSuccess(String json) throws JSONException {
				Message msg=new Message();
				msg.arg1=position;
				deleteHandler.sendMessage(msg);
				Toast.makeText(context, "取消成功", Toast.LENGTH_LONG).show();
			}
			
			@Override
			public void onCodeFail(String json) {
			}
		});
		util.getData(params, Constans.REQUEST_CANCELORDER_URL, "cancel", "POST");
	}
	// 取消商城订单状态
	private void cancelOrder(String orderId, final int pos) {
		// Posts only orderId. On code "0" it toasts a fixed success message and notifies the
		// handler; other codes toast the result field.
		AjaxParams params = new AjaxParams();
		params.put("orderId", orderId);
		FinalHttp fh = new FinalHttp();
		fh.post(Constans.REQUEST_GETCANCELORDER_UTL, params,
				new AjaxCallBack<String>() {
					@Override
					public void onLoading(long count, long current) {
						super.onLoading(count, current);
					}

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onSuccess(String t) {
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(t);
							if (jsonObject != null) {
								String code = jsonObject.getString("code");
								if ("0".equals(code)) {
									Toast.makeText(context, "取消成功",
											Toast.LENGTH_SHORT).show();
									Message msg = new Message();
									msg.arg1 = pos;
									deleteHandler.sendMessage(msg);
								} else {
									String content = jsonObject.optString(
											"result", "");
									Toast.makeText(context, content,
											Toast.LENGTH_SHORT).show();
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
					}
				});
	}

	/**
	 * Caches a row's child views; it lives in the row view's tag, so one holder serves every order
	 * that row is reused for.
	 */
	class ViewHolder {
		private TextView nameTV;
		private TextView addrTV;
		private TextView statusBtnTv;
		private TextView timeTV;
		private TextView statusTv;
		private TextView idTV;
		private RelativeLayout statusLayout;
	}
}

/*
 * Shows an address row and reports taps on it to the hosting activity. The host must implement
 * GetAddressListener: onAttach casts the activity to it, so any other host fails with
 * ClassCastException when attached. onCreateView inflates the layout, wires the views, and then
 * reads the application context.
 */
package com.torleren.platform.realtymanagement.security.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torleren.platform.AppContext;
import com.torleren.platform.R;

public class AddressFragment extends Fragment implements View.OnClickListener {

	private View layoutView;
	private RelativeLayout relativeAddressLayout;
	private AppContext appContext;
	private TextView addressChickTv;
	private GetAddressListener getAddressListener;
	private String villageId;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		layoutView = inflater.inflate(R.layout.address_fragment_layout,
				container, false);
		initView();
		initData();
		return layoutView;
	}

	private void initData() {
		appContext = (AppContext) this.getActivity().getApplicationContext();
	}

	private void initView() {
		relativeAddressLayout = (RelativeLayout) layoutView
				.findViewById(R.id.relative_address_layout);
		relativeAddressLayout.setOnClickListener(this);
		addressChickTv = (TextView) layoutView
				.findViewById(R.id.anbao_chick_village);
	}

	/**
	 * Callback contract for the host activity; within this class only onClickItem is ever called.
	 */
	public interface GetAddressListener {
		void onClickItem();
		void getAddress(String address);
		void getId(String village_id);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// onAttach runs before onCreateView, so the listener is set before any click can reach
		// onClick.
		getAddressListener = (GetAddressListener) activity;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.relative_address_layout:
			getAddressListener.onClickItem();
			break;
		default:
			break;
		}

	}
}

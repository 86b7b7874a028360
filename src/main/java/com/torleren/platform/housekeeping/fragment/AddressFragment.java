/*
 * Shows one delivery address card: the layout is inflated once and cached, and setDatas or
 * setEnableDatas later fill it from a MyAdress or switch to the "add address" prompt when that is
 * null. Both setters use view fields that setupViews assigns during the first inflaterContentView,
 * so they throw a NullPointerException if called before the fragment's view has been created. Taps
 * are routed through this fragment's onClick by view id. The prompt opens AddAdressActivity and
 * the address row opens MyAlterAdressActivity, each with its own string extras. setEnableDatas
 * gives a read-only card: the row is disabled and its arrow hidden.
 */
package com.torleren.platform.housekeeping.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torleren.platform.R;
import com.torleren.platform.tab.fragment.BaseFragment;
import com.torleren.platform.user.AddAdressActivity;
import com.torleren.platform.user.MyAlterAdressActivity;
import com.torleren.platform.user.bean.MyAdress;

public class AddressFragment extends BaseFragment implements View.OnClickListener{
	/**
	 * Cached root kept across view recreations, so the view fields below keep pointing at the same
	 * widgets.
	 */
	private ViewGroup mRootViewGroup;
	private TextView nameTv;
	private TextView telTv;
	private TextView addrTv;
	private TextView noAddTv;
	private LinearLayout addrLayout;
	private ImageView addrArrowIv;
	@Override
	protected View inflaterContentView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		if (mRootViewGroup == null) {
			// Inflating with a null parent means the root's layout_ attributes from XML are not
			// resolved against any container.
			mRootViewGroup = (ViewGroup) getActivity().getLayoutInflater().inflate(R.layout.fragment_address_layout, null);
			setupViews();
		} 
		// A reused root can still be attached to the previous container, and Android will not add
		// a view that already has a parent, so only this root is removed from that parent.
		ViewGroup parent = (ViewGroup) mRootViewGroup.getParent();
		if (parent != null) {
			parent.removeView(mRootViewGroup);
		}
		return mRootViewGroup;
	}
	@Override
	public void onResume() {
		super.onResume();
	}
	/**
	 * Shows the card for a non-null address, else the add prompt; it never re-enables the row or
	 * re-shows the arrow, so after setEnableDatas the card stays read-only.
	 */
	public void setDatas(MyAdress myAdress){
		if (myAdress!=null) {
			noAddTv.setVisibility(View.GONE);
			addrLayout.setVisibility(View.VISIBLE);
			nameTv.setText(myAdress.name);
			telTv.setText(myAdress.mobile);
			addrTv.setText(myAdress.address);
		} else {
			noAddTv.setVisibility(View.VISIBLE);
			addrLayout.setVisibility(View.GONE);
		}
	}
	public void setEnableDatas(MyAdress myAdress){
		if (myAdress!=null) {
			noAddTv.setVisibility(View.GONE);
			addrLayout.setVisibility(View.VISIBLE);
			// A disabled view does not perform clicks, so the onClick branch that opens the
			// address list cannot be reached from this card.
			addrLayout.setEnabled(false);
			nameTv.setText(myAdress.name);
			telTv.setText(myAdress.mobile);
			addrTv.setText(myAdress.address);
			addrArrowIv.setVisibility(View.GONE);
		}  else {
			noAddTv.setVisibility(View.VISIBLE);
			addrLayout.setVisibility(View.GONE);
		}
	}
	private void setupViews() {
		nameTv = getView(mRootViewGroup, R.id.name_tv);
		telTv = getView(mRootViewGroup, R.id.tel_tv);
		addrTv = getView(mRootViewGroup, R.id.addr_tv);
		noAddTv = getView(mRootViewGroup, R.id.addr_add);
		addrLayout = getView(mRootViewGroup, R.id.addr_layout);
		// Both listeners point at this fragment, and onClick tells them apart by view id.
		noAddTv.setOnClickListener(this);
		addrLayout.setOnClickListener(this);
		// The arrow gets no listener; only setEnableDatas changes it, by hiding it.
		addrArrowIv = getView(mRootViewGroup, R.id.addr_arrow);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.addr_add:
			Intent addrIntent = new Intent(getActivity(),AddAdressActivity.class);
			// A false "isSize" plus "addfrom"="addone" is what AddAdressActivity receives for this
			// entry point.
			addrIntent.putExtra("isSize", false);
			addrIntent.putExtra("addfrom", "addone");
			startActivity(addrIntent);
			break;
		case R.id.addr_layout:
			Intent addrlistIntent = new Intent(getActivity(),MyAlterAdressActivity.class);
			// "addrfrom"="clean" tells MyAlterAdressActivity which screen opened it.
			addrlistIntent.putExtra("addrfrom", "clean");
			startActivity(addrlistIntent);
			break;

		default:
			break;
		}
	}
}

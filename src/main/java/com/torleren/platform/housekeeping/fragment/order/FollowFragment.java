/*
 * Shows the follow layout. The root is inflated on the first call, reused on later view creations,
 * and detached from its old parent before being returned.
 */
package com.torleren.platform.housekeeping.fragment.order;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.torleren.platform.R;
import com.torleren.platform.tab.fragment.BaseFragment;

public class FollowFragment extends BaseFragment {
	private ViewGroup mRootViewGroup;
	private LinearLayout followLayout;
	@Override
	protected View inflaterContentView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		if (mRootViewGroup == null) {
			mRootViewGroup = (ViewGroup) getActivity().getLayoutInflater().inflate(R.layout.fragment_follow_layout, null);
			initDatas();
		}
		ViewGroup parent = (ViewGroup) mRootViewGroup.getParent();
		if (parent != null) {
			parent.removeView(mRootViewGroup);
		}
		return mRootViewGroup;
	}
	/**
	 * Runs once, right after the first inflation; its body is empty.
	 */
	private void initDatas(){
		
	}
	/**
	 * Looks up follow_layout inside the cached root, so mRootViewGroup must already be inflated.
	 */
	private void setupViews(){
		followLayout = getView(mRootViewGroup, R.id.follow_layout);
		View view = View.inflate(getActivity(), R.layout.fragment_follow_item_layout, null);
		followLayout.addView(view);
		followLayout.addView(view);
	}
	
}

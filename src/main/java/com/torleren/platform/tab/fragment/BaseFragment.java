/*
 * Base for fragments whose view is a RootView that wraps subclass content with a title bar, back
 * image, right action, loading view and error view. onCreateView builds this root once, inserts
 * the view returned by inflaterContentView, and returns the same instance on later calls. Before
 * each return, it detaches the root from any earlier parent. Tapping the error view hides it,
 * shows the loading view and calls errorReload. The title and back helpers need onCreateView to
 * have run first, while the load-view helpers tolerate a null root.
 */
package com.torleren.platform.tab.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.torleren.platform.widget.common.RootView;

public abstract class BaseFragment extends Fragment {
    /**
     * Null until the first onCreateView. It is kept after onDestroyView, so the same view tree and
     * its state return when the fragment's view is recreated.
     */
    protected RootView mRootView;

    @CallSuper
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @CallSuper
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @CallSuper
    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @CallSuper
    @Override
    public void onStop() {
        super.onStop();
    }

    @CallSuper
    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @CallSuper
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @CallSuper
    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only the first call builds the root and asks the subclass for content. Later calls skip
        // inflaterContentView entirely.
        if (mRootView == null) {
            mRootView = new RootView(getActivity());
            View contentView = inflaterContentView(inflater, container, savedInstanceState);
            // If the subclass returns null, the root shows only its own title, loading and error
            // parts.
            if (contentView != null) {
                mRootView.addContentView(contentView);
            }
            // The order hides the error, then shows loading, then reloads. This way a subclass's
            // errorReload starts with the loader already visible.
            mRootView.setLoadErrorViewListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mRootView.hideErrorView();
                    showLoadView();
                    errorReload();
                }
            });
        }
        // A reused root may still be attached to its previous parent. Detaching it avoids the
        // exception for adding a view that already has a parent.
        ViewGroup parent = (ViewGroup) mRootView.getParent();
        if (parent != null) {
            parent.removeView(mRootView);
        }
        return mRootView;
    }

    /**
     * 创建 ContentView
     */
    protected abstract View inflaterContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);


    public RootView getRootView() {
        return mRootView;
    }

    /**
     * Does nothing by default. Subclasses override it to repeat the load that failed.
     */
    protected void errorReload() {
    }

    /**
     * 获取 ContentView 元素
     */
    public <T extends View> T getView(View viewGroup, int viewId) {
        View view = viewGroup.findViewById(viewId);
        return (T) view;
    }

    /**
     * This and the title, back and right helpers dereference mRootView directly. They are only
     * usable after onCreateView.
     */
    public void hideBackImg() {
        mRootView.hideBackImg();
    }

    public void showBackImg() {
        mRootView.showBackImg(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getActivity is read at click time, when the fragment is expected to be attached.
                getActivity().onBackPressed();
            }
        });
    }

    public void showBackImg(View.OnClickListener onClickListener) {
        mRootView.showBackImg(onClickListener);
    }

    public void setTitle(String title) {
        mRootView.showTitle(title);
    }

    public void hideTitle() {
        mRootView.hideTitleTv();
    }

    public void setRightTxt(String rightTxt, View.OnClickListener listener) {
        mRootView.showRightTxt(rightTxt, listener);
    }

    public void setRightImg(int resId, View.OnClickListener listener) {
        mRootView.showRightImg(resId, listener);
    }

    public void showLoadView() {
        if (mRootView != null) {
            mRootView.showLoadView();
        }
    }

    public void hideLoadView() {
        // Hiding is only requested while the root reports it is loading. A second call does
        // nothing.
        if (mRootView != null && mRootView.isLoading()) {
            mRootView.hideLoadView();
        }
    }

    protected Toast showToast(String string) {
        Toast toast = null;
        // Null or empty text shows nothing and returns null, so callers that use the result must
        // check for null.
        if (!TextUtils.isEmpty(string)) {
            toast = Toast.makeText(getContext(), string, Toast.LENGTH_SHORT);
            toast.show();
        }
        return toast;
    }

    protected Toast showMiddleToast(String string) {
        // Unlike showToast, this shows even empty text, centered on the screen.
        Toast toast = Toast.makeText(getContext(), string, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
        return toast;
    }

    public void startActivity(Class<?> cls) {
        // Builds an explicit Intent from this fragment's context for the given activity class.
        super.startActivity(new Intent(getContext(), cls));
    }
}

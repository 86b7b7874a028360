/*
 * Composes a screen from a title bar inflated from R.layout.title_layout, a content view placed
 * below it, and overlays for loading, a small loading dialog and load errors. The title bar is
 * added hidden at construction; the show calls make it visible and toggle its back, title and
 * right-side children. Overlays are added as later children, so they draw over the content, and
 * the matching hide call removes them. The error view is created once and re-added on each show,
 * while loading views are created on show and discarded on hide. Error-view clicks reach a
 * listener through a one-second guard against repeated taps.
 */
package com.torleren.platform.widget.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torleren.platform.R;

/**
 * 该View负责组合TitleBar View、Content View、LodingView及加载失败View
 */
public class RootView extends RelativeLayout {
    private Context mContext;
    /**
     * Guards showLoadView and hideLoadView so that only one LoadingLayout is present at a time.
     */
    private boolean isLoading;
    private View mTitleBar;
    private View mContentView;
    private View mBack;
    private TextView mBackText;
    private TextView mTitle, mRightTxt;
    private ImageView mRightImage;
    /**
     * Created lazily by showLoadDialog and set to null by hideLoadDialog.
     */
    private SmallLoadingView mProgressDialog;
	private LoadingLayout loadingView;
	private LoadErrorView errorView;//加载失败
	/**
	 * Zero means a click may pass through. It rises on every click and returns to zero one second
	 * after a forwarded click.
	 */
	private int errorViewClickCount;//防止双击刷新

    public RootView(Context context) {
        super(context);
        init(context);
    }

    public RootView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RootView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * The error view exists from construction, so setLoadErrorViewListener works before any error
     * is shown; only showErrorView adds it to the layout.
     */
    private void init(Context context) {
        mContext = context;
        setBackgroundColor(getResources().getColor(R.color.bg_line));
        initTitleBar();
		errorView=new LoadErrorView(context);
    }

    private void initTitleBar() {
        // Inflating with a null parent drops the layout's own root params; the params from
        // getTitleBarLayoutParams are applied at addView instead.
        mTitleBar = LayoutInflater.from(getContext()).inflate(R.layout.title_layout, null);
        RelativeLayout.LayoutParams params = getTitleBarLayoutParams();
        mTitleBar.setVisibility(View.GONE);
        addView(mTitleBar, params);

        mBack = mTitleBar.findViewById(R.id.back);
        mBackText= (TextView) mTitleBar.findViewById(R.id.back_text);
        mTitle = (TextView) mTitleBar.findViewById(R.id.title);
        mRightTxt = (TextView) mTitleBar.findViewById(R.id.right_text);
        mRightImage = (ImageView) mTitleBar.findViewById(R.id.right_image);
    }

    private LayoutParams getTitleBarLayoutParams() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        // Setting the id here means replacements from addTitleBar get R.id.title_bar_layout too,
        // so every BELOW rule built from mTitleBar.getId() keeps working.
        mTitleBar.setId(R.id.title_bar_layout);
        return params;
    }

    public void showBackImg(OnClickListener ocl) {
        if (mBack != null) {
            showBackImg();
            mBack.setOnClickListener(ocl);
        }
    }

    public void showTitle(String title) {
        showTitleBar();
        showTitleTv();
        mTitle.setText(title);
    }

	public void showTitle(int titleId) {
		showTitleBar();
		showTitleTv();
		mTitle.setText(titleId);
	}

	/**
	 * 设置右上文本
	 * @param rightText 显示文本
	 * @param listener null 则不设监听
	 */
	public void showRightTxt(String rightText, View.OnClickListener listener) {
		showTitleBar();
		showRightTxt();
		mRightTxt.setText(rightText);
		if (listener != null){
			mRightTxt.setOnClickListener(listener);
		}
		// Text and image share the right slot, so showing one hides the other.
		hideRightImg();
	}

	/**
	 * 设置右上侧图标
	 * @param resId 图标资源ID,resId <= 0则不设任何图标
	 * @param listener null 则不设监听
	 */
	public void showRightImg(int resId, View.OnClickListener listener) {
		showTitleBar();
        // With resId <= 0 the image is left as it was, but the right text is still hidden.
        if (resId > 0) {
            mRightImage.setImageResource(resId);
			if (listener != null){
				mRightImage.setOnClickListener(listener);
			}
			showRightImg();
        }
		hideRightTxt();
    }

    public void showTitleBar() {
        mTitleBar.setVisibility(View.VISIBLE);
    }

    public void hideTitleBar() {
        mTitleBar.setVisibility(View.GONE);
    }

    public void showBackImg() {
        if (mBack != null)
            mBack.setVisibility(View.VISIBLE);
    }

    public void hideBackImg() {
        if (mBack != null)
            mBack.setVisibility(View.INVISIBLE);
    }

	public void showTitleTv(){
		if (mTitle != null){
			mTitle.setVisibility(VISIBLE);
		}
	}
	public void hideTitleTv(){
		if (mTitle != null){
			mTitle.setVisibility(View.INVISIBLE);
		}
	}

	public void showRightTxt(){
		if (mRightTxt != null){
			mRightTxt.setVisibility(VISIBLE);
		}
	}

	public void hideRightTxt(){
		if (mRightTxt != null){
			mRightTxt.setVisibility(View.INVISIBLE);
		}
	}

	public void showBackTxt(String backTxt) {
		if (mBackText != null) {
			mBackText.setVisibility(View.VISIBLE);
			mBackText.setText(backTxt);
		}
	}

	public void hideBackTxt() {
		if (mBackText != null) {
			mBackText.setVisibility(View.INVISIBLE);
		}
	}

    public void showRightImg() {
        if (mRightImage != null) {
            mRightImage.setVisibility(View.VISIBLE);
        }
    }

    public void hideRightImg() {
        if (mRightImage != null) {
            mRightImage.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The replacement gets the same id and top alignment, so views positioned BELOW the title bar
     * follow it.
     */
    public void addTitleBar(View titleBar) {
        removeView(mTitleBar);
        mTitleBar = titleBar;
        RelativeLayout.LayoutParams params = getTitleBarLayoutParams();
        addView(mTitleBar, params);
    }

    public void setTitleBarBackgroundColor(int color) {
        mTitleBar.setBackgroundColor(color);
    }

    public View getTitleBar() {
        return mTitleBar;
    }

    /**
     * MATCH_PARENT height plus ALIGN_PARENT_BOTTOM (-1 is RelativeLayout.TRUE) makes the content
     * fill from the title bar to the bottom. The View overload below uses WRAP_CONTENT instead.
     */
    public void addContentView(int layoutId) {
        mContentView = LayoutInflater.from(getContext()).inflate(layoutId, null);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.BELOW, mTitleBar.getId());
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
        addView(mContentView, params);
    }

    public void addContentView(View contentView) {
        mContentView = contentView;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.BELOW, mTitleBar.getId());
        addView(mContentView, params);
    }

    public void showLoadView() {
		showLoadView("数据加载中...");
    }

	/**
	 * The overlay covers only the area below the title bar, so the bar stays usable. A second call
	 * while loading keeps the first overlay and its message.
	 */
	public void showLoadView(String msg) {
		if (!isLoading) {
			isLoading = true;
			loadingView = new LoadingLayout(mContext);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			params.addRule(RelativeLayout.BELOW, mTitleBar.getId());
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
			loadingView.setLoadingText(msg);
			loadingView.startLoading();
			addView(loadingView, params);
		}
    }

    public void hideLoadView() {
		if (isLoading) {
			isLoading = false;
			if (loadingView != null) {
				loadingView.stopLoading();
				removeView(loadingView);
				loadingView=null;
			}
		}
    }

	/**
	 * Reads loadingView rather than the isLoading flag; showLoadView and hideLoadView change both
	 * together.
	 */
	public boolean isLoading() {
		return loadingView != null;
	}

	public void showLoadDialog(){
		showLoadDialog("正在载入...");
	}

	/**
	 * Removing first lets a repeated call re-add the same instance without adding it twice. Unlike
	 * showLoadView, each call updates the message and restarts the animation.
	 */
	public void showLoadDialog(String msg){
		if (mProgressDialog == null) {
			mProgressDialog = new SmallLoadingView(mContext);
		}
		removeView(mProgressDialog);
		mProgressDialog.setLoadProgressText(msg);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		params.addRule(RelativeLayout.BELOW, mTitleBar.getId());
		mProgressDialog.startLoading();
		addView(mProgressDialog, params);
	}

	public void hideLoadDialog(){
		if (mProgressDialog != null) {
			mProgressDialog.stopLoading();
			removeView(mProgressDialog);
			mProgressDialog=null;
		}
	}

	/**
	 * The content is hidden rather than removed, so hideErrorView can bring it back. The error
	 * panel is centred in the whole view, not just below the title bar.
	 */
	public void showErrorView(LoadErrorView.Status status){
		removeView(errorView);
		if (mContentView != null){
			mContentView.setVisibility(GONE);
		}
		RelativeLayout.LayoutParams errorViewParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		errorViewParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		addView(errorView,errorViewParams);
		errorView.setStatus(status);
	}

	public void showErrorView(LoadErrorView.Status status,String msg){
		removeView(errorView);
		if (mContentView != null){
			mContentView.setVisibility(GONE);
		}
		RelativeLayout.LayoutParams errorViewParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		errorViewParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		addView(errorView,errorViewParams);
		errorView.setStatus(status, msg);
	}

    public void hideErrorView() {
        if(mContentView!=null){
            mContentView.setVisibility(VISIBLE);
        }
        removeView(errorView);
    }

	public void setLoadErrorViewListener(final OnClickListener listener){
		if (errorView != null){
			errorView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Example: a tap is forwarded and the count becomes 1; a second tap 300 ms
					// later only raises it to 2; after 1000 ms the posted reset returns it to 0,
					// and the next tap is forwarded again.
					if (listener != null && errorViewClickCount == 0) {
						listener.onClick(v);
						checkErrorViewClickCount();
					}
					errorViewClickCount++;
				}
			});
		}
	}

	private void checkErrorViewClickCount(){
		// The reset is posted on errorView, so it runs on the UI thread like the click handler.
		errorView.postDelayed(new Runnable() {
			@Override
			public void run() {
				errorViewClickCount = 0;
			}
		},1000);
	}
}

package com.cyneren.listviewrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sollevia.yoyu.R;

/**
 * 下拉刷新、上拉（或点击底部）加载更多的ListView
 * 
 */
public class MyListview extends ListView {

	/** 底部上拉超过这个距离（px）松开后加载更多 */
	private static final int PULL_LOAD_MORE_DELTA = 50;
	/** 手指移动距离与头部、底部变化的比例 */
	private static final float OFFSET_RADIO = 1.8f;

	private float mLastY = -1;
	private IXListViewListener mListViewListener;

	private LinearLayout mHeaderView;
	private View mHeaderViewContent;
	private TextView mHeaderHintView;
	private TextView mHeaderTimeView;
	private View mHeaderArrow;
	private ProgressBar mHeaderProgressBar;
	private int mHeaderViewHeight;
	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing = false;

	private LinearLayout mFooterView;
	private View mFooterContent;
	private TextView mFooterHintView;
	private ProgressBar mFooterProgressBar;
	private boolean mEnablePullLoad;
	private boolean mPullLoading;

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	public MyListview(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		mHeaderView = (LinearLayout) inflater.inflate(R.layout.xlistview_header, null);
		mHeaderViewContent = mHeaderView.findViewById(R.id.xlistivew_content_1);
		mHeaderHintView = (TextView) mHeaderView.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderTimeView = (TextView) mHeaderView.findViewById(R.id.xlistview_time_1);
		mHeaderArrow = mHeaderView.findViewById(R.id.xlistview_header_arrow);
		mHeaderProgressBar = (ProgressBar) mHeaderView.findViewById(R.id.xlistview_header_progressbar);
		mHeaderViewHeight = mHeaderViewContent.getLayoutParams().height;
		mHeaderView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 0));
		addHeaderView(mHeaderView, null, false);

		mFooterView = (LinearLayout) inflater.inflate(R.layout.xlistview_footer, null);
		mFooterContent = mFooterView.findViewById(R.id.xlistview_footer_content);
		mFooterHintView = (TextView) mFooterView.findViewById(R.id.xlistview_footer_hint_textview);
		mFooterProgressBar = (ProgressBar) mFooterView.findViewById(R.id.xlistview_footer_progressbar);
		mFooterView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		mFooterView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addFooterView(mFooterView, null, false);
		setPullLoadEnable(false);
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		mHeaderViewContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		mPullLoading = false;
		mFooterContent.setVisibility(enable ? View.VISIBLE : View.GONE);
		setFooterState(false);
	}

	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
			setHeaderState(false);
			setHeaderHeight(0);
		}
	}

	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			setFooterState(false);
		}
		setFooterBottomMargin(0);
	}

	public void setRefreshTime(String time) {
		mHeaderTimeView.setText(getContext().getString(R.string.pull_to_refresh_header_last_time) + time);
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	private int getHeaderHeight() {
		return mHeaderView.getLayoutParams().height;
	}

	private void setHeaderHeight(int height) {
		LayoutParams lp = (LayoutParams) mHeaderView.getLayoutParams();
		lp.height = Math.max(height, 0);
		mHeaderView.setLayoutParams(lp);
	}

	/** ready：头部已拉过自身高度，松开即刷新；刷新中显示进度条 */
	private void setHeaderState(boolean ready) {
		mHeaderArrow.setVisibility(mPullRefreshing ? View.INVISIBLE : View.VISIBLE);
		mHeaderProgressBar.setVisibility(mPullRefreshing ? View.VISIBLE : View.INVISIBLE);
		mHeaderHintView.setText(mPullRefreshing ? R.string.pull_to_refresh_header_hint_loading
				: ready ? R.string.pull_to_refresh_header_hint_ready : R.string.pull_to_refresh_header_hint_normal);
	}

	private int getFooterBottomMargin() {
		return ((LinearLayout.LayoutParams) mFooterContent.getLayoutParams()).bottomMargin;
	}

	private void setFooterBottomMargin(int margin) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mFooterContent.getLayoutParams();
		lp.bottomMargin = Math.max(margin, 0);
		mFooterContent.setLayoutParams(lp);
	}

	/** ready：底部已上拉够距离，松开即加载；加载中显示进度条 */
	private void setFooterState(boolean ready) {
		mFooterProgressBar.setVisibility(mPullLoading ? View.VISIBLE : View.INVISIBLE);
		mFooterHintView.setVisibility(mPullLoading ? View.INVISIBLE : View.VISIBLE);
		mFooterHintView.setText(ready ? R.string.pull_to_refresh_footer_hint_ready : R.string.xlistview_footer_hint_nomal);
	}

	private void startLoadMore() {
		if (!mEnablePullLoad || mPullLoading) {
			return;
		}
		mPullLoading = true;
		setFooterState(false);
		if (mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = (ev.getRawY() - mLastY) / OFFSET_RADIO;
			mLastY = ev.getRawY();
			if (getFirstVisiblePosition() == 0 && mEnablePullRefresh && !mPullRefreshing
					&& (getHeaderHeight() > 0 || deltaY > 0)) {
				setHeaderHeight(getHeaderHeight() + (int) deltaY);
				setHeaderState(getHeaderHeight() > mHeaderViewHeight);
				setSelection(0);
				return true;
			}
			if (getLastVisiblePosition() == getCount() - 1 && mEnablePullLoad && !mPullLoading
					&& (getFooterBottomMargin() > 0 || deltaY < 0)) {
				setFooterBottomMargin(getFooterBottomMargin() - (int) deltaY);
				setFooterState(getFooterBottomMargin() > PULL_LOAD_MORE_DELTA);
				return true;
			}
			break;
		default:
			mLastY = -1;
			if (getHeaderHeight() > 0 && !mPullRefreshing) {
				if (getHeaderHeight() > mHeaderViewHeight) {
					mPullRefreshing = true;
					setHeaderState(false);
					setHeaderHeight(mHeaderViewHeight);
					if (mListViewListener != null) {
						mListViewListener.onRefresh();
					}
				} else {
					setHeaderHeight(0);
				}
			}
			if (getFooterBottomMargin() > 0) {
				boolean load = getFooterBottomMargin() > PULL_LOAD_MORE_DELTA;
				setFooterBottomMargin(0);
				if (load) {
					startLoadMore();
				}
			}
			break;
		}
		return super.onTouchEvent(ev);
	}
}

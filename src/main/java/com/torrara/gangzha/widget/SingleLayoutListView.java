package com.torrara.gangzha.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The widget used by the news, video,
 * picture, release, notify and review lists: a ListView with pull-to-refresh and load-more.
 * Its own refresh header is row 0 (so callers' rows start at 1, or 2 after a banner header); the
 * load-more footer is the last row. A pull (drag down at the top past the header's height, then
 * release) or pull2RefreshManually calls OnRefreshListener.onRefresh; scrolling to the end (when
 * auto load-more is on) or a tap on the footer calls OnLoadMoreListener.onLoadMore. Both
 * complete methods also notify the adapter, since some screens only append to its list.
 */
public class SingleLayoutListView extends ListView implements
		AbsListView.OnScrollListener {

	public interface OnRefreshListener {
		void onRefresh();
	}

	public interface OnLoadMoreListener {
		void onLoadMore();
	}

	private static final int DONE = 0;
	private static final int PULL_TO_REFRESH = 1;
	private static final int RELEASE_TO_REFRESH = 2;
	private static final int REFRESHING = 3;
	/** Finger distance per pixel of header shown. */
	private static final int RATIO = 2;

	private LinearLayout mHeadRow;
	private TextView mHeadText;
	private ProgressBar mHeadProgress;
	private int mHeadHeight;
	private int mPadding;
	private int mTouchSlop;

	private LinearLayout mFootRow;
	private TextView mFootText;
	private ProgressBar mFootProgress;

	private int mState = DONE;
	private boolean mRecording;
	private float mStartY;
	private int mScrollState = SCROLL_STATE_IDLE;

	private boolean mCanRefresh = true;
	private boolean mCanLoadMore = false;
	private boolean mAutoLoadMore = true;
	private boolean mLoadingMore = false;
	private boolean mMoveToFirstItemAfterRefresh = false;
	private boolean mDoRefreshOnUIChanged = false;

	private OnRefreshListener mRefreshListener;
	private OnLoadMoreListener mLoadMoreListener;

	public SingleLayoutListView(Context context) {
		super(context);
		init(context);
	}

	public SingleLayoutListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public SingleLayoutListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		mPadding = (int) (10 * context.getResources().getDisplayMetrics().density);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

		mHeadRow = buildRow(context);
		mHeadProgress = (ProgressBar) mHeadRow.getChildAt(0);
		mHeadText = (TextView) mHeadRow.getChildAt(1);
		mHeadText.setText("下拉刷新");
		mHeadRow.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		mHeadHeight = mHeadRow.getMeasuredHeight();
		setState(DONE);
		addHeaderView(mHeadRow, null, false);

		// The footer row sits in a wrapper, so that hiding the row leaves a zero-height list row.
		LinearLayout footWrapper = new LinearLayout(context);
		mFootRow = buildRow(context);
		mFootProgress = (ProgressBar) mFootRow.getChildAt(0);
		mFootText = (TextView) mFootRow.getChildAt(1);
		mFootRow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		footWrapper.addView(mFootRow, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		addFooterView(footWrapper, null, false);
		updateFoot();

		setOnScrollListener(this);
	}

	/** A centred row: a small ProgressBar and a TextView. */
	private LinearLayout buildRow(Context context) {
		LinearLayout row = new LinearLayout(context);
		row.setOrientation(LinearLayout.HORIZONTAL);
		row.setGravity(Gravity.CENTER);
		row.setPadding(0, mPadding, 0, mPadding);
		ProgressBar progressBar = new ProgressBar(context, null,
				android.R.attr.progressBarStyleSmall);
		TextView textView = new TextView(context);
		textView.setPadding(mPadding, 0, 0, 0);
		row.addView(progressBar, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		row.addView(textView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		return row;
	}

	/**
	 * Shows visible pixels of the header (0 hides it). The header's content keeps one height (its
	 * ProgressBar is made INVISIBLE, not GONE), so the padding alone decides its height.
	 */
	private void setHeadVisible(int visible) {
		mHeadRow.setPadding(0, visible - mHeadHeight + mPadding, 0, mPadding);
	}

	private void setState(int state) {
		mState = state;
		// The hidden header shows no text.
		mHeadText.setVisibility(state == DONE ? View.INVISIBLE : View.VISIBLE);
		switch (state) {
		case DONE:
			setHeadVisible(0);
			mHeadProgress.setVisibility(View.INVISIBLE);
			mHeadText.setText("下拉刷新");
			break;
		case PULL_TO_REFRESH:
			mHeadProgress.setVisibility(View.INVISIBLE);
			mHeadText.setText("下拉刷新");
			break;
		case RELEASE_TO_REFRESH:
			mHeadProgress.setVisibility(View.INVISIBLE);
			mHeadText.setText("松开刷新");
			break;
		case REFRESHING:
			setHeadVisible(mHeadHeight);
			mHeadProgress.setVisibility(View.VISIBLE);
			mHeadText.setText("正在刷新...");
			break;
		}
	}

	private void updateFoot() {
		boolean show = mLoadMoreListener != null && (mCanLoadMore || mLoadingMore);
		mFootRow.setVisibility(show ? View.VISIBLE : View.GONE);
		mFootProgress.setVisibility(mLoadingMore ? View.VISIBLE : View.GONE);
		mFootText.setText(mLoadingMore ? "正在加载..." : (mAutoLoadMore ? "加载更多"
				: "点击加载更多"));
	}

	private boolean isAtTop() {
		return getFirstVisiblePosition() == 0
				&& (getChildCount() == 0 || getChildAt(0).getTop() >= getListPaddingTop());
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mCanRefresh && mRefreshListener != null && mState != REFRESHING
				&& !mLoadingMore) {
			switch (ev.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				mRecording = isAtTop();
				mStartY = ev.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				if (!mRecording && isAtTop()) {
					// The list has just been scrolled back to the top: the pull starts here.
					mRecording = true;
					mStartY = ev.getY();
				}
				if (mRecording) {
					int pull = (int) ((ev.getY() - mStartY) / RATIO);
					if (mState == DONE && ev.getY() - mStartY > mTouchSlop) {
						// From here on the gesture is a pull: the list itself stops tracking it,
						// so that no row gets a click or a scroll from it.
						MotionEvent cancel = MotionEvent.obtain(ev);
						cancel.setAction(MotionEvent.ACTION_CANCEL);
						super.onTouchEvent(cancel);
						cancel.recycle();
						setState(PULL_TO_REFRESH);
					}
					if (mState == PULL_TO_REFRESH || mState == RELEASE_TO_REFRESH) {
						int newState = pull >= mHeadHeight ? RELEASE_TO_REFRESH
								: PULL_TO_REFRESH;
						if (newState != mState) {
							setState(newState);
						}
						setHeadVisible(Math.max(0, pull));
						return true;
					}
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mRecording = false;
				if (mState == RELEASE_TO_REFRESH) {
					setState(REFRESHING);
					mRefreshListener.onRefresh();
					return true;
				} else if (mState == PULL_TO_REFRESH) {
					setState(DONE);
					return true;
				}
				break;
			}
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		mScrollState = scrollState;
		if (scrollState == SCROLL_STATE_IDLE) {
			checkAutoLoad();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Only a scroll by the user loads more; layout passes alone do not.
		if (mScrollState != SCROLL_STATE_IDLE) {
			checkAutoLoad();
		}
	}

	private void checkAutoLoad() {
		if (mCanLoadMore && mAutoLoadMore
				&& getCount() > getHeaderViewsCount() + getFooterViewsCount()
				&& getLastVisiblePosition() >= getCount() - 1) {
			startLoadMore();
		}
	}

	private void startLoadMore() {
		if (mLoadMoreListener == null || mLoadingMore || mState == REFRESHING) {
			return;
		}
		mLoadingMore = true;
		updateFoot();
		mLoadMoreListener.onLoadMore();
	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
		if (hasWindowFocus && mDoRefreshOnUIChanged && mCanRefresh
				&& mState == DONE && !mLoadingMore) {
			pull2RefreshManually();
		}
	}

	/** Shows the refreshing header and calls onRefresh, as if the user had pulled. */
	public void pull2RefreshManually() {
		if (mRefreshListener == null || mState == REFRESHING) {
			return;
		}
		setState(REFRESHING);
		setSelection(0);
		mRefreshListener.onRefresh();
	}

	public void onRefreshComplete() {
		if (mState == REFRESHING) {
			setState(DONE);
			if (mMoveToFirstItemAfterRefresh) {
				setSelection(0);
			}
		}
		notifyAdapter();
	}

	public void onLoadMoreComplete() {
		mLoadingMore = false;
		updateFoot();
		notifyAdapter();
	}

	private void notifyAdapter() {
		ListAdapter adapter = getAdapter();
		if (adapter instanceof HeaderViewListAdapter) {
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		if (adapter instanceof BaseAdapter) {
			((BaseAdapter) adapter).notifyDataSetChanged();
		}
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mRefreshListener = listener;
	}

	public void setOnLoadListener(OnLoadMoreListener listener) {
		mLoadMoreListener = listener;
		updateFoot();
	}

	public void setCanRefresh(boolean canRefresh) {
		mCanRefresh = canRefresh;
	}

	public void setCanLoadMore(boolean canLoadMore) {
		mCanLoadMore = canLoadMore;
		updateFoot();
	}

	public void setAutoLoadMore(boolean autoLoadMore) {
		mAutoLoadMore = autoLoadMore;
		updateFoot();
	}

	public boolean isAutoLoadMore() {
		return mAutoLoadMore;
	}

	public void setMoveToFirstItemAfterRefresh(boolean move) {
		mMoveToFirstItemAfterRefresh = move;
	}

	/** true: refresh whenever the window regains focus (not while a refresh is running). */
	public void setDoRefreshOnUIChanged(boolean doRefresh) {
		mDoRefreshOnUIChanged = doRefresh;
	}
}

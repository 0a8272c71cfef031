/*
 * A ListView with a header built in code as row 0 and a state machine (DONE, PULL, RELEASE,
 * REFRESHING) driven by onTouchEvent. The header hides behind a negative top padding equal to its
 * height, and the pull distance divided by RATIO reveals it. A load-more flag is set when the list
 * comes to rest on its last row and is cleared only by onLoadMoreComplete, so loads never overlap
 * each other or a refresh.
 */
package com.talririx.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talririx.app.R;

/**
 * 下拉刷新、上拉加载更多的ListView.
 * The refresh header is always list position 0. Pulling the list down from its top further than
 * the header's height and letting go starts a refresh; scrolling to the last row loads more (the
 * caller's own footer shows the load state). The caller ends each with onRefreshComplete /
 * onLoadMoreComplete.
 */
public class PullRefreshListView extends ListView implements AbsListView.OnScrollListener {

	public interface OnRefreshListener {
		void onRefresh();
	}

	public interface OnLoadMoreListener {
		void onLoadMore();
	}

	private static final int DONE = 0;
	private static final int PULL = 1;
	private static final int RELEASE = 2;
	private static final int REFRESHING = 3;
	/** The header follows the finger at half its speed. */
	private static final int RATIO = 2;

	private final LinearLayout header;
	private final ProgressBar headerProgress;
	private final TextView headerText;
	private final int headerHeight;

	private OnRefreshListener refreshListener;
	private OnLoadMoreListener loadMoreListener;
	/**
	 * -1 matches no state, so the constructor's first setState(DONE) always sets the label and the
	 * progress bar.
	 */
	private int state = -1;
	private boolean loading;
	private boolean tracking;
	private float startY;

	public PullRefreshListView(Context context) {
		this(context, null);
	}

	public PullRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 50 dp in pixels, for example 100 px at density 2.
		headerHeight = (int) (50 * getResources().getDisplayMetrics().density);
		header = new LinearLayout(context);
		header.setGravity(Gravity.CENTER);
		headerProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		header.addView(headerProgress);
		headerText = new TextView(context);
		headerText.setGravity(Gravity.CENTER_VERTICAL);
		headerText.setPadding(10, 0, 10, 0);
		header.addView(headerText, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, headerHeight));
		// Added before any adapter, so later addHeaderView calls also work below API 19.
		addHeaderView(header, null, false);
		setState(DONE);
		setOnScrollListener(this);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		refreshListener = listener;
	}

	public void setOnLoadMoreListener(OnLoadMoreListener listener) {
		loadMoreListener = listener;
	}

	/** Shows the header in its refreshing state (the caller's refresh task has started). */
	public void onRefreshStart() {
		setState(REFRESHING);
	}

	public void onRefreshComplete() {
		setState(DONE);
	}

	public void onLoadMoreComplete() {
		loading = false;
	}

	private void setState(int newState) {
		if (newState != state) {
			state = newState;
			headerProgress.setVisibility(state == REFRESHING ? View.VISIBLE : View.GONE);
			headerText.setText(state == RELEASE ? R.string.view_release_label
					: state == REFRESHING ? R.string.pull_to_refresh_refreshing_label
					: R.string.view_pull_label);
		}
		// Padding is set on every call, not only on a change, so DONE always hides the header
		// fully and REFRESHING shows it at its natural height. PULL and RELEASE leave the padding
		// to onTouchEvent.
		if (state == DONE) {
			header.setPadding(0, -headerHeight, 0, 0);
		} else if (state == REFRESHING) {
			header.setPadding(0, 0, 0, 0);
		}
	}

	private void loadMore() {
		if (loadMoreListener != null && !loading && state != REFRESHING
				&& getCount() > getHeaderViewsCount() + getFooterViewsCount()) {
			loading = true;
			loadMoreListener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// While refreshing, or with no refresh listener, gestures only scroll the list.
		if (refreshListener != null && state != REFRESHING) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// A pull counts only if it starts with the header row at the top.
				tracking = getFirstVisiblePosition() == 0;
				startY = ev.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				// A gesture that began on a child (e.g. the slider) reaches here from its first
				// intercepted move on.
				if (!tracking && getFirstVisiblePosition() == 0) {
					tracking = true;
					startY = ev.getY();
				}
				if (tracking) {
					// For example, a 160 px drag gives offset 80. With a 50 px header that is
					// RELEASE, with a top padding of 30.
					int offset = (int) (ev.getY() - startY) / RATIO;
					if (offset <= 0) {
						// Dragging back above the starting point snaps the header shut again.
						setState(DONE);
					} else {
						setState(offset >= headerHeight ? RELEASE : PULL);
						header.setPadding(0, offset - headerHeight, 0, 0);
					}
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				tracking = false;
				// A cancelled gesture never starts a refresh, even past the threshold.
				if (state == RELEASE && ev.getAction() == MotionEvent.ACTION_UP) {
					setState(REFRESHING);
					refreshListener.onRefresh();
				} else {
					setState(DONE);
				}
				break;
			default:
				break;
			}
		}
		// Always passed on, so the list keeps scrolling during a pull.
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// getCount includes the header and footers, so this fires once the last footer row is in
		// view.
		if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
			loadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
	}
}

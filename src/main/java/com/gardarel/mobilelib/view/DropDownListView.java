/*
 * Extends ListView with two optional, independent parts: a header that is pulled down to ask for a
 * refresh, and a footer button that asks for the next page. The header is hidden by a negative top
 * padding; touch moves reduce that padding and step headerStatus through normal, pull, release and
 * loading. The footer is added or removed as pages arrive, and a scroll listener can trigger it at
 * the end of the list. Callers finish each load with onDropDownComplete or onBottomComplete, or
 * let showListView do both.
 */
package com.gardarel.mobilelib.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.gardarel.mobilelib.R;
import com.gardarel.mobilelib.base.BerCommonAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 下拉刷新、底部加载更多的ListView。
 * 下拉样式时列表头部多一行（header），点击位置需减1；底部样式时尾部有“更多”按钮。
 */
public class DropDownListView extends ListView implements AbsListView.OnScrollListener {
	/**
	 * Header states, changed only through setHeaderStatus.
	 */
	private static final int HEADER_NORMAL = 1;
	private static final int HEADER_PULL = 2;
	private static final int HEADER_RELEASE = 3;
	private static final int HEADER_LOADING = 4;
	/** the header follows the finger at this fraction of its travel */
	private static final float PULL_RATIO = 2f;

	private boolean isDropDownStyle;
	private boolean isOnBottomStyle;
	private boolean isAutoLoadOnBottom;
	private boolean isShowFooterWhenNoMore = true;
	private boolean hasMore = true;
	private boolean isOnBottomLoading;

	private OnDropDownListener onDropDownListener;
	private OnClickListener onBottomListener;

	private View headerLayout;
	private ImageView headerImage;
	private ProgressBar headerProgressBar;
	private TextView headerText;
	private int headerHeight;
	/**
	 * Top padding taken from the header layout; subtracting headerHeight from it places the header
	 * exactly above the list.
	 */
	private int headerPaddingTop;
	/**
	 * Extra pull, beyond the fully shown header, that is needed before release starts a refresh.
	 */
	private int releaseMinDistance;
	private int headerStatus = HEADER_NORMAL;
	/**
	 * Set once a move sees the list at its top, and cleared on each DOWN, UP and CANCEL.
	 */
	private boolean tracking;
	private float downY;

	private View footerLayout;
	private Button footerButton;
	private ProgressBar footerProgressBar;
	/**
	 * Whether the footer is attached now; it can be detached while footerLayout is kept for
	 * re-adding.
	 */
	private boolean footerAdded;
	/**
	 * Last scroll state, which onScroll reads to tell user scrolls from layout passes.
	 */
	private int scrollState = SCROLL_STATE_IDLE;

	public DropDownListView(Context context) {
		this(context, null);
	}

	public DropDownListView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.listViewStyle);
	}

	public DropDownListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.drop_down_list_attr);
		boolean dropDown = a.getBoolean(R.styleable.drop_down_list_attr_isDropDownStyle, false);
		boolean onBottom = a.getBoolean(R.styleable.drop_down_list_attr_isOnBottomStyle, false);
		// Auto-load is stored directly, while the two style flags go through their setters, which
		// build the header and the footer.
		isAutoLoadOnBottom = a.getBoolean(R.styleable.drop_down_list_attr_isAutoLoadOnBottom, false);
		a.recycle();
		releaseMinDistance = getResources().getDimensionPixelSize(R.dimen.drop_down_list_header_release_min_distance);
		setDropDownStyle(dropDown);
		setOnBottomStyle(onBottom);
		// The list is its own scroll listener; a later setOnScrollListener from a caller replaces
		// it and ends auto-load.
		super.setOnScrollListener(this);
	}

	/**
	 * true adds the pull-down header as row 0, false removes it.
	 */
	public void setDropDownStyle(boolean isDropDownStyle) {
		// Repeated calls with the same value do nothing, because the header is built only while
		// headerLayout is null.
		if (isDropDownStyle && headerLayout == null) {
			headerLayout = LayoutInflater.from(getContext()).inflate(R.layout.drop_down_list_header, this, false);
			headerImage = (ImageView) headerLayout.findViewById(R.id.drop_down_list_header_image);
			headerProgressBar = (ProgressBar) headerLayout.findViewById(R.id.drop_down_list_header_progress_bar);
			headerText = (TextView) headerLayout.findViewById(R.id.drop_down_list_header_default_text);
			headerPaddingTop = headerLayout.getPaddingTop();
			// Measured before any layout so that headerHeight is known when the header is first
			// hidden.
			headerLayout.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			headerHeight = headerLayout.getMeasuredHeight();
			addHeaderView(headerLayout);
			setHeaderStatus(HEADER_NORMAL);
		} else if (!isDropDownStyle && headerLayout != null) {
			removeHeaderView(headerLayout);
			headerLayout = null;
		}
		this.isDropDownStyle = isDropDownStyle;
	}

	/**
	 * true adds the "more" footer, whose button (or reaching the bottom when auto-load is on)
	 * calls the bottom listener.
	 */
	public void setOnBottomStyle(boolean isOnBottomStyle) {
		if (isOnBottomStyle && footerLayout == null) {
			footerLayout = LayoutInflater.from(getContext()).inflate(R.layout.drop_down_list_footer, this, false);
			footerButton = (Button) footerLayout.findViewById(R.id.drop_down_list_footer_button);
			footerProgressBar = (ProgressBar) footerLayout.findViewById(R.id.drop_down_list_footer_progress_bar);
			footerButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					onBottom();
				}
			});
			addFooterView(footerLayout);
			footerAdded = true;
		} else if (!isOnBottomStyle && footerLayout != null) {
			if (footerAdded) {
				removeFooterView(footerLayout);
			}
			footerLayout = null;
			footerAdded = false;
		}
		this.isOnBottomStyle = isOnBottomStyle;
	}

	public void setAutoLoadOnBottom(boolean isAutoLoadOnBottom) {
		this.isAutoLoadOnBottom = isAutoLoadOnBottom;
	}

	/**
	 * false removes the footer once there is nothing more to load.
	 */
	public void setShowFooterWhenNoMore(boolean isShowFooterWhenNoMore) {
		this.isShowFooterWhenNoMore = isShowFooterWhenNoMore;
	}

	public void setHasMore(boolean hasMore) {
		this.hasMore = hasMore;
	}

	public void setOnDropDownListener(OnDropDownListener onDropDownListener) {
		this.onDropDownListener = onDropDownListener;
	}

	public void setOnBottomListener(OnClickListener onBottomListener) {
		this.onBottomListener = onBottomListener;
	}

	/**
	 * Shows the header loading and calls the drop-down listener.
	 */
	public void onDropDown() {
		// These guards stop a second refresh while one is loading, and refuse to load when no
		// listener is set.
		if (headerStatus == HEADER_LOADING || !isDropDownStyle || onDropDownListener == null) {
			return;
		}
		// LOADING is set before the listener runs, so a listener that finishes at once can still
		// call onDropDownComplete.
		setHeaderStatus(HEADER_LOADING);
		onDropDownListener.onDropDown();
	}

	/**
	 * Hides the header again after a refresh.
	 */
	public void onDropDownComplete() {
		if (isDropDownStyle) {
			setHeaderStatus(HEADER_NORMAL);
		}
	}

	/**
	 * Shows the footer loading and calls the bottom listener.
	 */
	public void onBottom() {
		// isOnBottomLoading blocks repeated calls from the button and from successive onScroll
		// callbacks until onBottomComplete runs.
		if (!isOnBottomStyle || isOnBottomLoading || onBottomListener == null) {
			return;
		}
		isOnBottomLoading = true;
		footerButton.setText(R.string.drop_down_list_footer_loading_text);
		footerButton.setEnabled(false);
		footerProgressBar.setVisibility(View.VISIBLE);
		onBottomListener.onClick(footerButton);
	}

	/**
	 * Ends a load: the footer offers "more" while hasMore, else says there is no more (or goes
	 * away when it is not to be shown then).
	 */
	public void onBottomComplete() {
		// Reset before the style check, so the flag never stays set.
		isOnBottomLoading = false;
		if (!isOnBottomStyle) {
			return;
		}
		footerProgressBar.setVisibility(View.GONE);
		if (hasMore) {
			footerButton.setText(R.string.drop_down_list_footer_default_text);
			footerButton.setEnabled(true);
		} else {
			footerButton.setText(R.string.drop_down_list_footer_no_more_text);
			footerButton.setEnabled(false);
		}
		// Example: with hasMore false and isShowFooterWhenNoMore false the footer is removed, and
		// a later page with hasMore true adds it back.
		boolean show = hasMore || isShowFooterWhenNoMore;
		if (show && !footerAdded) {
			addFooterView(footerLayout);
			footerAdded = true;
		} else if (!show && footerAdded) {
			removeFooterView(footerLayout);
			footerAdded = false;
		}
	}

	/**
	 * Puts a page of rows into the adapter: freshType "1" (refresh) replaces the rows, any other
	 * value appends them. More pages remain while this page was full (pageSize rows) and the rows
	 * shown are fewer than total.
	 */
	public <T> void showListView(String freshType, BerCommonAdapter<T> adapter, List<T> list, int total, int pageSize) {
		// A null page counts as empty, so with a positive pageSize a refresh clears the rows and
		// hasMore turns false.
		if (list == null) {
			list = new ArrayList<T>();
		}
		if ("1".equals(freshType)) {
			adapter.replaceAll(list);
			onDropDownComplete();
		} else {
			adapter.addAll(list);
		}
		// Example with pageSize 10 and total 25: pages of 10, 10 and 5 rows leave hasMore true,
		// true and then false, because the last page is short.
		setHasMore(list.size() >= pageSize && adapter.getCount() < total);
		onBottomComplete();
	}

	private void setHeaderStatus(int status) {
		headerStatus = status;
		// The arrow hides and the spinner shows only while loading; in the release state the arrow
		// turns 180 degrees.
		headerImage.setVisibility(status == HEADER_LOADING ? View.GONE : View.VISIBLE);
		headerProgressBar.setVisibility(status == HEADER_LOADING ? View.VISIBLE : View.GONE);
		headerImage.setRotation(status == HEADER_RELEASE ? 180 : 0);
		// PULL and RELEASE leave the padding to onTouchEvent, which sets it from the pull
		// distance.
		switch (status) {
		case HEADER_NORMAL:
			headerText.setText(R.string.drop_down_list_header_default_text);
			setHeaderPadding(headerPaddingTop - headerHeight);
			break;
		case HEADER_PULL:
			headerText.setText(R.string.drop_down_list_header_pull_text);
			break;
		case HEADER_RELEASE:
			headerText.setText(R.string.drop_down_list_header_release_text);
			break;
		case HEADER_LOADING:
			headerText.setText(R.string.drop_down_list_header_loading_text);
			setHeaderPadding(headerPaddingTop);
			break;
		}
	}

	private void setHeaderPadding(int top) {
		headerLayout.setPadding(headerLayout.getPaddingLeft(), top, headerLayout.getPaddingRight(),
				headerLayout.getPaddingBottom());
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// With no header, or during a load, touches get plain ListView behaviour.
		if (!isDropDownStyle || headerStatus == HEADER_LOADING) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			tracking = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// The pull starts once the list is at its very top.
			if (!tracking && getFirstVisiblePosition() == 0 && getChildCount() > 0
					&& getChildAt(0).getTop() >= getListPaddingTop()) {
				// downY is taken here rather than on DOWN, so the distance counts from where the
				// list reached its top.
				tracking = true;
				downY = ev.getY();
			}
			if (tracking) {
				// With PULL_RATIO 2, a 200 px finger move shows 100 px of header; with
				// headerHeight 60 and releaseMinDistance 20, release begins at a distance of 80,
				// which is 160 px of finger travel.
				int distance = (int) ((ev.getY() - downY) / PULL_RATIO);
				if (distance > 0) {
					setHeaderPadding(headerPaddingTop - headerHeight + distance);
					setHeaderStatus(distance >= headerHeight + releaseMinDistance ? HEADER_RELEASE : HEADER_PULL);
					// Keeping row 0 selected and returning true holds the list at its top instead
					// of scrolling it.
					setSelection(0);
					return true;
				} else if (headerStatus != HEADER_NORMAL) {
					// Pushing back above the start point hides the header and lets the list scroll
					// again.
					setHeaderStatus(HEADER_NORMAL);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			tracking = false;
			// If onDropDown refuses because no listener is set, the status stays RELEASE and the
			// next check resets it to NORMAL.
			if (headerStatus == HEADER_RELEASE) {
				onDropDown();
			}
			if (headerStatus != HEADER_LOADING && headerStatus != HEADER_NORMAL) {
				setHeaderStatus(HEADER_NORMAL);
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		this.scrollState = scrollState;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Auto-load only on a scroll the user made that shows the last row.
		if (isAutoLoadOnBottom && isOnBottomStyle && hasMore && scrollState != SCROLL_STATE_IDLE
				&& totalItemCount > getHeaderViewsCount() + getFooterViewsCount()
				&& firstVisibleItem + visibleItemCount >= totalItemCount) {
			// Header and footer rows count in totalItemCount, so the size check above needs at
			// least one data row.
			onBottom();
		}
	}

	public interface OnDropDownListener {
		void onDropDown();
	}
}

/*
 * Adds a pull-down refresh header and a load-more footer to a ListView. The refreshing and
 * loadingMore flags stop either action from starting twice, and stop a load-more from starting
 * during a refresh. onTouchEvent grows the header while the list is at its top. On release, a
 * header taller than readyHeight starts a refresh and is held at that height; a shorter one
 * collapses. Loading more starts through startLoadMore, either from a footer tap or when scrolling
 * stops with the last row showing. The owner must call stopRefresh or stopLoadMore when its work
 * ends, or the flags block every later request.
 */
package com.dralelia.android.view.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A list that refreshes when pulled down from its top and loads more when its footer is tapped
 * or the list is scrolled to its end. The header and footer show the state (0 normal, 1 ready,
 * 2 loading); the owner ends a refresh or a load with stopRefresh or stopLoadMore.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {
    /**
     * Finger travel is divided by this ratio, so dragging 90 px grows the header by 50 px.
     */
    private static final float PULL_RATIO = 1.8f;
    /**
     * Released header height, in dp, above which a refresh starts; at density 3 this is 180 px.
     */
    private static final int READY_DP = 60;

    private RefreshHeader header;
    private LoadMoreFooter footer;
    private XListViewListener listener;
    private boolean pullRefreshEnabled = true;
    private boolean pullLoadEnabled = true;
    private boolean refreshing;
    private boolean loadingMore;
    private boolean footerAdded;
    /**
     * -1 marks that no touch is being tracked, so the next event seeds lastY instead of producing
     * a jump.
     */
    private float lastY = -1;

    public XListView(Context context) {
        super(context);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        header = new RefreshHeader(context);
        addHeaderView(header);
        footer = new LoadMoreFooter(context);
        footer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        // Registers the list as its own scroll listener so that a stop at the end of the list can
        // trigger loading more.
        super.setOnScrollListener(this);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // the footer goes in once, before the adapter, so it is always the last row
        if (!footerAdded) {
            footerAdded = true;
            addFooterView(footer);
        }
        super.setAdapter(adapter);
    }

    public void setXListViewListener(XListViewListener listener) {
        this.listener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnabled = enable;
        // Only collapses the header; a refresh already running keeps its flag until stopRefresh.
        if (!enable) {
            header.setVisibleHeight(0);
        }
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnabled = enable;
        // Re-enabling clears loadingMore and resets the footer to normal, dropping any load still
        // marked as running.
        if (enable) {
            loadingMore = false;
            footer.showFooter();
            footer.setState(0);
        } else {
            footer.hideFooter();
        }
    }

    public void setFootText(String text) {
        footer.setFootText(text);
    }

    public void stopRefresh() {
        refreshing = false;
        header.setState(0);
        // Collapses the header fully, rather than to readyHeight, and re-opens pulling by clearing
        // refreshing.
        header.setVisibleHeight(0);
    }

    public void stopLoadMore() {
        // When no load is running, the footer is left in whatever state it is in.
        if (loadingMore) {
            loadingMore = false;
            footer.setState(0);
        }
    }

    private int readyHeight() {
        // dp to px, truncated toward zero: 60 dp at density 2.75 gives 165 px.
        return (int) (READY_DP * getResources().getDisplayMetrics().density);
    }

    private void startLoadMore() {
        // A tap or scroll stop while loading is disabled, already loading, or refreshing does
        // nothing.
        if (!pullLoadEnabled || loadingMore || refreshing) {
            return;
        }
        loadingMore = true;
        footer.setState(2);
        if (listener != null) {
            listener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Seeds lastY when no ACTION_DOWN reached this view after the last release, so the first
        // move does not measure from -1.
        if (lastY == -1) {
            lastY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                // Pulling only starts at the first row with a downward move. Once the header is
                // showing, upward moves (negative deltaY) shrink it again.
                if (pullRefreshEnabled && !refreshing && getFirstVisiblePosition() == 0
                        && (header.getVisibleHeight() > 0 || deltaY > 0)) {
                    int height = (int) (header.getVisibleHeight() + deltaY / PULL_RATIO);
                    header.setVisibleHeight(height);
                    header.setState(height > readyHeight() ? 1 : 0);
                    // Keeps the list pinned to its first row while the header changes. Returning
                    // true stops ListView from also scrolling the content.
                    setSelection(0);
                    return true;
                }
                break;
            default:
                // Up, cancel and any other action end the drag.
                lastY = -1;
                if (pullRefreshEnabled && !refreshing && header.getVisibleHeight() > 0) {
                    // At density 3, a released header of 200 px exceeds 180 px, so a refresh
                    // starts and the header is held at 180 px.
                    if (header.getVisibleHeight() > readyHeight()) {
                        refreshing = true;
                        header.setState(2);
                        header.setVisibleHeight(readyHeight());
                        if (listener != null) {
                            listener.onRefresh();
                        }
                    } else {
                        header.setVisibleHeight(0);
                    }
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // ListView's getCount includes the header and footer rows, so this holds when the footer
        // row is on screen as scrolling stops.
        if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
            startLoadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}

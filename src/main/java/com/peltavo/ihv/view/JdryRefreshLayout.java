/*
 * Watches touches at dispatch time to detect an upward swipe over a list that already shows its
 * last row, and then calls OnLoadListener.onLoad. isLoading blocks any further load until the
 * caller calls setLoading(false).
 */
package com.peltavo.ihv.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

/**
 * 下拉刷新、上拉加载更多的SwipeRefreshLayout：列表已滑到底部时再向上拉，回调OnLoadListener.onLoad()
 */
public class JdryRefreshLayout extends SwipeRefreshLayout {
    /**
     * The smallest movement in pixels that the platform treats as a drag, used here as the swipe
     * threshold.
     */
    private final int touchSlop;
    private OnLoadListener onLoadListener;
    private boolean isLoading = false;
    private float downY;

    public JdryRefreshLayout(Context context) {
        this(context, null);
    }

    public JdryRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                // Upward means the finger ended higher: down at 800 and up at 700 gives 100, which
                // triggers when it exceeds touchSlop and nothing is refreshing or already loading.
                if (downY - event.getY() > touchSlop && isBottom() && !isLoading && !isRefreshing()
                        && onLoadListener != null) {
                    setLoading(true);
                    onLoadListener.onLoad();
                }
                break;
        }
        // Events always continue to SwipeRefreshLayout, so this check never swallows taps or
        // pull-to-refresh.
        return super.dispatchTouchEvent(event);
    }

    /**
     * 列表（第一个ListView子控件）是否已显示到最后一项
     */
    private boolean isBottom() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof ListView) {
                ListView listView = (ListView) child;
                // Only the first ListView child counts; an empty list or one without an adapter is
                // never at the bottom, and with no ListView child at all the result is false.
                return listView.getAdapter() != null && listView.getCount() > 0
                        && listView.getLastVisiblePosition() == listView.getCount() - 1;
            }
        }
        return false;
    }

    public void setLoading(boolean loading) {
        isLoading = loading;
    }

    public void setOnLoadListener(OnLoadListener onLoadListener) {
        this.onLoadListener = onLoadListener;
    }

    public interface OnLoadListener {
        void onLoad();
    }
}

// Plain stand-in for the lemon RefreshRecyclerView library, written for this project (not the maker's code).
// A RecyclerView inside a SwipeRefreshLayout, with pull-to-refresh and load-more at the list end.
package cn.lemon.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import cn.lemon.view.adapter.Action;
import cn.lemon.view.adapter.RecyclerAdapter;

public class RefreshRecyclerView extends FrameLayout {
    private final SwipeRefreshLayout swipe;
    private final RecyclerView recyclerView;
    private RecyclerAdapter<?> adapter;
    private Action loadMoreAction;
    private boolean checkPosted;

    private final Runnable loadMoreCheck = new Runnable() {
        @Override
        public void run() {
            checkPosted = false;
            if (loadMoreAction == null || adapter == null || swipe.isRefreshing()) return;
            if (adapter.isLoading() || adapter.isNoMore() || adapter.getDataCount() == 0) return;
            int n = recyclerView.getChildCount();
            if (n == 0) return;
            int last = recyclerView.getChildAdapterPosition(recyclerView.getChildAt(n - 1));
            if (last < adapter.getDataCount() - 1) return;
            adapter.showLoading();
            loadMoreAction.onAction();
        }
    };

    public RefreshRecyclerView(Context context) {
        this(context, null);
    }

    public RefreshRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        swipe = new SwipeRefreshLayout(context);
        recyclerView = new RecyclerView(context);
        swipe.addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(swipe, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                // Posted: onScrolled may run inside a layout pass, where adapter changes are not allowed.
                if (!checkPosted) {
                    checkPosted = true;
                    recyclerView.post(loadMoreCheck);
                }
            }
        });
    }

    public void setSwipeRefreshColors(int... colors) {
        swipe.setColorSchemeColors(colors);
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        recyclerView.setLayoutManager(layoutManager);
    }

    public void setAdapter(RecyclerAdapter<?> adapter) {
        this.adapter = adapter;
        recyclerView.setAdapter(adapter);
    }

    public void setRefreshAction(final Action action) {
        swipe.setOnRefreshListener(action == null ? null : new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                action.onAction();
            }
        });
    }

    public void setLoadMoreAction(Action action) {
        loadMoreAction = action;
    }

    public void showSwipeRefresh() {
        swipe.setRefreshing(true);
    }

    public void dismissSwipeRefresh() {
        swipe.setRefreshing(false);
        if (adapter != null) adapter.resetFooter();
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public void showNoMore() {
        if (adapter != null) adapter.showNoMore();
    }

    /** Used after a failed load-more when nothing more is expected; same end state as showNoMore. */
    public void showNoMore1() {
        showNoMore();
    }
}

// Stand-in for the Android-PullToRefresh library's PullToRefreshListView (com.handmark.pulltorefresh.library),
// which no registry serves. This is a stand-in: a PullToRefreshBase around a ListView made in code that
// already holds one empty, non-selectable header view, so the rows of an adapter start at position 1.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView listView = new ListView(context);
        listView.addHeaderView(new FrameLayout(context), null, false);
        return listView;
    }

    @Override
    protected boolean isReadyForPullStart() {
        ListView lv = getRefreshableView();
        if (isEmpty(lv)) {
            return true;
        }
        if (lv.getFirstVisiblePosition() > 0) {
            return false;
        }
        View first = lv.getChildAt(0);
        return first == null || first.getTop() >= lv.getPaddingTop();
    }

    @Override
    protected boolean isReadyForPullEnd() {
        ListView lv = getRefreshableView();
        if (isEmpty(lv)) {
            return true;
        }
        int last = lv.getCount() - 1;
        if (lv.getLastVisiblePosition() < last) {
            return false;
        }
        View lastChild = lv.getChildAt(last - lv.getFirstVisiblePosition());
        return lastChild != null && lastChild.getBottom() <= lv.getHeight() - lv.getPaddingBottom();
    }

    private static boolean isEmpty(ListView lv) {
        ListAdapter adapter = lv.getAdapter();
        return adapter == null
                || adapter.getCount() <= lv.getHeaderViewsCount() + lv.getFooterViewsCount();
    }
}

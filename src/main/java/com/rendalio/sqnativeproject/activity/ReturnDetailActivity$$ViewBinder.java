/*
 * Connects ReturnDetailActivity to its layout: bind finds the required pull-to-refresh list by id
 * in the source and casts it into pullToRefreshListView, and unbind sets that field back to null.
 */
package com.rendalio.sqnativeproject.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.rendalio.sqnativeproject.R;

public class ReturnDetailActivity$$ViewBinder<T extends ReturnDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.return_detail_pulltorefreshlistview, "field 'pullToRefreshListView'");
    target.pullToRefreshListView = finder.castView(view, R.id.return_detail_pulltorefreshlistview, "field 'pullToRefreshListView'");
  }

  @Override public void unbind(T target) {
    target.pullToRefreshListView = null;
  }
}

/*
 * Connects ReturnRecordActivity to its layout: bind looks up the pull-to-refresh list and the
 * empty-state layout by id in the source and casts each into its field, and unbind sets both back
 * to null.
 */
package com.rendalio.sqnativeproject.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.rendalio.sqnativeproject.R;

public class ReturnRecordActivity$$ViewBinder<T extends ReturnRecordActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted field name labels the error ButterKnife raises if this view is absent from the
    // layout.
    view = finder.findRequiredView(source, R.id.return_record_pulltorefreshlistview, "field 'pullToRefreshListView'");
    target.pullToRefreshListView = finder.castView(view, R.id.return_record_pulltorefreshlistview, "field 'pullToRefreshListView'");
    view = finder.findRequiredView(source, R.id.nodate_layout, "field 'nodataLayout'");
    target.nodataLayout = finder.castView(view, R.id.nodate_layout, "field 'nodataLayout'");
  }

  @Override public void unbind(T target) {
    target.pullToRefreshListView = null;
    target.nodataLayout = null;
  }
}

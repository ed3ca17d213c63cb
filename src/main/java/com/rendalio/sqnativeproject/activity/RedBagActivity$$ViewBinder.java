/*
 * Connects RedBagActivity to its layout: bind looks up the empty-state layout and the
 * pull-to-refresh list by id in the source and casts each into its field, and unbind sets both
 * fields back to null.
 */
package com.rendalio.sqnativeproject.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.rendalio.sqnativeproject.R;

public class RedBagActivity$$ViewBinder<T extends RedBagActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted field name is what ButterKnife reports if this required view is absent from the
    // layout.
    view = finder.findRequiredView(source, R.id.nodate_layout, "field 'nodataLayout'");
    target.nodataLayout = finder.castView(view, R.id.nodate_layout, "field 'nodataLayout'");
    view = finder.findRequiredView(source, R.id.red_bag_pulltorefreshlistview, "field 'pullToRefreshListView'");
    target.pullToRefreshListView = finder.castView(view, R.id.red_bag_pulltorefreshlistview, "field 'pullToRefreshListView'");
  }

  @Override public void unbind(T target) {
    target.nodataLayout = null;
    target.pullToRefreshListView = null;
  }
}

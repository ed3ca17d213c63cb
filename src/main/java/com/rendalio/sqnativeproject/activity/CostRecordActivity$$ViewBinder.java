/*
 * Binds CostRecordActivity's pullToRefreshListView and nodataLayout to the views with ids
 * cost_record_pulltorefreshlistview and nodate_layout, casting each to its field's type.
 * findRequiredView fails when either view is absent, and unbind sets both fields back to null.
 */
package com.rendalio.sqnativeproject.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.rendalio.sqnativeproject.R;

// Generated code from Butter Knife. Do not modify!
public class CostRecordActivity$$ViewBinder<T extends CostRecordActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.cost_record_pulltorefreshlistview, "field 'pullToRefreshListView'");
    target.pullToRefreshListView = finder.castView(view, R.id.cost_record_pulltorefreshlistview, "field 'pullToRefreshListView'");
    view = finder.findRequiredView(source, R.id.nodate_layout, "field 'nodataLayout'");
    target.nodataLayout = finder.castView(view, R.id.nodate_layout, "field 'nodataLayout'");
  }

  @Override public void unbind(T target) {
    target.pullToRefreshListView = null;
    target.nodataLayout = null;
  }
}

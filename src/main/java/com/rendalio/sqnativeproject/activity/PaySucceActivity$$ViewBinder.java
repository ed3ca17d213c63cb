/*
 * Connects PaySucceActivity's six annotated view fields to views found in a layout source, and
 * releases them again. bind looks up each id with findRequiredView, which fails when the id is
 * missing, then casts the view to the field's declared type. unbind sets the same fields back to
 * null so the activity no longer holds its views.
 */
package com.rendalio.sqnativeproject.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.rendalio.sqnativeproject.R;

public class PaySucceActivity$$ViewBinder<T extends PaySucceActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted field description is used only in the error message when a view id cannot be
    // found or cast.
    view = finder.findRequiredView(source, R.id.paysucce_btn, "field 'btn'");
    target.btn = finder.castView(view, R.id.paysucce_btn, "field 'btn'");
    view = finder.findRequiredView(source, R.id.lottery_result, "field 'redBagResult'");
    target.redBagResult = finder.castView(view, R.id.lottery_result, "field 'redBagResult'");
    view = finder.findRequiredView(source, R.id.share_layout, "field 'shareLayout'");
    target.shareLayout = finder.castView(view, R.id.share_layout, "field 'shareLayout'");
    view = finder.findRequiredView(source, R.id.go_look_tv, "field 'goLookTextview'");
    target.goLookTextview = finder.castView(view, R.id.go_look_tv, "field 'goLookTextview'");
    view = finder.findRequiredView(source, R.id.result_tv, "field 'resultTextview'");
    target.resultTextview = finder.castView(view, R.id.result_tv, "field 'resultTextview'");
    view = finder.findRequiredView(source, R.id.pay_orderNum_tv, "field 'orderNumberTv'");
    target.orderNumberTv = finder.castView(view, R.id.pay_orderNum_tv, "field 'orderNumberTv'");
  }

  /**
   * Clears exactly the six fields that bind set.
   */
  @Override public void unbind(T target) {
    target.btn = null;
    target.redBagResult = null;
    target.shareLayout = null;
    target.goLookTextview = null;
    target.resultTextview = null;
    target.orderNumberTv = null;
  }
}

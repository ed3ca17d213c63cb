/*
 * Fills BindZFBActivity's five view fields from its layout and nulls them again on unbind. Each
 * view is found with findRequiredView, so an absent id stops binding at that field with a message
 * naming it. castView then converts the view to the field's declared type, which is LinearLayout
 * for the two selector rows.
 */
package com.rendalio.sqnativeproject.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.rendalio.sqnativeproject.R;

public class BindZFBActivity$$ViewBinder<T extends BindZFBActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.alipay_account_etv, "field 'alipayAccount'");
    target.alipayAccount = finder.castView(view, R.id.alipay_account_etv, "field 'alipayAccount'");
    view = finder.findRequiredView(source, R.id.alipay_username_etv, "field 'alipayUserName'");
    target.alipayUserName = finder.castView(view, R.id.alipay_username_etv, "field 'alipayUserName'");
    view = finder.findRequiredView(source, R.id.ali_layout, "field 'alilayout'");
    target.alilayout = finder.castView(view, R.id.ali_layout, "field 'alilayout'");
    view = finder.findRequiredView(source, R.id.weixin_layout, "field 'weixinLayout'");
    target.weixinLayout = finder.castView(view, R.id.weixin_layout, "field 'weixinLayout'");
    // bind_v_btn is the same id that BindWXActivity binds, but each activity finds it in its own
    // layout.
    view = finder.findRequiredView(source, R.id.bind_v_btn, "field 'bindBtn'");
    target.bindBtn = finder.castView(view, R.id.bind_v_btn, "field 'bindBtn'");
  }

  /**
   * Nulls every field so the views can be released.
   */
  @Override public void unbind(T target) {
    target.alipayAccount = null;
    target.alipayUserName = null;
    target.alilayout = null;
    target.weixinLayout = null;
    target.bindBtn = null;
  }
}

/*
 * Binds three views of BindWXActivity's layout into its fields by id, and clears them again on
 * unbind. bind looks each view up with findRequiredView, so a missing id stops binding at that
 * field with a message naming it, then casts the view to the field's declared type.
 */
package com.rendalio.sqnativeproject.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.rendalio.sqnativeproject.R;

public class BindWXActivity$$ViewBinder<T extends BindWXActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.wechat_account_etv, "field 'wechatAccount'");
    target.wechatAccount = finder.castView(view, R.id.wechat_account_etv, "field 'wechatAccount'");
    view = finder.findRequiredView(source, R.id.wechat_username_etv, "field 'wechatUserName'");
    target.wechatUserName = finder.castView(view, R.id.wechat_username_etv, "field 'wechatUserName'");
    view = finder.findRequiredView(source, R.id.bind_v_btn, "field 'bindBtn'");
    target.bindBtn = finder.castView(view, R.id.bind_v_btn, "field 'bindBtn'");
  }

  @Override public void unbind(T target) {
    target.wechatAccount = null;
    target.wechatUserName = null;
    target.bindBtn = null;
  }
}

package com.rendalio.sqnativeproject.activity;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.rendalio.sqnativeproject.R;
import com.rendalio.sqnativeproject.widget.CleanableEditText;

/**
 * ButterKnife binder for BindZFBActivity; each id below must be present in activity_bind_zfb or
 * binding throws.
 */
public class BindZFBActivity$$ViewBinder<T extends BindZFBActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Lookup then cast: findRequiredView rejects a missing id, castView rejects a view of the
    // wrong type, both naming the field.
    view = (View) finder.findRequiredView(source, R.id.alipay_account_etv, "field 'alipayAccount'");
    target.alipayAccount = (CleanableEditText) finder.castView(view, R.id.alipay_account_etv, "field 'alipayAccount'");
    view = (View) finder.findRequiredView(source, R.id.alipay_username_etv, "field 'alipayUserName'");
    target.alipayUserName = (CleanableEditText) finder.castView(view, R.id.alipay_username_etv, "field 'alipayUserName'");
    // The two layouts are bound so onClick can compare them by reference to switch the account
    // type.
    view = (View) finder.findRequiredView(source, R.id.ali_layout, "field 'alilayout'");
    target.alilayout = (LinearLayout) finder.castView(view, R.id.ali_layout, "field 'alilayout'");
    view = (View) finder.findRequiredView(source, R.id.weixin_layout, "field 'weixinLayout'");
    target.weixinLayout = (LinearLayout) finder.castView(view, R.id.weixin_layout, "field 'weixinLayout'");
    view = (View) finder.findRequiredView(source, R.id.bind_v_btn, "field 'bindBtn'");
    target.bindBtn = (Button) finder.castView(view, R.id.bind_v_btn, "field 'bindBtn'");
  }

  /**
   * Nulls every field so the views can be released; onClick after this would dereference null
   * fields.
   */
  @Override public void unbind(T target) {
    target.alipayAccount = null;
    target.alipayUserName = null;
    target.alilayout = null;
    target.weixinLayout = null;
    target.bindBtn = null;
  }
}

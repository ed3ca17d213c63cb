/*
 * Binds the wallet screen's withdraw button and amount label by resource id, and nulls both fields
 * again on unbind so the activity drops references to its views.
 */
package com.rendalio.sqnativeproject.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.rendalio.sqnativeproject.R;

public class WalletActivity$$ViewBinder<T extends WalletActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.wallet_btnout, "field 'outbtn'");
    target.outbtn = finder.castView(view, R.id.wallet_btnout, "field 'outbtn'");
    view = finder.findRequiredView(source, R.id.tvrest, "field 'tvmoney'");
    target.tvmoney = finder.castView(view, R.id.tvrest, "field 'tvmoney'");
  }

  @Override public void unbind(T target) {
    target.outbtn = null;
    target.tvmoney = null;
  }
}

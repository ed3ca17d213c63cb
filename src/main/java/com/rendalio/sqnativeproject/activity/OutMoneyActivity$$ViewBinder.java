/*
 * Binds the views of OutMoneyActivity's layout into its fields by resource id, and clears those
 * fields again. bind looks up each required view in source, casts it to the field's type and
 * assigns it, so a layout missing any of these ids fails there rather than later in the activity.
 */
package com.rendalio.sqnativeproject.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.rendalio.sqnativeproject.R;

public class OutMoneyActivity$$ViewBinder<T extends OutMoneyActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // One View variable is reused for all six lookups; each cast goes into the matching target
        // field.
        View view;
        view = finder.findRequiredView(source, R.id.out_tvcardname, "field 'outstyle'");
        target.outstyle = finder.castView(view, R.id.out_tvcardname, "field 'outstyle'");
        view = finder.findRequiredView(source, R.id.out_rlcard, "field 'rlout'");
        target.rlout = finder.castView(view, R.id.out_rlcard, "field 'rlout'");
        view = finder.findRequiredView(source, R.id.shouxufei_tv, "field 'shouxufeiTv'");
        target.shouxufeiTv = finder.castView(view, R.id.shouxufei_tv, "field 'shouxufeiTv'");
        view = finder.findRequiredView(source, R.id.out_ivcard, "field 'typeImage'");
        target.typeImage = finder.castView(view, R.id.out_ivcard, "field 'typeImage'");
        view = finder.findRequiredView(source, R.id.withdraw_num_etv, "field 'numEtv'");
        target.numEtv = finder.castView(view, R.id.withdraw_num_etv, "field 'numEtv'");
        view = finder.findRequiredView(source, R.id.wallet_btn, "field 'withDrawBtn'");
        target.withDrawBtn = finder.castView(view, R.id.wallet_btn, "field 'withDrawBtn'");
    }

    /**
     * Sets the same six fields back to null so that the activity no longer holds those views after
     * unbinding.
     */
    @Override
    public void unbind(T target) {
        target.outstyle = null;
        target.rlout = null;
        target.shouxufeiTv = null;
        target.typeImage = null;
        target.numEtv = null;
        target.withDrawBtn = null;
    }
}

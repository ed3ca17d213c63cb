/*
 * Connects the nodata field of MessageSystemFragment to the nodata_tv view in the bound layout,
 * and clears it again on unbind.
 */
package com.rendalio.sqnativeproject.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.rendalio.sqnativeproject.R;

public class MessageSystemFragment$$ViewBinder<T extends MessageSystemFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        View view;
        // The lookup is required, so binding fails if the layout lacks nodata_tv.
        view = finder.findRequiredView(source, R.id.nodata_tv, "field 'nodata'");
        target.nodata = finder.castView(view, R.id.nodata_tv, "field 'nodata'");
    }

    @Override
    public void unbind(T target) {
        target.nodata = null;
    }
}

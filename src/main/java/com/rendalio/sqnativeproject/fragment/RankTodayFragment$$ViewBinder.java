/*
 * Looks up four required views in the source by id, casts each into the matching field of a
 * RankTodayFragment, and nulls the same fields on unbind. bind must run before the fragment reads
 * those fields. The quoted field name is the label used in the error when an id is missing.
 */
package com.rendalio.sqnativeproject.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.rendalio.sqnativeproject.R;

public class RankTodayFragment$$ViewBinder<T extends RankTodayFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.my_rank_tv, "field 'myRank'");
    target.myRank = finder.castView(view, R.id.my_rank_tv, "field 'myRank'");
    view = finder.findRequiredView(source, R.id.myallcost, "field 'myallcost'");
    target.myallcost = finder.castView(view, R.id.myallcost, "field 'myallcost'");
    view = finder.findRequiredView(source, R.id.nodata_layout, "field 'nodataLayout'");
    target.nodataLayout = finder.castView(view, R.id.nodata_layout, "field 'nodataLayout'");
    view = finder.findRequiredView(source, R.id.nodata_describe_tv, "field 'nodataTv'");
    target.nodataTv = finder.castView(view, R.id.nodata_describe_tv, "field 'nodataTv'");
  }

  /**
   * Clearing the fields stops the fragment from keeping views of a layout that has been torn down.
   */
  @Override
  public void unbind(T target) {
    target.myRank = null;
    target.myallcost = null;
    target.nodataLayout = null;
    target.nodataTv = null;
  }
}

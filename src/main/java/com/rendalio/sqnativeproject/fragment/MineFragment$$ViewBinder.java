/*
 * Fills MineFragment's view fields from an inflated layout and empties them again. bind takes one
 * layout id at a time, finds the view through the ButterKnife Finder, casts it to the field's
 * declared type and stores it on the target fragment. The fragment's onCreateView calls
 * ButterKnife.bind, which reaches this code, before any field is used. unbind sets the same
 * fifteen fields back to null.
 */
package com.rendalio.sqnativeproject.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.rendalio.sqnativeproject.R;

public class MineFragment$$ViewBinder<T extends MineFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * The source is the inflated layout root that MineFragment passes to ButterKnife.bind. The
   * Finder runs each lookup inside it.
   */
  @Override public void bind(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    // Each pair of lines finds a required view by id and then casts it. The quoted text names the
    // field, so a missing id or a wrong type is reported against that field.
    view = finder.findRequiredView(source, R.id.my_nickname, "field 'name'");
    target.name = finder.castView(view, R.id.my_nickname, "field 'name'");
    view = finder.findRequiredView(source, R.id.my_phone, "field 'phone'");
    target.phone = finder.castView(view, R.id.my_phone, "field 'phone'");
    view = finder.findRequiredView(source, R.id.my_msg, "field 'msg'");
    target.msg = finder.castView(view, R.id.my_msg, "field 'msg'");
    view = finder.findRequiredView(source, R.id.my_num, "field 'num'");
    target.num = finder.castView(view, R.id.my_num, "field 'num'");
    view = finder.findRequiredView(source, R.id.my_wallet, "field 'wallet'");
    target.wallet = finder.castView(view, R.id.my_wallet, "field 'wallet'");
    view = finder.findRequiredView(source, R.id.my_cost, "field 'cost'");
    target.cost = finder.castView(view, R.id.my_cost, "field 'cost'");
    view = finder.findRequiredView(source, R.id.my_more, "field 'more'");
    target.more = finder.castView(view, R.id.my_more, "field 'more'");
    // The id my_return fills the field retern. The label quotes the field name, not the id.
    view = finder.findRequiredView(source, R.id.my_return, "field 'retern'");
    target.retern = finder.castView(view, R.id.my_return, "field 'retern'");
    view = finder.findRequiredView(source, R.id.my_redbag, "field 'redbag'");
    target.redbag = finder.castView(view, R.id.my_redbag, "field 'redbag'");
    view = finder.findRequiredView(source, R.id.my_btn, "field 'btn'");
    target.btn = finder.castView(view, R.id.my_btn, "field 'btn'");
    view = finder.findRequiredView(source, R.id.userHead_imageview, "field 'myHeadImageView'");
    target.myHeadImageView = finder.castView(view, R.id.userHead_imageview, "field 'myHeadImageView'");
    view = finder.findRequiredView(source, R.id.head_layout, "field 'headlayout'");
    target.headlayout = finder.castView(view, R.id.head_layout, "field 'headlayout'");
    // lavelListview is declared as a GridView in MineFragment, so castView returns a GridView for
    // level_listview.
    view = finder.findRequiredView(source, R.id.level_listview, "field 'lavelListview'");
    target.lavelListview = finder.castView(view, R.id.level_listview, "field 'lavelListview'");
    view = finder.findRequiredView(source, R.id.level_progress, "field 'levelPb'");
    target.levelPb = finder.castView(view, R.id.level_progress, "field 'levelPb'");
    view = finder.findRequiredView(source, R.id.level_num_tv, "field 'levelNumTextview'");
    target.levelNumTextview = finder.castView(view, R.id.level_num_tv, "field 'levelNumTextview'");
  }

  /**
   * Clears every bound field so the fragment holds no views after unbinding.
   */
  @Override public void unbind(T target) {
    target.name = null;
    target.phone = null;
    target.msg = null;
    target.num = null;
    target.wallet = null;
    target.cost = null;
    target.more = null;
    target.retern = null;
    target.redbag = null;
    target.btn = null;
    target.myHeadImageView = null;
    target.headlayout = null;
    target.lavelListview = null;
    target.levelPb = null;
    target.levelNumTextview = null;
  }
}

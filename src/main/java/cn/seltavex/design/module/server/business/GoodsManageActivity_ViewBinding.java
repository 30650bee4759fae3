/*
 * Looks up the indicator and pager views by id and assigns them to the activity's fields when
 * built. unbind sets both fields back to null, and a second unbind throws IllegalStateException.
 */
package cn.seltavex.design.module.server.business;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.seltavex.design.R;
import cn.seltavex.widget.component.SolveViewPager;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class GoodsManageActivity_ViewBinding<T extends GoodsManageActivity> implements Unbinder {
  protected T target;

  @UiThread
  public GoodsManageActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Butter Knife's required lookup throws if the layout has no view with this id or it has
    // another type.
    target.mIndicator = Utils.findRequiredViewAsType(source, R.id.mIndicator, "field 'mIndicator'", MagicIndicator.class);
    target.mSolveViewPager = Utils.findRequiredViewAsType(source, R.id.mSolveViewPager, "field 'mSolveViewPager'", SolveViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guards against a second unbind after the target has been released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mIndicator = null;
    target.mSolveViewPager = null;

    this.target = null;
  }
}

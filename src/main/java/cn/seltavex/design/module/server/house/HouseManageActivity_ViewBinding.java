/*
 * Binds the indicator and pager views of a HouseManageActivity by id, and clears them again on
 * unbind.
 */
package cn.seltavex.design.module.server.house;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.seltavex.design.R;
import cn.seltavex.widget.component.SolveViewPager;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class HouseManageActivity_ViewBinding<T extends HouseManageActivity> implements Unbinder {
  protected T target;

  @UiThread
  public HouseManageActivity_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the layout lacks the id or the view has another type, so
    // the layout must contain both.
    target.mIndicator = Utils.findRequiredViewAsType(source, R.id.mIndicator, "field 'mIndicator'", MagicIndicator.class);
    target.mSolveViewPager = Utils.findRequiredViewAsType(source, R.id.mSolveViewPager, "field 'mSolveViewPager'", SolveViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mIndicator = null;
    target.mSolveViewPager = null;

    this.target = null;
  }
}

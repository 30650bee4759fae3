/*
 * Butter Knife binder for ExampleManageActivity. The constructor finds the indicator and the pager
 * in source and assigns them to the target's fields; findRequiredViewAsType throws if either view
 * is missing or has the wrong type. unbind nulls those fields and the target reference, so a
 * second unbind throws IllegalStateException.
 */
package cn.seltavex.design.module.server.company;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.seltavex.design.R;
import cn.seltavex.widget.component.SolveViewPager;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class ExampleManageActivity_ViewBinding<T extends ExampleManageActivity> implements Unbinder {
  protected T target;

  @UiThread
  public ExampleManageActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mIndicator = Utils.findRequiredViewAsType(source, R.id.mIndicator, "field 'mIndicator'", MagicIndicator.class);
    target.mSolveViewPager = Utils.findRequiredViewAsType(source, R.id.mSolveViewPager, "field 'mSolveViewPager'", SolveViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mIndicator = null;
    target.mSolveViewPager = null;

    this.target = null;
  }
}

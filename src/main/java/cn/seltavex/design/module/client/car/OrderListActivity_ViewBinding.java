/*
 * Fills OrderListActivity's mIndicator and mViewPager fields from the source view by id and type.
 * unbind sets them back to null. Because unbind also clears target, a second call throws
 * IllegalStateException.
 */
package cn.seltavex.design.module.client.car;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.seltavex.design.R;
import cn.seltavex.widget.component.SolveViewPager;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class OrderListActivity_ViewBinding<T extends OrderListActivity> implements Unbinder {
  protected T target;

  @UiThread
  public OrderListActivity_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from the layout or the view has the wrong
    // type.
    target.mIndicator = Utils.findRequiredViewAsType(source, R.id.mIndicator, "field 'mIndicator'", MagicIndicator.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.mViewPager, "field 'mViewPager'", SolveViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");


    target.mIndicator = null;
    target.mViewPager = null;

    this.target = null;
  }
}

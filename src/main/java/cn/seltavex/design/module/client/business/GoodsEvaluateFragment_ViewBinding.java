/*
 * Connects GoodsEvaluateFragment's indicator and pager fields to views found in the given root
 * view, and clears them again on unbind.
 */
package cn.seltavex.design.module.client.business;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.seltavex.design.R;
import cn.seltavex.widget.component.SolveViewPager;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class GoodsEvaluateFragment_ViewBinding<T extends GoodsEvaluateFragment> implements Unbinder {
  protected T target;

  @UiThread
  public GoodsEvaluateFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Required lookups: a missing view or a view of the wrong type throws, with the quoted field
    // name in the message.
    target.mIndicator = Utils.findRequiredViewAsType(source, R.id.mIndicator, "field 'mIndicator'", MagicIndicator.class);
    target.mSolveViewPager = Utils.findRequiredViewAsType(source, R.id.mSolveViewPager, "field 'mSolveViewPager'", SolveViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Unbinding twice throws because target is cleared at the end of the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mIndicator = null;
    target.mSolveViewPager = null;

    this.target = null;
  }
}

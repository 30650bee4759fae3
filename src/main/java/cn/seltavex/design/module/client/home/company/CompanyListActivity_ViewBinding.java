/*
 * Connects CompanyListActivity's three annotated view fields to their layout views on creation,
 * and clears them on unbind.
 */
package cn.seltavex.design.module.client.home.company;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.bingoogolapple.bgabanner.BGABanner;
import cn.seltavex.design.R;
import cn.seltavex.widget.component.SolveViewPager;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class CompanyListActivity_ViewBinding<T extends CompanyListActivity> implements Unbinder {
  protected T target;

  @UiThread
  public CompanyListActivity_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is absent or the view has a different type, so the
    // layout must contain all three ids.
    target.mBGABanner = Utils.findRequiredViewAsType(source, R.id.mBGABanner, "field 'mBGABanner'", BGABanner.class);
    target.mIndicator = Utils.findRequiredViewAsType(source, R.id.mIndicator, "field 'mIndicator'", MagicIndicator.class);
    target.mSolveViewPager = Utils.findRequiredViewAsType(source, R.id.mSolveViewPager, "field 'mSolveViewPager'", SolveViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind fails fast, because target is set to null at the end of the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mBGABanner = null;
    target.mIndicator = null;
    target.mSolveViewPager = null;

    this.target = null;
  }
}

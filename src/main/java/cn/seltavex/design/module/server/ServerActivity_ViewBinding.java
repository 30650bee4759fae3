/*
 * Binds ServerActivity's mViewPager and mTabBar from the given root view by id, and clears them on
 * unbind. findRequiredViewAsType fails when a view is absent or has another type, and its message
 * names the field. unbind may run only once: a second call throws IllegalStateException because
 * target is already null.
 */
package cn.seltavex.design.module.server;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.seltavex.design.R;
import cn.seltavex.widget.cluster.tabbar.TabBar;
import cn.seltavex.widget.component.ScrollableViewPager;

public class ServerActivity_ViewBinding<T extends ServerActivity> implements Unbinder {
  protected T target;

  @UiThread
  public ServerActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.mViewPager, "field 'mViewPager'", ScrollableViewPager.class);
    target.mTabBar = Utils.findRequiredViewAsType(source, R.id.mTabBar, "field 'mTabBar'", TabBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mViewPager = null;
    target.mTabBar = null;

    this.target = null;
  }
}

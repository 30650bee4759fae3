/*
 * Binds the client screen's view pager and tab bar from a root view into the activity's fields,
 * and clears them again on unbind. The constructor looks each view up by id and expected type and
 * fails if it is missing. Unbind works once; a second call throws.
 */
package cn.seltavex.design.module.client;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.seltavex.design.R;
import cn.seltavex.widget.cluster.tabbar.TabBar;
import cn.seltavex.widget.component.ScrollableViewPager;

public class ClientActivity_ViewBinding<T extends ClientActivity> implements Unbinder {
    protected T target;

    @UiThread
    public ClientActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.mViewPager, "field 'mViewPager'", ScrollableViewPager.class);
        target.mTabBar = Utils.findRequiredViewAsType(source, R.id.mTabBar, "field 'mTabBar'", TabBar.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mViewPager = null;
        target.mTabBar = null;

        // Clearing the stored target is what makes a repeated unbind hit the exception above.
        this.target = null;
    }
}

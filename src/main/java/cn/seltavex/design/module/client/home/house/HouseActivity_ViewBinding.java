/*
 * Binds and releases HouseActivity's three views. The constructor looks up each view in the source
 * by id and type with Utils.findRequiredViewAsType and stores it in the activity's matching field.
 * unbind sets those fields and the stored target to null. A second call to unbind throws
 * IllegalStateException, because target is already null by then.
 */
package cn.seltavex.design.module.client.home.house;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.bingoogolapple.bgabanner.BGABanner;
import cn.seltavex.design.R;
import cn.seltavex.widget.component.SolveViewPager;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class HouseActivity_ViewBinding<T extends HouseActivity> implements Unbinder {
    protected T target;

    @UiThread
    public HouseActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.mBGABanner = Utils.findRequiredViewAsType(source, R.id.mBGABanner, "field 'mBGABanner'", BGABanner.class);
        target.mIndicator = Utils.findRequiredViewAsType(source, R.id.mIndicator, "field 'mIndicator'", MagicIndicator.class);
        target.mSolveViewPager = Utils.findRequiredViewAsType(source, R.id.mSolveViewPager, "field 'mSolveViewPager'", SolveViewPager.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        target.mBGABanner = null;
        target.mIndicator = null;
        target.mSolveViewPager = null;

        this.target = null;
    }
}

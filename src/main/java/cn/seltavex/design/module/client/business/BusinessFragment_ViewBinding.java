/*
 * Binds the business fragment's seven views from its root view into the fragment's fields and
 * nulls them all on unbind. Each lookup fails if the id is missing, and the typed lookups also
 * fail if the view has the wrong type. Unbinding works once; calling it again throws
 * IllegalStateException.
 */
package cn.seltavex.design.module.client.business;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.bingoogolapple.bgabanner.BGABanner;
import cn.seltavex.design.R;
import cn.seltavex.widget.component.SolveViewPager;
import cn.seltavex.widget.usage.TitleView;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class BusinessFragment_ViewBinding<T extends BusinessFragment> implements Unbinder {
    protected T target;

    @UiThread
    public BusinessFragment_ViewBinding(T target, View source) {
        this.target = target;

        // Plain lookup with no type check, since the field is declared as a View.
        target.status_bar_view = Utils.findRequiredView(source, R.id.status_bar_view, "field 'status_bar_view'");
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TitleView.class);
        target.ivTitleLeft = Utils.findRequiredViewAsType(source, R.id.iv_title_left, "field 'ivTitleLeft'", ImageView.class);
        target.etSearch = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'etSearch'", EditText.class);
        target.mBGABanner = Utils.findRequiredViewAsType(source, R.id.mBGABanner, "field 'mBGABanner'", BGABanner.class);
        target.mIndicator = Utils.findRequiredViewAsType(source, R.id.mIndicator, "field 'mIndicator'", MagicIndicator.class);
        target.mSolveViewPager = Utils.findRequiredViewAsType(source, R.id.mSolveViewPager, "field 'mSolveViewPager'", SolveViewPager.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        // A cleared target means unbind already ran.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.status_bar_view = null;
        target.title = null;
        target.ivTitleLeft = null;
        target.etSearch = null;
        target.mBGABanner = null;
        target.mIndicator = null;
        target.mSolveViewPager = null;

        // Dropping the target releases the fragment and makes a repeated unbind throw.
        this.target = null;
    }
}

/*
 * Connects ChangeSexActivity's four annotated fields to views found in a source view, and routes
 * clicks on the two row layouts to onViewClicked. The constructor does the lookups and installs
 * the listeners, keeping the row views so that unbind can later remove those listeners and clear
 * every field. Each binding can be unbound only once.
 */
package cn.seltavex.design.module.client.me.person;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.seltavex.design.R;

public class ChangeSexActivity_ViewBinding<T extends ChangeSexActivity> implements Unbinder {
    protected T target;

    private View llManView;
    private View llWomanView;

    @UiThread
    public ChangeSexActivity_ViewBinding(T target, View source) {
        this.target = target;

        // Required lookups throw when the id is missing from the layout, so a mismatched layout
        // fails at bind time rather than on first use.
        target.ivMan = Utils.findRequiredViewAsType(source, R.id.iv_man, "field 'ivMan'", ImageView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.ll_man, "field 'llMan' and method 'onViewClicked'");
        target.llMan = Utils.castView(view, R.id.ll_man, "field 'llMan'", LinearLayout.class);

        llManView = view;
        // The debouncing listener suppresses a rapid repeat click before it reaches onViewClicked.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        target.ivWoman = Utils.findRequiredViewAsType(source, R.id.iv_woman, "field 'ivWoman'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.ll_woman, "field 'llWoman' and method 'onViewClicked'");
        target.llWoman = Utils.castView(view, R.id.ll_woman, "field 'llWoman'", LinearLayout.class);

        llWomanView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind finds target already null and throws instead of silently succeeding.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.ivMan = null;

        target.llMan = null;

        target.ivWoman = null;

        target.llWoman = null;


        // Listeners are removed before the view references are dropped, so the row views stop
        // holding a callback into the activity.
        llManView.setOnClickListener(null);

        llManView = null;

        llWomanView.setOnClickListener(null);

        llWomanView = null;

        this.target = null;
    }
}

/*
 * Connects RichTextActivity's mHyperTextView field to the view with id mHyperTextView inside a
 * source view, and clears it again on unbind.
 */
package cn.seltavex.design.module.common;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.seltavex.design.R;

import com.ns.yc.yccustomtextlib.edit.view.HyperTextView;

public class RichTextActivity_ViewBinding<T extends RichTextActivity> implements Unbinder {
  protected T target;

  @UiThread
  public RichTextActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mHyperTextView = Utils.findRequiredViewAsType(source, R.id.mHyperTextView, "field 'mHyperTextView'", HyperTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target null and throws, so each binding can be unbound only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mHyperTextView = null;

    this.target = null;
  }
}

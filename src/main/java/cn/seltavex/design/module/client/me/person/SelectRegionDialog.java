package cn.seltavex.design.module.client.me.person;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;

import cn.seltavex.design.R;

import com.easyder.wrapper.base.view.WrapperDialog;

/**
 * Bottom sheet for one level of the region pick (systemAddress/getAllSystemAddress). The caller
 * fills tv_address (the path so far) and mRecyclerView (this level) through its HelperCallback.
 */
public class SelectRegionDialog extends WrapperDialog {

    public SelectRegionDialog(Activity activity) {
        super(activity);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.dialog_select_region;
    }

    @Override
    protected void setDialogParams(Dialog dialog) {
        setDialogAbsParams(dialog, 750, 800, Gravity.BOTTOM);
    }
}

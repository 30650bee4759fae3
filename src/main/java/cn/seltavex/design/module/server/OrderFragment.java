/*
 * A status fragment whose overrides add no behavior of their own: the layout id is 0, loadData and
 * showContentView do nothing, and onLazyInitView only forwards to the superclass.
 */
package cn.seltavex.design.module.server;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.easyder.wrapper.base.presenter.MvpBasePresenter;
import com.easyder.wrapper.base.view.WrapperStatusFragment;
import com.easyder.wrapper.core.model.BaseVo;

public class OrderFragment extends WrapperStatusFragment<MvpBasePresenter> {

    public static OrderFragment newInstance() {
        return new OrderFragment();
    }

    @Override
    public int getViewLayout() {
        return 0;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {

    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
    }

    /**
     * Returning false turns lazy loading off for this fragment, so its data load does not wait for
     * the onLazyInitView path.
     */
    @Override
    protected boolean isLazyLoad() {
        return false;
    }

    @Override
    public void showContentView(String url, BaseVo dataVo) {

    }

}

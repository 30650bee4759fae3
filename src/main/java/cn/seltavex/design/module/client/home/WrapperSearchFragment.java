/*
 * Base class for pages in the search pager; SearchActivity calls onRefreshData with each non-empty
 * trimmed keyword.
 */
package cn.seltavex.design.module.client.home;

import com.easyder.wrapper.base.presenter.MvpBasePresenter;
import com.easyder.wrapper.base.view.WrapperMvpFragment;

public abstract class WrapperSearchFragment<P extends MvpBasePresenter> extends WrapperMvpFragment<P> {

    /**
     * 刷新数据
     */
    public abstract void onRefreshData(String keyWord);

}

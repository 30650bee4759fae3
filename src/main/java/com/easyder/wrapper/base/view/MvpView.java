package com.easyder.wrapper.base.view;

import com.easyder.wrapper.core.model.BaseVo;
import com.easyder.wrapper.core.network.ResponseInfo;

/**
 * What a presenter reports to its screen, on the main thread.
 */
public interface MvpView {
    void showContentView(String url, BaseVo dataVo);

    void onError(ResponseInfo responseInfo);
}

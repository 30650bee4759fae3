/*
 * Variant of the common presenter that silences toast messages by overriding showToast with an
 * empty body, inheriting everything else.
 */
package cn.seltavex.design.module.basic.presenter;

/**
 * ================================================
 * <font color="red">None Presenter</font>
 * ================================================
 */
public class NonePresenter extends CommonPresenter {

    @Override
    protected void showToast(String msg) {

    }

}

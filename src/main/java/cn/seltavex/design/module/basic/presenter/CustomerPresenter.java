package cn.seltavex.design.module.basic.presenter;

/**
 * ================================================
 * <font color="red">Customer Presenter</font>
 * ================================================
 */
public class CustomerPresenter extends CommonPresenter {

}

/*
 * Shows the payment result and lets the user open the paid order or return home. initView reads
 * the isSuccess flag. On success it shows the result layout and posts ORDER_PAY_SUCCESS on the
 * default EventBus, which PayActivity handles by finishing; otherwise this activity finishes at
 * once. The detail button takes the order from WrapperApplication.orderId, which PayActivity sets
 * before requesting payment.
 */
package cn.seltavex.design.module.client.car;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import cn.seltavex.design.R;
import cn.seltavex.design.WrapperApplication;
import cn.seltavex.design.module.basic.event.OrderChanged;
import cn.seltavex.design.module.basic.event.OrderIml;
import cn.seltavex.design.module.basic.presenter.CommonPresenter;
import cn.seltavex.design.module.client.ClientActivity;
import cn.seltavex.widget.usage.TitleView;

import com.easyder.wrapper.base.view.WrapperSwipeActivity;
import com.easyder.wrapper.core.model.BaseVo;

import org.greenrobot.eventbus.EventBus;

public class PaySuccessActivity extends WrapperSwipeActivity<CommonPresenter> {


    @BindView(R.id.layout_root)
    LinearLayout layoutRoot;

    private boolean isSuccess;


    public static Intent getIntent(Context context, boolean isSuccess) {
        return new Intent(context, PaySuccessActivity.class)
                .putExtra("isSuccess", isSuccess);
    }

    @Override
    protected int getViewLayout() {
        return R.layout.activity_pay_success;
    }

    @Override
    protected void initView(Bundle savedInstanceState, TitleView titleView, Intent intent) {
        titleView.setTitle(getString(R.string.a_pay_result));
        // A missing extra counts as failure.
        isSuccess = intent.getBooleanExtra("isSuccess", false);
        layoutRoot.setVisibility(isSuccess ? View.VISIBLE : View.GONE);
        if (isSuccess) {
            EventBus.getDefault().post(new OrderChanged(OrderIml.ORDER_PAY_SUCCESS));
        }else{
            // A failed result hides the layout and closes the screen immediately, without posting
            // any event.
            finish();
        }
    }

    @Override
    protected void loadData(Bundle savedInstanceState, Intent intent) {

    }

    @Override
    public void showContentView(String url, BaseVo dataVo) {

    }

    @OnClick({R.id.btn_detail, R.id.btn_home})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_detail:
                // Relies on WrapperApplication.orderId still holding the order that PayActivity
                // set; finishing afterwards takes this result screen off the back stack.
                startActivity(OrderDetailActivity.getIntent(mActivity, WrapperApplication.orderId));
                finish();
                break;
            case R.id.btn_home:
                // The reset intent opens the client home screen, and this screen finishes so the
                // user does not return to it.
                startActivity(ClientActivity.getResetIntent(mActivity));
                finish();
                break;
        }
    }
}

/*
 * Shows the city selection screen. It sets the screen title and fills the address label with the
 * district held by the LocationUtil singleton.
 */
package cn.seltavex.design.module.client.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;

import cn.seltavex.design.R;
import cn.seltavex.design.module.basic.presenter.CommonPresenter;
import cn.seltavex.design.utils.LocationUtil;
import cn.seltavex.widget.usage.TitleView;

import com.easyder.wrapper.base.view.WrapperStatusActivity;

public class CityActivity extends WrapperStatusActivity<CommonPresenter> {
    @BindView(R.id.tv_address) TextView tvAddress;

    public static Intent getIntent(Context context) {
        return new Intent(context, CityActivity.class);
    }

    @Override
    protected int getViewLayout() {
        return R.layout.activity_city;
    }

    @Override
    protected void initView(Bundle savedInstanceState, TitleView titleView, Intent intent) {
        titleView.setTitle(getString(R.string.a_city_select));
    }

    @Override
    protected void loadData(Bundle savedInstanceState, Intent intent) {
        // The district is read only once, when the data loads. Nothing in this class updates
        // tv_address later, so a changed district shows only when the screen is opened again.
        tvAddress.setText(LocationUtil.getInstance().district);
    }
}

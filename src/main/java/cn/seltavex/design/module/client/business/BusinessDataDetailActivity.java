/*
 * Shows one business entry's image, description, phone and address. The entry id arrives as the
 * "id" extra written by getIntent and is stored in initView. loadData then requests
 * temporary/getTemporaryCase with it, and the reply reaches showContentView, which fills the four
 * views.
 */
package cn.seltavex.design.module.client.business;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import cn.seltavex.design.R;
import cn.seltavex.design.module.basic.presenter.CustomerPresenter;
import cn.seltavex.design.module.client.business.vo.BusinessDetailVo;
import cn.seltavex.design.utils.RequestParams;
import cn.seltavex.widget.usage.TitleView;

import com.easyder.wrapper.base.view.WrapperStatusActivity;
import com.easyder.wrapper.core.manager.ImageManager;
import com.easyder.wrapper.core.model.BaseVo;

/**
 * ================================================
 * <font color="red">BusinessDataDetailActivity</font>
 * ================================================
 */
public class BusinessDataDetailActivity extends WrapperStatusActivity<CustomerPresenter> {

    @BindView(R.id.iv_image)
    ImageView ivImage;
    @BindView(R.id.tv_introduce)
    TextView tvIntroduce;
    @BindView(R.id.tv_tel)
    TextView tvTel;
    @BindView(R.id.tv_address)
    TextView tvAddress;

    /**
     * Entry id from the "id" extra; it is null when the intent lacks that extra.
     */
    private String id;

    public static Intent getIntent(Context context, String id) {
        return new Intent(context, BusinessDataDetailActivity.class).putExtra("id", id);
    }


    @Override
    protected int getViewLayout() {
        return R.layout.activity_business_data_detail;
    }

    @Override
    protected void initView(Bundle savedInstanceState, TitleView mTitleView, Intent intent) {
        super.initView(savedInstanceState, mTitleView, intent);
        // The key must match the one written by getIntent, or the id stays null.
        id = intent.getStringExtra("id");
        mTitleView.setTitle(getString(R.string.a_business_msg));
    }

    @Override
    protected void loadData(Bundle savedInstanceState, Intent intent) {
        getDataDetail();
    }

    @Override
    public void showContentView(String url, BaseVo dataVo) {
        super.showContentView(url, dataVo);
        // Only the detail reply is processed; other urls get only the base handling.
        if (url.contains("temporary/getTemporaryCase"))
            processBusinessDetail((BusinessDetailVo) dataVo);
    }

    private void processBusinessDetail(BusinessDetailVo dataVo) {
        // The image is loaded from the entry's fileId, and the same placeholder drawable is passed
        // for both fallback arguments.
        ImageManager.load(mActivity, ivImage,dataVo.fileId, R.drawable.ic_placeholder_2, R.drawable.ic_placeholder_2);
        tvIntroduce.setText(dataVo.describle);
        tvTel.setText(dataVo.phone);
        tvAddress.setText(dataVo.address);
    }

    private void getDataDetail() {
        // The detail request runs without the presenter's dialog.
        presenter.setNeedDialog(false);
        presenter.getData("temporary/getTemporaryCase", new RequestParams().put("id", id).get(),
                BusinessDetailVo.class);
    }
}

/*
 * Shows one company's page: the id comes from the launching intent, and a detail request for it
 * fills the header image, name, description, address, collect icon and a list of decoration items.
 * Replies for both requests arrive through showContentView, which tells them apart by request
 * path. A finished collect request triggers a new detail request, so the icon changes only when
 * fresh server data returns. The phone number and chat id kept from the last detail reply drive
 * the call and consult buttons. List items and the title's right-hand text open further screens
 * for the same company.
 */
package cn.seltavex.design.module.client.home.company;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.seltavex.design.R;
import cn.seltavex.design.module.basic.presenter.CustomerPresenter;
import cn.seltavex.design.module.client.home.adapter.CompanyAdapter;
import cn.seltavex.design.module.client.home.vo.CompanyDetailVo;
import cn.seltavex.design.module.common.chat.ChatActivity;
import cn.seltavex.design.utils.OperateUtils;
import cn.seltavex.design.utils.RequestParams;
import cn.seltavex.widget.usage.TitleView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.easyder.wrapper.base.view.WrapperStatusActivity;
import com.easyder.wrapper.core.manager.ImageManager;
import com.easyder.wrapper.core.model.BaseVo;
import com.easyder.wrapper.utils.CommonTools;

public class CompanyActivity extends WrapperStatusActivity<CustomerPresenter> {

    @BindView(R.id.iv_image)
    ImageView ivImage;
    @BindView(R.id.iv_collect)
    ImageView ivCollect;
    @BindView(R.id.tv_introduce)
    TextView tvIntroduce;
    @BindView(R.id.tv_address)
    TextView tvAddress;
    @BindView(R.id.mRecyclerView)
    RecyclerView mRecyclerView;
    /**
     * Read from the launching intent in initView, then used as the id in both requests and passed
     * on to CompanyDetailActivity; null if the extra was not supplied.
     */
    private String companyId;
    /**
     * Stays null until the first detail reply arrives, so the call and consult handlers must check
     * for empty values.
     */
    private String tel;
    private String easemodId;
    private CompanyAdapter companyAdapter;

    /**
     * Puts the id under the same "companyId" key that initView reads back.
     */
    public static Intent getIntent(Context context, String companyId) {
        return new Intent(context, CompanyActivity.class)
                .putExtra("companyId", companyId);
    }

    @Override
    protected int getViewLayout() {
        return R.layout.activity_company;
    }

    @Override
    protected void initView(Bundle savedInstanceState, TitleView titleView, Intent intent) {
        super.initView(savedInstanceState, titleView, intent);
        companyId = intent.getStringExtra("companyId");
        // These run before loadData, so the adapter already exists when processCompanyDetail calls
        // setNewData.
        setMulti(titleView);
        initAdapter();
    }

    @Override
    protected void loadData(Bundle savedInstanceState, Intent intent) {
        getDetailData();
    }

    @Override
    public void showContentView(String url, BaseVo dataVo) {
        super.showContentView(url, dataVo);
        // Matches on a substring of the url because both requests report back through this one
        // callback.
        if (url.contains("decrotionCompany/getDectotionById")) {
            processCompanyDetail((CompanyDetailVo) dataVo);
        } else if (url.contains("mycollect/addMycolect")) {
            // Reloads from the server instead of toggling the icon locally, so the icon always
            // matches the stored collect state.
            getDetailData();
        }
    }

    private void processCompanyDetail(CompanyDetailVo dataVo) {
        tel = dataVo.phone;
        easemodId = dataVo.easemodId;
        titleView.setTitle(dataVo.name);
        ImageManager.load(mActivity, ivImage, dataVo.fileId, R.drawable.ic_placeholder_2, R.drawable.ic_placeholder_2);
        tvIntroduce.setText(dataVo.describe);
        tvAddress.setText(dataVo.address);
        // The icon's selected state stands for "collected"; requestCollect reads it back to work
        // out the status to send.
        ivCollect.setSelected(OperateUtils.getInstance().getCollectStatus(dataVo.collected));
        companyAdapter.setNewData(dataVo.decorationDetails);
    }

    /**
     * 公司详情
     */
    private void getDetailData() {
        // Detail loads run without a dialog, while the collect request turns one on.
        presenter.setNeedDialog(false);
        presenter.getData("decrotionCompany/getDectotionById",
                new RequestParams()
                        .put("id", companyId)
                        .putUserId()
                        .get(), CompanyDetailVo.class);
    }

    /**
     * 收藏
     */
    private void requestCollect() {
        presenter.setNeedDialog(true);
        // The status sent is the opposite of the icon's current selected state, so each tap asks
        // for the other state.
        presenter.doPutJsonCustomer("mycollect/addMycolect",
                new RequestParams()
                        .put("itemId", companyId)
                        .put("itemType", 2)
                        .put("status", OperateUtils.getInstance().getReverseCollect(ivCollect))
                        .putUserId()
                        .get(), BaseVo.class);
    }

    private void initAdapter() {
        companyAdapter = new CompanyAdapter();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        mRecyclerView.setAdapter(companyAdapter);
        companyAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position indexes the adapter's current data, which the last detail reply
                // set.
                CompanyDetailVo.DecorationDetailsBean item = companyAdapter.getItem(position);
                startActivity(ExampleDetailActivity.getIntent(mActivity, item.id));
            }
        });
    }

    private void setMulti(TitleView titleView) {
        titleView.setText(R.id.tv_title_right, getString(R.string.a_company_detail));
        titleView.setChildClickListener(R.id.tv_title_right, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(CompanyDetailActivity.getIntent(mActivity, companyId));
            }
        });
    }

    @OnClick({R.id.iv_collect, R.id.btn_consult, R.id.btn_tel})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_collect:
                requestCollect();
                break;
            case R.id.btn_consult:
                // When no chat id has arrived yet, the consult tap does nothing, unlike the call
                // button, which shows a tip.
                if (!TextUtils.isEmpty(easemodId)) {
                    startActivity(ChatActivity.getIntent(mActivity, easemodId));
                }
                break;
            case R.id.btn_tel:
                if (TextUtils.isEmpty(tel)) {
                    showToast(getString(R.string.a_no_get_phone));
                } else {
                    CommonTools.callPhone(tel, mActivity);
                }
                break;
        }
    }
}

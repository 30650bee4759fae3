/*
 * Shows one agent's profile and that agent's house listings, fetched by the id passed in the
 * launching intent. initView reads the id and builds the list before loadData sends the profile
 * request. showContentView routes each reply by the substring of its URL: a profile reply fills
 * the header and the list, and a favourite toggle reply triggers a new profile fetch that redraws
 * the favourite icon. The phone number kept from the last profile reply feeds the call button, and
 * the icon's selected state decides which status the toggle request sends.
 */
package cn.seltavex.design.module.client.home.house;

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
import cn.seltavex.design.module.client.home.adapter.AgentAdapter;
import cn.seltavex.design.module.client.home.vo.AgentDataVo;
import cn.seltavex.design.utils.OperateUtils;
import cn.seltavex.design.utils.RequestParams;
import cn.seltavex.widget.usage.TitleView;

import com.easyder.wrapper.base.view.WrapperStatusActivity;
import com.easyder.wrapper.core.manager.ImageManager;
import com.easyder.wrapper.core.model.BaseVo;
import com.easyder.wrapper.utils.CommonTools;

public class AgentActivity extends WrapperStatusActivity<CustomerPresenter> {
    @BindView(R.id.iv_image)
    ImageView ivImage;
    @BindView(R.id.tv_introduce)
    TextView tvIntroduce;
    @BindView(R.id.tv_address)
    TextView tvAddress;
    @BindView(R.id.tv_visitor)
    TextView tvVisitor;
    @BindView(R.id.mRecyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.iv_collect)
    ImageView ivCollect;
    /**
     * Phone number from the latest profile reply; null until one arrives, which the call button
     * checks.
     */
    private String tel;
    /**
     * Agent id from the launching intent, used by the profile request, the favourite toggle and
     * the company detail screen.
     */
    private String agentId;
    private AgentAdapter agentAdapter;

    /**
     * The id travels under the "agentId" extra that initView reads back.
     */
    public static Intent getIntent(Context context, String id) {
        return new Intent(context, AgentActivity.class).putExtra("agentId", id);
    }

    @Override
    protected int getViewLayout() {
        return R.layout.activity_agent;
    }

    @Override
    protected void initView(Bundle savedInstanceState, TitleView titleView, Intent intent) {
        super.initView(savedInstanceState, titleView, intent);
        setMultiTitle(titleView);
        // Read before loadData runs, so every request built afterwards carries the id.
        agentId = intent.getStringExtra("agentId");
        // The adapter is attached now so that processAgentData only has to fill it when the reply
        // arrives.
        initAdapter();
    }

    @Override
    protected void loadData(Bundle savedInstanceState, Intent intent) {
        getAgentData();
    }

    @Override
    public void showContentView(String url, BaseVo dataVo) {
        super.showContentView(url, dataVo);
        // The toggle reply is parsed only as a BaseVo, so the new favourite state comes from a
        // fresh profile fetch.
        if (url.contains("hourseOwner/getHourseOwner")) {
            processAgentData((AgentDataVo) dataVo);
        } else if (url.contains("mycollect/addMycolect")) {
            getAgentData();
        }
    }

    private void processAgentData(AgentDataVo dataVo) {
        tel = dataVo.phone;
        titleView.setTitle(dataVo.name);
        ImageManager.load(mActivity, ivImage, dataVo.fileId, R.drawable.ic_placeholder_2, R.drawable.ic_placeholder_2);
        tvIntroduce.setText(dataVo.describe);
        tvAddress.setText(dataVo.address);
        // Joins the prefix string, the count and the suffix string with no separators, e.g. a
        // visit count of 12 gives prefix + "12" + suffix.
        tvVisitor.setText(String.format("%1$s%2$s%3$s", getString(R.string.a_visitor_num_), dataVo.visitNum, getString(R.string.a_count)));
        // requestCollect later reads this selected state to pick the next status.
        ivCollect.setSelected(OperateUtils.getInstance().getCollectStatus(dataVo.selected));
        // A missing listing block, a missing list and a total of zero or less all clear the rows
        // and show the empty layout; only a positive total replaces the data.
        if (dataVo.hourseLeases != null && dataVo.hourseLeases.list != null) {

            if (dataVo.hourseLeases.total <= 0) {
                // Clearing the backing list alone would leave old rows on screen until the notify
                // call.
                agentAdapter.getData().clear();
                agentAdapter.setEmptyView(getHelperView(mRecyclerView, R.layout.common_empty, null));
                agentAdapter.notifyDataSetChanged();
            } else {
                agentAdapter.setNewData(dataVo.hourseLeases.list);
            }
        } else {
            agentAdapter.getData().clear();
            agentAdapter.setEmptyView(getHelperView(mRecyclerView, R.layout.common_empty, null));
            agentAdapter.notifyDataSetChanged();
        }
    }

    private void getAgentData() {
        // A background refresh shows no loading dialog; the user-started toggle below turns it on.
        presenter.setNeedDialog(false);
        presenter.getData("hourseOwner/getHourseOwner", new RequestParams().putUserId().put("id", agentId).get(), AgentDataVo.class);
    }

    private void requestCollect() {
        presenter.setNeedDialog(true);
        // status is the reverse of the icon's current state, so each tap flips the favourite; the
        // icon itself only changes after the follow-up profile fetch.
        presenter.doPutJsonCustomer("mycollect/addMycolect", new RequestParams()
                .put("itemId", agentId)
                .put("itemType", 3)
                .put("status", OperateUtils.getInstance().getReverseCollect(ivCollect))
                .putUserId().get(), BaseVo.class);
    }

    private void initAdapter() {
        agentAdapter = new AgentAdapter();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        mRecyclerView.setAdapter(agentAdapter);
        agentAdapter.setOnItemClickListener((adapter, view, position) -> {
            AgentDataVo.HourseLeasesBean.ListBean item = agentAdapter.getItem(position);
            // Opens the house detail for the listing at the tapped position.
            startActivity(HouseDetailActivity.getIntent(mActivity, item.id));
        });
    }

    private void setMultiTitle(TitleView titleView) {
        // The right-hand title text opens the company detail for the same agent id.
        titleView.setText(R.id.tv_title_right, getString(R.string.a_company_detail));
        titleView.setChildClickListener(R.id.tv_title_right, v -> {
            startActivity(AgentDetailActivity.getIntent(mActivity, agentId));
        });
    }

    @OnClick({R.id.btn_tel, R.id.iv_collect, R.id.btn_consult})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_collect:
                requestCollect();
                break;
            case R.id.btn_tel:
                // tel is empty until a profile reply with a phone number arrives; a tip is shown
                // then instead of dialling.
                if (TextUtils.isEmpty(tel)) {
                    showToast(getString(R.string.a_no_get_phone));
                    break;
                } else {
                    CommonTools.callPhone(tel, mActivity);
                }
                break;
        }
    }
}

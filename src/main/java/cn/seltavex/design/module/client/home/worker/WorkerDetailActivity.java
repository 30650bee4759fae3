/*
 * Shows one worker's profile above a banner carousel, and lets the user collect or uncollect the
 * worker and open a chat with them. loadData sends two independent requests: the worker detail and
 * the banner list. Their responses both arrive in showContentView, which routes them by a
 * substring of the request URL. A successful collect toggle does not flip the icon locally; it
 * re-requests the detail, so the icon follows the server's collected flag. easemodId is set only
 * from the detail response, so chat stays inert until that response has arrived.
 */
package cn.seltavex.design.module.client.home.worker;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.bingoogolapple.bgabanner.BGABanner;
import cn.seltavex.design.R;
import cn.seltavex.design.module.basic.presenter.CustomerPresenter;
import cn.seltavex.design.module.client.home.vo.BannerVo;
import cn.seltavex.design.module.client.home.vo.WorkerDetailVo;
import cn.seltavex.design.module.common.chat.ChatActivity;
import cn.seltavex.design.utils.OperateUtils;
import cn.seltavex.design.utils.RequestParams;
import cn.seltavex.widget.usage.TitleView;

import com.easyder.wrapper.base.view.WrapperStatusActivity;
import com.easyder.wrapper.core.manager.ImageManager;
import com.easyder.wrapper.core.model.BaseVo;

/**
 * Description:工人详情
 */
public class WorkerDetailActivity extends WrapperStatusActivity<CustomerPresenter> {

    /**
     * id comes from the "id" extra and is sent by the detail and collect requests; easemodId stays
     * null until processWorkDetail copies it from the detail response.
     */
    private String id, easemodId;
    @BindView(R.id.mBGABanner)
    BGABanner mBGABanner;
    @BindView(R.id.iv_header)
    ImageView ivHeader;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_status)
    TextView tvStatus;
    @BindView(R.id.tv_age)
    TextView tvAge;
    @BindView(R.id.tv_sex)
    TextView tvSex;
    @BindView(R.id.tv_type)
    TextView tvType;
    @BindView(R.id.tv_area)
    TextView tvArea;
    @BindView(R.id.tv_price)
    TextView tvPrice;
    @BindView(R.id.tv_introduce)
    TextView tvIntroduce;
    @BindView(R.id.iv_collect)
    ImageView ivCollect;

    /**
     * initView reads the same "id" key, so callers should build the intent here rather than by
     * hand.
     */
    public static Intent getIntent(Context context, String id) {
        return new Intent(context, WorkerDetailActivity.class).putExtra("id", id);
    }

    @Override
    protected int getViewLayout() {
        return R.layout.activity_worker_detail;
    }

    @Override
    protected void initView(Bundle savedInstanceState, TitleView titleView, Intent intent) {
        super.initView(savedInstanceState, titleView, intent);
        // This must run before loadData, because both getWorkDetail and requestCollect send this
        // id.
        id = intent.getStringExtra("id");
        titleView.setTitle(getString(R.string.a_worker_detail));
    }

    @Override
    protected void loadData(Bundle savedInstanceState, Intent intent) {
        getWorkDetail();
        getBannerData();
    }

    @Override
    public void showContentView(String url, BaseVo dataVo) {
        super.showContentView(url, dataVo);
        // The collect response is answered by reloading the detail rather than changing the icon
        // here, so the selected state always comes from the server's collected value.
        if (url.contains("worker/getWorkerById")) {
            processWorkDetail((WorkerDetailVo) dataVo);
        } else if (url.contains("mycollect/addMycolect")) {
            getWorkDetail();
        } else if (url.contains("systemAdvFile/getAllSystemAdvFile")) {
            processBannerData((BannerVo) dataVo);
        }
    }

    private void processBannerData(BannerVo dataVo) {
        // Each banner item's fileId is loaded into its page ImageView, with the same placeholder
        // used while loading and on error.
        mBGABanner.setAdapter((BGABanner.Adapter<ImageView, BannerVo.DataBean>) (banner, itemView, item, position) -> ImageManager.load(mActivity, itemView, item.fileId, R.drawable.ic_placeholder_2, R.drawable.ic_placeholder_2));
        mBGABanner.setData(dataVo.data, null);
    }

    private void processWorkDetail(WorkerDetailVo dataVo) {
        easemodId = dataVo.easemodId;
        tvName.setText(dataVo.name);
        tvStatus.setText(OperateUtils.getInstance().getWorkStatus(dataVo.attestationStatus));
        tvSex.setText(OperateUtils.getInstance().getSex(dataVo.sex, mActivity));
        // The work-years text is built from the prefix label, the raw value and the year label;
        // for example workYears 5 gives prefix + "5" + year label.
        tvAge.setText(String.format("%1$s%2$s%3$s", getString(R.string.a_work_year_), dataVo.workYears, getString(R.string.a_year)));
        tvType.setText(dataVo.categoryName);
        // An empty or null serviceArea shows only the label instead of the text "null".
        tvArea.setText(String.format("%1$s%2$s", getString(R.string.a_service_area_), TextUtils.isEmpty(dataVo.serviceArea) ? "" : dataVo.serviceArea));
        ImageManager.load(mActivity, ivHeader, dataVo.headPortrait, R.drawable.default_header, R.drawable.default_header);
        // The %2$.2f format renders totalPrice with two decimals between the escaped sign and the
        // day-unit label; for example 350 becomes "350.00".
        tvPrice.setText(String.format("%1$s%2$.2f%3$s", "\uffe5", dataVo.totalPrice, getString(R.string.a_unit_day)));
        tvIntroduce.setText(dataVo.describe);
        // requestCollect reads this selected state to compute the status it sends, so it must
        // match the latest detail response.
        ivCollect.setSelected(OperateUtils.getInstance().getCollectStatus(dataVo.collected));
    }

    /**
     * 获取工人详情
     */
    private void getWorkDetail() {
        // Background loads run without a progress dialog; only the user's collect action shows
        // one.
        presenter.setNeedDialog(false);
        presenter.getData("worker/getWorkerById", new RequestParams().putUserId().put("id", id).get(), WorkerDetailVo.class);
    }

    /**
     * 获取轮播图
     */
    private void getBannerData() {
        presenter.setNeedDialog(false);
        // The banner set is selected by sending location 2.
        presenter.getData("systemAdvFile/getAllSystemAdvFile", new RequestParams().put("location", 2).get(), BannerVo.class);
    }

    /**
     * 收藏/取消收藏
     */
    private void requestCollect() {
        presenter.setNeedDialog(true);
        // The status sent is the reverse of the icon's current selection. Before the first detail
        // response the icon has its default state, so that state is what gets reversed.
        presenter.doPutJsonCustomer("mycollect/addMycolect",
                new RequestParams().put("itemId", id)
                        .put("itemType", 1)
                        .put("status", OperateUtils.getInstance().getReverseCollect(ivCollect))
                        .putUserId()
                        .get(), BaseVo.class);
    }

    @OnClick({R.id.iv_collect, R.id.tv_chat})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_collect:
                requestCollect();
                break;
            case R.id.tv_chat:
                // Before the detail arrives, or if the worker has no easemodId, tapping chat does
                // nothing.
                if (!TextUtils.isEmpty(easemodId)) {
                    startActivity(ChatActivity.getIntent(mActivity, easemodId));
                }
                break;
        }
    }
}

/*
 * Edits the worker's description. The WorkerTableVo comes in through the intent and pre-fills the
 * text box. On confirm, the trimmed text is sent with the record's id. When the update succeeds,
 * an AccountChanged worker-change event is posted so ServerWorkerFragment reloads its record, and
 * the screen closes.
 */
package cn.seltavex.design.module.server;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import cn.seltavex.design.R;
import cn.seltavex.design.module.basic.event.AccountChanged;
import cn.seltavex.design.module.basic.event.AccountIml;
import cn.seltavex.design.module.basic.presenter.CustomerPresenter;
import cn.seltavex.design.module.server.vo.WorkerTableVo;
import cn.seltavex.design.utils.RequestParams;
import cn.seltavex.widget.usage.TitleView;

import com.easyder.wrapper.base.view.WrapperSwipeActivity;
import com.easyder.wrapper.core.model.BaseVo;

import org.greenrobot.eventbus.EventBus;

public class WorkerChangeActivity extends WrapperSwipeActivity<CustomerPresenter> {
    @BindView(R.id.et_desc)
    EditText etDesc;

    private WorkerTableVo tableVo;

    /**
     * 获取跳转Intent
     *
     * @param context 上下文
     * @param tableVo 信息
     * @return
     */
    public static Intent getIntent(Context context, WorkerTableVo tableVo) {
        // The "tableVo" extra key must match the one read in initView. A null tableVo can be
        // passed, and confirm then shows a configuration tip instead of saving.
        return new Intent(context, WorkerChangeActivity.class).putExtra("tableVo", tableVo);
    }
    @Override
    protected int getViewLayout() {
        return R.layout.activity_worker_change;
    }

    @Override
    protected void initView(Bundle savedInstanceState, TitleView titleView, Intent intent) {
        titleView.setTitle(getString(R.string.a_change_introduce));
        // Reads the record in initView so it is set before loadData fills in the text box.
        tableVo = (WorkerTableVo) intent.getSerializableExtra("tableVo");
    }

    @Override
    protected void loadData(Bundle savedInstanceState, Intent intent) {
        if (tableVo != null) {
            etDesc.setText(tableVo.describe);
        }
    }

    @Override
    public void showContentView(String url, BaseVo dataVo) {
        if (url.contains("worker/updateDescribe")) {
            // The event is posted only after the server confirms the update, so the workbench
            // reloads data that has been saved.
            EventBus.getDefault().post(new AccountChanged(AccountIml.ACCOUNT_WORKER_CHANGE));
            finish();
        }
    }

    private void updateWorker(String describe) {
        presenter.setNeedDialog(true);
        // Only called after onViewClicked has checked tableVo for null, so the id lookup cannot
        // fail here.
        presenter.doPutJsonCustomer("worker/updateDescribe", new RequestParams().put("id", tableVo.id)
                .put("describe", describe)
                .get(), BaseVo.class);
    }

    @OnClick(R.id.btn_confirm)
    public void onViewClicked() {
        if (tableVo == null) {
            showToast(getString(R.string.a_config_error_tip));
        } else {
            String des = etDesc.getText().toString().trim();
            // Whitespace-only input counts as empty after the trim and shows a prompt instead of
            // saving.
            if (TextUtils.isEmpty(des)) {
                showToast(getString(R.string.a_input_detail_introduce));
            } else {
                updateWorker(des);
            }
        }

    }
}

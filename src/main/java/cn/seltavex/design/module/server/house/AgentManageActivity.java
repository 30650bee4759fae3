/*
 * Lets a property agent edit its company profile: a cover image, an introduction and a phone
 * number. On start it loads the current details by user id. Picking an image uploads it and keeps
 * the returned file id. Save checks all three fields, sends them with the agent id, posts an
 * account-changed event and closes the screen. Every network reply comes back through
 * showContentView, which dispatches on the request path, and fileId is the state shared by the
 * load, upload and save steps.
 */
package cn.seltavex.design.module.server.house;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.seltavex.design.R;
import cn.seltavex.design.module.basic.event.AccountChanged;
import cn.seltavex.design.module.basic.event.AccountIml;
import cn.seltavex.design.module.basic.presenter.CustomerPresenter;
import cn.seltavex.design.module.server.vo.ServerAgentVo;
import cn.seltavex.design.module.server.vo.temp.UploadVo;
import cn.seltavex.design.utils.OperateUtils;
import cn.seltavex.design.utils.RequestParams;
import cn.seltavex.widget.usage.TitleView;

import com.easyder.wrapper.base.view.WrapperPickerActivity;
import com.easyder.wrapper.core.manager.ImageManager;
import com.easyder.wrapper.core.model.BaseVo;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Describe: 房产服务商管理公司
 */
public class AgentManageActivity extends WrapperPickerActivity<CustomerPresenter> {

    @BindView(R.id.iv_image)
    ImageView ivImage;
    @BindView(R.id.et_introduce)
    EditText etIntroduce;
    @BindView(R.id.et_tel)
    EditText etTel;

    /**
     * Read from the "agentId" extra and sent only as "id" in the save request; the detail request
     * does not use it.
     */
    private String agentId;
    /**
     * Set from the loaded details or replaced by a finished upload; save refuses to run while it
     * is empty.
     */
    private String fileId;

    /**
     * The extra key must match the one read in initView, or agentId ends up null.
     */
    public static Intent getIntent(Context from, String agentId) {
        return new Intent(from, AgentManageActivity.class).putExtra("agentId", agentId);
    }

    @Override
    protected int getViewLayout() {
        return R.layout.activity_agent_manage;
    }

    @Override
    protected void initView(Bundle savedInstanceState, TitleView titleView, Intent intent) {
        titleView.setTitle(getString(R.string.a_company_manage));
        agentId = intent.getStringExtra("agentId");
    }

    @Override
    protected void loadData(Bundle savedInstanceState, Intent intent) {
        getAgentDetail();
    }

    @Override
    public void obtainMediaResult(List<LocalMedia> medias, int type) {
        // Only the first picked item is used, through its compressed path; an empty result is
        // ignored and uploads nothing.
        if (medias.size() > 0) {
            LocalMedia localMedia = medias.get(0);
            uploadFile(localMedia.getCompressPath());
        }
    }

    @Override
    public void showContentView(String url, BaseVo dataVo) {
        // Responses are routed by matching the request path in the url, so these strings must
        // stay identical to the paths requested below.
        if (url.contains("hourseOwner/getHourseOwnerByUserId")) {
            // Each cast relies on the response class passed with the matching request path.
            processAgentDetail((ServerAgentVo) dataVo);
        } else if (url.contains("file/uploadfile")) {
            processUploadPicture((UploadVo) dataVo);
        } else if (url.contains("decrotionCompany/EditCompanyInfo")) {
            showToast(getString(R.string.a_save_success));
            // Posted before finish so listeners for ACCOUNT_AGENT_CHANGE can reload the profile
            // elsewhere.
            EventBus.getDefault().post(new AccountChanged(AccountIml.ACCOUNT_AGENT_CHANGE));
            finish();
        }
    }

    private void processUploadPicture(UploadVo dataVo) {
        ImageManager.load(mActivity, ivImage, dataVo.fileUrl, R.drawable.ic_placeholder_2,
                R.drawable.ic_placeholder_2);
        // Overwrites the id from the loaded details, so a save after an upload sends the new
        // image.
        fileId = dataVo.fileId;
    }

    private void processAgentDetail(ServerAgentVo dataVo) {
        // The stored id goes through getFileId, while the raw fileId value is passed to the image
        // loader as its source.
        fileId = OperateUtils.getInstance().getFileId(dataVo.fileId);
        ImageManager.load(mActivity, ivImage, dataVo.fileId, R.drawable.ic_placeholder_2,
                R.drawable.ic_placeholder_2);
        etIntroduce.setText(dataVo.describe);
        etTel.setText(dataVo.phone);
    }

    private void getAgentDetail() {
        // The initial load runs without a progress dialog; upload and save turn it on.
        presenter.setNeedDialog(false);
        // The only parameter is the current user id, which the server uses to find the profile.
        presenter.doPutJsonCustomer("hourseOwner/getHourseOwnerByUserId",
                new RequestParams().putUserId().get(), ServerAgentVo.class);
    }

    private void requestSaveData(String introduce, String tel) {
        presenter.setNeedDialog(true);
        presenter.doPutJsonCustomer("decrotionCompany/EditCompanyInfo",
                new RequestParams()
                        .put("describe", introduce)
                        .put("fileId", fileId)
                        .put("phone", tel)
                        .put("id", agentId)
                        .get(), BaseVo.class);
    }

    private void uploadFile(String filepath) {
        presenter.setNeedDialog(true);
        // The picked image is sent as a File under the key "file"; its reply is routed to
        // processUploadPicture.
        presenter.postData("file/uploadfile",
                new RequestParams()
                        .put("file", new File(filepath))
                        .get(), UploadVo.class);
    }

    @OnClick({R.id.iv_image, R.id.btn_save})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_image:
                // The picked image comes back through obtainMediaResult.
                showPictureSelector(1, true, true);
                break;
            case R.id.btn_save:
                goSaveData();
                break;
        }
    }

    private void goSaveData() {
        // Checks run in order: image, then introduction, then phone. The first empty one shows its
        // prompt and stops. Text is trimmed, so input of only spaces counts as empty.
        if (TextUtils.isEmpty(fileId)) {
            showToast(getString(R.string.a_input_upload_header_picture));
        } else {
            String introduce = etIntroduce.getText().toString().trim();
            if (TextUtils.isEmpty(introduce)) {
                showToast(getString(R.string.a_input_detail_introduce));
            } else {
                String tel = etTel.getText().toString().trim();
                if (TextUtils.isEmpty(tel)) {
                    showToast(getString(R.string.a_input_tel));
                } else {
                    requestSaveData(introduce, tel);
                }
            }
        }
    }
}

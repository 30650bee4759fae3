/*
 * Edits the current user's decoration company: its picture, introduction and phone. On load the
 * company is fetched and the form filled. A picked picture is uploaded, and its returned id
 * replaces fileId. Save checks the fields and sends them as a JSON PUT. Replies arrive in
 * showContentView and are routed by action path; a successful save announces the change and closes
 * the screen.
 */
package cn.seltavex.design.module.server.company;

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
import cn.seltavex.design.module.server.vo.ServerCompanyVo;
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

public class CompanyManageActivity extends WrapperPickerActivity<CustomerPresenter> {

    @BindView(R.id.iv_image)
    ImageView ivImage;
    @BindView(R.id.et_tel)
    EditText etTel;
    @BindView(R.id.et_introduce)
    EditText etIntroduce;

    /**
     * fileId is the picture id to save, set by the detail load or an upload. companyId comes from
     * the intent and is used only as the id in the save request.
     */
    private String fileId,companyId;

    /**
     * initView reads the "companyId" key written here, so the two must match.
     */
    public static Intent getIntent(Context context, String companyId) {
        return new Intent(context, CompanyManageActivity.class).putExtra("companyId", companyId);
    }

    @Override
    protected int getViewLayout() {
        return R.layout.activity_company_manage;
    }

    @Override
    protected void initView(Bundle savedInstanceState, TitleView titleView, Intent intent) {
        titleView.setTitle(getString(R.string.a_company_manage));

        companyId = intent.getStringExtra("companyId");
    }

    @Override
    protected void loadData(Bundle savedInstanceState, Intent intent) {
        getCompanyDetail();
    }

    @Override
    public void obtainMediaResult(List<LocalMedia> result, int requestCode) {
        // An empty pick does nothing; otherwise only the first item's compressed path is uploaded.
        if (result.size() > 0) {
            LocalMedia media = result.get(0);
            uploadFile(media.getCompressPath());
        }
    }

    @Override
    public void showContentView(String actionName, BaseVo root) {
        // Branches match on substrings of the request paths, so they must keep the exact path
        // spelling the requests use.
        if (actionName.contains("decrotionCompany/geteDecrotionCompanyByUserId")) {
            processCompanyDetail((ServerCompanyVo) root);
        } else if (actionName.contains("file/uploadfile")) {
            processUploadPicture((UploadVo) root);
        } else if (actionName.contains("decrotionCompany/EditCompanyInfo")) {
            showToast(getString(R.string.a_save_success));

            // Announces the company change to AccountChanged subscribers, then closes the screen.
            EventBus.getDefault().post(new AccountChanged(AccountIml.ACCOUNT_COMPANY_CHANGE));

            finish();
        }
    }

    private void processUploadPicture(UploadVo root) {
        ImageManager.load(mActivity, ivImage, root.fileUrl, R.drawable.ic_placeholder_2, R.drawable.ic_placeholder_2);

        fileId = root.fileId;
    }

    private void processCompanyDetail(ServerCompanyVo dataVo) {
        // The id to save is derived through OperateUtils, while the image is loaded from the raw
        // returned value. A non-empty derived id lets Save pass without a new upload.
        fileId = OperateUtils.getInstance().getFileId(dataVo.fileId);
        ImageManager.load(mActivity, ivImage, dataVo.fileId, R.drawable.ic_placeholder_2, R.drawable.ic_placeholder_2);
        etIntroduce.setText(dataVo.describe);
        etTel.setText(dataVo.phone);
    }

    private void getCompanyDetail() {
        presenter.setNeedDialog(true);

        presenter.setNeedDialog(false);
        // The company is looked up by the user parameters alone; companyId is not sent here.
        presenter.doPutJsonCustomer("decrotionCompany/geteDecrotionCompanyByUserId", new RequestParams().putUserId().get(), ServerCompanyVo.class);
    }

    private void requestSaveData(String describe, String phone) {
        presenter.setNeedDialog(true);

        // The fileId sent is whichever arrived last, from the detail load or from the latest
        // upload.
        presenter.doPutJsonCustomer("decrotionCompany/EditCompanyInfo", new RequestParams()
                .put("describe", describe)
                .put("fileId", fileId)
                .put("phone", phone)
                .put("id", companyId)
                .get(), BaseVo.class);
    }

    private void uploadFile(String filepath) {
        presenter.setNeedDialog(true);

        presenter.postData("file/uploadfile", new RequestParams()
                .put("file", new File(filepath))
                .get(), UploadVo.class);
    }

    @OnClick({R.id.iv_image, R.id.btn_save})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_image:
                // The result returns through obtainMediaResult.
                showPictureSelector(1, true, true);
                break;
            case R.id.btn_save:
                goSaveData();
                break;
        }
    }

    private void goSaveData() {
        // Picture, introduction and phone are checked in that order. The first empty one shows its
        // own prompt and no request is made, so an introduction of only spaces counts as empty
        // after the trim.
        if (TextUtils.isEmpty(fileId)) {
            showToast(getString(R.string.a_input_upload_header_picture));

            return;
        }

        String describe = etIntroduce.getText().toString().trim();
        if (TextUtils.isEmpty(describe)) {
            showToast(getString(R.string.a_input_detail_introduce));

            return;
        }

        String phone = etTel.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            showToast(getString(R.string.a_input_tel));

            return;
        }

        requestSaveData(describe, phone);
    }
}

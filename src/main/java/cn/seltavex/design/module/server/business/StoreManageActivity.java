/*
 * Lets the user edit a material store's picture, main business, phone and introduction. loadData
 * fetches the store by the storeId extra and fills the form. Tapping the picture opens the picker,
 * and the first result is uploaded. Save checks the form and sends it as a JSON PUT. Every server
 * reply comes back through showContentView, which routes it by action path. fileId is the state
 * these steps share: the detail load or the latest upload sets it, goSaveData checks it and
 * requestSaveData sends it.
 */
package cn.seltavex.design.module.server.business;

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
import cn.seltavex.design.module.server.vo.StoreMangeVo;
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

public class StoreManageActivity extends WrapperPickerActivity<CustomerPresenter> {

    @BindView(R.id.iv_image)
    ImageView ivImage;
    @BindView(R.id.et_store_min)
    EditText etStoreMin;
    @BindView(R.id.et_tel)
    EditText etTel;
    @BindView(R.id.et_introduce)
    EditText etIntroduce;

    /**
     * fileId is the picture id that will be saved, set by the detail load or by an upload. storeId
     * comes from the launching intent and identifies the store on both load and save.
     */
    private String fileId,storeId;

    /**
     * initView reads the same "storeId" key back, so the key here and the one there must stay
     * identical.
     */
    public static Intent getIntent(Context context, String storeId) {
        return new Intent(context, StoreManageActivity.class).putExtra("storeId", storeId);
    }

    @Override
    protected int getViewLayout() {
        return R.layout.activity_store_manage;
    }

    @Override
    protected void initView(Bundle savedInstanceState, TitleView titleView, Intent intent) {
        titleView.setTitle(getString(R.string.a_store_manage));

        storeId = intent.getStringExtra("storeId");
    }

    @Override
    protected void loadData(Bundle savedInstanceState, Intent intent) {
        getStoreDetail();
    }

    @Override
    public void obtainMediaResult(List<LocalMedia> result, int requestCode) {
        // Only the first picked item is used, and an empty result uploads nothing. The compressed
        // path is uploaded, not the original file.
        if (result.size() > 0) {
            LocalMedia media = result.get(0);
            uploadFile(media.getCompressPath());
        }
    }

    @Override
    public void showContentView(String actionName, BaseVo root) {
        // Replies are matched with contains on the action path, so each branch must keep the same
        // path string as the request that produced it.
        if (actionName.contains("materialStore/getMaterialStoreById")) {
            processStoreDetail((StoreMangeVo) root);
        } else if (actionName.contains("file/uploadfile")) {
            processUploadPicture((UploadVo) root);
        } else if (actionName.contains("materialStore/editMaterialStore")) {
            showToast(getString(R.string.a_save_success));

            // Screens subscribed to AccountChanged are told the store changed before this activity
            // closes.
            EventBus.getDefault().post(new AccountChanged(AccountIml.ACCOUNT_STORE_CHANGE));

            finish();
        }
    }

    private void processUploadPicture(UploadVo root) {
        ImageManager.load(mActivity, ivImage, root.fileUrl, R.drawable.ic_placeholder_2, R.drawable.ic_placeholder_2);

        fileId = root.fileId;
    }

    private void processStoreDetail(StoreMangeVo dataVo) {
        // fileId is derived from the returned value through OperateUtils, while the image is
        // loaded from the raw value. When the derived id is non-empty, a save passes the picture
        // check without a new upload.
        fileId = OperateUtils.getInstance().getFileId(dataVo.fileId);
        ImageManager.load(mActivity, ivImage, dataVo.fileId, R.drawable.ic_placeholder_2, R.drawable.ic_placeholder_2);
        etIntroduce.setText(dataVo.describe);
        etStoreMin.setText(dataVo.mainBusiness);
        etTel.setText(dataVo.phone);
    }

    private void getStoreDetail() {
        presenter.setNeedDialog(true);

        // The detail request selects the store by the storeId read in initView.
        presenter.getData("materialStore/getMaterialStoreById", new RequestParams().put("id", storeId).putUserId().get(), StoreMangeVo.class);
    }

    private void requestSaveData(String describe, String mainBusiness, String phone) {
        presenter.setNeedDialog(true);

        // Sends the trimmed form values with whatever fileId holds now. An upload overwrites
        // fileId, so the last picture picked is the one saved.
        presenter.doPutJsonCustomer("materialStore/editMaterialStore", new RequestParams()
                .put("describe", describe)
                .put("mainBusiness", mainBusiness)
                .put("phone", phone)
                .put("id", storeId)
                .put("fileId", fileId)
                .putUserId().get(), BaseVo.class);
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
                // The picked picture comes back through obtainMediaResult, which starts the
                // upload.
                showPictureSelector(1, true, true);
                break;
            case R.id.btn_save:
                goSaveData();
                break;
        }
    }

    private void goSaveData() {
        // Checks run in form order and stop at the first failure with that field's toast. For
        // example, with a picture and an introduction but a main business of only spaces, the trim
        // leaves it empty, the main-business prompt shows and no request is sent.
        if (TextUtils.isEmpty(fileId)) {
            showToast(getString(R.string.a_input_upload_header_picture));

            return;
        }

        String describe = etIntroduce.getText().toString().trim();
        if (TextUtils.isEmpty(describe)) {
            showToast(getString(R.string.a_input_detail_introduce));

            return;
        }

        String mainBusiness = etStoreMin.getText().toString().trim();
        if (TextUtils.isEmpty(mainBusiness)) {
            showToast(getString(R.string.a_input_store_main));

            return;
        }

        String phone = etTel.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            showToast(getString(R.string.a_input_tel));

            return;
        }

        requestSaveData(describe, mainBusiness, phone);
    }
}

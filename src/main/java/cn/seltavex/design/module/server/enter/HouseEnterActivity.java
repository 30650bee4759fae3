/*
 * Finishes a landlord application from the EnterParam handed over by the previous screen, copied
 * into an EnterHouseParam along with the signed-in member's phone and userId. The user picks a
 * lease category, fetched from the server on the first tap and then cached, and uploads
 * certificate images. Each upload goes through the picker, uploadFile and showContentView, and
 * pictureType records which image slot the pending upload belongs to. goHouseEnter validates the
 * fields and submits houseParam. On success a toast is shown, the client home screen opens and
 * this activity finishes.
 */
package cn.seltavex.design.module.server.enter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.seltavex.design.R;
import cn.seltavex.design.WrapperApplication;
import cn.seltavex.design.module.basic.presenter.CustomerPresenter;
import cn.seltavex.design.module.client.ClientActivity;
import cn.seltavex.design.module.client.business.vo.CategoryVo;
import cn.seltavex.design.module.server.adapter.CategoryAdapter;
import cn.seltavex.design.module.server.vo.temp.EnterHouseParam;
import cn.seltavex.design.module.server.vo.temp.EnterParam;
import cn.seltavex.design.module.server.vo.temp.UploadVo;
import cn.seltavex.design.utils.RequestParams;
import cn.seltavex.widget.autolayout.utils.AutoUtils;
import cn.seltavex.widget.usage.TitleView;

import com.easyder.wrapper.base.adapter.ViewHelper;
import com.easyder.wrapper.base.view.WrapperDialog;
import com.easyder.wrapper.base.view.WrapperPickerActivity;
import com.easyder.wrapper.core.manager.ImageManager;
import com.easyder.wrapper.core.model.BaseVo;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.util.List;

/**
 * 描述：房东入驻
 */
public class HouseEnterActivity extends WrapperPickerActivity<CustomerPresenter> {

    @BindView(R.id.tv_type)
    TextView tvType;
    @BindView(R.id.iv_certificate_front)
    ImageView ivCertificateFront;
    @BindView(R.id.iv_certificate_back)
    ImageView ivCertificateBack;
    @BindView(R.id.iv_certificate_hand)
    ImageView ivCertificateHand;
    @BindView(R.id.iv_certificate)
    ImageView ivCertificate;
    /**
     * Request body for the submission. It is created in initData and then filled in by upload
     * responses and the category dialog.
     */
    private EnterHouseParam houseParam;
    /**
     * Cached category response. It stays null until the first fetch succeeds, and onViewClicked
     * uses it to skip refetching.
     */
    private CategoryVo categoryVo;
    /**
     * Request code of the most recent picture pick, read later by processUploadPicture when the
     * upload response arrives. Only the latest pick is kept.
     */
    private int pictureType;

    /**
     * Passes the EnterParam as the "param" extra, and initData reads it back with
     * getSerializableExtra.
     */
    public static Intent getIntent(Context context, EnterParam enterParam) {
        return new Intent(context, HouseEnterActivity.class).putExtra("param", enterParam);
    }

    @Override
    protected int getViewLayout() {
        return R.layout.activity_house_enter;
    }

    @Override
    protected void initView(Bundle savedInstanceState, TitleView titleView, Intent intent) {
        titleView.setTitle(getString(R.string.a_house_enter));
        // houseParam is created here, so it exists before any click or response can touch it.
        initData(intent);
    }

    @Override
    protected void loadData(Bundle savedInstanceState, Intent intent) {
    }

    /**
     * The type argument is the request code passed to showPictureSelector. It is stored before the
     * upload starts so the response can be routed to the matching image.
     */
    @Override
    public void obtainMediaResult(List<LocalMedia> list, int type) {
        if (list.size() > 0) {
            pictureType = type;
            LocalMedia localMedia = list.get(0);
            uploadFile(localMedia.getCompressPath());
        }
    }

    /**
     * Three endpoints are told apart by path substring: the category list, a file upload and the
     * final submission. Only a successful submission leaves this screen.
     */
    @Override
    public void showContentView(String url, BaseVo dataVo) {
        if (url.contains("workerCargory/getWorkerCategory")) {
            processCategory((CategoryVo) dataVo);
        } else if (url.contains("file/uploadfile")) {
            processUploadPicture((UploadVo) dataVo);
        } else if (url.contains("hourseOwner/addHourseOwnerRenzheng")) {
            showToast(getString(R.string.a_enter_commit_tip));
            startActivity(ClientActivity.getIntent(mActivity));
            finish();
        }
    }

    /**
     * Maps the pick code to its image view and field. For example, 1005 shows the image in
     * ivCertificateBack and stores the fileId in idCardBack. Codes outside the four cases are
     * ignored.
     */
    private void processUploadPicture(UploadVo dataVo) {
        switch (pictureType) {
            case 1004:
                ImageManager.load(mActivity, ivCertificateFront, dataVo.fileUrl, R.drawable.ic_placeholder_2, R.drawable.ic_placeholder_2);
                houseParam.idCardFront = dataVo.fileId;
                break;
            case 1005:
                ImageManager.load(mActivity, ivCertificateBack, dataVo.fileUrl, R.drawable.ic_placeholder_2, R.drawable.ic_placeholder_2);
                houseParam.idCardBack = dataVo.fileId;
                break;
            case 1006:
                ImageManager.load(mActivity, ivCertificateHand, dataVo.fileUrl, R.drawable.ic_placeholder_2, R.drawable.ic_placeholder_2);
                houseParam.holdCard = dataVo.fileId;
                break;
            case 1008:
                ImageManager.load(mActivity, ivCertificate, dataVo.fileUrl, R.drawable.ic_placeholder_2, R.drawable.ic_placeholder_2);
                houseParam.certificate = dataVo.fileId;
                break;
        }
    }

    private void processCategory(CategoryVo dataVo) {
        this.categoryVo = dataVo;
        showEnterType(categoryVo);
    }

    /**
     * Asks for categories with type 3 and no loading dialog. The response goes to processCategory,
     * which caches it and opens the dialog.
     */
    private void getTypeData() {
        presenter.setNeedDialog(false);
        presenter.getData("workerCargory/getWorkerCategory", new RequestParams().put("type", 3).get(), CategoryVo.class);
    }

    private void uploadFile(String filepath) {
        presenter.setNeedDialog(true);
        presenter.postData("file/uploadfile", new RequestParams().put("file", new File(filepath)).get(), UploadVo.class);
    }

    /**
     * Sends the whole houseParam object with the loading dialog shown. A success response is
     * handled in showContentView.
     */
    private void requestHouseEnter() {
        presenter.setNeedDialog(true);
        presenter.doPutJsonCustomer("hourseOwner/addHourseOwnerRenzheng", houseParam, BaseVo.class);
    }

    @OnClick({R.id.btn_confirm, R.id.ll_type, R.id.iv_certificate_front, R.id.iv_certificate_back, R.id.iv_certificate_hand, R.id.iv_certificate})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_certificate_front:
                showPictureSelector(true, true, 1004);
                break;
            case R.id.iv_certificate_back:
                showPictureSelector(true, true, 1005);
                break;
            case R.id.iv_certificate_hand:
                showPictureSelector(true, true, 1006);
                break;
            case R.id.iv_certificate:
                showPictureSelector(true, true, 1008);
                break;
            case R.id.btn_confirm:
                goHouseEnter();
                break;
            case R.id.ll_type:
                // The first tap fetches categories and the dialog opens when they arrive. Later
                // taps reuse the cached categoryVo without another request.
                if (categoryVo == null) {
                    getTypeData();
                } else {
                    showEnterType(categoryVo);
                }
                break;
        }
    }

    /**
     * Checks run in order: lease type, ID front, ID back, then the hand-held ID photo. The first
     * missing one shows a toast and stops.
     */
    private void goHouseEnter() {
        if (TextUtils.isEmpty(houseParam.leaseTypeId)) {
            showToast(getString(R.string.a_select_house_type));
        } else if (TextUtils.isEmpty(houseParam.idCardFront)) {
            showToast(getString(R.string.a_upload_card_font));
        } else if (TextUtils.isEmpty(houseParam.idCardBack)) {
            showToast(getString(R.string.a_upload_card_back));
        } else if (TextUtils.isEmpty(houseParam.holdCard)) {
            showToast(getString(R.string.a_upload_card_hand));
        } else {
            // The business license is optional only when the displayed type label contains the
            // a_person string. Any other label requires certificate before submitting.
            String type = tvType.getText().toString().trim();
            if (type.contains(getString(R.string.a_person))) {
                requestHouseEnter();
            } else {
                if (TextUtils.isEmpty(houseParam.certificate)) {
                    showToast(getString(R.string.a_upload_business_license));
                } else {
                    requestHouseEnter();
                }
            }
        }
    }

    private void initData(Intent intent) {
        // Only head portrait, name, address and description are copied from the incoming param.
        // Phone and userId come from the current member.
        EnterParam enterParam = (EnterParam) intent.getSerializableExtra("param");
        houseParam = new EnterHouseParam();
        houseParam.fileId = enterParam.headPortrait;
        houseParam.name = enterParam.name;
        houseParam.address = enterParam.address;
        houseParam.describe = enterParam.desc;
        houseParam.phone = WrapperApplication.getMemberVo().phone;
        houseParam.userId = WrapperApplication.getMemberVo().userId;
    }

    /**
     * Uses the same bottom dialog layout as the business-type picker, with rows from the
     * categoryVo that is passed in.
     */
    private void showEnterType(CategoryVo categoryVo) {
        WrapperDialog mWrapperDialog = new WrapperDialog(mActivity) {
            @Override
            public int getLayoutRes() {
                return R.layout.dialog_enter_type;
            }

            @Override
            protected void setDialogParams(Dialog dialog) {
                setDialogParams(dialog, ViewGroup.LayoutParams.MATCH_PARENT, AutoUtils.getPercentHeightSize(700), Gravity.BOTTOM);
            }

            @Override
            public void help(ViewHelper helper) {
                RecyclerView mRecyclerView = helper.getView(R.id.mRecyclerView);
                mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
                CategoryAdapter typeAdapter = new CategoryAdapter(categoryVo.data);
                mRecyclerView.setAdapter(typeAdapter);
                // Tapping a row only marks it in the adapter. houseParam is unchanged until
                // confirm is pressed.
                typeAdapter.setOnItemClickListener((adapter, view, position) -> ((CategoryAdapter) adapter).setSelected(position));
                helper.setOnClickListener(view -> {
                    switch (view.getId()) {
                        case R.id.tv_cancel:
                            dismiss();
                            break;
                        case R.id.tv_confirm:
                            // Confirm stores the selected category's id as leaseTypeId and shows
                            // its name. That label text is what goHouseEnter later checks for the
                            // person string.
                            CategoryVo.DataBean item = typeAdapter.getSelected();
                            houseParam.leaseTypeId = item.id;
                            tvType.setText(item.name);

                            dismiss();
                            break;
                    }
                }, R.id.tv_cancel, R.id.tv_confirm);
            }
        };
        mWrapperDialog.show();
    }
}

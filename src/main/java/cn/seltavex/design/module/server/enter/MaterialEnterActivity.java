/*
 * Collects a material-store enrollment form and submits it. An EnterMaterialParam is seeded from
 * the EnterParam in the intent and from the logged-in member, and user actions then fill in the
 * category id and five image file ids. Picking a picture saves its request code in pictureType and
 * uploads the compressed file. When the upload reply arrives, showContentView passes it to
 * processUploadPicture, which uses that saved code to choose the image view and field.
 * goMaterialEnter allows submission only when every id is set; a successful add opens
 * ClientActivity and closes this screen.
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
import android.view.WindowManager;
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
import cn.seltavex.design.module.server.vo.temp.EnterMaterialParam;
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

public class MaterialEnterActivity extends WrapperPickerActivity<CustomerPresenter> {
    @BindView(R.id.tv_type)
    TextView tvType;
    @BindView(R.id.iv_certificate_front)
    ImageView ivCertificateFront;
    @BindView(R.id.iv_certificate_back)
    ImageView ivCertificateBack;
    @BindView(R.id.iv_certificate_hand)
    ImageView ivCertificateHand;
    @BindView(R.id.iv_certificate_store)
    ImageView ivCertificateStore;
    @BindView(R.id.iv_certificate)
    ImageView ivCertificate;

    /**
     * Request code of the most recent picture pick (1004, 1005, 1006, 1008 or 1009). It is read
     * when the upload reply arrives, so the reply goes to whichever slot was picked last.
     */
    private int pictureType;
    /**
     * Category list from the last successful category request. While it is null, tapping the type
     * row sends the request instead of opening the dialog.
     */
    private CategoryVo categoryVo;

    /**
     * Request body built in initData and sent as JSON on submit. Its typeId and image id fields
     * start unset and are exactly what goMaterialEnter checks.
     */
    private EnterMaterialParam materialParam;

    /**
     * The EnterParam is stored under "param", the same key initData reads back with
     * getSerializableExtra.
     */
    public static Intent getIntent(Context context, EnterParam param) {
        return new Intent(context, MaterialEnterActivity.class)
                .putExtra("param",param);
    }

    @Override
    protected int getViewLayout() {
        return R.layout.activity_material_enter;
    }

    @Override
    protected void initView(Bundle savedInstanceState, TitleView titleView, Intent intent) {
        titleView.setTitle(getString(R.string.a_material_enter));
        // Must run here, before any click can happen, because every handler and reply writes into
        // materialParam.
        initData(intent);
    }

    @Override
    protected void loadData(Bundle savedInstanceState, Intent intent) {

    }

    @Override
    public void obtainMediaResult(List<LocalMedia> list, int type) {
        // Only the first selected item is used, via its compressed path. An empty list leaves
        // pictureType and all image slots unchanged.
        if (list.size() > 0) {
            pictureType = type;
            LocalMedia localMedia = list.get(0);
            uploadFile(localMedia.getCompressPath());
        }
    }

    @Override
    public void showContentView(String url, BaseVo dataVo) {
        // Replies are told apart by a substring of the request url, so each branch must match the
        // path used by the matching request method below.
        if (url.contains("workerCargory/getWorkerCategory"))
            processCategory((CategoryVo) dataVo);
        else if(url.contains("file/uploadfile"))
            processUploadPicture((UploadVo) dataVo);
        else if(url.contains("materialStore/addMaterialStore")){
            showToast(getString(R.string.a_enter_commit_tip));
            startActivity(ClientActivity.getIntent(mActivity));
            finish();
        }
    }

    private void processUploadPicture(UploadVo dataVo) {
        // Example: tapping the storefront image passes 1009 to showPictureSelector, and
        // obtainMediaResult stores 1009. The reply then lands in case 1009: fileUrl is shown in
        // ivCertificateStore and fileId is saved as doorWay. Codes with no case are ignored.
        switch (pictureType){
            case 1004:
                ImageManager.load(mActivity,ivCertificateFront,dataVo.fileUrl,R.drawable.ic_placeholder_2,
                        R.drawable.ic_placeholder_2);
                materialParam.idCardFront = dataVo.fileId;
                break;
            case 1005:
                ImageManager.load(mActivity,ivCertificateBack,dataVo.fileUrl,R.drawable.ic_placeholder_2,
                        R.drawable.ic_placeholder_2);
                materialParam.idCardBack = dataVo.fileId;
                break;
            case 1006:
                ImageManager.load(mActivity,ivCertificateHand,dataVo.fileUrl,R.drawable.ic_placeholder_2,
                        R.drawable.ic_placeholder_2);
                materialParam.holdCard = dataVo.fileId;
                break;
            case 1008:
                ImageManager.load(mActivity,ivCertificate,dataVo.fileUrl,R.drawable.ic_placeholder_2,
                        R.drawable.ic_placeholder_2);
                materialParam.certificate = dataVo.fileId;
                break;
            case 1009:
                ImageManager.load(mActivity,ivCertificateStore,dataVo.fileUrl,R.drawable.ic_placeholder_2,
                        R.drawable.ic_placeholder_2);
                materialParam.doorWay = dataVo.fileId;
                break;
        }
    }

    private void processCategory(CategoryVo dataVo) {
        this.categoryVo = dataVo;
        showEnterType(dataVo);
    }


    /**获取服务人员分类数据*/
    private void getTypeData() {
        // Fetched without a loading dialog. When the reply arrives, processCategory caches it and
        // opens the selector. This screen sends type 4, while the worker screen sends 1.
        presenter.setNeedDialog(false);
        presenter.getData("workerCargory/getWorkerCategory", new RequestParams()
                .put("type",4)
                .get(), CategoryVo.class);
    }
    /**提交图片*/
    private void uploadFile(String filepath) {
        // A loading dialog covers the upload. The UploadVo reply carries fileUrl for display and
        // fileId for the request body.
        presenter.setNeedDialog(true);
        presenter.postData("file/uploadfile", new RequestParams()
                .put("file", new File(filepath))
                .get(), UploadVo.class);
    }
    /*商家入驻*/
    private void requestMaterialEnter(){
        presenter.setNeedDialog(true);
        // Sends the whole materialParam as a JSON body; the reply is handled by the
        // addMaterialStore branch of showContentView.
        presenter.doPutJsonCustomer("materialStore/addMaterialStore",materialParam,BaseVo.class);
    }

    @OnClick({R.id.btn_confirm, R.id.ll_type, R.id.iv_certificate_front,
            R.id.iv_certificate_back, R.id.iv_certificate_hand,R.id.iv_certificate,R.id.iv_certificate_store})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_confirm:
                goMaterialEnter();
                break;
            case R.id.ll_type:
                // Reuses the cached list, so the category request is sent at most once per
                // successful reply.
                if(categoryVo == null)
                    getTypeData();
                else
                    showEnterType(categoryVo);
                break;
            case R.id.iv_certificate_front://身份证正面
                // Each code passed here must have a matching case in processUploadPicture, or the
                // uploaded image is shown nowhere and its id is never stored.
                showPictureSelector(true,true,1004);
                break;
            case R.id.iv_certificate_back://身份证反面
                showPictureSelector(true,true,1005);
                break;
            case R.id.iv_certificate_hand://手持证件
                showPictureSelector(true,true,1006);
                break;
            case R.id.iv_certificate://营业执照
                showPictureSelector(true,true,1008);
                break;
            case R.id.iv_certificate_store://门店
                showPictureSelector(true,true,1009);
                break;
        }
    }

    private void goMaterialEnter() {
        // Checks run in this order and stop at the first empty field, so each tap shows at most
        // one toast. TextUtils.isEmpty treats null and "" alike, so fields that were never set
        // fail.
        if(TextUtils.isEmpty(materialParam.typeId)){
            showToast(getString(R.string.a_select_material_type));
        }
        else if(TextUtils.isEmpty(materialParam.idCardFront)){
            showToast(getString(R.string.a_upload_card_font));
        }
        else if(TextUtils.isEmpty(materialParam.idCardBack)){
            showToast(getString(R.string.a_upload_card_back));
        }
        else if(TextUtils.isEmpty(materialParam.holdCard)){
            showToast(getString(R.string.a_upload_card_hand));
        }
        else if(TextUtils.isEmpty(materialParam.certificate)){
            showToast(getString(R.string.a_upload_business_license));
        }
        else if(TextUtils.isEmpty(materialParam.doorWay)){
            showToast(getString(R.string.a_upload_store_header));
        }
        else
            requestMaterialEnter();
    }

    private void initData(Intent intent) {
        // If the "param" extra is missing, param is null and the reads below throw.
        EnterParam param = (EnterParam) intent.getSerializableExtra("param");
        materialParam = new EnterMaterialParam();
        // The portrait id goes into fileId here, while the worker screen stores it in
        // headPortrait.
        materialParam.fileId = param.headPortrait;
        materialParam.name = param.name;
        materialParam.address = param.address;
        materialParam.latitude = param.latitude;
        materialParam.longitude = param.longitude;
        materialParam.describe = param.desc;
        // Phone and user id come from the logged-in member held by WrapperApplication.
        materialParam.phone = WrapperApplication.getMemberVo().phone;
        materialParam.userId = WrapperApplication.getMemberVo().userId;
    }

    /**
     * 类型选择框*/
    private void showEnterType(CategoryVo categoryVo) {
        new WrapperDialog(mActivity) {
            @Override
            public int getLayoutRes() {
                return R.layout.dialog_enter_type;
            }

            @Override
            protected void setDialogParams(Dialog dialog) {
                // Bottom sheet: full width, with its height from
                // AutoUtils.getPercentHeightSize(700).
                setDialogParams(dialog, WindowManager.LayoutParams.MATCH_PARENT,
                        AutoUtils.getPercentHeightSize(700), Gravity.BOTTOM);
            }

            @Override
            public void help(ViewHelper helper) {
                RecyclerView mRecyclerView = helper.getView(R.id.mRecyclerView);
                mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
                CategoryAdapter typeAdapter = new CategoryAdapter(categoryVo.data);
                mRecyclerView.setAdapter(typeAdapter);
                // Tapping an item only marks it in the adapter; materialParam changes only on
                // confirm.
                typeAdapter.setOnItemClickListener((adapter, view, position) -> {
                    typeAdapter.setSelected(position);
                });

                helper.setOnClickListener(v -> {
                    switch (v.getId()) {
                        case R.id.tv_cancel:
                            dismiss();
                            break;
                        case R.id.tv_confirm:
                            // Confirm copies the selected item's id into typeId and shows its
                            // name. Cancel leaves both unchanged.
                            CategoryVo.DataBean item = typeAdapter.getSelected();
                            materialParam.typeId = item.id;
                            tvType.setText(item.name);
                            dismiss();
                            break;
                    }
                }, R.id.tv_cancel, R.id.tv_confirm);
            }
        }.show();
    }
}

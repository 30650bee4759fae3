/*
 * Collects a service-worker enrollment form and submits it. An EnterWorkerParam is seeded from the
 * EnterParam in the intent and from the logged-in member, and user actions then add the category
 * and four image file ids. Picking a picture saves its request code in pictureType and uploads the
 * file. When the upload reply arrives, showContentView routes it to processUploadPicture, which
 * uses that code to fill the matching view and field. goWorkerEnter checks the category and the
 * two ID-card and hand-held images before saving; a successful save opens ClientActivity and
 * closes this screen.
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
import cn.seltavex.design.module.server.vo.temp.EnterParam;
import cn.seltavex.design.module.server.vo.temp.EnterWorkerParam;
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

public class WorkerEnterActivity extends WrapperPickerActivity<CustomerPresenter> {
    @BindView(R.id.tv_type)
    TextView tvType;
    @BindView(R.id.iv_certificate_front)
    ImageView ivCertificateFront;
    @BindView(R.id.iv_certificate_back)
    ImageView ivCertificateBack;
    @BindView(R.id.iv_certificate_hand)
    ImageView ivCertificateHand;
    @BindView(R.id.iv_certificate_worker)
    ImageView ivCertificateWorker;

    /**
     * Request code of the most recent pick (1004 to 1007). It is read when the upload reply
     * arrives, so the reply fills whichever slot was picked last.
     */
    private int pictureType;
    /**
     * Category list from the last successful request. While it is null, tapping the type row
     * fetches it instead of opening the dialog.
     */
    private CategoryVo categoryVo;

    /**
     * JSON request body built in initData; its categoryId and image ids start unset.
     */
    private EnterWorkerParam workerParam;

    /**
     * initData reads the EnterParam back from the "param" key with getSerializableExtra.
     */
    public static Intent getIntent(Context context, EnterParam param) {
        return new Intent(context, WorkerEnterActivity.class)
                .putExtra("param",param);
    }

    @Override
    protected int getViewLayout() {
        return R.layout.activity_worker_enter;
    }

    @Override
    protected void initView(Bundle savedInstanceState, TitleView titleView, Intent intent) {
        titleView.setTitle(getString(R.string.a_worker_enter));
        // Must run before any click or reply, because they all write into workerParam.
        initData(intent);
    }

    @Override
    protected void loadData(Bundle savedInstanceState, Intent intent) {

    }

    @Override
    public void obtainMediaResult(List<LocalMedia> list, int type) {
        // Only the first selected item's compressed path is uploaded. An empty list changes
        // nothing.
        if (list.size() > 0) {
            pictureType = type;
            LocalMedia localMedia = list.get(0);
            uploadFile(localMedia.getCompressPath());
        }
    }

    @Override
    public void showContentView(String url, BaseVo dataVo) {
        // Replies are matched by url substring, so each branch must match the path used by its
        // request method.
        if (url.contains("workerCargory/getWorkerCategory"))
            processCategory((CategoryVo) dataVo);
        else if(url.contains("file/uploadfile"))
            processUploadPicture((UploadVo) dataVo);
        else if(url.contains("worker/saveWorker")){
            showToast(getString(R.string.a_enter_commit_tip));
            startActivity(ClientActivity.getIntent(mActivity));
            finish();
        }
    }

    private void processUploadPicture(UploadVo dataVo) {
        // Example: picking the service certificate stores 1007, so the reply shows fileUrl in
        // ivCertificateWorker and saves fileId as certificate. Codes with no case are ignored.
        switch (pictureType){
            case 1004:
                ImageManager.load(mActivity,ivCertificateFront,dataVo.fileUrl,R.drawable.ic_placeholder_2,
                        R.drawable.ic_placeholder_2);
                workerParam.idCardFront = dataVo.fileId;
                break;
            case 1005:
                ImageManager.load(mActivity,ivCertificateBack,dataVo.fileUrl,R.drawable.ic_placeholder_2,
                        R.drawable.ic_placeholder_2);
                workerParam.idCardBack = dataVo.fileId;
                break;
            case 1006:
                ImageManager.load(mActivity,ivCertificateHand,dataVo.fileUrl,R.drawable.ic_placeholder_2,
                        R.drawable.ic_placeholder_2);
                workerParam.holdCard = dataVo.fileId;
                break;
            case 1007:
                ImageManager.load(mActivity,ivCertificateWorker,dataVo.fileUrl,R.drawable.ic_placeholder_2,
                        R.drawable.ic_placeholder_2);
                workerParam.certificate = dataVo.fileId;
                break;
        }
    }

    private void processCategory(CategoryVo dataVo) {
        this.categoryVo = dataVo;
        showEnterType(dataVo);
    }


    /**获取服务人员分类数据*/
    private void getTypeData() {
        // No loading dialog; processCategory caches the reply and opens the selector. This screen
        // sends type 1, while the material screen sends 4.
        presenter.setNeedDialog(false);
        presenter.getData("workerCargory/getWorkerCategory", new RequestParams()
                .put("type",1)
                .get(), CategoryVo.class);
    }
    /**提交图片*/
    private void uploadFile(String filepath) {
        // A loading dialog covers the upload. The UploadVo reply supplies fileUrl and fileId.
        presenter.setNeedDialog(true);
        presenter.postData("file/uploadfile", new RequestParams()
                .put("file", new File(filepath))
                .get(), UploadVo.class);
    }
    /*服务人员入驻*/
    private void requestWorkerEnter(){
        presenter.setNeedDialog(true);
        // Sends workerParam as a JSON body; the reply goes to the saveWorker branch of
        // showContentView.
        presenter.doPutJsonCustomer("worker/saveWorker",workerParam,BaseVo.class);
    }

    @OnClick({R.id.btn_confirm, R.id.ll_type, R.id.iv_certificate_front,
            R.id.iv_certificate_back, R.id.iv_certificate_hand,R.id.iv_certificate_worker})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_confirm:
                goWorkerEnter();
                break;
            case R.id.ll_type:
                // After the first successful reply, later taps reuse the cached list without a
                // request.
                if(categoryVo == null)
                    getTypeData();
                else
                    showEnterType(categoryVo);
                break;
            case R.id.iv_certificate_front://身份证正面
                // Each code here has a matching case in processUploadPicture, which is how the
                // reply finds its slot.
                showPictureSelector(true,true,1004);
                break;
            case R.id.iv_certificate_back://身份证反面
                showPictureSelector(true,true,1005);
                break;
            case R.id.iv_certificate_hand://手持证件
                showPictureSelector(true,true,1006);
                break;
            case R.id.iv_certificate_worker://服务证件
                showPictureSelector(true,true,1007);
                break;
        }
    }

    private void goWorkerEnter() {
        // Stops at the first empty field, one toast per tap. The certificate field is not among
        // the checks, so submission can go ahead without it.
        if(TextUtils.isEmpty(workerParam.categoryId)){
            showToast(getString(R.string.a_select_worker_type));
        }
        else if(TextUtils.isEmpty(workerParam.idCardFront)){
            showToast(getString(R.string.a_upload_card_font));
        }
        else if(TextUtils.isEmpty(workerParam.idCardBack)){
            showToast(getString(R.string.a_upload_card_back));
        }
        else if(TextUtils.isEmpty(workerParam.holdCard)){
            showToast(getString(R.string.a_upload_card_hand));
        }
        else
            requestWorkerEnter();
    }

    private void initData(Intent intent) {
        // A missing "param" extra gives null, and the reads below then throw.
        EnterParam param = (EnterParam) intent.getSerializableExtra("param");
        workerParam = new EnterWorkerParam();
        workerParam.headPortrait = param.headPortrait;
        workerParam.name = param.name;
        // The address entered earlier is sent as serviceArea.
        workerParam.serviceArea = param.address;
        workerParam.latitude = param.latitude;
        workerParam.longitude = param.longitude;
        workerParam.describe = param.desc;
        // Phone and user id come from the logged-in member held by WrapperApplication.
        workerParam.phone = WrapperApplication.getMemberVo().phone;
        workerParam.userId = WrapperApplication.getMemberVo().userId;
    }

    /**
     * 类型选择框
     * */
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
                // Tapping an item only marks it; workerParam changes only on confirm.
                typeAdapter.setOnItemClickListener((adapter, view, position) -> {
                    typeAdapter.setSelected(position);
                });

                helper.setOnClickListener(v -> {
                    switch (v.getId()) {
                        case R.id.tv_cancel:
                            dismiss();
                            break;
                        case R.id.tv_confirm:
                            // Confirm stores both the id and the name of the selected category and
                            // shows the name. Cancel leaves the earlier choice unchanged.
                            CategoryVo.DataBean item = typeAdapter.getSelected();
                            workerParam.categoryId = item.id;
                            workerParam.categoryName = item.name;
                            tvType.setText(item.name);
                            dismiss();
                            break;
                    }
                }, R.id.tv_cancel, R.id.tv_confirm);
            }
        }.show();
    }
}

/*
 * Second step of a company sign-up. It copies the basic profile from an EnterParam, then collects
 * a company type and four certificate images before submitting everything as one
 * EnterCompanyParam. Each image tap opens the picker with a slot code; the picked file is
 * uploaded, and the upload reply, routed by that code, shows the image and stores its file id. The
 * type list is fetched on the first tap and cached. Every server reply arrives in showContentView,
 * which dispatches on the request path; a successful submit opens ClientActivity and closes this
 * screen.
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
import cn.seltavex.design.module.server.vo.temp.EnterCompanyParam;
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

public class CompanyEnterActivity extends WrapperPickerActivity<CustomerPresenter> {


    @BindView(R.id.iv_certificate_front)
    ImageView ivCertificateFront;
    @BindView(R.id.iv_certificate_back)
    ImageView ivCertificateBack;
    @BindView(R.id.iv_certificate_hand)
    ImageView ivCertificateHand;
    @BindView(R.id.iv_certificate)
    ImageView ivCertificate;
    @BindView(R.id.tv_type)
    TextView tvType;

    /**
     * Request body built in initData and then filled in place by uploads and by the type dialog;
     * goCompanyEnter checks its fields before it is sent.
     */
    private EnterCompanyParam companyParam;
    /**
     * Slot code of the image waiting for its upload reply; set when a pick returns and read when
     * the reply arrives, so only one slot is tracked at a time.
     */
    private int pictureType;
    /**
     * Cached type list; null until the first fetch returns, after which later taps reuse it.
     */
    private CategoryVo categoryVo;

    /**
     * The EnterParam extra is required, because initData reads its fields directly.
     */
    public static Intent getIntent(Context context, EnterParam param) {
        return new Intent(context, CompanyEnterActivity.class).putExtra("param", param);

    }

    @Override
    protected int getViewLayout() {
        return R.layout.activity_company_enter;
    }

    @Override
    protected void initView(Bundle savedInstanceState, TitleView titleView, Intent intent) {
        titleView.setTitle(getString(R.string.a_company_enter));
        initData(intent);
    }

    @Override
    protected void loadData(Bundle savedInstanceState, Intent intent) {

    }

    @Override
    public void obtainMediaResult(List<LocalMedia> medias, int type) {
        // Only the first selected item is used, uploaded from its compressed path; an empty list
        // changes nothing.
        if (medias.size() > 0) {
            pictureType = type;
            LocalMedia localMedia = medias.get(0);
            uploadFile(localMedia.getCompressPath());
        }
    }

    @Override
    public void showContentView(String path, BaseVo vo) {
        // Requests are matched by a substring of the path: the type list opens the dialog, an
        // upload fills a slot, and the submit leaves the flow.
        if (path.contains("workerCargory/getWorkerCategory")) {
            processCategory((CategoryVo) vo);

        } else if (path.contains("file/uploadfile")) {
            processUploadPicture((UploadVo) vo);
        } else if (path.contains("decrotionCompany/saveDecrotionCompany")) {
            showToast(getString(R.string.a_enter_commit_tip));
            // Reaching this branch counts as success, because the reply body itself is not
            // checked.
            startActivity(ClientActivity.getIntent(mActivity));
            finish();
        }
    }

    /**
     * The codes match those passed to showPictureSelector in onViewClicked. For example, tapping
     * the back image picks with 1005, so the reply's fileId goes to idCardBack and its fileUrl is
     * shown in ivCertificateBack. Any other code is ignored.
     */
    private void processUploadPicture(UploadVo vo) {
        switch (pictureType) {
            case 1004:
                ImageManager.load(mActivity, ivCertificateFront, vo.fileUrl, R.drawable.ic_placeholder_2, R.drawable.ic_placeholder_2);
                companyParam.idCardFront = vo.fileId;
                break;
            case 1005:
                ImageManager.load(mActivity, ivCertificateBack, vo.fileUrl, R.drawable.ic_placeholder_2, R.drawable.ic_placeholder_2);
                companyParam.idCardBack = vo.fileId;
                break;
            case 1006:
                ImageManager.load(mActivity, ivCertificateHand, vo.fileUrl, R.drawable.ic_placeholder_2, R.drawable.ic_placeholder_2);
                companyParam.holdCard = vo.fileId;
                break;
            case 1008:
                ImageManager.load(mActivity, ivCertificate, vo.fileUrl, R.drawable.ic_placeholder_2, R.drawable.ic_placeholder_2);
                companyParam.certificate = vo.fileId;
                break;

            default:
                break;
        }
    }

    private void processCategory(CategoryVo vo) {
        this.categoryVo = vo;
        showEnterType(categoryVo);
    }

    private void getTypeData() {
        // No loading dialog for the type list; the selection dialog opens when the list arrives in
        // showContentView.
        presenter.setNeedDialog(false);
        presenter.getData("workerCargory/getWorkerCategory", new RequestParams().put("type", 2).get(), CategoryVo.class);
    }

    private void uploadFile(String file) {
        presenter.setNeedDialog(true);
        // The reply's fileUrl is only for display, while its fileId is what the final submit
        // sends.
        presenter.postData("file/uploadfile", new RequestParams().put("file", new File(file)).get(), UploadVo.class);
    }

    private void requestCompanyEnter() {
        presenter.setNeedDialog(true);
        // Sends companyParam as a JSON body, including every id that uploads and the dialog have
        // stored in it.
        presenter.doPutJsonCustomer("decrotionCompany/saveDecrotionCompany", companyParam, BaseVo.class);
    }

    @OnClick({R.id.iv_certificate_front, R.id.iv_certificate_back, R.id.iv_certificate_hand, R.id.iv_certificate, R.id.btn_confirm, R.id.ll_type})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_confirm:
                goCompanyEnter();
                break;
            case R.id.ll_type:
                // The first tap fetches the list and later taps reuse the cache, so the list is
                // requested once per screen unless the fetch fails.
                if (categoryVo == null) {
                    getTypeData();
                } else {
                    showEnterType(categoryVo);
                }
                break;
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
            default:
                break;
        }
    }

    private void goCompanyEnter() {
        // Checks run in screen order and stop at the first missing field, so each tap shows one
        // toast. The request is sent only when the type and all four image ids are set.
        if (TextUtils.isEmpty(companyParam.companyTypeId)) {
            showToast(getString(R.string.a_select_company_type));
        } else if (TextUtils.isEmpty(companyParam.idCardFront)) {
            showToast(getString(R.string.a_upload_card_font));
        } else if (TextUtils.isEmpty(companyParam.idCardBack)) {
            showToast(getString(R.string.a_upload_card_back));
        } else if (TextUtils.isEmpty(companyParam.holdCard)) {
            showToast(getString(R.string.a_upload_card_hand));
        } else if (TextUtils.isEmpty(companyParam.certificate)) {
            showToast(getString(R.string.a_upload_business_license));
        } else {
            requestCompanyEnter();
        }
    }

    private void initData(Intent intent) {
        // Copies the profile fields from the previous step; phone and userId come from the
        // logged-in member held by the application.
        EnterParam param = (EnterParam) intent.getSerializableExtra("param");
        companyParam = new EnterCompanyParam();
        companyParam.fileId = param.headPortrait;
        companyParam.name = param.name;
        companyParam.address = param.address;
        companyParam.latitude = param.latitude;
        companyParam.longitude = param.longitude;
        companyParam.describe = param.desc;
        companyParam.phone = WrapperApplication.getMemberVo().phone;
        companyParam.userId = WrapperApplication.getMemberVo().userId;
    }

    private void showEnterType(CategoryVo categoryVo) {
        new WrapperDialog(mActivity) {

            @Override
            public int getLayoutRes() {
                return R.layout.dialog_enter_type;
            }

            @Override
            protected void setDialogParams(Dialog dialog) {
                // Full-width dialog at the bottom, 700 units tall on the autolayout percentage
                // scale.
                setDialogParams(dialog, ViewGroup.LayoutParams.MATCH_PARENT, AutoUtils.getPercentHeightSize(700), Gravity.BOTTOM);
            }

            @Override
            public void help(ViewHelper helper) {
                RecyclerView mRecyclerView = helper.getView(R.id.mRecyclerView);
                mRecyclerView.setLayoutManager(new LinearLayoutManager(CompanyEnterActivity.this.mActivity));
                // A row tap only marks that row; nothing is stored until confirm is pressed.
                CategoryAdapter typeAdapter = new CategoryAdapter(categoryVo.data);
                mRecyclerView.setAdapter(typeAdapter);
                typeAdapter.setOnItemClickListener((adapter, view, position) -> {
                    typeAdapter.setSelected(position);
                });
                helper.setOnClickListener(view -> {
                    switch (view.getId()) {
                        case R.id.tv_cancel:
                            dismiss();
                            break;
                        case R.id.tv_confirm:
                            // Confirm writes the selected id into the request and shows its name
                            // in tvType; cancel leaves companyParam unchanged.
                            CategoryVo.DataBean item = typeAdapter.getSelected();
                            companyParam.companyTypeId = item.id;
                            tvType.setText(item.name);
                            dismiss();
                            break;
                        default:
                            break;
                    }
                }, R.id.tv_cancel, R.id.tv_confirm);
            }
        }.show();
    }
}

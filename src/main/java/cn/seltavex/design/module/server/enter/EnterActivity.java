/*
 * Collects the shared part of a business application (name, an uploaded header image, a location
 * picked on another screen, an introduction and a business type) into one EnterParam, then
 * validates it and opens the screen for the chosen type. enterParam is created in initView and
 * then filled from four places: the location result, the upload response, the type dialog's
 * confirm button and goNext itself. The header image goes from a click through the picture
 * selector to obtainMediaResult and uploadFile, and the presenter's response comes back through
 * showContentView to processUploadFile. goNext passes the finished enterParam on only when every
 * field has a value.
 */
package cn.seltavex.design.module.server.enter;

import android.app.Activity;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.seltavex.design.R;
import cn.seltavex.design.module.basic.presenter.CustomerPresenter;
import cn.seltavex.design.module.server.adapter.EnterTypeAdapter;
import cn.seltavex.design.module.server.vo.temp.EnterParam;
import cn.seltavex.design.module.server.vo.temp.TempTypeBean;
import cn.seltavex.design.module.server.vo.temp.UploadVo;
import cn.seltavex.design.utils.OperateUtils;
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
 * 描述：商家入驻
 */

public class EnterActivity extends WrapperPickerActivity<CustomerPresenter> {

    @BindView(R.id.et_name)
    EditText etName;
    @BindView(R.id.tv_type)
    TextView tvType;
    @BindView(R.id.tv_address)
    TextView tvAddress;
    @BindView(R.id.et_introduce)
    EditText etIntroduce;
    @BindView(R.id.iv_header)
    ImageView ivHeader;
    /**
     * Shared form state that is built up across callbacks and handed whole to the next screen; it
     * is null until initView runs.
     */
    private EnterParam enterParam;

    public static Intent getIntent(Context context) {
        return new Intent(context, EnterActivity.class);
    }

    @Override
    protected int getViewLayout() {
        return R.layout.activity_enter;
    }

    @Override
    protected void initView(Bundle savedInstanceState, TitleView titleView, Intent intent) {
        titleView.setTitle(getString(R.string.e_business_enter));
        // A fresh param is created for each activity instance. Its type field changes later only
        // when the type dialog is confirmed.
        enterParam = new EnterParam(1);
    }

    @Override
    protected void loadData(Bundle savedInstanceState, Intent intent) {
    }

    /**
     * Request code 0x10 is the one ChooseLocationActivity is started with in onViewClicked.
     * Address, latitude and longitude are always written together here, which is what lets
     * goNext's three-way location check pass.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && data != null) {
            if (requestCode == 0x10) {
                enterParam.address = data.getStringExtra("address");
                enterParam.latitude = data.getStringExtra("mCurrentLat");
                enterParam.longitude = data.getStringExtra("mCurrentLon");
                tvAddress.setText(enterParam.address);
            }
        }
    }

    /**
     * Responses are told apart by a substring of the request path. Only the upload response is
     * handled, and any other path is ignored.
     */
    @Override
    public void showContentView(String url, BaseVo dataVo) {
        if (url.contains("file/uploadfile")) {
            processUploadFile((UploadVo) dataVo);
        }
    }

    /**
     * The server's fileUrl is used only to show the image, while fileId is what gets stored.
     * goNext checks headPortrait, so the form cannot move on until an upload has come back.
     */
    private void processUploadFile(UploadVo dataVo) {
        ImageManager.load(mActivity, ivHeader, dataVo.fileUrl, R.drawable.default_header, R.drawable.default_header);
        enterParam.headPortrait = dataVo.fileId;
    }

    /**
     * Only the first picked item is used, through its compressed path. A null or empty list leaves
     * everything unchanged.
     */
    @Override
    public void obtainMediaResult(List<LocalMedia> list, int type) {
        if (list != null && list.size() > 0) {
            LocalMedia localMedia = list.get(0);
            uploadFile(localMedia.getCompressPath());
        }
    }

    /**
     * Posts the file under the key "file" with the loading dialog turned on. The result comes back
     * asynchronously through showContentView.
     */
    private void uploadFile(String filepath) {
        presenter.setNeedDialog(true);
        presenter.postData("file/uploadfile", new RequestParams().put("file", new File(filepath)).get(), UploadVo.class);
    }

    @OnClick({R.id.ll_address, R.id.ll_enter_type, R.id.btn_next, R.id.iv_header})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_address:
                Intent intent = ChooseLocationActivity.getIntent(mActivity);
                // The request code must match the check in onActivityResult, or the chosen
                // location is dropped.
                startActivityForResult(intent, 0x10);
                break;
            case R.id.ll_enter_type:
                showEnterType();
                break;
            case R.id.iv_header:
                showPictureSelector(1,true,true);
                break;
            case R.id.btn_next:
                goNext();
                break;
        }
    }

    /**
     * The checks run in a fixed order: name, header image, location, then introduction. The first
     * missing one shows a toast and stops. The name is written into enterParam before the later
     * checks, so a failed attempt still keeps it.
     */
    private void goNext() {
        String name = etName.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            showToast(getString(R.string.a_input_business_name));
        } else {
            enterParam.name = name;
            if (TextUtils.isEmpty(enterParam.headPortrait)) {
                showToast(getString(R.string.a_input_upload_header_picture));
            } else {
                // All three location fields are needed, so an address without coordinates still
                // counts as unselected.
                if (TextUtils.isEmpty(enterParam.address) || TextUtils.isEmpty(enterParam.latitude) || TextUtils.isEmpty(enterParam.longitude)) {
                    showToast(getString(R.string.a_select_location));
                } else {
                    String introduce = etIntroduce.getText().toString().trim();
                    if (TextUtils.isEmpty(introduce)) {
                        showToast(getString(R.string.a_input_detail_introduce));
                    } else {
                        enterParam.desc = introduce;

                        // Types 1 to 4 each open their own follow-up screen with the same param.
                        // Any other value falls through, and the button then does nothing.
                        switch (enterParam.type) {
                            case 1:
                                startActivity(WorkerEnterActivity.getIntent(mActivity, enterParam));
                                break;
                            case 2:
                                startActivity(CompanyEnterActivity.getIntent(mActivity, enterParam));
                                break;
                            case 3:
                                startActivity(HouseEnterActivity.getIntent(mActivity, enterParam));
                                break;
                            case 4:
                                startActivity(MaterialEnterActivity.getIntent(mActivity, enterParam));
                                break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Bottom-anchored dialog that spans the full width, with its height from
     * AutoUtils.getPercentHeightSize(700). A new adapter is built from OperateUtils.getTypeList()
     * each time the dialog opens.
     */
    private void showEnterType() {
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
                EnterTypeAdapter typeAdapter = new EnterTypeAdapter(OperateUtils.getTypeList());
                mRecyclerView.setAdapter(typeAdapter);
                // Tapping a row only marks it in the adapter. Nothing is written to enterParam
                // until confirm is pressed.
                typeAdapter.setOnItemClickListener((adapter, view, position) -> ((EnterTypeAdapter) adapter).setSelected(position));
                helper.setOnClickListener(view -> {
                    switch (view.getId()) {
                        case R.id.tv_cancel:
                            dismiss();
                            break;
                        case R.id.tv_confirm:
                            // Confirm copies the selected item's numeric type into enterParam,
                            // which drives goNext's switch, and shows its title as the label.
                            TempTypeBean item = typeAdapter.getSelected();
                            enterParam.type = item.type;
                            tvType.setText(item.title);

                            dismiss();
                            break;
                    }
                }, R.id.tv_cancel, R.id.tv_confirm);
            }
        };
        mWrapperDialog.show();
    }
}

/*
 * Collects a house listing from form fields, picker dialogs, a location screen and uploaded photos
 * into one shared PublishHouseBean, then sends it to the server. Photos chosen in the picker are
 * uploaded one at a time, and each upload response is inserted into the grid adapter, whose file
 * id list later becomes the listing's file list. Orientation, kitchen and elevator come from a
 * bottom dialog that writes both the bean and the visible label. The location comes back through
 * onActivityResult under request code 16. goPublish checks the fields in screen order, and a
 * successful save posts an account change event and closes the screen.
 */
package cn.seltavex.design.module.server.house;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.seltavex.design.R;
import cn.seltavex.design.module.basic.event.AccountChanged;
import cn.seltavex.design.module.basic.event.AccountIml;
import cn.seltavex.design.module.basic.presenter.CustomerPresenter;
import cn.seltavex.design.module.server.adapter.EnterTypeAdapter;
import cn.seltavex.design.module.server.adapter.GridImageAdapter;
import cn.seltavex.design.module.server.enter.ChooseLocationActivity;
import cn.seltavex.design.module.server.vo.PublishHouseBean;
import cn.seltavex.design.module.server.vo.temp.GridImageVo;
import cn.seltavex.design.module.server.vo.temp.TempTypeBean;
import cn.seltavex.design.module.server.vo.temp.UploadVo;
import cn.seltavex.design.utils.OperateUtils;
import cn.seltavex.design.utils.RequestParams;
import cn.seltavex.widget.autolayout.utils.AutoUtils;
import cn.seltavex.widget.usage.TitleView;

import com.alibaba.fastjson.JSON;
import com.easyder.wrapper.base.adapter.ViewHelper;
import com.easyder.wrapper.base.view.WrapperDialog;
import com.easyder.wrapper.base.view.WrapperPickerActivity;
import com.easyder.wrapper.core.model.BaseVo;
import com.easyder.wrapper.utils.LogUtils;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class PublishHouseActivity extends WrapperPickerActivity<CustomerPresenter> {
    @BindView(R.id.et_title)
    EditText etTitle;
    @BindView(R.id.et_price)
    EditText etPrice;
    @BindView(R.id.et_area)
    EditText etArea;
    @BindView(R.id.tv_location)
    TextView tvLocation;
    @BindView(R.id.et_current_floor)
    EditText etCurrentFloor;
    @BindView(R.id.et_total_floor)
    EditText etTotalFloor;
    @BindView(R.id.et_house_type)
    EditText etHouseType;
    @BindView(R.id.et_lab)
    EditText etLab;
    @BindView(R.id.tv_to)
    TextView tvTo;
    @BindView(R.id.tv_kitchen)
    TextView tvKitchen;
    @BindView(R.id.tv_elevator)
    TextView tvElevator;
    @BindView(R.id.et_desc)
    EditText etDesc;
    @BindView(R.id.mRecyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.tv_picture_count)
    TextView tvPictureCount;
    /**
     * Tags passed to showSelectDialog so its confirm handler knows which field to fill. They are
     * separate from request code 16, which is used for the location screen.
     */
    private static final int KITCHEN = 10;
    private static final int ELEVATOR = 11;
    private static final int TO = 12;
    private GridImageAdapter imageAdapter;
    /**
     * Shared by the location result, the select dialog and goPublish. It lives for the whole
     * activity, so values written by an earlier failed publish attempt stay in it.
     */
    private PublishHouseBean houseBean = new PublishHouseBean();
    private String agentId, phone;

    /**
     * agentId is later sent as leaserId and phone as phone. Both are read back in initView and are
     * not checked for null.
     */
    public static Intent getIntent(Context context, String agentId, String phone) {
        return new Intent(context, PublishHouseActivity.class)
                .putExtra("agentId", agentId)
                .putExtra("phone", phone);
    }

    @Override
    protected int getViewLayout() {
        return R.layout.activity_publish_house;
    }

    @Override
    protected void initView(Bundle savedInstanceState, TitleView titleView, Intent intent) {
        agentId = intent.getStringExtra("agentId");
        phone = intent.getStringExtra("phone");
        titleView.setTitle(getString(R.string.a_publish_house));
        initPictureAdapter();
    }

    @Override
    protected void loadData(Bundle savedInstanceState, Intent intent) {

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled location pick, or one with no data, leaves the previous address, coordinates
        // and label unchanged.
        if (resultCode == RESULT_OK && data != null) {
            switch (requestCode) {
                case 16:
                    // The address, latitude and longitude are stored as the strings the location
                    // screen returns, and the label mirrors the address so goPublish can check it.
                    houseBean.address = data.getStringExtra("address");
                    houseBean.latitude = data.getStringExtra("mCurrentLat");
                    houseBean.longitude = data.getStringExtra("mCurrentLon");
                    tvLocation.setText(houseBean.address);
                    break;
            }
        }
    }

    @Override
    public void showContentView(String url, BaseVo dataVo) {
        if (url.contains("file/uploadfile")) {
            processUploadFile((UploadVo) dataVo);
        } else if (url.contains("hourseLease/saveHourseLease")) {
            processPublishHouse(dataVo);
        }
    }

    private void processPublishHouse(BaseVo dataVo) {
        // Lets any listener for ACCOUNT_HOUSE_CHANGE refresh before this screen closes.
        EventBus.getDefault().post(new AccountChanged(AccountIml.ACCOUNT_HOUSE_CHANGE));
        showToast(getString(R.string.a_publish_example_success));
        finish();
    }

    private void processUploadFile(UploadVo dataVo) {
        // Adds the uploaded file to the grid, then rebuilds the count label. For example, with two
        // pictures the label reads the main-picture string followed by "(2/9)".
        imageAdapter.insertPicture(dataVo);
        tvPictureCount.setText(String.format("%1$s%2$s%3$s%4$s", getString(R.string.a_house_main_picture),"(", imageAdapter.getPictureCount(),"/9)"));
    }

    private void uploadFile(String filepath) {
        // Each selected image is a separate request with a dialog, so several uploads may be in
        // flight at once and finish in any order.
        presenter.setNeedDialog(true);
        presenter.postData("file/uploadfile", new RequestParams().put("file", new File(filepath)).get(), UploadVo.class);
    }

    private void requestPublish(PublishHouseBean bean) {
        presenter.setNeedDialog(true);
        presenter.doPutJsonCustomer("hourseLease/saveHourseLease", bean, BaseVo.class);
    }

    private void initPictureAdapter() {
        // The grid starts with a single entry built with a true flag and empty strings. The
        // adapter limit of 9 matches the "/9" shown in the label.
        List<GridImageVo> list = new ArrayList<>();
        list.add(new GridImageVo(true, "", ""));
        mRecyclerView.setLayoutManager(new GridLayoutManager(mActivity, 3));
        imageAdapter = new GridImageAdapter(list, 9);
        mRecyclerView.setAdapter(imageAdapter);
        tvPictureCount.setText(String.format("%1$s%2$s%3$s%4$s", getString(R.string.a_house_main_picture),"(", imageAdapter.getPictureCount(),"/9)"));
        imageAdapter.setOnItemClickListener((adapter, view, position) -> {
            // The picker opens only when the tapped cell accepts additions and there is still
            // room. Passing canAddMax caps the selection, so the grid cannot go past 9.
            if (imageAdapter.isCanAdd(position)) {
                if (imageAdapter.canAddMax() > 0) {
                    showPictureSelector(imageAdapter.canAddMax(), true, true);
                }
            }
        });
        imageAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            // Any child-view click in a cell removes the picture at that position, then refreshes
            // the count.
            imageAdapter.deletePicture(position);
            tvPictureCount.setText(String.format("%1$s%2$s%3$s%4$s", getString(R.string.a_house_main_picture),"(", imageAdapter.getPictureCount(),"/9)"));
        });
    }

    @Override
    public void obtainMediaResult(List<LocalMedia> list, int requestCode) {
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                LocalMedia localMedia = list.get(i);
                uploadFile(localMedia.getCompressPath());
            }
        }
    }

    @OnClick({R.id.ll_to, R.id.btn_publish, R.id.ll_location, R.id.ll_kitchen, R.id.ll_elevator})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_to://朝向
                showSelectDialog(OperateUtils.getInstance().getToList(), TO);
                break;
            case R.id.ll_kitchen://有无厨房
                showSelectDialog(OperateUtils.getInstance().getHaveList(), KITCHEN);
                break;
            case R.id.ll_elevator://有无电梯
                showSelectDialog(OperateUtils.getInstance().getHaveList(), ELEVATOR);
                break;
            case R.id.btn_publish:
                goPublish();
                break;
            case R.id.ll_location:
                // The 16 here must match the case in onActivityResult, or the chosen address is
                // never applied.
                startActivityForResult(ChooseLocationActivity.getIntent(mActivity), 16);
                break;
        }
    }

    /**
     * Stops at the first empty field and shows its toast. Fields checked before that point are
     * already copied into houseBean.
     */
    private void goPublish() {
        String name = etTitle.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            showToast(getString(R.string.a_input_house_name));
            return;
        }
        houseBean.name = name;
        String price = etPrice.getText().toString().trim();
        if (TextUtils.isEmpty(price)) {
            showToast(getString(R.string.a_input_house_price));
            return;
        }
        houseBean.price = price;
        String area = etArea.getText().toString().trim();
        if (TextUtils.isEmpty(area)) {
            showToast(getString(R.string.a_input_house_area));
            return;
        }
        houseBean.areaMeasure = area;
        // Only the label is checked here. The bean's address and coordinates were set together
        // with it in onActivityResult.
        String address = tvLocation.getText().toString().trim();
        if (TextUtils.isEmpty(address)) {
            showToast(getString(R.string.a_select_location));
            return;
        }
        String currentFloor = etCurrentFloor.getText().toString().trim();
        if (TextUtils.isEmpty(currentFloor)) {
            showToast(getString(R.string.a_input_current_floor));
            return;
        }
        houseBean.theFloor = currentFloor;
        String totalFloor = etTotalFloor.getText().toString().trim();
        if (TextUtils.isEmpty(totalFloor)) {
            showToast(getString(R.string.a_input_total_floor));
            return;
        }
        houseBean.totalFloor = totalFloor;
        String roomType = etHouseType.getText().toString().trim();
        if (TextUtils.isEmpty(roomType)) {
            showToast(getString(R.string.a_input_house_type));
            return;
        }
        houseBean.apartmentlayout = roomType;
        String lab = etLab.getText().toString().trim();
        if (TextUtils.isEmpty(lab)) {
            showToast(getString(R.string.a_input_house_lab));
            return;
        }
        houseBean.hourseFlag = lab;
        // Orientation, kitchen and elevator are checked through their labels, because the dialog's
        // confirm step sets each label and its bean field at the same time.
        String houseTo = tvTo.getText().toString().trim();
        if (TextUtils.isEmpty(houseTo)) {
            showToast(getString(R.string.a_select_house_to));
            return;
        }
        String kitchen = tvKitchen.getText().toString().trim();
        if (TextUtils.isEmpty(kitchen)) {
            showToast(getString(R.string.a_select_have_kitchen));
            return;
        }
        String elevator = tvElevator.getText().toString().trim();
        if (TextUtils.isEmpty(elevator)) {
            showToast(getString(R.string.a_select_have_elevator));
            return;
        }
        String desc = etDesc.getText().toString().trim();
        if (TextUtils.isEmpty(desc)) {
            showToast(getString(R.string.a_input_house_desc));
            return;
        }
        houseBean.describe = desc;
        // At least one uploaded picture is required. Its server file ids, not local paths, go into
        // the request.
        if (imageAdapter.getPictureCount() <= 0) {
            showToast(getString(R.string.a_input_picture));
            return;
        }
        houseBean.hourseLeaseFiles = imageAdapter.getFileIdList();
        houseBean.leaserId = agentId;
        houseBean.phone = phone;
        // Logs the full pretty-printed request body before sending it.
        LogUtils.i("json==>" + JSON.toJSONString(houseBean, true));
        //开始请求发布
        requestPublish(houseBean);
    }

    /**
     * Builds a bottom sheet listing the given options, full width and
     * AutoUtils.getPercentHeightSize(700) tall. Confirm copies the selected option into the field
     * chosen by request.
     */
    private void showSelectDialog(List<TempTypeBean> list, int request) {
        new WrapperDialog(mActivity) {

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
                EnterTypeAdapter typeAdapter = new EnterTypeAdapter(list);
                mRecyclerView.setAdapter(typeAdapter);
                // Tapping a row only marks it as selected. Nothing is written until confirm.
                typeAdapter.setOnItemClickListener((adapter, view, position) -> typeAdapter.setSelected(position));
                helper.setOnClickListener(v -> {
                    switch (v.getId()) {
                        case R.id.tv_cancel:
                            dismiss();
                            break;
                        case R.id.tv_confirm:
                            TempTypeBean item = typeAdapter.getSelected();
                            // Kitchen and elevator store the option's type in the bean, while
                            // orientation stores its title. Every case copies the title to the
                            // label.
                            switch (request) {
                                case KITCHEN:
                                    houseBean.kirchen = item.type;
                                    tvKitchen.setText(item.title);
                                    break;
                                case ELEVATOR:
                                    houseBean.elevator = item.type;
                                    tvElevator.setText(item.title);
                                    break;
                                case TO:
                                    houseBean.hourseOrientation = item.title;
                                    tvTo.setText(item.title);
                                    break;
                            }
                            dismiss();
                            break;
                    }
                }, R.id.tv_cancel, R.id.tv_confirm);
            }
        }.show();
    }

}

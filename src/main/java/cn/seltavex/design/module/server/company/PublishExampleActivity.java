/*
 * Collects a case's fields, a grid of uploaded pictures and a rich-text detail, and sends them as
 * one JSON body to the save endpoint. Picked media arrive in obtainMediaResult and each upload
 * reply is added to the grid by processUploadFile. The detail text comes back from
 * RichEditorActivity through onActivityResult under request code 1. goPublish validates and fills
 * exampleBean, the single object these paths share. A successful save posts a case-change event
 * and closes the screen.
 */
package cn.seltavex.design.module.server.company;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.seltavex.design.R;
import cn.seltavex.design.module.basic.event.AccountChanged;
import cn.seltavex.design.module.basic.event.AccountIml;
import cn.seltavex.design.module.basic.presenter.CustomerPresenter;
import cn.seltavex.design.module.server.adapter.GridImageAdapter;
import cn.seltavex.design.module.server.business.RichEditorActivity;
import cn.seltavex.design.module.server.vo.temp.GridImageVo;
import cn.seltavex.design.module.server.vo.temp.PublishExampleBean;
import cn.seltavex.design.module.server.vo.temp.UploadVo;
import cn.seltavex.design.utils.RequestParams;
import cn.seltavex.widget.usage.TitleView;

import com.easyder.wrapper.base.view.WrapperPickerActivity;
import com.easyder.wrapper.core.model.BaseVo;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Form for publishing a case. Pictures are uploaded one at a time as they are picked, and the form
 * is then sent with the file ids of the uploaded pictures.
 */
public class PublishExampleActivity extends WrapperPickerActivity<CustomerPresenter> {
    @BindView(R.id.et_title)
    EditText etTitle;
    @BindView(R.id.et_price)
    EditText etPrice;
    @BindView(R.id.et_area)
    EditText etArea;
    @BindView(R.id.et_duration)
    EditText etDuration;
    @BindView(R.id.et_desc)
    EditText etDesc;
    @BindView(R.id.tv_picture_count)
    TextView tvPictureCount;
    @BindView(R.id.tv_detail)
    TextView tvDetail;
    @BindView(R.id.mRecyclerView)
    RecyclerView mRecyclerView;

    /**
     * One bean for the whole screen: fields written by a failed goPublish stay set, and caseDetail
     * is written only by onActivityResult.
     */
    private PublishExampleBean exampleBean = new PublishExampleBean();
    private GridImageAdapter imageAdapter;
    private String companyId;

    /**
     * The company id extra is read in initView and copied into the bean at publish time.
     */
    public static Intent getIntent(Context context,String companyId) {
        return new Intent(context, PublishExampleActivity.class).putExtra("companyId",companyId);
    }

    @Override
    protected int getViewLayout() {
        return R.layout.activity_publish_example;
    }

    @Override
    protected void initView(Bundle savedInstanceState, TitleView titleView, Intent intent) {
        companyId = intent.getStringExtra("companyId");
        titleView.setTitle(getString(R.string.a_publish_example));
        initPictureAdapter();
    }

    @Override
    protected void loadData(Bundle savedInstanceState, Intent intent) {

    }

    @Override
    public void showContentView(String url, BaseVo dataVo) {
        if (url.contains("file/uploadfile")) {
            processUploadFile((UploadVo) dataVo);
        } else if (url.contains("comanyCase/saveDecrotionCase")) {
            processPublishExample(dataVo);
        }
    }

    private void processPublishExample(BaseVo dataVo) {
        // ExampleManageFragment subscribes to this sign and reloads its list from page one.
        EventBus.getDefault().post(new AccountChanged(AccountIml.ACCOUNT_EXAMPLE_CHANGE));
        showToast(getString(R.string.a_publish_example_success));
        finish();
    }

    private void processUploadFile(UploadVo dataVo) {
        imageAdapter.insertPicture(dataVo);
        // The counter reads the main-picture label followed by the count out of 9; three pictures
        // give "(3/9)".
        tvPictureCount.setText(String.format("%1$s%2$s%3$s%4$s", getString(R.string.a_example_main_picture), "(", imageAdapter.getPictureCount(), "/9)"));
    }

    private void uploadFile(String filepath) {
        presenter.setNeedDialog(true);
        // Each picked file is posted on its own under the key file, and the reply is parsed as
        // UploadVo.
        presenter.postData("file/uploadfile", new RequestParams().put("file", new File(filepath)).get(), UploadVo.class);
    }

    private void requestPublish(PublishExampleBean exampleBean) {
        presenter.setNeedDialog(true);
        presenter.doPutJsonCustomer("comanyCase/saveDecrotionCase", exampleBean, BaseVo.class);
    }

    private void initPictureAdapter() {
        List<GridImageVo> list = new ArrayList<>();
        // The grid starts with one entry built with true and two empty strings, and the adapter is
        // given a limit of 9.
        list.add(new GridImageVo(true, "", ""));
        mRecyclerView.setLayoutManager(new GridLayoutManager(mActivity, 3));
        imageAdapter = new GridImageAdapter(list, 9);
        mRecyclerView.setAdapter(imageAdapter);
        tvPictureCount.setText(String.format("%1$s%2$s%3$s%4$s", getString(R.string.a_example_main_picture), "(", imageAdapter.getPictureCount(), "/9)"));
        imageAdapter.setOnItemClickListener((adapter, view, position) -> {
            if (imageAdapter.isCanAdd(position)) {
                // The picker opens only while the adapter has room, and it asks for no more than
                // canAddMax items.
                if (imageAdapter.canAddMax() > 0) {
                    showPictureSelector(imageAdapter.canAddMax(), true, true);
                }
            }
        });
        // Any child click on a cell removes that picture and refreshes the counter.
        imageAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            imageAdapter.deletePicture(position);
            tvPictureCount.setText(String.format("%1$s%2$s%3$s%4$s", getString(R.string.a_example_main_picture), "(", imageAdapter.getPictureCount(), "/9)"));
        });
    }

    @Override
    public void obtainMediaResult(List<LocalMedia> list, int type) {
        // A null or empty result is ignored, and each item is uploaded separately by its
        // compressed path.
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                LocalMedia localMedia = list.get(i);
                uploadFile(localMedia.getCompressPath());
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 1 matches the editor launch in onViewClicked; null data leaves any earlier detail
        // unchanged.
        if (requestCode == 1) {
            if (data != null) {
                String detail = data.getStringExtra("str");
                exampleBean.caseDetail = detail;
            }
        }
    }

    /**
     * Checks run in order: title, price, area, duration, description, pictures, then detail. The
     * first failure shows its toast and stops, with earlier values already in the bean. If title
     * and price are filled but area is empty, title and totalPrice are set, the area toast shows,
     * and no request is sent.
     */
    private void goPublish() {
        String name = etTitle.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            showToast(getString(R.string.a_input_example_name));
        } else {
            exampleBean.title = name;
            String price = etPrice.getText().toString().trim();
            if (TextUtils.isEmpty(price)) {
                showToast(getString(R.string.a_input_example_price));
            } else {
                exampleBean.totalPrice = price;
                String area = etArea.getText().toString().trim();
                if (TextUtils.isEmpty(area)) {
                    showToast(getString(R.string.a_input_example_area));
                } else {
                    exampleBean.areaMeasure = area;

                    String duration = etDuration.getText().toString().trim();
                    if (TextUtils.isEmpty(duration)) {
                        showToast(getString(R.string.a_input_duration));
                    } else {
                        exampleBean.duration = duration;
                        String desc = etDesc.getText().toString().trim();
                        if (TextUtils.isEmpty(desc)) {
                            showToast(getString(R.string.a_input_example_desc));
                        } else {
                            exampleBean.describe = desc;
                            if (imageAdapter.getPictureCount() <= 0) {
                                showToast(getString(R.string.a_input_picture));
                            } else {
                                // File ids come from the adapter's entries, which were filled from
                                // upload replies.
                                exampleBean.decorationCaseFiles = imageAdapter.getFileIdList();
                                exampleBean.companyId = companyId;

                                // Detail is checked last, after file ids and company id are
                                // already on the bean.
                                if(TextUtils.isEmpty(exampleBean.caseDetail)){
                                    showToast(getString(R.string.a_input_detail_introduce));
                                }else{
                                    requestPublish(exampleBean);
                                }

                            }
                        }
                    }
                }
            }
        }
    }

    @OnClick({R.id.ll_detail, R.id.btn_publish})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_detail:
                startActivityForResult(RichEditorActivity.getIntent(mActivity, getString(R.string.a_goods_desc)), 1);
                break;
            case R.id.btn_publish:
                goPublish();
                break;
        }
    }

}

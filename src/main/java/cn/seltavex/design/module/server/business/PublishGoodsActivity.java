/*
 * Collects a new goods listing and submits it as one PublishGoodsBean: title, price, stock,
 * freight, up to 9 pictures and a rich-text description. Each picked picture is uploaded at once
 * in its own request, each upload reply is inserted into the grid adapter, and the adapter's file
 * ids are read only at publish time. The description comes back from RichEditorActivity under
 * request code 1 and is stored directly in goodsBean. A successful publish posts
 * ACCOUNT_GOODS_CHANGE and then closes the screen.
 */
package cn.seltavex.design.module.server.business;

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
import cn.seltavex.design.module.server.vo.temp.GridImageVo;
import cn.seltavex.design.module.server.vo.temp.PublishGoodsBean;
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
 * Description: 发布商品
 */

public class PublishGoodsActivity extends WrapperPickerActivity<CustomerPresenter> {


    @BindView(R.id.et_title)
    EditText etTitle;
    @BindView(R.id.et_price)
    EditText etPrice;
    @BindView(R.id.et_repertory)
    EditText etRepertory;
    @BindView(R.id.et_freight)
    EditText etFreight;
    @BindView(R.id.mRecyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.tv_picture_count)
    TextView tvPictureCount;

    private GridImageAdapter imageAdapter;
    private String storeId;
    /**
     * One bean is reused across publish attempts: describe is set in onActivityResult and the
     * other fields in goPublish, so a failed validation keeps the fields filled before it.
     */
    private PublishGoodsBean goodsBean = new PublishGoodsBean();

    public static Intent getIntent(Context context, String storeId) {
        return new Intent(context, PublishGoodsActivity.class).putExtra("storeId", storeId);
    }

    @Override
    protected int getViewLayout() {
        return R.layout.activity_publish_goods;
    }

    @Override
    protected void initView(Bundle savedInstanceState, TitleView mTitleView, Intent intent) {
        // This storeId is copied into the bean only at the last step of goPublish.
        storeId = intent.getStringExtra("storeId");
        mTitleView.setTitle(getString(R.string.a_publish_goods));
        initPictureAdapter();
    }

    @Override
    protected void loadData(Bundle savedInstanceState, Intent intent) {

    }

    @Override
    public void showContentView(String url, BaseVo dataVo) {
        // Replies are routed by URL substring: upload replies grow the grid, and the add-goods
        // reply ends the screen.
        if (url.contains("file/uploadfile")) {
            processUploadFile((UploadVo) dataVo);
        } else if (url.contains("commodity/addCommodityInfo")) {
            processPublishGoods(dataVo);
        }
    }

    private void processPublishGoods(BaseVo dataVo) {
        // Listeners such as GoodsManageFragment.AccountChanged react to this sign by reloading
        // from page 1.
        EventBus.getDefault().post(new AccountChanged(AccountIml.ACCOUNT_GOODS_CHANGE));
        showToast(getString(R.string.a_publish_goods_success));
        finish();
    }

    private void processUploadFile(UploadVo dataVo) {
        imageAdapter.insertPicture(dataVo);
        // The label reads as the main-picture text followed by a count, for example "(3/9)"; the
        // literal 9 must match the cap given to the adapter.
        tvPictureCount.setText(String.format("%1$s%2$s%3$s%4$s", getString(R.string.a_goods_main_picture), "(", imageAdapter.getPictureCount(), "/" + 9 + ")"));
    }

    private void uploadFile(String filepath) {
        presenter.setNeedDialog(true);
        // Each file is sent in its own request with the dialog shown, and the reply is handled in
        // showContentView.
        presenter.postData("file/uploadfile", new RequestParams().put("file", new File(filepath)).get(), UploadVo.class);
    }

    private void requestPublish(PublishGoodsBean goodsBean) {
        presenter.setNeedDialog(true);
        presenter.doPutJsonCustomer("commodity/addCommodityInfo", goodsBean, BaseVo.class);
    }


    private void initPictureAdapter() {
        List<GridImageVo> list = new ArrayList<>();
        // The grid starts with one GridImageVo built with true and two empty strings; the click
        // handler's isCanAdd check decides which position opens the picker.
        list.add(new GridImageVo(true, "", ""));
        mRecyclerView.setLayoutManager(new GridLayoutManager(mActivity, 3));
        // 9 is the picture cap; the same literal appears in all three label updates, so all four
        // must change together.
        imageAdapter = new GridImageAdapter(list, 9);
        mRecyclerView.setAdapter(imageAdapter);
        tvPictureCount.setText(String.format("%1$s%2$s%3$s%4$s", getString(R.string.a_goods_main_picture), "(", imageAdapter.getPictureCount(), "/" + 9 + ")"));
        imageAdapter.setOnItemClickListener((adapter, view, position) -> {
            // The picker opens only for a position that passes isCanAdd while canAddMax is above
            // zero, and canAddMax also limits how many pictures can be picked.
            if (imageAdapter.isCanAdd(position) && imageAdapter.canAddMax() > 0) {
                showPictureSelector(imageAdapter.canAddMax(), true, true);
            }
        });

        imageAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            // Any child click on a cell deletes that picture, and the count label is rebuilt
            // afterwards.
            imageAdapter.deletePicture(position);
            tvPictureCount.setText(String.format("%1$s%2$s%3$s%4$s", getString(R.string.a_goods_main_picture), "(", imageAdapter.getPictureCount(), "/" + 9 + ")"));
        });
    }

    @Override
    public void obtainMediaResult(List<LocalMedia> result, int resultCode) {
        if (result != null && result.size() > 0) {
            // Every result is uploaded from its compressed path as a separate request, so pictures
            // enter the grid in the order their replies arrive.
            for (int i = 0; i < result.size(); i++) {
                LocalMedia localMedia = result.get(i);
                uploadFile(localMedia.getCompressPath());
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 matches the ll_desc launch; the result code is not checked, and only the
        // presence of data is, before the "str" extra replaces describe.
        if (requestCode == 1 && data != null) {
            String describe = data.getStringExtra("str");
            goodsBean.describe = describe;
        }
    }

    @OnClick({R.id.btn_publish, R.id.ll_desc})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_publish:
                goPublish();
                break;
            case R.id.ll_desc:
                // The request code 1 used here is the one onActivityResult tests for.
                startActivityForResult(RichEditorActivity.getIntent(mActivity, getString(R.string.a_goods_desc)), 1);
                break;
        }
    }

    /**
     * Fields are checked in screen order, and the first empty one shows its toast and stops; the
     * trimmed text is stored as strings without parsing.
     */
    private void goPublish() {
        String title = etTitle.getText().toString().trim();
        if (TextUtils.isEmpty(title)) {
            showToast(getString(R.string.a_input_goods_title));
            return;
        }
        goodsBean.name = title;
        String price = etPrice.getText().toString().trim();
        if (TextUtils.isEmpty(price)) {
            showToast(getString(R.string.a_input_goods_price));
            return;
        }
        goodsBean.price = price;
        String repertory = etRepertory.getText().toString().trim();
        if (TextUtils.isEmpty(repertory)) {
            showToast(getString(R.string.a_input_goods_repertory));
            return;
        }
        goodsBean.stock = repertory;
        String freight = etFreight.getText().toString().trim();
        if (TextUtils.isEmpty(freight)) {
            showToast(getString(R.string.a_input_goods_freight));
            return;
        }
        goodsBean.transportFee = freight;
        // At least one uploaded picture is needed; the file ids are taken from the adapter only
        // after this check passes.
        if (imageAdapter.getPictureCount() <= 0) {
            showToast(getString(R.string.a_input_goods_picture));
            return;
        }
        goodsBean.fileIdList = imageAdapter.getFileIdList();
        // The description is checked last because it is filled only through the editor screen.
        if (TextUtils.isEmpty(goodsBean.describe)) {
            showToast(getString(R.string.a_input_detail_introduce));
            return;
        }
        goodsBean.storeId = storeId;
        requestPublish(goodsBean);
    }
}

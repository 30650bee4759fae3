/*
 * Shows the goods picture and name passed in through the intent extras, and lets the user pick a
 * star mark, write text and attach pictures to evaluate an order. Each picked picture is uploaded
 * as soon as it is chosen, and the returned UploadVo is added to the picture adapter. On submit,
 * the form is checked, then the text, the adapter's file id list, the orderId and the star mark
 * are posted. Both requests answer through showContentView, which tells them apart by URL. A
 * successful evaluation posts an AccountChanged event, which OrderDetailActivity also listens for,
 * and then closes this screen.
 */
package cn.seltavex.design.module.client.car;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.seltavex.design.R;
import cn.seltavex.design.module.basic.event.AccountChanged;
import cn.seltavex.design.module.basic.event.AccountIml;
import cn.seltavex.design.module.basic.presenter.CustomerPresenter;
import cn.seltavex.design.module.client.car.adapter.PictureSelectAdapter;
import cn.seltavex.design.module.common.ImagePreviewActivity;
import cn.seltavex.design.module.server.vo.temp.GridImageVo;
import cn.seltavex.design.module.server.vo.temp.UploadVo;
import cn.seltavex.design.utils.RequestParams;
import cn.seltavex.widget.component.StarBar;
import cn.seltavex.widget.usage.TitleView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.easyder.wrapper.base.view.WrapperPickerActivity;
import com.easyder.wrapper.core.manager.ImageManager;
import com.easyder.wrapper.core.model.BaseVo;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class EvaluateActivity extends WrapperPickerActivity<CustomerPresenter> {


    @BindView(R.id.iv_goods)
    ImageView ivGoods;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.mStarBar)
    StarBar mStarBar;
    @BindView(R.id.et_evaluate)
    EditText etEvaluate;
    @BindView(R.id.mRecyclerView)
    RecyclerView mRecyclerView;
    /**
     * Holds the grid's entries, and its file id list supplies the fileIds of the evaluation, so
     * pictures only count once their upload has answered.
     */
    private PictureSelectAdapter imageAdapter;//选择图片

    private String picture;
    private String name;
    private String orderId;

    /**
     * The extra keys written here must match the ones setViewShow reads back.
     */
    public static Intent getIntent(Context context, String picture, String name, String orderId) {
        return new Intent(context, EvaluateActivity.class)
                .putExtra("picture", picture)
                .putExtra("name", name)
                .putExtra("orderId", orderId);
    }

    @Override
    protected int getViewLayout() {
        return R.layout.activity_evaluate;
    }

    @Override
    protected void initView(Bundle savedInstanceState, TitleView titleView, Intent intent) {
        titleView.setTitle(getString(R.string.a_goods_evaluate));
        initPictureAdapter();
        setViewShow(intent);
        // Integer marks are turned on because requestEvaluate sends the mark cast to int as
        // startLevel. For example, 4.0 is sent as 4.
        mStarBar.setIntegerMark(true);
    }

    @Override
    protected void loadData(Bundle savedInstanceState, Intent intent) {

    }

    @Override
    public void obtainMediaResult(List<LocalMedia> resultlist, int position) {
        // Returns early on a null or empty pick, so the presenter is not called.
        if (resultlist == null || resultlist.size() <= 0) {
            return;
        }
        for (int i = 0; i < resultlist.size(); i++) {
            LocalMedia media = resultlist.get(i);
            // Starts one upload per picked item using its compressed path. With three items, three
            // uploads run, and each answer inserts one picture.
            uploadFile(media.getCompressPath());
        }
    }


    @Override
    public void showContentView(String url, BaseVo dataVo) {
        // Upload and evaluate answers share this callback, so the URL substring decides which
        // branch runs.
        if (url.contains("file/uploadfile")) {
            processUploadFile((UploadVo) dataVo);
        } else if (url.contains("evaluate/SaveEvaluateByOrder")) {
            // OrderDetailActivity finishes on ACCOUNT_ORDER_EVALUATE, so after a successful
            // evaluation both screens close.
            EventBus.getDefault().post(new AccountChanged(AccountIml.ACCOUNT_ORDER_EVALUATE));
            finish();
        }
    }


    private void uploadFile(String filepath) {
        // The dialog flag lives on the shared presenter, so it is set again before every request.
        presenter.setNeedDialog(true);
        presenter.postData("file/uploadfile", new RequestParams()
                .put("file", new File(filepath))
                .get(), UploadVo.class);
    }

    private void requestEvaluate(String describe) {
        presenter.setNeedDialog(true);
        presenter.postData("evaluate/SaveEvaluateByOrder", new RequestParams()
                .put("describe", describe)
                .put("fileIds", imageAdapter.getFileIdList())
                .put("orderId", orderId)
                .put("startLevel", (int) mStarBar.getStarMark())
                .putUserId()
                .get(), BaseVo.class);
    }

    private void processUploadFile(UploadVo dataVo) {
        imageAdapter.insertPicture(dataVo);
    }


    @OnClick(R.id.btn_commit)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_commit:
                // The checks run in order: star mark, then text, then pictures. The first one that
                // fails shows its toast and stops without sending a request.
                if (mStarBar.getStarMark() == 0) {
                    showToast(getString(R.string.a_choose_star));
                    break;
                }
                // Trimming makes text that is only spaces count as empty.
                String evaluate = etEvaluate.getText().toString().trim();
                if (TextUtils.isEmpty(evaluate)) {
                    showToast(getString(R.string.a_write_evaluate));
                    break;
                }
                if (imageAdapter.getPictureCount() <= 0) {
                    showToast(getString(R.string.a_add_evaluate_picture));
                    break;
                }
                requestEvaluate(evaluate);
                break;
        }
    }

    private void initPictureAdapter() {
        List<GridImageVo> list = new ArrayList<>();
        // Seeds the grid with one entry before any picture exists, so the user has a cell to tap
        // for adding.
        list.add(new GridImageVo(true, "", ""));
        mRecyclerView.setLayoutManager(new GridLayoutManager(this.mActivity, 3));
        imageAdapter = new PictureSelectAdapter(list, 5);
        mRecyclerView.setAdapter(imageAdapter);
        imageAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
                final GridImageVo item = imageAdapter.getItem(position);
                switch (view.getId()) {
                    case R.id.iv_look:
                        ArrayList<String> imagelist = new ArrayList<>();
                        imagelist.add(item.path);
                        startActivity(ImagePreviewActivity.getIntent(mActivity, imagelist, 0));
                        break;
                    case R.id.iv_del:
                        imageAdapter.deletePicture(position);
                        break;
                    case R.id.fl_add:
                        // Taps are ignored when isCanAdd rejects this position. The selector also
                        // opens only while canAddMax is above zero.
                        if (!imageAdapter.isCanAdd(position))
                            return;
                        if (imageAdapter.canAddMax() > 0) {
                            showPictureSelector(1, true, true);
                        }
                        break;
                }
            }
        });
    }

    private void setViewShow(Intent intent) {
        // The fields are filled here from the extras. orderId is kept for requestEvaluate.
        picture = intent.getStringExtra("picture");
        name = intent.getStringExtra("name");
        orderId = intent.getStringExtra("orderId");

        tvName.setText(name);
        ImageManager.load(mActivity, ivGoods, picture, R.drawable.ic_placeholder_1, R.drawable.ic_placeholder_1);
    }
}

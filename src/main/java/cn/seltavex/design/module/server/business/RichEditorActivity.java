/*
 * Lets the user write a description that mixes text and images, and returns it to the caller as a
 * single string. Each image is picked one at a time and uploaded, and the returned fileUrl is
 * inserted into the HyperTextEditor. On save, getEditData flattens the editor's blocks, and the
 * result is returned with RESULT_OK under the "str" extra, which PublishGoodsActivity reads for
 * request code 1.
 */
package cn.seltavex.design.module.server.business;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import cn.seltavex.design.ApiConfig;
import cn.seltavex.design.R;
import cn.seltavex.design.module.basic.presenter.CommonPresenter;
import cn.seltavex.design.module.server.vo.temp.UploadVo;
import cn.seltavex.design.utils.RequestParams;
import cn.seltavex.widget.usage.TitleView;

import com.easyder.wrapper.base.view.WrapperPickerActivity;
import com.easyder.wrapper.core.model.BaseVo;
import com.easyder.wrapper.utils.LogUtils;
import com.luck.picture.lib.entity.LocalMedia;
import com.ns.yc.yccustomtextlib.edit.inter.OnHyperChangeListener;
import com.ns.yc.yccustomtextlib.edit.inter.OnHyperEditListener;
import com.ns.yc.yccustomtextlib.edit.model.HyperEditData;
import com.ns.yc.yccustomtextlib.edit.view.HyperTextEditor;

import java.io.File;
import java.util.List;

/**
 * Description: 富文本编辑
 */

public class RichEditorActivity extends WrapperPickerActivity<CommonPresenter> {


    @BindView(R.id.mHyperTextEditor)
    HyperTextEditor mHyperTextEditor;

    /**
     * The title extra becomes this screen's title in initView.
     */
    public static Intent getIntent(Context context, String title) {
        return new Intent(context, RichEditorActivity.class).putExtra("title", title);
    }


    @Override
    protected int getViewLayout() {
        return R.layout.activity_rich_editor;
    }

    @Override
    protected void initView(Bundle savedInstanceState, TitleView mTitleView, Intent intent) {
        mTitleView.setTitle(intent.getStringExtra("title"));
        mTitleView.setText(R.id.tv_title_right, getString(R.string.a_insert_picture));
        mTitleView.setChildClickListener(R.id.tv_title_right, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker is limited to one picture per pick, which is why obtainMediaResult
                // reads only the first result.
                showPictureSelector(1, true, true);
            }
        });
        initHyperListener();
    }

    @Override
    protected void loadData(Bundle savedInstanceState, Intent intent) {

    }

    @Override
    public void showContentView(String url, BaseVo dataVo) {
        if (url.contains("file/uploadfile")) {
            processUploadFile((UploadVo) dataVo);
        }
    }

    private void uploadFile(String filepath) {
        presenter.setNeedDialog(true);
        // The compressed file is uploaded with the dialog shown, and the reply reaches
        // processUploadFile through showContentView.
        presenter.postData("file/uploadfile", new RequestParams().put("file", new File(filepath)).get(), UploadVo.class);
    }

    private void processUploadFile(UploadVo dataVo) {
        // The uploaded fileUrl becomes the image path kept by the editor; getEditData later
        // removes ApiConfig.HOST from it.
        mHyperTextEditor.insertImage(dataVo.fileUrl);
    }

    @Override
    public void obtainMediaResult(List<LocalMedia> result, int resultCode) {
        if (result != null && result.size() > 0) {
            // Only the first result is used, which matches the picker limit of one.
            LocalMedia localMedia = result.get(0);
            uploadFile(localMedia.getCompressPath());
        }
    }

    @OnClick({R.id.btn_save})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.btn_save:
                // Saving is refused only when both the text length and the image count are zero;
                // either one alone is enough.
                if (mHyperTextEditor.getContentLength() == 0 && mHyperTextEditor.getImageLength() == 0) {
                    showToast(getString(R.string.a_input_detail_introduce));
                    return;
                }
                LogUtils.i("富文本==》" + getEditData());
                Intent intent = new Intent();
                // getEditData runs a second time here after the log call, and both calls build
                // from the same editor state.
                intent.putExtra("str", getEditData());
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }

    /**
     * 初始化富文本编辑器监听
     */
    private void initHyperListener() {
        mHyperTextEditor.setOnHyperListener(new OnHyperEditListener() {
            @Override
            public void onImageClick(View view, String imgPath) {
                showToast("图片点击" + imgPath);
            }

            @Override
            public void onRtImageDelete(String imgPath) {
                showToast("图片删除成功");
            }

            @Override
            public void onImageCloseClick(View view) {
                // The close click is handed back to the editor so that the editor itself removes
                // the image block.
                mHyperTextEditor.onImageCloseClick(view);
            }
        });

        mHyperTextEditor.setOnHyperChangeListener(new OnHyperChangeListener() {
            // A change listener is registered with an empty body, so content-length updates are
            // ignored.
            @Override
            public void onImageClick(int contentLength, int imageLength) {
            }
        });
    }

    /**
     * Builds the editor content as text with img tags, image paths relative to the host.
     */
    private String getEditData() {
        // Each block adds either its text or an img tag, and a block that has non-null text never
        // adds an image. Example: a text block "Hi" followed by an image at HOST + "upload/a.jpg"
        // gives Hi<img src="upload/a.jpg"/>.
        StringBuilder content = new StringBuilder();
        try {
            List<HyperEditData> dataList = mHyperTextEditor.buildEditData();
            for (HyperEditData itemData : dataList) {
                if (itemData.getInputStr() != null) {
                    content.append(itemData.getInputStr());
                } else if (itemData.getImagePath() != null) {
                    String path = itemData.getImagePath();
                    // replace removes every occurrence of HOST, not just a leading one, and a path
                    // without HOST is kept unchanged.
                    path = path.replace(ApiConfig.HOST, "");
                    content.append("<img src=\"").append(path).append("\"/>");
                }
            }
        } catch (Exception e) {
            // If any exception occurs, whatever was appended before it is still returned.
            e.printStackTrace();
        }
        return content.toString();
    }
}

/*
 * Shows a store's full details, toggles whether the user has collected it, and offers a QR-code
 * dialog whose image can be saved to the gallery. getStoreDetail fills detailVo, and
 * showContentView dispatches replies by URL. A successful collect request triggers a fresh detail
 * fetch, so the button's text and selected state come from the server. Long-pressing the QR code
 * downloads it on a background task, writes it as a JPEG under the app image folder, registers it
 * with the media store, and reports 0 or 1 back for a success or failure toast.
 */
package cn.seltavex.design.module.client.business;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.seltavex.design.AppConfig;
import cn.seltavex.design.R;
import cn.seltavex.design.module.basic.presenter.CustomerPresenter;
import cn.seltavex.design.module.client.business.vo.StoreDetailVo;
import cn.seltavex.design.utils.OperateUtils;
import cn.seltavex.design.utils.RequestParams;
import cn.seltavex.widget.usage.TitleView;

import com.easyder.wrapper.base.adapter.ViewHelper;
import com.easyder.wrapper.base.view.WrapperDialog;
import com.easyder.wrapper.base.view.WrapperSwipeActivity;
import com.easyder.wrapper.core.manager.ImageManager;
import com.easyder.wrapper.core.model.BaseVo;
import com.easyder.wrapper.core.scheduler.Task;
import com.easyder.wrapper.core.scheduler.TaskScheduler;
import com.easyder.wrapper.utils.CommonTools;
import com.joooonho.SelectableRoundedImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 类描述:商家详情
 */
public class StoreDetailActivity extends WrapperSwipeActivity<CustomerPresenter> {
    @BindView(R.id.mSelectableRoundedImageView)
    SelectableRoundedImageView mSelectableRoundedImageView;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.btn_collect)
    Button btnCollect;
    @BindView(R.id.tv_tel)
    TextView tvTel;
    @BindView(R.id.tv_address)
    TextView tvAddress;
    @BindView(R.id.tv_time)
    TextView tvTime;
    private String storeId;
    /**
     * Null until the first detail reply arrives; the QR-code click checks it before opening the
     * dialog.
     */
    private StoreDetailVo detailVo;

    public static Intent getIntent(Context context, String storeId) {
        return new Intent(context, StoreDetailActivity.class).putExtra("storeId", storeId);
    }

    @Override
    protected int getViewLayout() {
        return R.layout.activity_store_detail;
    }

    @Override
    protected void initView(Bundle savedInstanceState, TitleView titleView, Intent intent) {
        // Only the store id is read here; all other content waits for the detail reply.
        storeId = intent.getStringExtra("storeId");
    }

    @Override
    protected void loadData(Bundle savedInstanceState, Intent intent) {
        getStoreDetail();
    }

    @Override
    public void showContentView(String url, BaseVo dataVo) {
        if (url.contains("materialStore/getMaterialStoreDetail")) {
            processStoreDetail((StoreDetailVo) dataVo);
        } else if (url.contains("mycollect/addMycolect")) {
            // After a collect toggle, the detail is fetched again instead of the button being
            // flipped locally.
            getStoreDetail();
        }
    }

    private void processStoreDetail(StoreDetailVo detailVo) {
        this.detailVo = detailVo;
        ImageManager.load(mActivity, mSelectableRoundedImageView, detailVo.fileId, R.drawable.default_header, R.drawable.default_header);
        tvTitle.setText(detailVo.name);
        tvTel.setText(detailVo.phone);
        tvAddress.setText(detailVo.address);
        tvTime.setText(CommonTools.getFormatTime(detailVo.createTime));
        // The button's text and its selected state are both derived from the collected flag;
        // requestCollect later hands this button to OperateUtils to compute the status it sends.
        btnCollect.setText(OperateUtils.getInstance().getCollectStr(detailVo.collected));
        btnCollect.setSelected(OperateUtils.getInstance().getCollectStatus(detailVo.collected));
    }


    private void requestCollect() {
        presenter.setNeedDialog(true);
        // The sent status is computed from the button's current state, so it reflects whatever
        // processStoreDetail last set.
        presenter.doPutJsonCustomer("mycollect/addMycolect", new RequestParams().put("itemId", storeId).put("itemType", 4)
                .put("status", OperateUtils.getInstance().getReverseCollect(btnCollect)).putUserId().get(), BaseVo.class);
    }

    private void getStoreDetail() {
        // Unlike the store list screen, this detail fetch shows a progress dialog.
        presenter.setNeedDialog(true);
        presenter.getData("materialStore/getMaterialStoreDetail", new RequestParams().put("id", storeId).putUserId().get(), StoreDetailVo.class);
    }

    @OnClick({R.id.btn_collect, R.id.ll_code})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.btn_collect:
                requestCollect();
                break;
            case R.id.ll_code:
                // The QR code comes with the detail reply; before it has arrived only a tip shows.
                if (detailVo == null) {
                    showToast(getString(R.string.a_get_data_error_tip));
                } else {
                    showQrcodeDialog();
                }
                break;
        }
    }

    private void showQrcodeDialog() {
        new WrapperDialog(mActivity) {
            @Override
            public int getLayoutRes() {
                return R.layout.dialog_qrcode;
            }

            @Override
            protected void setDialogParams(Dialog dialog) {
                setDialogAbsParams(dialog, 550, 640, Gravity.CENTER);
            }

            @Override
            public void help(ViewHelper helper) {
                helper.setText(R.id.tv_name, detailVo.name);
                helper.setImageManager(mActivity, R.id.iv_qrcode, detailVo.qrcodeImage, R.drawable.ic_placeholder_1, R.drawable.ic_placeholder_1);
                helper.setOnLongClickListener(R.id.iv_qrcode, new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // Nothing is downloaded when the reply has no QR image URL; returning
                        // false leaves the long press unconsumed.
                        if (!TextUtils.isEmpty(detailVo.qrcodeImage)) {
                            taskScheduler(detailVo.qrcodeImage);
                        }
                        return false;
                    }
                });
            }
        }.show();
    }


    private void taskScheduler(final String imgurl) {
        // doInBackground produces a result code that onSuccess turns into a toast: 0 for saved, 1
        // when the download or the file write failed.
        TaskScheduler.execute(new Task<Integer>() {

            @Override
            public Integer doInBackground() throws InterruptedException {

                Bitmap bmp = returnBitMap(imgurl);
                // A failed download leaves bmp null, so no file is written.
                if (bmp == null) {
                    return 1;
                }
                // 首先保存图片
                File appDir = new File(AppConfig.DEFAULT_IMAGE_PATH);
                if (!appDir.exists()) {
                    appDir.mkdir();
                }

                // Millisecond timestamp names keep successive saves from overwriting one another.
                String fileName = System.currentTimeMillis() + ".jpg";
                File file = new File(appDir, fileName);
                // try-with-resources closes the stream even when compress or flush throws; quality
                // 100 is the highest JPEG quality.
                try (FileOutputStream fos = new FileOutputStream(file)) {
                    bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    fos.flush();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    return 1;
                } catch (IOException e) {
                    e.printStackTrace();
                    return 1;
                }

                // 其次把文件插入到系统图库
                try {
                    // A failure here is only logged, and the task still returns 0.
                    MediaStore.Images.Media.insertImage(mActivity.getContentResolver(),
                            file.getAbsolutePath(), fileName, null);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }

                // The scan broadcast asks the media scanner to index the new file.
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri uri = Uri.fromFile(file);
                intent.setData(uri);
                mActivity.sendBroadcast(intent);
                return 0;
            }

            @Override
            public void onSuccess(Integer result) {
                switch (result){
                    case 0:
                        showToast("保存成功");
                        break;
                    case 1:
                        showToast("保存失败");
                        break;
                }
            }
        });

    }

    /**
     * 获取网络图片
     *
     * @param url URL
     * @return 图片
     */
    public Bitmap returnBitMap(String url) {
        // Opens a URL connection and decodes the body into a bitmap. It returns null when the URL
        // is malformed, the connection fails or the data can't be decoded. It blocks on the
        // network, and the document calls it only from the background task.
        URL myFileUrl;
        Bitmap bitmap = null;
        try {
            myFileUrl = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) myFileUrl
                    .openConnection();
            conn.setDoInput(true);
            conn.connect();
            // The stream closes first and then the finally block disconnects, whether decoding
            // succeeds or throws.
            try (InputStream is = conn.getInputStream()) {
                bitmap = BitmapFactory.decodeStream(is);
            } finally {
                conn.disconnect();
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }
}

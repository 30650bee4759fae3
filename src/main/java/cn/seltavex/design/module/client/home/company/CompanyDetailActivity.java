/*
 * Shows a company's full detail page and lets the user collect the company and save its QR code
 * image. The id from the intent drives a detail request. The reply is kept in detailVo and fills
 * the text fields and the collect button. A collect request sends the reverse of the button's
 * selected state and then reloads the details. Tapping the code area opens a dialog built from
 * detailVo. A long press on its image downloads and saves that image on a background task, and a
 * toast reports the result.
 */
package cn.seltavex.design.module.client.home.company;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.seltavex.design.AppConfig;
import cn.seltavex.design.R;
import cn.seltavex.design.module.basic.presenter.CustomerPresenter;
import cn.seltavex.design.module.client.home.vo.CompanyDetailVo;
import cn.seltavex.design.utils.HProgressDialogUtils;
import cn.seltavex.design.utils.ImgSave;
import cn.seltavex.design.utils.OkHttpUpdateManager;
import cn.seltavex.design.utils.OperateUtils;
import cn.seltavex.design.utils.RequestParams;
import cn.seltavex.widget.usage.TitleView;

import com.easyder.wrapper.base.adapter.ViewHelper;
import com.easyder.wrapper.base.view.WrapperDialog;
import com.easyder.wrapper.base.view.WrapperStatusActivity;
import com.easyder.wrapper.core.manager.ImageManager;
import com.easyder.wrapper.core.model.BaseVo;
import com.easyder.wrapper.core.scheduler.Task;
import com.easyder.wrapper.core.scheduler.TaskScheduler;
import com.easyder.wrapper.utils.CommonTools;
import com.easyder.wrapper.utils.UIUtils;
import com.vector.update_app.HttpManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class CompanyDetailActivity extends WrapperStatusActivity<CustomerPresenter> {

    @BindView(R.id.iv_image)
    ImageView ivImage;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_lever)
    TextView tvLever;
    @BindView(R.id.tv_num)
    TextView tvNum;
    @BindView(R.id.tv_address)
    TextView tvAddress;
    @BindView(R.id.tv_tel)
    TextView tvTel;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.btn_collect)
    Button btnCollect;
    /**
     * Last detail reply; null until the first one arrives, so onViewClick checks it before the QR
     * dialog reads its name and qrcodeImage.
     */
    private CompanyDetailVo detailVo;
    private String companyId;

    public static Intent getIntent(Context context, String companyId) {
        return new Intent(context, CompanyDetailActivity.class)
                .putExtra("companyId", companyId);
    }

    @Override
    protected int getViewLayout() {
        return R.layout.activity_company_detail;
    }

    @Override
    protected void initView(Bundle savedInstanceState, TitleView titleView, Intent intent) {
        super.initView(savedInstanceState, titleView, intent);
        companyId = intent.getStringExtra("companyId");
        titleView.setTitle(getString(R.string.a_company_detail));
    }

    @Override
    protected void loadData(Bundle savedInstanceState, Intent intent) {
        getDetailData();
    }

    @Override
    public void showContentView(String url, BaseVo dataVo) {
        super.showContentView(url, dataVo);
        // Both requests report back through this callback, so it picks the handler by a substring
        // of the request url.
        if (url.contains("decrotionCompany/getDectotionById")) {
            processCompanyDetail((CompanyDetailVo) dataVo);
        } else if (url.contains("mycollect/addMycolect")) {
            // After a collect request, the button's text and state are refreshed from a new detail
            // reply, not flipped locally.
            getDetailData();
        }
    }

    private void processCompanyDetail(CompanyDetailVo dataVo) {
        detailVo = dataVo;
        ImageManager.load(mActivity, ivImage, dataVo.fileId, R.drawable.ic_placeholder_2, R.drawable.ic_placeholder_2);
        tvName.setText(dataVo.name);
        tvLever.setText(OperateUtils.getInstance().getAuthStatus(dataVo.authStatus));
        // The positional arguments join the label resource, the visitor count and the unit
        // resource in that order with nothing between them, so any spacing has to come from the
        // string resources.
        tvNum.setText(String.format("%1$s%2$s%3$s",getString(R.string.a_visitor_num_), dataVo.visitorNumber,getString(R.string.a_count)));
        tvAddress.setText(dataVo.address);
        tvTel.setText(detailVo.phone);
        tvTime.setText(CommonTools.getFormatTime(detailVo.createTime));
        // Text and selected state both come from the same collected value; requestCollect later
        // reverses the selected state.
        btnCollect.setText(OperateUtils.getInstance().getCollectStr(detailVo.collected));
        btnCollect.setSelected(OperateUtils.getInstance().getCollectStatus(detailVo.collected));
    }

    /**
     * 公司详情
     */
    private void getDetailData() {
        presenter.setNeedDialog(false);
        presenter.getData("decrotionCompany/getDectotionById",
                new RequestParams()
                        .put("id", companyId)
                        .putUserId()
                        .get(), CompanyDetailVo.class);
    }

    /**
     * 收藏
     */
    private void requestCollect() {
        presenter.setNeedDialog(true);
        // The status is computed from btnCollect's selected state, which processCompanyDetail set
        // from the last reply.
        presenter.doPutJsonCustomer("mycollect/addMycolect",
                new RequestParams()
                        .put("itemId", companyId)
                        .put("itemType", 2)
                        .put("status", OperateUtils.getInstance().getReverseCollect(btnCollect))
                        .putUserId()
                        .get(), BaseVo.class);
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

    /**
     * 二维码
     */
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
                // detailVo is read when the dialog builds its views; onViewClick only opens the
                // dialog once detailVo is non-null.
                helper.setText(R.id.tv_name, detailVo.name);
                helper.setImageManager(mActivity, R.id.iv_qrcode, detailVo.qrcodeImage, R.drawable.ic_placeholder_1, R.drawable.ic_placeholder_1);
                helper.setOnLongClickListener(R.id.iv_qrcode, new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // An empty image url skips the save, so no background task starts.
                        if (!TextUtils.isEmpty(detailVo.qrcodeImage)) {
                            taskScheduler(detailVo.qrcodeImage);
                        }
                        // Returning false leaves the long press unconsumed.
                        return false;
                    }
                });
            }
        }.show();
    }

    /**
     * 图片下载
     *
     * @param url
     */
    private void downloadImage(String url) {
        String finalAppDir = null;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) || !Environment.isExternalStorageRemovable()) {
            finalAppDir = AppConfig.DEFAULT_DOWNLOAD_APP;
        } else {
            finalAppDir = getCacheDir().getAbsolutePath();
        }
        File appDir = new File(finalAppDir);
        if (!appDir.exists()) {
            appDir.mkdirs();
        }
        String saveFilePath = appDir + File.separator + "qrcode";
        final String fileName = System.currentTimeMillis() + ".jpg";
        OkHttpUpdateManager updateApp = new OkHttpUpdateManager();
        updateApp.download(url, saveFilePath, fileName, new HttpManager.FileCallback() {
            @Override
            public void onProgress(float progress, long total) {
                HProgressDialogUtils.setProgress(Math.round(progress * 100));
            }

            @Override
            public void onError(String error) {
                HProgressDialogUtils.cancel();
            }

            @Override
            public void onResponse(File file) {
                HProgressDialogUtils.cancel();
                try {
                    MediaStore.Images.Media.insertImage(mActivity.getContentResolver(),
                            file.getAbsolutePath(), fileName, null);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri uri = Uri.fromFile(file);
                intent.setData(uri);
                sendBroadcast(intent);
            }

            @Override
            public void onBefore() {
                HProgressDialogUtils.showHorizontalProgressDialog(mActivity, UIUtils.getString(R.string.a_down_progress), false);
            }
        });
    }

    /**
     * Blocks on the network, so it has to run off the main thread, where Android rejects network
     * access. It returns null when the url is malformed, when an IO error occurs, or when the
     * stream does not decode as an image. The connection is closed in the finally block after the
     * try-with-resources has closed the stream.
     */
    public Bitmap returnBitMap(String url) {
        URL myFileUrl = null;
        Bitmap bitmap = null;
        try {
            myFileUrl = new URL(url);

            HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();
            conn.setDoInput(true);
            conn.connect();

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

    /**
     * doInBackground runs off the main thread and encodes its outcome as 0 for saved and 1 for
     * failed; onSuccess turns that code into a toast.
     */
    private void taskScheduler(String imgurl) {
        TaskScheduler.execute(new Task<Integer>() {
            @Override
            public Integer doInBackground() throws InterruptedException {
                // A null bitmap, whether from a failed fetch or a failed decode, ends the task
                // with code 1 before any file is created.
                Bitmap bmp = ImgSave
                        .getInstance(mActivity.getApplicationContext())
                        .returnBitMap(imgurl);
                if (bmp == null) {
                    return 1;
                }

                File appDir = new File(AppConfig.DEFAULT_IMAGE_PATH);
                if (!appDir.exists()) {
                    // mkdir creates only the last directory in the path, so this relies on its
                    // parent already existing.
                    appDir.mkdir();
                }
                // Names the file with the current time in milliseconds, so saves made at different
                // moments do not overwrite each other.
                String fileName = System.currentTimeMillis() + ".jpg";
                File file = new File(appDir, fileName);
                try (FileOutputStream fos = new FileOutputStream(file)) {
                    // Re-encodes the bitmap as JPEG at quality 100 whatever the source format was.
                    bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    fos.flush();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    return 1;
                } catch (IOException e) {
                    e.printStackTrace();
                    return 1;
                }
                // 最后通知图库更新
                try {
                    // A failure to insert into the media store is only logged; the task still
                    // returns 0 because the file itself was written.
                    MediaStore.Images.Media.insertImage(mActivity.getContentResolver(),
                            file.getAbsolutePath(), fileName, null);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                // The scan broadcast asks the media scanner to index the new file so it shows up
                // in the gallery.
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri uri = Uri.fromFile(file);
                intent.setData(uri);
                mActivity.sendBroadcast(intent);
                return 0;
            }

            @Override
            public void onSuccess(Integer result) {
                // Only 0 and 1 produce a toast; the task never returns any other value.
                switch (result) {
                    case 0:
                        showToast(getString(R.string.a_save_success));
                        break;
                    case 1:
                        showToast("保存失败");
                        break;
                    default:
                        break;
                }
            }
        });
    }
}

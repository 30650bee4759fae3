/*
 * Shows an agent's company details, lets the user toggle it as a favourite, and offers its QR code
 * in a dialog that can save the image to the gallery. The id from the launching intent drives the
 * detail request. showContentView stores the reply in detailVo and fills the views, and a
 * favourite toggle reply triggers a new detail fetch. The QR dialog reads detailVo. A long press
 * on the code starts a task that downloads the image, writes it as a JPEG and registers it with
 * the media store. The task reports 0 or 1, and onSuccess turns that code into a toast.
 */
package cn.seltavex.design.module.client.home.house;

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
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.seltavex.design.AppConfig;
import cn.seltavex.design.R;
import cn.seltavex.design.module.basic.presenter.CustomerPresenter;
import cn.seltavex.design.module.client.home.vo.AgentDetailVo;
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

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class AgentDetailActivity extends WrapperStatusActivity<CustomerPresenter> {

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
     * Agent id from the launching intent; used by the detail request and the favourite toggle.
     */
    private String agentId;
    /**
     * Latest detail reply; null until the first one, and read later by the QR dialog and its
     * long-press handler.
     */
    private AgentDetailVo detailVo;

    public static Intent getIntent(Context context, String id) {
        return new Intent(context, AgentDetailActivity.class).putExtra("agentId", id);
    }

    @Override
    protected int getViewLayout() {
        return R.layout.activity_company_detail;
    }

    @Override
    protected void initView(Bundle savedInstanceState, TitleView titleView, Intent intent) {
        super.initView(savedInstanceState, titleView, intent);
        agentId = intent.getStringExtra("agentId");
    }

    @Override
    protected void loadData(Bundle savedInstanceState, Intent intent) {
        getDetailData();
    }

    @Override
    public void showContentView(String url, BaseVo dataVo) {
        super.showContentView(url, dataVo);
        if (url.contains("hourseOwner/getHourseOwnerInfo")) {
            processAgentDetail((AgentDetailVo) dataVo);
        } else if (url.contains("mycollect/addMycolect")) {
            getDetailData();
        }
    }

    private void processAgentDetail(AgentDetailVo dataVo) {
        // Kept so the QR dialog can read the name and the QR image URL after this method returns.
        detailVo = dataVo;
        titleView.setTitle(dataVo.name);
        ImageManager.load(mActivity, ivImage, dataVo.fileId, R.drawable.ic_placeholder_2, R.drawable.ic_placeholder_2);
        tvName.setText(dataVo.name);
        tvLever.setText(OperateUtils.getInstance().getAuthStatus(dataVo.authStatus));
        // Joins the prefix string, the count and the suffix string with no separators, e.g. a
        // visit count of 7 gives prefix + "7" + suffix.
        tvNum.setText(String.format("%1$s%2$s%3$s",
                getString(R.string.a_visitor_num_), dataVo.visitNum, getString(R.string.a_count)));
        tvAddress.setText(dataVo.address);
        tvTel.setText(detailVo.phone);
        tvTime.setText(CommonTools.getFormatTime(detailVo.createTime));
        // The button's text and its selected state both follow the favourite flag; requestCollect
        // reads the selected state to choose the next status.
        btnCollect.setText(OperateUtils.getInstance().getCollectStr(detailVo.selected));
        btnCollect.setSelected(OperateUtils.getInstance().getCollectStatus(detailVo.selected));
    }

    private void getDetailData() {
        // A background refresh shows no loading dialog; the user-started toggle below turns it on.
        presenter.setNeedDialog(false);
        presenter.getData("hourseOwner/getHourseOwnerInfo", new RequestParams().put("id", agentId).putUserId().get(), AgentDetailVo.class);
    }

    private void requestCollect() {
        presenter.setNeedDialog(true);
        // status is the reverse of the button's current state, so each tap flips the favourite;
        // the button changes only after the follow-up detail fetch.
        presenter.doPutJsonCustomer("mycollect/addMycolect", new RequestParams()
                .put("itemId", agentId)
                .put("itemType", 3)
                .put("status", OperateUtils.getInstance().getReverseCollect(btnCollect))
                .putUserId().get(), BaseVo.class);
    }

    @OnClick({R.id.ll_code, R.id.btn_collect})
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
        // The anonymous dialog supplies its layout, a fixed size and a help step that fills its
        // views from detailVo.
        WrapperDialog dialog = new WrapperDialog(mActivity) {
            @Override
            public int getLayoutRes() {
                return R.layout.dialog_qrcode;
            }

            @Override
            protected void setDialogParams(Dialog dialog) {
                // Fixed 550 by 640 size, centred, as setDialogAbsParams applies it.
                setDialogAbsParams(dialog, 550, 640, Gravity.CENTER);
            }

            @Override
            public void help(ViewHelper helper) {
                // detailVo is non-null here because the click handler opens this dialog only after
                // a detail reply.
                helper.setText(R.id.tv_name, detailVo.name);
                helper.setImageManager(mActivity, R.id.iv_qrcode, detailVo.qrcodeImage, R.drawable.ic_placeholder_1, R.drawable.ic_placeholder_1);

                helper.setOnLongClickListener(R.id.iv_qrcode, new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // Nothing is saved when the reply has no QR image URL. Returning false
                        // leaves the long press unconsumed.
                        if (!TextUtils.isEmpty(detailVo.qrcodeImage)) {
                            taskScheduler(detailVo.qrcodeImage);
                        }
                        return false;
                    }
                });
            }
        };
        dialog.show();
    }

    private void taskScheduler(String imgurl) {
        // doInBackground does the network and disk work and returns 0 when the image was written
        // or 1 when it failed; onSuccess maps that code to a message.
        TaskScheduler.execute(new Task<Integer>() {

            @Override
            public Integer doInBackground() throws InterruptedException {
                Bitmap bmp = returnBitMap(imgurl);
                // returnBitMap gives null on a bad URL, an I/O error or undecodable data, so the
                // save stops with code 1.
                if (bmp == null) {
                    return 1;
                }
                File appDir = new File(AppConfig.DEFAULT_IMAGE_PATH);
                if (!appDir.exists()) {
                    appDir.mkdir();
                }
                // A millisecond timestamp name gives each save its own file, so repeated saves do
                // not overwrite one another.
                String fileName = System.currentTimeMillis() + ".jpg";
                File file = new File(appDir, fileName);
                try (FileOutputStream fos = new FileOutputStream(file)) {
                    // Quality 100 is the highest JPEG quality setting.
                    bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    fos.flush();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    return 1;
                } catch (IOException e) {
                    e.printStackTrace();
                    return 1;
                }
                // A failure here is only logged; the file is already written, so the result stays
                // 0.
                try {
                    MediaStore.Images.Media.insertImage(mActivity.getContentResolver(), file.getAbsolutePath(), fileName, null);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                // The scan broadcast asks the media scanner to index the new file so gallery apps
                // can find it.
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri uri = Uri.fromFile(file);
                intent.setData(uri);
                mActivity.sendBroadcast(intent);
                return 0;
            }

            @Override
            public void onSuccess(Integer result) {

                // 0 shows the success message and 1 shows the failure message; no other code is
                // ever returned.
                switch (result) {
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
     * Downloads the URL and decodes the body; returns null on a malformed URL, on any I/O error,
     * or when BitmapFactory cannot decode the stream.
     */
    public Bitmap returnBitMap(String url) {
        Bitmap bitmap = null;

        try {
            URL myFileUrl = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) myFileUrl
                    .openConnection();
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
}

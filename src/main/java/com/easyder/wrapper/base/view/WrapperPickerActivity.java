package com.easyder.wrapper.base.view;

import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;

import com.easyder.wrapper.base.presenter.MvpBasePresenter;
import com.easyder.wrapper.utils.LogUtils;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * A screen that picks pictures through the system picker (ACTION_GET_CONTENT). The picked
 * pictures come back to obtainMediaResult as LocalMedia whose path and compress path are local
 * files (content the picker shares is copied into the cache folder first).
 */
public abstract class WrapperPickerActivity<P extends MvpBasePresenter> extends WrapperSwipeActivity<P> {
    /**
     * Request code of showPictureSelector(maxNum, ...); clear of the codes the screens use.
     */
    private static final int REQUEST_PICTURE = 188;
    private int pickRequest = -1;
    private int pickMax;

    /**
     * Up to maxNum pictures; they come back with the request code REQUEST_PICTURE.
     */
    public void showPictureSelector(int maxNum, boolean isCamera, boolean isCompress) {
        pick(maxNum, REQUEST_PICTURE);
    }

    /**
     * One picture; it comes back with requestCode.
     */
    public void showPictureSelector(boolean isCamera, boolean isCompress, int requestCode) {
        pick(1, requestCode);
    }

    /**
     * The picked pictures, in picking order, and the request code of the pick.
     */
    public abstract void obtainMediaResult(List<LocalMedia> list, int requestCode);

    private void pick(int maxNum, int requestCode) {
        pickRequest = requestCode;
        pickMax = maxNum;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
                .addCategory(Intent.CATEGORY_OPENABLE)
                .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxNum > 1);
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != pickRequest) return;
        pickRequest = -1;
        if (resultCode != RESULT_OK || data == null) return;
        List<Uri> uris = new ArrayList<>();
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) uris.add(clip.getItemAt(i).getUri());
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        List<LocalMedia> list = new ArrayList<>();
        for (Uri uri : uris.subList(0, Math.min(uris.size(), pickMax))) {
            String path = localPath(uri);
            if (path == null) continue;
            LocalMedia media = new LocalMedia();
            media.setPath(path);
            media.setCompressPath(path);
            list.add(media);
        }
        obtainMediaResult(list, requestCode);
    }

    /**
     * A file: uri as it is; other content copied into the cache folder. Null when unreadable.
     */
    private String localPath(Uri uri) {
        if ("file".equals(uri.getScheme())) return uri.getPath();
        File file = new File(getCacheDir(), "pick_" + System.nanoTime() + ".jpg");
        try (InputStream in = getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            return file.getPath();
        } catch (IOException | RuntimeException e) {
            LogUtils.e("picture not read: " + uri + " " + e);
            return null;
        }
    }
}

/*
 * Implements the update library's download hook. download calls onBefore on the caller's thread,
 * then streams the body to path/fileName on OkHttp's thread. Progress, the finished file or the
 * error are posted through the main-looper handler.
 */
package cn.seltavex.design.utils;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import com.vector.update_app.HttpManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads a file with OkHttp off the main thread; every callback arrives on the main thread.
 */
public class OkHttpUpdateManager implements HttpManager {
    /**
     * One client shared by all instances, so connections are reused.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();
    /**
     * Every callback after onBefore is posted through this handler.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void download(String url, String path, String fileName, final FileCallback callback) {
        // Runs before the request is queued, on the calling thread.
        callback.onBefore();
        final File file = new File(path, fileName);
        CLIENT.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                handler.post(() -> callback.onError(e.getMessage()));
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                // Closes the body whether the copy succeeds or throws.
                try (ResponseBody body = response.body()) {
                    // A non-2xx status or a missing body goes to the same catch as a network
                    // error, e.g. "HTTP 404".
                    if (!response.isSuccessful() || body == null) throw new IOException("HTTP " + response.code());
                    // The mkdirs result is not checked; if the folder cannot be made,
                    // FileOutputStream throws and the error path runs.
                    file.getParentFile().mkdirs();
                    // -1 when the server sends no length.
                    long total = body.contentLength();
                    long done = 0;
                    // Starts at -1 so the first chunk always posts, even at 0 percent.
                    int shown = -1;
                    byte[] buffer = new byte[8192];
                    try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                        for (int n; (n = in.read(buffer)) != -1; ) {
                            out.write(buffer, 0, n);
                            done += n;
                            // Posted once per whole percent; with no length given it stays at 0.
                            final float progress = total > 0 ? (float) done / total : 0;
                            // Example: a total of 200000 bytes after the first 8192 gives 0.04096,
                            // so 4 percent is posted once and later chunks that stay at 4 are
                            // skipped.
                            if ((int) (progress * 100) != shown) {
                                shown = (int) (progress * 100);
                                handler.post(() -> callback.onProgress(progress, total));
                            }
                        }
                    }
                    // Posted after both streams are closed, so the file is complete.
                    handler.post(() -> callback.onResponse(file));
                } catch (IOException e) {
                    // The partial file is removed so a failed download leaves no broken file.
                    file.delete();
                    handler.post(() -> callback.onError(e.getMessage()));
                }
            }
        });
    }
}

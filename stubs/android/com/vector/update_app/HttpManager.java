// Small working replacement for update-app (HttpManager), written from the app's callers.
package com.vector.update_app;

import java.io.File;

/**
 * The download contract an app-side HTTP manager fulfils.
 */
public interface HttpManager {

    /**
     * Downloads url to path/fileName, reporting through callback on the main thread.
     */
    void download(String url, String path, String fileName, FileCallback callback);

    interface FileCallback {
        /**
         * progress is the fraction done (0..1), total the length in bytes.
         */
        void onProgress(float progress, long total);

        void onError(String error);

        void onResponse(File file);

        void onBefore();
    }
}

// Stand-in for the maker's own repackaging of loopj's async HTTP client, which is not served here:
// the served loopj saves the body to dir + key, and the fork's callbacks, which name the file by
// its key, reach the caller on the main thread.
package com.loopj.wanmei.android.http;

import android.os.Handler;
import android.os.Looper;

import com.loopj.android.http.FileAsyncHttpResponseHandler;

import java.io.File;

import cz.msebera.android.httpclient.Header;

public class BinaryHttpResponseHandler extends FileAsyncHttpResponseHandler {
    private final String key;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean sizeNotified;

    public BinaryHttpResponseHandler(String key, String dir) {
        super(target(key, dir));
        this.key = key;
    }

    private static File target(String key, String dir) {
        File file = new File(dir + key);
        file.getParentFile().mkdirs();
        return file;
    }

    public void onSuccess(int statusCode, String key) {
    }

    public void onFailure(Throwable error, String key) {
    }

    /** The size of the body, once it is known. */
    public void onNotifySize(int size, String key) {
    }

    @Override
    public void onProgress(final long bytesWritten, final long totalSize) {
        if (sizeNotified || totalSize <= 0) return;
        sizeNotified = true;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                onNotifySize((int) totalSize, key);
            }
        });
    }

    @Override
    public void onSuccess(final int statusCode, Header[] headers, File file) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                onSuccess(statusCode, key);
            }
        });
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, final Throwable error, File file) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                onFailure(error, key);
            }
        });
    }
}

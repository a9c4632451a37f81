/*
 * Downloads videos ahead of playback into a preload folder under the app cache, one at a time on a
 * single background thread, so playback can switch to the local copy. Tasks are keyed by url in
 * mPreloadTasks. addPreloadTask starts a task unless preloading is paused, pausePreload flags
 * every task to stop, and resumePreload restarts those lying beyond the current position in the
 * scroll direction. Each task writes to a .tmp file and renames it to the MD5-named cache file
 * only after reading to the end of the stream, so getPlayUrl does not return a partial download.
 */
package com.dorrobex.moduleDemo.tiktok;

import android.content.Context;

import com.dorrobex.moduleDemo.http.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 视频预加载：在后台把视频下载到应用的缓存目录，下载完整后播放本地文件
 */
public class PreloadManager {
    /**
     * Replaced whenever getInstance is called with a different application context.
     */
    private static PreloadManager sPreloadManager;
    private final Context mAppContext;
    /**
     * A single thread, so downloads run one after another in submission order.
     */
    private final ExecutorService mExecutorService = Executors.newSingleThreadExecutor();
    /**
     * 按视频地址保存的预加载任务，只在主线程读写
     */
    private final LinkedHashMap<String, PreloadTask> mPreloadTasks = new LinkedHashMap<>();
    private final File mCacheDir;
    /**
     * 拖动时为 false，这时新加的任务不开始
     */
    private boolean mIsStartPreload = true;

    private PreloadManager(Context context) {
        mAppContext = context;
        mCacheDir = new File(context.getCacheDir(), "preload");
    }

    /**
     * 每个应用一个
     */
    public static synchronized PreloadManager getInstance(Context context) {
        // Compares against the application context, so an Activity context maps to the same
        // instance as its application.
        if (sPreloadManager == null || sPreloadManager.mAppContext != context.getApplicationContext()) {
            sPreloadManager = new PreloadManager(context.getApplicationContext());
        }
        return sPreloadManager;
    }

    public void addPreloadTask(String rawUrl, int position) {
        // Duplicate and blank urls are ignored; a url stays in the map until removePreloadTask,
        // even after its download finishes.
        if (StringUtils.isBlank(rawUrl) || mPreloadTasks.containsKey(rawUrl)) {
            return;
        }
        PreloadTask task = new PreloadTask(rawUrl, position);
        mPreloadTasks.put(rawUrl, task);
        // While paused the task is only recorded, and resumePreload can start it later.
        if (mIsStartPreload) {
            task.executeOn(mExecutorService);
        }
    }

    public void removePreloadTask(String rawUrl) {
        // cancel only sets a flag; a download already running stops at its next buffer read and
        // discards its .tmp file.
        PreloadTask task = mPreloadTasks.remove(rawUrl);
        if (task != null) {
            task.cancel();
        }
    }

    /**
     * 拖动时停止正在进行的预加载
     */
    public void pausePreload(int position, boolean isReverseScroll) {
        // Cleared first so that tasks added during the drag are recorded but not started.
        mIsStartPreload = false;
        for (PreloadTask task : mPreloadTasks.values()) {
            task.cancel();
        }
    }

    /**
     * 重新开始滑动方向上 position 之后、还没下载完的预加载
     */
    public void resumePreload(int position, boolean isReverseScroll) {
        mIsStartPreload = true;
        for (PreloadTask task : mPreloadTasks.values()) {
            // Example: at position 5 scrolling forward, tasks for 6, 7 and beyond restart while 4
            // and 5 do not; scrolling back, only positions below 5 restart.
            if (isReverseScroll ? task.mPosition < position : task.mPosition > position) {
                // executeOn skips tasks whose file already exists or that are still queued or
                // running.
                task.executeOn(mExecutorService);
            }
        }
    }

    /**
     * 下载完整后返回缓存文件，否则返回原地址
     */
    public String getPlayUrl(String rawUrl) {
        File file = cacheFile(rawUrl);
        // The cache file exists only after a completed download, because tasks write to a .tmp
        // file first.
        return file.exists() ? file.getAbsolutePath() : rawUrl;
    }

    private File cacheFile(String rawUrl) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(rawUrl.getBytes("UTF-8"));
            // Names the file by the url's MD5 digest in hex; BigInteger drops leading zeros, so a
            // name can be shorter than 32 characters.
            return new File(mCacheDir, new BigInteger(1, digest).toString(16));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private class PreloadTask implements Runnable {
        private final String mRawUrl;
        private final int mPosition;
        /**
         * volatile because the main thread sets these flags while the executor thread reads them.
         */
        private volatile boolean mIsCanceled;
        private volatile boolean mIsExecuted;

        PreloadTask(String rawUrl, int position) {
            mRawUrl = rawUrl;
            mPosition = position;
        }

        void executeOn(ExecutorService executorService) {
            // Clearing the flag first lets a paused task be resubmitted, or lets one that is still
            // running carry on.
            mIsCanceled = false;
            if (mIsExecuted || cacheFile(mRawUrl).exists()) {
                return;
            }
            // Set before submit so that a second call cannot queue the same task twice.
            mIsExecuted = true;
            executorService.submit(this);
        }

        void cancel() {
            mIsCanceled = true;
        }

        @Override
        public void run() {
            File file = cacheFile(mRawUrl);
            File tmp = new File(file.getPath() + ".tmp");
            try {
                // A task canceled while still queued quits before opening a connection.
                if (mIsCanceled) {
                    return;
                }
                HttpURLConnection conn = (HttpURLConnection) new URL(mRawUrl).openConnection();
                // Creates the preload folder on first use.
                mCacheDir.mkdirs();
                InputStream in = conn.getInputStream();
                OutputStream out = new FileOutputStream(tmp);
                byte[] buffer = new byte[8192];
                int len;
                // Cancel is checked before each read, so a stop takes effect within one 8 KB
                // buffer.
                while (!mIsCanceled && (len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
                out.close();
                in.close();
                conn.disconnect();
                // The rename happens only when the loop reached the end of the stream; a cancel or
                // a failed rename falls through to delete the partial file.
                if (!mIsCanceled && tmp.renameTo(file)) {
                    return;
                }
                tmp.delete();
            } catch (IOException e) {
                tmp.delete();
            } finally {
                // Always reset so that a later executeOn can start the task again.
                mIsExecuted = false;
            }
        }
    }
}

// Stand-in for VideoCompressor (com.vincent.videocompressor): VideoCompress runs a "compression"
// task in the background and reports onStart, onProgress(percent 0-100), then onSuccess, or onFail
// when the source is missing or unreadable. No re-encoding can be done here: the task writes a plain
// copy of the source to the destination.
package com.vincent.videocompressor;

import android.os.AsyncTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class VideoCompress {

    public static VideoCompressTask compressVideoMedium(String srcPath, String destPath, CompressListener listener) {
        VideoCompressTask task = new VideoCompressTask(listener);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, srcPath, destPath);
        return task;
    }

    public static class VideoCompressTask extends AsyncTask<String, Float, Boolean> {
        private final CompressListener mListener;
        private volatile boolean mCancel;

        public VideoCompressTask(CompressListener listener) {
            mListener = listener;
        }

        /**
         * Tells the running conversion to stop at its next step (AsyncTask.cancel only marks the task).
         */
        public void setCancel(boolean cancel) {
            mCancel = cancel;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (mListener != null) {
                mListener.onStart();
            }
        }

        @Override
        protected Boolean doInBackground(String... paths) {
            File src = new File(paths[0]);
            File dest = new File(paths[1]);
            if (!src.isFile()) {
                return false;
            }
            long total = Math.max(1, src.length());
            long done = 0;
            byte[] buffer = new byte[64 * 1024];
            try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dest)) {
                int n;
                while ((n = in.read(buffer)) != -1) {
                    if (mCancel || isCancelled()) {
                        return false;
                    }
                    out.write(buffer, 0, n);
                    done += n;
                    publishProgress(done * 100f / total);
                }
            } catch (IOException e) {
                return false;
            }
            return true;
        }

        @Override
        protected void onProgressUpdate(Float... percent) {
            super.onProgressUpdate(percent);
            if (mListener != null) {
                mListener.onProgress(percent[0]);
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if (mListener != null) {
                if (result) {
                    mListener.onSuccess();
                } else {
                    mListener.onFail();
                }
            }
        }
    }

    public interface CompressListener {
        void onStart();

        void onSuccess();

        void onFail();

        void onProgress(float percent);
    }
}

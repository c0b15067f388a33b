/*
 * Writes the buffered response body to a file under FileConfig.APP_PATH_FILE and posts download
 * progress. The name comes from the constructor. If it is empty, the name comes from
 * HttpUtil.getNetFileName, reduced to its last path segment. The copy uses 2048-byte chunks,
 * posting downloadProgress at most once every 200 ms plus once for the final chunk. The illegal
 * check is disabled, so every successful response is saved.
 */
package com.calladex.health.lib.okHttp.callback;

import android.content.Context;
import android.text.TextUtils;

import com.calladex.health.config.base.FileConfig;
import com.calladex.health.lib.okHttp.OkHttpHelper;
import com.calladex.health.lib.okHttp.model.FailureBean;
import com.calladex.health.lib.okHttp.model.HttpResponse;
import com.calladex.health.lib.okHttp.utils.HttpUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import okhttp3.Response;

public abstract class FileCallback extends CommonCallback<File> {


    /**
     * Set on the first conversion when empty, so a reused instance keeps writing to that name.
     */
    private String destFileName;

    public FileCallback(String destFileName) {
        this.destFileName = destFileName;

    }


    @Override
    public FailureBean illegal(Context context, HttpResponse httpResponse) {
        return null;
    }

    @Override
    public File convertSuccess(HttpResponse httpResponse) throws Exception {


        final String fileDir = FileConfig.APP_PATH_FILE;
        Response response = httpResponse.raw();
        //如果destFileName没有设定，则尝试从Url中获取文件名称
        if (TextUtils.isEmpty(destFileName)) {
            destFileName = toLocalFileName(HttpUtil.getNetFileName(response, response.request().url().toString()));
        }

        // The directory string is joined directly to the name, so it must end with a separator.
        File file = new File(fileDir + destFileName);
        if (file.exists()) {
            file.delete();
        }


        ByteArrayInputStream is = null;
        byte[] buf = new byte[2048];
        int len = 0;
        FileOutputStream fos = null;
        try {
            is = new ByteArrayInputStream(httpResponse.body());
            final long total = httpResponse.body().length;
            long current = 0;
            // Starting at 0 makes the first chunk always post progress, with a very large time gap
            // and therefore a near-zero speed.
            long lastRefreshUiTime = 0;
            long lastWriteBytes = 0;
            fos = new FileOutputStream(file);
            // An empty body reads -1 at once, so no progress is posted and total is never used as
            // a divisor.
            while ((len = is.read(buf)) != -1) {
                current += len;
                fos.write(buf, 0, len);


                long curTime = System.currentTimeMillis();
                //每200毫秒刷新一次数据
                if ((curTime - lastRefreshUiTime) >= 200 || current == total) {
                    //计算当前的速度
                    long diffTime = curTime - lastRefreshUiTime;
                    // Guards the division below when two updates fall in the same millisecond.
                    if (diffTime == 0) diffTime += 1;
                    long diffBytes = current - lastWriteBytes;
                    // Example: 4096 bytes written over 200 ms gives 4096 * 1000 / 200 = 20480
                    // bytes per second.
                    long networkSpeed = diffBytes * 1000 / diffTime;

                    // Copied because the posted lambda needs an effectively final value.
                    long finalCurrent = current;
                    OkHttpHelper.getInstance().getDelivery().post(() ->
                            downloadProgress(finalCurrent, total, finalCurrent * 1.0f / total, networkSpeed)
                    );
                    lastRefreshUiTime = System.currentTimeMillis();
                    lastWriteBytes = current;
                }

            }
            fos.flush();
        } finally {
            try {
                if (is != null) is.close();
            } catch (IOException e) {
            }
            try {
                if (fos != null) fos.close();
            } catch (IOException e) {
            }
            // Runs even if writing fails, so the raw response is always closed.
            response.close();
        }
        return file;

    }

    /**
     * 从网络获取的文件名只保留最后一段，避免写到下载目录之外
     */
    private static String toLocalFileName(String netFileName) throws IOException {
        // A null name is returned unchanged.
        if (netFileName == null) return null;
        // Backslashes are turned into slashes so getName keeps only the last segment; for example,
        // "..\\dir\\a.txt" becomes "a.txt".
        String name = new File(netFileName.replace('\\', '/')).getName();
        // A name that reduces to empty, "." or ".." throws; BaseCall reports that as code -3.
        if (TextUtils.isEmpty(name) || ".".equals(name) || "..".equals(name)) {
            throw new IOException("Invalid file name: " + netFileName);
        }
        return name;
    }
}

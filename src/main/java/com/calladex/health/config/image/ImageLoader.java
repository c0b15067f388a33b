/*
 * Loads images into RecyclingImageView from three tiers in turn. First comes a process-wide
 * LruCache of drawables, then a disk file named by the MD5 of the URL under DownLoadTask.path,
 * then a network download queued through BgkTaskMange. On a cache miss, downLoad shows a FileImage
 * placeholder that weakly holds an ImageFileTask. That task decodes the file and, when the file is
 * missing, swaps in a DownLoadIamge placeholder and queues an ImageDownloadTask. Because the
 * placeholder drawables tie a view to its pending task, a reused view can cancel a stale load, and
 * a finished task draws only if it is still that view's task. The caches, the listener map and the
 * pause flag are static and shared by every instance.
 */
package com.calladex.health.config.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;
import android.widget.ImageView;

import androidx.collection.LruCache;

import com.calladex.health.config.image.image_net.BgkTaskMange;
import com.calladex.health.config.image.image_net.DownLoadTask;
import com.calladex.health.config.image.image_net.DownloadIconTask;
import com.calladex.health.config.image.image_net.ExAsyncTask;
import com.calladex.health.widget.RecyclingBitmapDrawable;
import com.calladex.health.widget.RecyclingImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

public class ImageLoader {

    /**
     * Placeholder bitmap from the latest downLoad call; onPostExecute reuses it for the download
     * placeholder.
     */
    Bitmap mBuffBitmap;
    Bitmap mUserIcon;

    /**
     * Keys are url + mW + mH, so one URL decoded for two target sizes takes two entries.
     */
    private static LruCache<String, RecyclingBitmapDrawable> mMemoryCache;

    /**
     * Holds one pending listener per URL, so a second call for the same URL replaces the first
     * listener.
     */
    static Map<String, ImageLoaderListener> mListenerMap;

    public interface ImageLoaderListener {
        public static final int COMPLATE_FAILED = 0;
        public static final int COMPLATE_SUCCESS = 1;
        public static final int COMPLATE_HAS = 2;

        public void complate(int complateState);

        public void updateProgress(int progress, int total);
    }


    Context mContext;

    /**
     * downLoad starts no task for a URL that has an entry in this map.
     */
    static HashMap<String, String> mHashMap;

    /**
     * Default placeholder bitmaps, decoded once per resource id and kept for the life of the
     * process.
     */
    static Map<String, Bitmap> mBufferBitmaps;

    static {

        if (mMemoryCache == null) {
            // The fallback is 1 MiB. On API 10 and later the cache gets one eighth of the heap
            // limit, so a 256 MiB heap gives 32 MiB. sizeOf reports bytes, so this is a byte
            // budget.
            int cacheSize = 1024 * 1024;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1) {
                int maxMemory = (int) Runtime.getRuntime().maxMemory();// 获取最大的运行内存
                cacheSize = maxMemory / 8;
                Log.d("cacheSize", "maxMemory=" + maxMemory * 1f / (1024 * 1024f));
            }
            Log.d("cacheSize", "cacheSize=" + cacheSize);
            mMemoryCache = new LruCache<String, RecyclingBitmapDrawable>(cacheSize) {
                @Override
                protected int sizeOf(String key, RecyclingBitmapDrawable value) {
                    Bitmap bitmap = value.getBitmap();
                    if (bitmap != null) {
                        // Row bytes times height gives the pixel memory; the floor of 1 makes even
                        // an empty entry count toward the limit.
                        int bitmapSize = bitmap.getRowBytes() * bitmap.getHeight();
                        return bitmapSize == 0 ? 1 : bitmapSize;
                    }
                    return 1;
                }

                @Override
                protected void entryRemoved(boolean evicted, String key,
                                            RecyclingBitmapDrawable oldValue, RecyclingBitmapDrawable newValue) {
                    // Marks a drawable as no longer held by the cache, whether it was evicted or
                    // replaced.
                    oldValue.setIsCached(false);
                }
            };
        }


        if (mListenerMap == null) {
            mListenerMap = new HashMap<String, ImageLoaderListener>();
        }
        if (mHashMap == null) {
            mHashMap = new HashMap<String, String>();
        }
        if (mBufferBitmaps == null) {
            mBufferBitmaps = new HashMap<String, Bitmap>();
        }

        // The static fields declared below have no initializers, so the values set here in the
        // static block stay.
        mPauseWorkLock = new Object();
        mPauseWork = false;
    }


    private static Object mPauseWorkLock;
    private static boolean mPauseWork;

    public ImageLoader(Context context) {
        this.mContext = context;
        // The default target size is the screen size; it feeds both the decode budget and the
        // cache key.
        mW = context.getResources().getDisplayMetrics().widthPixels;
        mH = context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 通过url downLoad 优先读取内存加载效果最好，其次文件路径加载，最后网络下载
     *
     * @param url
     * @param view
     */
    public void downLoad(String url, RecyclingImageView view, int defaultImg) {
        Log.d("ImageLoader", "url=" + url);
        // The lookup key adds the current target size, the same form addBitmap uses when storing.
        RecyclingBitmapDrawable bd = getBitmapFromCache(url + mW + mH);
        if (bd != null) {
            view.setImageDrawable(bd);
            String fileName = DownLoadTask.path + getMD5Str(url);
            // Records on the view the disk path of the image, which is the MD5 of the URL under
            // DownLoadTask.path.
            view.setCachePath(fileName);
            cancelFile(url, view);
            return;
        }
        mBuffBitmap = getDefaultBitmap(defaultImg);

        // cancelFile returns false when the view already runs a file task for this same URL, so
        // binding the same URL again starts no second task.
        if (mHashMap.get(url) == null) {
            if (cancelFile(url, view)) {
                ImageFileTask imageFileTask = new ImageFileTask(view);
                FileImage fileImage = new FileImage(imageFileTask, mBuffBitmap);
                // The placeholder shows the default image and links the view to this task until
                // its result arrives.
                view.setImageDrawable(fileImage);
                imageFileTask.execute(url);
            }
        }
    }

    protected Bitmap getDefaultBitmap(int defaultImg) {
        // Keyed by the resource id as a string; the decoded bitmap is also left in mBuffBitmap.
        if (mBufferBitmaps.get("" + defaultImg) == null) {
            mBuffBitmap = BitmapFactory.decodeResource(mContext.getResources(), defaultImg);
            mBufferBitmaps.put("" + defaultImg, mBuffBitmap);
        }
        return mBufferBitmaps.get("" + defaultImg);
    }

    /**
     * 通过url downLoad 优先读取内存加载效果最好，其次文件路径加载，最后网络下载
     *
     * @param url
     * @param view
     * @param listener
     */
    public void downLoad(String url, RecyclingImageView view, int defaultImg,
                         ImageLoaderListener listener) {
        Log.d("ImageLoader", "url=" + url);
        RecyclingBitmapDrawable bd = getBitmapFromCache(url + mW + mH);
        if (bd != null) {
            view.setImageDrawable(bd);
            String fileName = DownLoadTask.path + getMD5Str(url);
            view.setCachePath(fileName);
            cancelFile(url, view);
            // On a cache hit the listener is called at once and never stored.
            listener.complate(ImageLoaderListener.COMPLATE_SUCCESS);

            return;
        }
        // Stored before the task starts, so onPostExecute or gbkPostUI can look it up by URL.
        mListenerMap.put(url, listener);

        mBuffBitmap = getDefaultBitmap(defaultImg);

        if (mHashMap.get(url) == null) {
            if (cancelFile(url, view)) {
                ImageFileTask imageFileTask = new ImageFileTask(view);
                FileImage fileImage = new FileImage(imageFileTask, mBuffBitmap);
                view.setImageDrawable(fileImage);
                imageFileTask.execute(url);
            }
        }
    }

    /**
     * Target decode size. It is part of the cache key, so changing it changes which entries later
     * calls hit.
     */
    int mW;
    int mH;

    public void downLoad(String url, RecyclingImageView view, int desW,
                         int desH, int defaultImg) {
        Log.d("decodeBitmap", "intentW=" + desW + " intentH=" + desH);
        // Overwrites the target size for this call and for every later load on this instance.
        mW = desW;
        mH = desH;
        downLoad(url, view, defaultImg);
    }

    /**
     * Returns false if the view's current file task is for the same URL. Otherwise it cancels that
     * task and returns true, and it also returns true when the view has no task.
     */
    boolean cancelFile(String url, ImageView imageView) {
        ImageFileTask bitmapWorkerTask = getImageFileTask(imageView);
        if (bitmapWorkerTask != null) {
            String keyData = bitmapWorkerTask.key;
            if (keyData != null && keyData.equals(url)) {
                return false;
            } else {
                bitmapWorkerTask.cancel(true);
            }
        }
        return true;
    }

    /**
     * Same rule as cancelFile but for download tasks; a stale task is cancelled through
     * BgkTaskMange.
     */
    boolean cancelDownload(String url, ImageView imageView) {
        ImageDownloadTask imageDownloadTask = getImageDownloadTask(imageView);
        if (imageDownloadTask != null) {
            String urlData = imageDownloadTask.mUrl;
            if (urlData != null && urlData.equals(url)) {
                return false;
            } else {
                BgkTaskMange.getInstance().cancalExecute(imageDownloadTask);
            }
        }
        return true;
    }

    public RecyclingBitmapDrawable getBitmapFromCache(String key) {
        // Reads and writes of the cache both lock the cache object itself.
        synchronized (mMemoryCache) {
            return mMemoryCache.get(key);
        }
    }

    /**
     * Decodes the disk copy, downsampled to mW×mH and turned upright. Returns null when the MD5
     * cannot be computed or the file is missing or cannot be decoded. The result is marked cached
     * because callers then put it in the memory cache.
     */
    RecyclingBitmapDrawable getBitmapFromFile(String url) {
        String md5Key = getMD5Str(url);
        if (md5Key == null) {
            return null;
        }
        String fileName = DownLoadTask.path + md5Key;
        Bitmap bitmapFile = BitmapUtil.getBitmapUtil().decodeBitmap(fileName, mW, mH);
        if (bitmapFile == null) {
            return null;
        } else {
            System.out.println("在本地缓存中找到图片===" + fileName);
            RecyclingBitmapDrawable bitmap = new RecyclingBitmapDrawable(mContext.getResources(),
                bitmapFile);
            bitmap.setIsCached(true);
            return bitmap;
        }
    }

    /**
     * Masks each digest byte to 0–255 and writes it as two lowercase hex digits, padding with a
     * leading zero, so 0x0A becomes "0a". A null str hashes empty input, and the result is null if
     * MD5 or UTF-8 is unavailable.
     */
    protected static String getMD5Str(String str) {
        MessageDigest messageDigest = null;
        try {
            messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.reset();
            if (str != null) {
                messageDigest.update(str.getBytes("UTF-8"));
            }
        } catch (NoSuchAlgorithmException e) {
            System.out.println("NoSuchAlgorithmException caught!");
            return null;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
        byte[] byteArray = messageDigest.digest();
        StringBuffer md5StrBuff = new StringBuffer();
        for (int i = 0; i < byteArray.length; i++) {
            if (Integer.toHexString(0xFF & byteArray[i]).length() == 1) {
                md5StrBuff.append("0").append(
                    Integer.toHexString(0xFF & byteArray[i]));
            } else {
                md5StrBuff.append(Integer.toHexString(0xFF & byteArray[i]));
            }
        }
        return md5StrBuff.toString();
    }

    /**
     * @param imageView
     * @return Retrieves the ImageFileTask associated with a given
     * ImageView.
     */
    private ImageFileTask getImageFileTask(ImageView imageView) {
        if (imageView != null) {
            Drawable drawable = imageView.getDrawable();
            if (drawable instanceof FileImage) {
                FileImage downloadedDrawable = (FileImage) drawable;
                return downloadedDrawable.getImageFileTask();
            }
        }
        return null;
    }

    private ImageDownloadTask getImageDownloadTask(ImageView imageView) {
        if (imageView != null) {
            Drawable drawable = imageView.getDrawable();
            if (drawable instanceof DownLoadIamge) {
                DownLoadIamge downloadedDrawable = (DownLoadIamge) drawable;
                return downloadedDrawable.getImageDownloadTask();
            }
        }
        return null;
    }

    class FileImage extends BitmapDrawable {
        /**
         * A weak reference, so the placeholder drawable does not keep a dropped task alive.
         */
        private final WeakReference<ImageFileTask> taskReference;

        public FileImage(ImageFileTask bitmapWorkerTask, Bitmap bm) {
            super(bm);
            taskReference = new WeakReference<ImageFileTask>(bitmapWorkerTask);
        }

        public ImageFileTask getImageFileTask() {
            return taskReference.get();
        }
    }

    class DownLoadIamge extends BitmapDrawable {
        /**
         * Same weak link as FileImage, but for a pending download task.
         */
        private final WeakReference<ImageDownloadTask> taskReference;

        public DownLoadIamge(ImageDownloadTask bitmapWorkerTask, Bitmap bm) {
            super(bm);
            taskReference = new WeakReference<ImageDownloadTask>(bitmapWorkerTask);
        }

        public ImageDownloadTask getImageDownloadTask() {
            return taskReference.get();
        }
    }

    private void addBitmap(String key, RecyclingBitmapDrawable bitmap) {
        if (bitmap != null) {
            synchronized (mMemoryCache) {
                // Built in the same form as the lookup key in downLoad.
                mMemoryCache.put(key + mW + mH, bitmap);
            }
        }
    }

    class ImageFileTask extends ExAsyncTask<String, Void, RecyclingBitmapDrawable> {
        private final WeakReference<RecyclingImageView> imgViReference;
        private String key; // 要加载的图片的url地址

        public ImageFileTask(RecyclingImageView imageView) {
            this.imgViReference = new WeakReference<RecyclingImageView>(imageView);
        }

        @Override
        // 在后台线程中执行的
        protected RecyclingBitmapDrawable doInBackground(String... params) {
            // Blocks while loading is paused and re-checks after each notifyAll; a cancelled task
            // stops waiting once it wakes.
            synchronized (mPauseWorkLock) {
                while (mPauseWork && !this.isCancelled()) {
                    try {
                        mPauseWorkLock.wait();
                    } catch (InterruptedException e) {
                    }
                }
            }
            String key = params[0];
            // Set only once the background work starts. Until then key is null, so cancelFile
            // treats a task that has not started as one for another URL and cancels it.
            this.key = key;
            return getBitmapFromFile(key);
        }

        @Override
        protected void onPostExecute(RecyclingBitmapDrawable bitmap) {

            // Read before any removal, so the listener can be handed on to the download task.
            ImageLoaderListener listener = mListenerMap.get(key);
            RecyclingImageView imageView = imgViReference.get();
            if (bitmap != null) {
                addBitmap(key, bitmap);
                mListenerMap.remove(key);
                if (imageView != null) {
                    ImageFileTask bitmapWorkerTask = getImageFileTask(imageView);
                    // Only the view's current task may draw, so a view reused for another URL
                    // never gets this image.
                    if (this == bitmapWorkerTask) {
                        imageView.setImageDrawable(bitmap);
                        String fileName = DownLoadTask.path + getMD5Str(key);
                        imageView.setCachePath(fileName);
                    }
                }
                if (listener != null)
                    listener.complate(ImageLoaderListener.COMPLATE_SUCCESS);
            } else {
                if (imageView != null) {
                    // The file was missing or could not be decoded, so the load falls back to the
                    // network. The listener travels with the download task, and the new
                    // placeholder lets cancelDownload find that task.
                    if (cancelDownload(key, imageView)) {
                        ImageDownloadTask imageDownleadTask = new ImageDownloadTask(key, imageView);
                        imageDownleadTask.setImageLoaderListener(listener);

                        DownLoadIamge downLoadIamge = new DownLoadIamge(imageDownleadTask, mBuffBitmap);
                        imageView.setImageDrawable(downLoadIamge);

                        Log.d("ImageLoader", "执行下载");
                        BgkTaskMange.getInstance().executeDownloadTask(imageDownleadTask);
                    }
                }
            }
        }
    }

    /**
     * download writes the file and decodes it through getBitmapFromFile. gbkPostUI then caches the
     * result, draws it if the view still belongs to this task, and reports to the listener.
     */
    class ImageDownloadTask extends DownloadIconTask {
        RecyclingBitmapDrawable mBitmap;
        private WeakReference<RecyclingImageView> imgViReference;

        public ImageDownloadTask(String url, RecyclingImageView imageView) {
            super(url);
            this.imgViReference = new WeakReference<RecyclingImageView>(imageView);
        }

        @Override
        public void download(String url) throws IOException {
            // The literal is interned, so every ImageDownloadTask shares this one lock, and
            // downloads and decodes run one at a time.
            synchronized ("ImageDownloadTask") {
                try {
                    downloadBitMap(url);
                    mBitmap = getBitmapFromFile(url);
                } catch (Exception e) {
                    // Any failure leaves mBitmap null, which gbkPostUI reports as COMPLATE_FAILED.
                    e.printStackTrace();
                }
            }

        }

        @Override
        public void gbkPostUI() {
            ImageLoaderListener listener = mListenerMap.get(mUrl);
            // The listener is removed on both success and failure, so each one is called at most
            // once from here.
            mListenerMap.remove(mUrl);
            if (mBitmap != null) {
                addBitmap(mUrl, mBitmap);
                final RecyclingImageView imageView = imgViReference.get();
                if (imageView != null) {
                    ImageDownloadTask bitmapWorkerTask = getImageDownloadTask(imageView);
                    if (this == bitmapWorkerTask) {
                        imageView.setImageDrawable(mBitmap);
                        String fileName = DownLoadTask.path + getMD5Str(mUrl);
                        imageView.setCachePath(fileName);
                    }
                }
                if (listener != null)
                    listener.complate(ImageLoaderListener.COMPLATE_SUCCESS);
            } else {
                if (listener != null)
                    listener.complate(ImageLoaderListener.COMPLATE_FAILED);
            }
        }
    }

    public void clearCache() {
    }

    public static void setPauseWork(boolean pauseWork) {
        synchronized (mPauseWorkLock) {
            ImageLoader.mPauseWork = pauseWork;
            // Turning pause off wakes every file task waiting in doInBackground.
            if (!ImageLoader.mPauseWork) {
                mPauseWorkLock.notifyAll();
            }
        }
    }

    /**
     * Writes the bitmap as a quality-100 JPEG to the same MD5-named file that getBitmapFromFile
     * reads, replacing any existing file. A later load for this URL then finds it on disk.
     */
    public void saveBitmapToCache(Bitmap bitmap, String url) throws IOException {
        String md5Key = getMD5Str(url);
        File cacheRoot = new File(DownLoadTask.path);
        cacheRoot.mkdirs();
        File cache = new File(cacheRoot, md5Key);
        if (!cache.exists()) {
            cache.createNewFile();
        }
        FileOutputStream fos = new FileOutputStream(cache);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
        fos.close();
    }

}

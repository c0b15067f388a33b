/*
 * Defines a fixed folder tree on external storage, creates it, and saves and loads objects at file
 * paths with Java serialization. init can be repeated, because each folder is created only when it
 * is absent. The nested FilePermission helper checks and requests write-storage permission, and
 * after a grant it runs init again.
 */
package com.calladex.health.config.base;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.calladex.health.lib.okHttp.utils.MD5;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class FileConfig {
    /**
     * Resolved once when the class loads, so all the paths below stay fixed for the life of the
     * process.
     */
    private final static String SDCARD_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();
    /**
     * 应用程序根目录的路径 如果要进行数据的本地缓存,这个字段肯定要有用的，并且他应该是稳定不变的
     */
    private final static String APP_PATH = SDCARD_PATH + "/healthvendor";
    public final static String APP_PATH_FILE    = APP_PATH+"/file/";
    public final static String APP_PATH_CACHE   = APP_PATH+"/cache/";
    public final static String APP_PATH_IMAGE   = APP_PATH+"/image/";
    public final static String APP_PATH_APK   = APP_PATH+"/apk/";

    public final static String APK_NAME = "healthVendor.apk";
    /**
     * 初始化根目录
     */
    public static void init() {
        File appPath = new File(APP_PATH);
        // A failed mkdirs is only logged and init moves on to the next folder, so later file work
        // in that folder can fail.
        if (!appPath.exists() && !appPath.mkdirs()) {
            Log.e("file warning", "create app path failed");
        }
        appPath = new File(APP_PATH_FILE);
        if (!appPath.exists() && !appPath.mkdirs()) {
            Log.e("file warning", "create file path failed");
        }
        appPath = new File(APP_PATH_CACHE);
        if (!appPath.exists() && !appPath.mkdirs()) {
            Log.e("file warning", "create cache path failed");
        }
        appPath = new File(APP_PATH_IMAGE);
        if (!appPath.exists() && !appPath.mkdirs()) {
            Log.e("file warning", "create image path failed");
        }
        appPath = new File(APP_PATH_APK);
        if (!appPath.exists() && !appPath.mkdirs()) {
            Log.e("file warning", "create apk path failed");
        }
    }

    /**
     * Returns the MD5 digest of a non-empty key, and null for null or empty input.
     */
    public static String decodeKey(String key) {
    	if(!TextUtils.isEmpty(key))
    	    return MD5.md5(key);
    	else
    		return null;
    }

    /**
     * Creates missing parent folders first; on any error the partly written file is deleted, so
     * deserialize returns null instead of reading a cut-off stream.
     */
    public static void serialize(String path,Object data) {
        File file = new File(path);
        if(!file.getParentFile().exists()){
            file.getParentFile().mkdirs();
        }
        ObjectOutputStream oos = null;
        try{
            // data must be Serializable, or writeObject throws and the file is removed by the
            // catch below.
            oos = new ObjectOutputStream(new FileOutputStream(path));
            oos.writeObject(data);
        }catch (Exception e){
            e.printStackTrace();
            if (file.exists()){
                file.delete();
            }
        }finally {
            if (oos!=null){
                try {
                    oos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Returns null both when the file is missing and when reading or resolving the class fails, so
     * callers cannot tell these cases apart and must cast the result.
     */
    public static  Object deserialize(String path) {
        //判断文件是否存在
        if (!new File(path).exists()) {
            return null;
        }
        Object o = null;
        ObjectInputStream ois = null;
        try{
            ois = new ObjectInputStream(new FileInputStream(path));
            o = ois.readObject();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if(ois!=null){
                    ois.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return o;
    }

    /**
     * Write-storage permission helper; the request code it sends and the one it checks on the
     * result are the same value, 1900.
     */
    public static class FilePermission{


        /**
         * 判断相关权限
         * @return true 有这个权限
         */
        public Boolean check(Activity activity){
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                return false;
            }else{
                return true;
            }
        }

        public void requestFilePermission(Activity activity){
            //请求权限
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1900);
        }

        /**
         * 在对应的activity的handler grant recode 调用
         */
        public boolean handleGrantResults(int requestCode,Activity activity){
            boolean res  = false;
            // Results for other request codes give false; on this code it checks the permission
            // again and runs init when writing is allowed.
            if (requestCode == 1900){
                res = check(activity);
                if (res){
                    init();
                }
            }
            return res;

        }

    }
}

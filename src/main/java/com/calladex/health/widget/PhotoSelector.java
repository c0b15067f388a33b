/*
 * Lets the user take a photo with the camera app or pick one from the gallery, optionally passes
 * it through the system crop activity, and collects the resulting file paths in a list. show()
 * checks storage permission and then camera permission, and only then opens a two-item chooser.
 * The host activity has to forward permission results to handleGrantResults and activity results
 * to onActivityResult, because those callbacks drive the crop step and fill the list. The target
 * file chosen when a source is launched, the crop output URI and the path list are carried across
 * recreation through onSaveInstanceState and the constructor's Bundle.
 */
package com.calladex.health.widget;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.calladex.health.R;
import com.calladex.health.config.base.FileConfig;
import com.calladex.health.lib.utils.ImageUtil;
import com.calladex.health.lib.utils.StringUtil;
import com.calladex.health.lib.utils.ToastUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class PhotoSelector {

    private Context mContext;
    private FunctionListView<String> mSelectorView;

    /**
     * Request codes passed to startActivityForResult. onActivityResult matches on them, so they
     * must stay distinct from each other and from any other codes the host activity uses.
     */
    private final int REQUEST_CODE_LAUNCH_CAMERA = 31;
    private final int REQUEST_CODE_LAUNCH_ALBUM = 32;
    private final int REQUEST_CODE_PHOTO_PICKED = 33;

    /**
     * Bundle keys. The list and the crop URI are read back only when the photo path key is
     * present.
     */
    private final String SAVE_PHOTO_PATH = "photoPath";
    private final String SAVE_PHOTO_LIST = "photoList";
    private final String SAVE_CROP_URI = "cropUri";

    /**
     * Destination path for the current photo. It is set in launchCamera or launchAlbum before the
     * external activity starts. The camera writes to it directly, and a crop result is copied into
     * it.
     */
    private File mPhotoAbsoluteFile;

    private boolean mNeedCropPhoto;             // 是否需要裁剪
    private int mCropX;                         // 裁剪图片X轴大小
    private int mCropY;                         // 裁剪图片Y轴大小
    /**
     * Where the crop activity writes its output. It is read back when the crop result arrives.
     */
    private Uri uritempFile;

    /**
     * Collected photo paths in the order their results arrived. getPickedPhoto reads from this
     * list.
     */
    private ArrayList<String> mPhotoFiles = new ArrayList<String>();

    public PhotoSelector(Context context, Bundle savedInstanceState){
        this(context, savedInstanceState, 0, 0);
    }

    /**
     * Cropping is enabled only when both sizes are nonzero: (300, 300) crops to 300x300, while
     * (300, 0) disables cropping. The chooser is built first, but its click handler reads
     * mNeedCropPhoto at click time, so this order does not matter.
     */
    public PhotoSelector(Context context, Bundle savedInstanceState, int cropX, int cropY) {
        this.mContext = context;
        initSelectDialog();
        if (cropX != 0 && cropY != 0) {
            mNeedCropPhoto = true;
            this.mCropX = cropX;
            this.mCropY = cropY;
        } else {
            mNeedCropPhoto = false;
        }
        savedInstanceState(savedInstanceState);
    }

    /**
     * Restores state only when a photo path was saved, since onSaveInstanceState writes the list
     * and the crop URI only together with that path.
     */
    private void savedInstanceState(Bundle savedInstanceState){
        if (savedInstanceState != null && savedInstanceState.containsKey(SAVE_PHOTO_PATH)) {
            setPhotoAbsoluteFile(savedInstanceState.getString(SAVE_PHOTO_PATH));
            setPhotoFiles(savedInstanceState.getStringArrayList(SAVE_PHOTO_LIST));
            if (savedInstanceState.containsKey(SAVE_CROP_URI)) {
                uritempFile = Uri.parse(savedInstanceState.getString(SAVE_CROP_URI));
            }
        }
    }

    public void onSaveInstanceState(Bundle outState){
        // Nothing is saved until a source has been launched, because the path is null before then.
        if(!TextUtils.isEmpty(getPhotoAbsolutePath())) {
            outState.putString(SAVE_PHOTO_PATH, getPhotoAbsolutePath());
            outState.putStringArrayList(SAVE_PHOTO_LIST, getPhotoFiles());
            if (uritempFile != null) {
                outState.putString(SAVE_CROP_URI, uritempFile.toString());
            }
        }
    }

    /**
     * Item order fixes the positions the click handler switches on: 0 is camera and 1 is album.
     */
    private void initSelectDialog() {
        List<String> list = new ArrayList<String>();
        list.add(mContext.getString(R.string.photo_selector_camera));
        list.add(mContext.getString(R.string.photo_selector_album));
        mSelectorView = new FunctionListView<String>(mContext, list, new FunctionListView.OnItemClickListener() {
            public void clickItem(int position) {
                switch (position) {
                    case 0:
                        launchCamera();
                        break;
                    case 1:
                        launchAlbum();
                        break;
                    default:
                        break;
                }
            }
        }, null);
    }

    public void show(){
        if(checkPermission()) mSelectorView.show();
    }

    /**
     * Requests one permission at a time, storage before camera, both under request code 1900. It
     * returns false whenever it issues a request, so the chooser waits for handleGrantResults.
     */
    private boolean checkPermission(){
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions((Activity)mContext, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1900);
            return false;
        }

        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions((Activity)mContext, new String[]{Manifest.permission.CAMERA}, 1900);
            return false;
        }
        return true;
    }

    /**
     * Offers to open this app's system details screen, where the permissions can be granted by
     * hand.
     */
    private void startNeedPermissionDialog(){
        final Activity activity = (Activity) mContext;
        new DialogTwoButton(mContext, new DialogCallBack() {
            public void commit() {
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + mContext.getPackageName()));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivityForResult(intent, 1901);
            }
        }).setButtonText(activity.getString(R.string.commit), activity.getString(R.string.cancel))
                .setContent(activity.getString(R.string.photo_selector_permission_tips), true)
                .setTitle(activity.getString(R.string.notice)).show();
    }

    public void handleGrantResults(int requestCode, int[] grantResults){
        if (requestCode != 1900) return;
        // On a grant, checkPermission runs again. If storage was just granted and camera is still
        // missing, it issues the camera request, and the chooser opens only on that second
        // callback.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (checkPermission()) mSelectorView.show();
        } else if (grantResults.length > 0) {
            // When a denied permission reports no rationale to show, the user is sent to the app
            // details settings screen.
            String permission = ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                    ? Manifest.permission.WRITE_EXTERNAL_STORAGE : Manifest.permission.CAMERA;
            if (!ActivityCompat.shouldShowRequestPermissionRationale((Activity)mContext, permission)) {
                startNeedPermissionDialog();
            }
        }
    }

    /**
     * Cancelled or failed results are ignored. Camera and album results may start the crop
     * activity, whose own result lands in the REQUEST_CODE_PHOTO_PICKED case.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (Activity.RESULT_OK == resultCode) {
            switch (requestCode) {
                case REQUEST_CODE_LAUNCH_CAMERA:
                    handleCamera();
                    break;
                case REQUEST_CODE_LAUNCH_ALBUM:
                    handleAlbum(data);
                    break;
                case REQUEST_CODE_PHOTO_PICKED:
                    // Decodes the crop output and re-encodes it into mPhotoAbsoluteFile. The path
                    // added to the list is therefore the app's own file, not the shared crop
                    // output.
                    try (InputStream in = mContext.getContentResolver().openInputStream(uritempFile)) {
                        ImageUtil.bitmap2File(BitmapFactory.decodeStream(in),
                                mPhotoAbsoluteFile.getAbsolutePath());
                        mPhotoFiles.add(mPhotoAbsoluteFile.getAbsolutePath());
                    } catch (IOException e) {
                        e.printStackTrace();
                        ToastUtil.show(R.string.photo_selector_crop_error);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private void handleCamera(){
        if(mNeedCropPhoto) {
            // With cropping on, the captured file is handed to the crop activity. It is added to
            // the list only after the crop result arrives.
            doCropPhotoBySystem(Uri.fromFile(mPhotoAbsoluteFile));
            return;
        }
        // The file may be absent if the camera app wrote nothing to the requested output.
        if (mPhotoAbsoluteFile != null && mPhotoAbsoluteFile.exists()) {
            checkPhotoDegree(mPhotoAbsoluteFile.getAbsolutePath());
            mPhotoFiles.add(mPhotoAbsoluteFile.getAbsolutePath());
        } else {
            ToastUtil.show(R.string.photo_selector_image_not_exist);
        }
    }

    private void handleAlbum(Intent data){
        if(mNeedCropPhoto) {
            // Cropping works on the picked URI directly, and nothing is added until the crop
            // result comes back.
            doCropPhotoBySystem(data.getData());
            return;
        }
        Uri pathUri = data.getData();
        if (pathUri != null) {
            // URIs matching the file: pattern are stored as their path. Other URIs are resolved
            // through the MediaStore DATA column of the first row.
            if(!TextUtils.isEmpty(StringUtil.findString("file:.*\\.[jpg|png|jpeg|gif]", pathUri.toString(), false))) {
                mPhotoFiles.add(pathUri.getPath());
            }else{
                String[] proj = {MediaStore.Images.Media.DATA};
                Cursor cursor = ((Activity)mContext).managedQuery(pathUri, proj, null, null, null);
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                cursor.moveToFirst();
                mPhotoFiles.add(cursor.getString(column_index));
                cursor.close();
            }
        }
    }

    private void launchCamera() {
        // Each launch gets a fresh timestamped path. It must be set before the activity starts,
        // because onActivityResult reads it.
        mPhotoAbsoluteFile = new File(createImagePath());
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mPhotoAbsoluteFile));
        try {
            ((Activity)mContext).startActivityForResult(intent, REQUEST_CODE_LAUNCH_CAMERA);
        } catch (android.content.ActivityNotFoundException ex) {
            ToastUtil.show(R.string.photo_selector_camera_not_found);
        }
    }

    private void launchAlbum() {
        // The album flow sets a path too, since a later crop result is written to it.
        mPhotoAbsoluteFile = new File(createImagePath());
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        try {
            ((Activity)mContext).startActivityForResult(intent, REQUEST_CODE_LAUNCH_ALBUM);
        } catch (android.content.ActivityNotFoundException ex) {
            ToastUtil.show(R.string.photo_selector_album_not_found);
        }
    }

    private void doCropPhotoBySystem(Uri uri) {
        try {
            // Any failure building or starting the crop intent, including no activity handling
            // this action, is caught and reported with a toast.
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(uri, "image/*");
            intent.putExtra("crop", "true");
            intent.putExtra("aspectX", 1); // 宽高比就这只为1
            intent.putExtra("aspectY", 1);
            intent.putExtra("outputX", mCropX); // 裁剪图片大小
            intent.putExtra("outputY", mCropY);
            // Fixed output file small.jpg at the external storage root. Each crop overwrites it,
            // and its URI is kept in uritempFile for the result handler and for saved state.
            uritempFile = Uri.parse("file:///" + Environment.getExternalStorageDirectory().getPath() + "/small.jpg");
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uritempFile);
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
            ((Activity)mContext).startActivityForResult(intent, REQUEST_CODE_PHOTO_PICKED);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.show(R.string.photo_selector_crop_error);
        }
    }

    private void checkPhotoDegree(String photoFile){
        // Only a positive degree triggers work. The photo is decoded at up to half the screen
        // size, rotated, and written back over the same file, so a photo reporting 0 is left
        // untouched.
        int degree = ImageUtil.readPictureDegree(photoFile);
        if (degree > 0) {
            DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
            Bitmap originBitmap = ImageUtil.rotateImageView(degree, ImageUtil.getBitmap(photoFile, dm.widthPixels / 2, dm.heightPixels / 2));
            ImageUtil.bitmap2File(originBitmap, photoFile);
            originBitmap.recycle();
        }
    }

    /**
     * Produces a name such as 1700000000000-cropImage.jpg under FileConfig.APP_PATH_IMAGE.
     * getPickedPhoto parses the digits before the first '-' back into a number.
     */
    private String createImagePath() {
        String X_MAS_TREE_DOWNLOAD_FILE_NAME = System.currentTimeMillis() + "-cropImage.jpg";
        return FileConfig.APP_PATH_IMAGE + X_MAS_TREE_DOWNLOAD_FILE_NAME;
    }

    public static boolean isHasSdcard() {
        // True only for the read-write mounted state; read-only media give false.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    public void setNeedCropPhoto(boolean needCropPhoto) {
        this.mNeedCropPhoto = needCropPhoto;
    }

    public boolean isNeedCropPhoto() {
        return mNeedCropPhoto;
    }

    public void setPhotoFiles(ArrayList<String> uriList) {
        // Keeps the given list object itself, so later additions made here show through the
        // caller's reference.
        this.mPhotoFiles = uriList;
    }

    public ArrayList<String> getPhotoFiles() {
        return mPhotoFiles;
    }

    /**
     * Returns null for an empty list. Otherwise it starts from the last entry, and an entry
     * replaces that choice only when its parsed prefix is not greater than the running value,
     * which begins at 0 and takes each replaced prefix. For example, with prefixes 1700 and 1800,
     * neither is at most 0, so the last entry is returned.
     */
    public String getPickedPhoto(){
        ArrayList<String> photoFiles = getPhotoFiles();
        if(photoFiles.size() == 0) return null;
        String photo = photoFiles.get(photoFiles.size() - 1);
        Long time = 0L;
        for (String photoFile : photoFiles) {
            String[] array = photoFile.split("/");
            String fileName = array[array.length - 1];
            // File names that do not start with digits followed by '-', as createImagePath
            // produces, are skipped.
            Long timeNum;
            try {
                timeNum = Long.parseLong(fileName.substring(0, fileName.indexOf("-")));
            } catch (NumberFormatException | StringIndexOutOfBoundsException e) {
                continue;
            }
            if (time.longValue() >= timeNum.longValue()) {
                time = timeNum;
                photo = photoFile;
            }
        }
        return photo;
    }

    public void clearPhotoFiles(){
        mPhotoFiles.clear();
    }

    public void setPhotoAbsoluteFile(String pathName) {
        // Wraps the path without touching disk, so the file need not exist yet.
        this.mPhotoAbsoluteFile = new File(pathName);
    }

    public String getPhotoAbsolutePath() {
        if(mPhotoAbsoluteFile == null) return null;
        return mPhotoAbsoluteFile.getAbsolutePath();
    }
}

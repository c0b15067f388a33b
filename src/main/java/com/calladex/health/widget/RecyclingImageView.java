/*
 * ImageView that tells RecyclingBitmapDrawable instances, including those nested in
 * LayerDrawables, when they start or stop being shown. Every drawable change goes through
 * setImageDrawable, which marks the new drawable displayed and the old one not displayed.
 * Detaching clears the drawable, and attaching reloads it from the cache path if one was set.
 * onDraw skips recycled bitmaps, and an optional fade-in runs on image changes.
 */
package com.calladex.health.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

/**
 * Sub-class of ImageView which automatically notifies the drawable when it is
 * being displayed.
 */
public class RecyclingImageView extends ImageView {
	/**
	 * When true, setImageDrawable fades the view in unless the outgoing drawable is a
	 * RecyclingBitmapDrawable.
	 */
	boolean mIsAlpha = false;
    String mPath;
    Drawable mPreviousDrawable;

    public RecyclingImageView(Context context) {
        super(context);
    }

    public RecyclingImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
    	Log.d("RecyclingImageView", "onSaveInstanceState");
    	return super.onSaveInstanceState();
    }

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		Drawable d=getDrawable();
		// Rebuilds the drawable from the file when the view returns to a window after a detach
		// cleared it.
		if(d==null && mPath!=null){      // 从缓存路径重新加载图片
			d=new RecyclingBitmapDrawable(getResources(), BitmapFactory.decodeFile(mPath));
			setImageDrawable(d);
		}
	}

	public void setCachePath(String Path){
    	this.mPath=Path;
    }

	public String getCachePath() {
		return mPath;
	}

	@Override
    protected void onDetachedFromWindow() {
        // This has been detached from Window, so clear the drawable
		Log.d("RecyclingImageView", "// This has been detached from Window, so clear the drawable");
        // Goes through setImageDrawable, so the outgoing drawable is told it is no longer
        // displayed.
        setImageDrawable(null);
        super.onDetachedFromWindow();
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
    	Log.d("RecyclingImageView", "RecyclingImageView setImageBitmap");
        super.setImageBitmap(bitmap);
    }

	@Override
    protected void onDraw(Canvas canvas) {
		Drawable d=getDrawable();
		if(d instanceof RecyclingBitmapDrawable){
			Bitmap b=((RecyclingBitmapDrawable) d).getBitmap();
			// Drawing a recycled bitmap throws, so this frame is skipped instead.
			if(b!=null && b.isRecycled()){
				if(b!=null)Log.d("RecyclingImageView", "bitmap is Recycled ");
				return;
			}
		}else if(d instanceof BitmapDrawable){
			Bitmap b=((BitmapDrawable) d).getBitmap();
			if(b!=null && b.isRecycled()){
				if(b!=null)Log.d("RecyclingImageView", "bitmap is Recycled ");
				return;
			}
		}
        super.onDraw(canvas);
    }

	public void setIsAlpha(boolean mIsAlpha) {
		this.mIsAlpha = mIsAlpha;
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		// 淡入动画
		Drawable previousDrawable = getDrawable();
		// The previous drawable is read before super replaces it, so it can still be notified
		// afterwards.
		if(!(previousDrawable instanceof RecyclingBitmapDrawable) && mIsAlpha) startAnimation();
		super.setImageDrawable(drawable);
		// The new drawable is marked displayed before the old one is marked hidden, so setting the
		// same drawable again sends it true, then false.
		notifyDrawable(drawable, true);
		notifyDrawable(previousDrawable, false);
	}

	private void startAnimation(){
		Animation an = new AlphaAnimation(0.0f, 1.0f);
		an.setDuration(300);
		startAnimation(an);
	}

    /**
     * Notifies the drawable that it's displayed state has changed.
     */
    private static void notifyDrawable(Drawable drawable, final boolean isDisplayed) {
        // Null and other drawable types are ignored.
        if (drawable instanceof RecyclingBitmapDrawable) {
            // The drawable is a RecyclingBitmapDrawable, so notify it
            ((RecyclingBitmapDrawable) drawable).setIsDisplayed(isDisplayed);
        } else if (drawable instanceof LayerDrawable) {
            // The drawable is a LayerDrawable, so recurse on each layer
            LayerDrawable layerDrawable = (LayerDrawable) drawable;
            for (int i = 0, z = layerDrawable.getNumberOfLayers(); i < z; i++) {
                notifyDrawable(layerDrawable.getDrawable(i), isDisplayed);
            }
        }
    }

}

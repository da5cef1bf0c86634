/*
 * Shows a bitmap in an ImageView and can reveal it gradually. With animate set, setImageBitmap
 * stores the bitmap, starts visibleHeight at one row and calls expand. expand shows a strip of
 * that height cropped from the bottom (DOWN) or top (UP) and reposts expandTask every 26 ms; each
 * tick adds 5 rows. collapse runs the same loop shrinking by 5 and, at one row, clears the image
 * and notifies disappearListener.
 */
package com.zenrevan.adshift.sdk.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.zenrevan.adshift.sdk.models.Ad;

public class ImageViewSdk extends ImageView {
	
    /**
     * Interface that defines callbacks to be invoked when
     * the image has disappeared.
     */
    public static interface DisappearListener {
    	/**
    	 * Called when the image has disappeared.
    	 * Call setOnDisapearListener to set the callback.
    	 */
    	void onDisappear();
    }
	
	
	
	/**
	 * Called only from collapse, once the strip has shrunk to a single row.
	 */
	DisappearListener disappearListener;
	public Ad.AnimationType direction;

	private Bitmap bitmap;
	Handler handler;
	int visibleHeight;
	
	public ImageViewSdk(Context c) {
		super(c);
		// Bound to the main looper, so ticks and the view updates they make run on the UI thread
		// from any caller.
		handler = new Handler(Looper.getMainLooper());
	}	
	
	public void setImageBitmap(Bitmap b, boolean animate, Ad.AnimationType dir) {
		// Passing the bitmap already stored keeps it alive; a different one causes the old one to
		// be recycled.
		if(this.bitmap!=null && !this.bitmap.equals(b)) {
			bitmap.recycle();
		}
		
		if(animate) {
			this.direction = dir;

			this.bitmap = b;
			visibleHeight = 1;
			expand();
		}
		else {
			this.bitmap = b;
			super.setImageBitmap(bitmap);
		}
		
	}

	Runnable expandTask = new Runnable() {

		@Override
		public void run() {

			visibleHeight += 5;
            // Keeps the strip between 1 and height-1 rows: for a 12-row bitmap it goes 1, 6, 11,
            // then 16 is clamped to 11, and expand stops reposting.
            visibleHeight = Math.min(visibleHeight, bitmap.getHeight() - 1);
			visibleHeight = Math.max(visibleHeight, 1);
			
			// Bitmaps under two rows leave no valid strip, so ImageView's own setter clears the
			// image instead.
			if(bitmap.getHeight() >= 2) {
				expand();
			} else {
				setImageBitmap(null);
			}
			
		}
		
	};
	Runnable collapseTask = new Runnable() {

		@Override
		public void run() {

			visibleHeight -= 5;
            visibleHeight = Math.min(visibleHeight, bitmap.getHeight() - 1);
			visibleHeight = Math.max(visibleHeight, 1);
			
			if(bitmap.getHeight() >= 2) {
				collapse();
			}
			else {
				setImageBitmap(null);
			}
		}
		
	};
	
	private void expand() {
		
		//Clear previous view
		if(getDrawable() != null) {
			getDrawable().setCallback(null);
			// Assumes a BitmapDrawable; the old strip is recycled unless it is the stored source
			// that later ticks still crop.
			if(((BitmapDrawable) getDrawable()).getBitmap()!=null && !((BitmapDrawable) getDrawable()).getBitmap().equals(bitmap)) {
				((BitmapDrawable) getDrawable()).getBitmap().recycle();
			}
		}
		
		//Render new view
		if(direction == Ad.AnimationType.DOWN) {
			super.setImageBitmap(Bitmap.createBitmap(bitmap, 0, bitmap.getHeight() - visibleHeight, bitmap.getWidth(), visibleHeight));		
		} else if(direction == Ad.AnimationType.UP){
			super.setImageBitmap(Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), visibleHeight));
		}
		
		if(visibleHeight < bitmap.getHeight() - 1) {
			handler.postDelayed(expandTask, 26);				
		}
		
	}
	
	private void collapse() {
		
		//Clear previous view
		if(getDrawable() != null) {
			getDrawable().setCallback(null);
			if(((BitmapDrawable) getDrawable()).getBitmap()!=null && !((BitmapDrawable) getDrawable()).getBitmap().equals(bitmap)) {
				((BitmapDrawable) getDrawable()).getBitmap().recycle();
			}
		}
		
		//Render new view
		if(direction == Ad.AnimationType.DOWN) {
			super.setImageBitmap(Bitmap.createBitmap(bitmap, 0, bitmap.getHeight() - visibleHeight, bitmap.getWidth(), visibleHeight));
		} else if(direction == Ad.AnimationType.UP){
			super.setImageBitmap(Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), visibleHeight));
		}
		
		// Shrinking 11, 6, 1 ends here on the third frame.
		if(visibleHeight > 1) {
			handler.postDelayed(collapseTask, 26);				
		}
		else {
			super.setImageBitmap(null);
			
			if(disappearListener != null) {
				disappearListener.onDisappear();
			}
		}
		
	}
	
	public void setOnDisapearListener(DisappearListener disappearListener) {
		this.disappearListener = disappearListener;
	}
}

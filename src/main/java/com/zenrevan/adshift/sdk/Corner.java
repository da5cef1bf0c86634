package com.zenrevan.adshift.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.zenrevan.adshift.sdk.models.Ad;
import com.zenrevan.adshift.sdk.models.AdStyle.AdType;
import com.zenrevan.adshift.sdk.views.VueCorner;

/**
 * Corner ad shown as a VueCorner added straight to the host Activity's content view, not inside
 * this view.
 */
public class Corner extends Ad {

	private static int MSG_SHOW =0;
	private static int MSG_HIDE =1;
	private static int MSG_CLOSE = 2;
	private VueCorner corner;
	private int delaySeconds = 2;
	public Corner(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public Corner(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	protected Corner(Context context, Ad ad) {
		super(context, ad);
	}
	
	/**
	 * Pending shows and hides are dropped so they do not run after this view leaves the window.
	 */
	@Override
	protected void onDetachedFromWindow() {
		handler.removeMessages(MSG_HIDE);
		handler.removeMessages(MSG_SHOW);
		
		super.onDetachedFromWindow();
	}
	
	@Override
	protected void display() {
		if (format.type != AdType.CORNER) {
			Log.e("AdShift", "Invalid format in "+ AdType.CORNER +": " + format.type);
			if (listener != null)
				listener.onError();
		} else {
			handler.sendEmptyMessage(MSG_SHOW);
		}	
	}
	@Override
	protected void dismiss() {
		
		handler.sendEmptyMessage(MSG_HIDE);	
	}
	Handler handler = new Handler(Looper.getMainLooper()){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == MSG_CLOSE)
				scheduleLoad();
			else if(msg.what==MSG_SHOW){
				// A new VueCorner is built on each show. getContext() must be an Activity, or the
				// addContentView cast below throws ClassCastException.
				corner = new VueCorner(getContext(),bitmap,VueCorner.MODE_IN,format.color,format.verticalAlign,format.horizontalAlign);
				
				corner.setVueCornerListener(new VueCorner.VueCornerListener() {				
					@Override
					public void onClosed() {
						// After the corner closes, the click runs delaySeconds later: 2 * 1000 =
						// 2000 ms.
						Runnable cRunnable = new Runnable() {
    						@Override
    						public void run() {
    							onClick(Corner.this);
    							
    						}
    					};
    					handler.postDelayed(cRunnable, delaySeconds*1000);
						
					}
					@Override
					public void onBackPressed() {
						handler.sendEmptyMessage(MSG_HIDE);
					}
				});
				((Activity)getContext()).addContentView(corner, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT));
				corner.bringToFront();
				corner.setFocusable(true);
			   	corner.requestFocusFromTouch(); 
			   	
				handler.sendEmptyMessageDelayed(MSG_HIDE, autoHideDelay);
			}
			else if(msg.what==MSG_HIDE){
				// Hides only a visible corner that is not animating. While it animates, the hide
				// is retried after autoHideDelay; if it is not shown, the message is dropped.
				if (corner != null && corner.isShown() && !corner.animating) {
					corner.onDetachedFromWindow();
					corner.setVisibility(View.GONE);
					
					if (listener != null)
						listener.onAdClosed();
				}
				else if (corner != null && corner.isShown() && corner.animating){
					handler.sendEmptyMessageDelayed(MSG_HIDE, autoHideDelay);
				}
			}
		}
	};
}

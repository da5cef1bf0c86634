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
import com.zenrevan.adshift.sdk.views.VueBanniere;

/**
 * Curtain ad shown as a VueBanniere added to the host Activity's content view, not inside this
 * view.
 */
public class Curtain extends Ad {

	private static int MSG_SHOW =0;
	private static int MSG_HIDE =1;
	private static int MSG_CLOSE = 2;
	private VueBanniere banner; 
	private int delaySeconds = 2;
	public Curtain(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public Curtain(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	protected Curtain(Context context, Ad ad) {
		super(context, ad);
	}
	
	@Override
	protected void display() {
		if (format.type != AdType.CURTAIN) {
			Log.e("AdShift", "Invalid format in "+ AdType.CURTAIN +": " + format.type);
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
			if(msg.what == MSG_CLOSE){
				scheduleLoad();
			}
			else if(msg.what==MSG_SHOW){
				
				((Activity)getContext()).runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						
						// handler already runs on the main looper, so runOnUiThread executes this
						// at once. getContext() must be an Activity.
						banner = new VueBanniere(getContext(),bitmap,format.color,format.verticalAlign,format.horizontalAlign);
	
						banner.setVueBanniereListener(new VueBanniere.BannerListener() {
							
							@Override
							public void onDismiss() {
								
								// After onDismiss, it waits delaySeconds (2000 ms), then performs
								// the click and sends MSG_HIDE.
								Runnable cRunnable = new Runnable() {
		    						@Override
		    						public void run() {
		    							Curtain.this.onClick(Curtain.this);
		    							dismiss();
		    						}
		    					};
		    					handler.postDelayed(cRunnable, delaySeconds*1000);
								
							}
							
							@Override
							public void onClick() {
								handler.sendEmptyMessage(MSG_HIDE);
							}
						});
					
						((Activity)getContext()).addContentView(banner, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT));
						banner.bringToFront();
					
						banner.setFocusable(true);
					   	banner.requestFocusFromTouch(); 
					   
					   	banner.setVisibility(View.VISIBLE);
						// isShown is false unless the banner and all its ancestors are attached
						// and visible. In that case no auto-hide is scheduled.
						if (banner.isShown())
							handler.sendEmptyMessageDelayed(MSG_HIDE, autoHideDelay);
					}
				});
				
			}
			else if(msg.what==MSG_HIDE){
				if (banner != null && banner.isShown()) {
					// While the banner is pressed, the hide is deferred by another autoHideDelay.
					if(banner.pressed)
					{	
						handler.sendEmptyMessageDelayed(MSG_HIDE, autoHideDelay);
					}
					else
					{
						if (listener != null)
							listener.onAdClosed();
						banner.setVisibility(View.GONE);
						banner.onDetachedFromWindow();
						// The bitmap is recycled, so it cannot be drawn again. A later show needs
						// a new bitmap.
						bitmap.recycle();
					}
				}
			}
		}
	};
}

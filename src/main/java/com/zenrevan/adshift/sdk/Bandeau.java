package com.zenrevan.adshift.sdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.zenrevan.adshift.sdk.models.Ad;
import com.zenrevan.adshift.sdk.models.AdStyle.AdType;
import com.zenrevan.adshift.sdk.models.ViewUtils;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Random;

/**
 * Banner-type ad that builds its content (web page, cached video or bitmap) inside one
 * RelativeLayout container, and shows and hides it on the main thread through handler.
 */
public class  Bandeau extends  Ad {
	
	/**
	 * Message codes for handler. MSG_FADE_IN carries the close button in msg.obj.
	 */
	private static int MSG_SHOW =0;
	private static int MSG_HIDE =1;
	private static int MSG_FADE_IN =2;
	
	// Whether the content in <b>webView</b> has been displayed.
	private boolean webContentShown = false;
	private boolean videoShown = false;

	/**
	 * Holds every view of the current ad. It is reused across shows and added to this view only
	 * once.
	 */
	RelativeLayout container;
	
	protected Bandeau(Context context, Ad ad) {
		super(context, ad);
	
		initLayout(context);
	}
	
	public Bandeau(Context context, String _cle, String _souscle) {
		super(context);
		
		if (_cle != null)
			super.setCle(_cle);
		
		if (_souscle != null)
			super.setSousCle(_souscle);
		
		initLayout(context);
	}

	public Bandeau(Context context, AttributeSet attrs) {
		 super(context, attrs);
		
		 initLayout(context);
	}

	public Bandeau(Context context, AttributeSet attrs, int defStyle) {
		 super(context, attrs, defStyle);
		 
		 initLayout(context);
	}
	
	/**
	 * This view and the container both start GONE, so nothing is visible until MSG_SHOW is
	 * handled.
	 */
	private void initLayout(Context context){
		
		container = new RelativeLayout(context);
	
	    FrameLayout.LayoutParams paramsContainer = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	    paramsContainer.gravity = Gravity.CENTER;
	    container.setLayoutParams(paramsContainer);
	    container.setVisibility(GONE);
	    
	    setVisibility(GONE);
	}
	
	
	@Override
	protected void display() {

		// A format of any other type is reported through onError, and nothing is shown.
		if (format.type != AdType.BANNER) {
			Log.e("AdShift", "Invalid format in " + AdType.BANNER + ": " + format.type);
			if (listener != null)
				listener.onError();
		} else {
			handler.sendEmptyMessage(MSG_SHOW);	
		}
	}
	
	@Override
	protected void dismiss() {
		// Posted to the main looper because clearContent touches views. A MSG_SHOW handled before
		// this runnable runs removes it.
		handler.post(new Runnable() {
			@Override
			public void run() {
						clearContent();
			}
		});
	}
	
	@Override
	public void setAnimation(AnimationType value) {
		this.animation = value;
	}
	
	@SuppressLint("NewApi")
	Handler handler = new Handler(Looper.getMainLooper()){
		@Override
		public void handleMessage(Message msg) {
			
			if(msg.what == MSG_SHOW)
			{
				// Drops pending hides, fade-ins and posted clears from a previous show, so they
				// cannot act on the new content.
				handler.removeCallbacksAndMessages(null);
				// Clearing a previous WebView here also triggers listener.onClosed.
				if(container.getChildCount()>0)
					clearContent();
			
				View addView;
				final Button btn = new Button(getContext());
				final Message toSend;
							
				// Built once per show. Sending it delayed makes the close button fade in after
				// closeButton.delay ms.
				toSend = new Message();
				toSend.what = MSG_FADE_IN;
				toSend.obj = btn;
				
				//Draw the container if color background is provided.
				if (format.color != -1) {
					// A format.color of -1 means no background. As an ARGB int, -1 is also opaque
					// white, so opaque white leaves the background unset.
					container.setBackgroundColor(format.color);
				}

				//Set closeButton and its listener, if exists.
				if (closeButton.enabled) {
					// close button must be always invisible at the first time
					// visibility of close button will be set by handler.
					btn.setBackgroundColor(0);
					btn.setText(closeButton.label);
					// Color.parseColor throws IllegalArgumentException for a string it does not
					// recognize.
					btn.setTextColor(Color.parseColor(closeButton.color));
					btn.setVisibility(GONE);
					btn.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							handler.sendEmptyMessage(MSG_HIDE);
						}
					});
				}

				//If html content exists, create a webview.
				if (html != null) {
					WebView webView = new WebView(getContext());
					
					webContentShown = true;
					// With cached assets the base URL is the cache directory, so relative
					// references in the html resolve to cached files. Otherwise the remote base
					// URL is used, or the default one when it is null.
					if(loaded)
						webView.loadDataWithBaseURL("file:///" + cacheDir.getAbsolutePath() + "/", html, "text/html", "UTF-8", null);
					else
						webView.loadDataWithBaseURL(html5.getUrl(), html, "text/html", "UTF-8", null);

					// Stays invisible until onPageLoaded, so a half-rendered page is never seen.
					webView.setVisibility(View.INVISIBLE);
					// Video inside html needs a WebChromeClient to play. The hardware layer is
					// only requested above Honeycomb (API 11).
					if (html.contains("<video")) {
						if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB)
							ViewUtils.enableHardwareLayer(webView);
						webView.setWebChromeClient(new WebChromeClient());
					}
					webView.getSettings().setJavaScriptEnabled(true);
					webView.setWebViewClient(new AdWebViewClient(new PageListener() {
						
						@Override
						public void onPageLoaded(WebView webView) {
							webView.setVisibility(View.VISIBLE);
							// For web content the close button timer starts only after the page
							// has loaded, not at show time.
							if (closeButton.enabled)
								handler.sendMessageDelayed(handler.obtainMessage(MSG_FADE_IN, btn), closeButton.delay);
						}
					}));
					addView = webView;
					addView.setBackgroundColor(0);
				
				} else if (videos != null && videos.size() > 0) {
				
					VideoView video = new VideoView(getContext());
					videoShown = true;
					
					// Always plays video.mp4 from the cache directory. The videos list is only
					// checked for being non-empty.
					File outputFile = new File(cacheDir, "video.mp4");
					video.setVideoPath(outputFile.getAbsolutePath());
					addView = video;
					video.start();
					video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer player) {
								// The ad hides autoHideDelay ms after playback ends.
								handler.sendEmptyMessageDelayed(MSG_HIDE, autoHideDelay);
						}
					});
					video.setOnErrorListener(new MediaPlayer.OnErrorListener() {
						@Override
						public boolean onError(MediaPlayer mp, int what, int extra) {
							// A playback error hides the ad at once.
							handler.sendEmptyMessage(MSG_HIDE);
							return false;
						}
					});
					
					if (closeButton.enabled)
						handler.sendMessageDelayed(toSend, closeButton.delay);
				} else {
					// Used when there is neither html nor a video: the bitmap, scaled to fit
					// without cropping.
					ImageView image = new ImageView(getContext());
					image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
					image.setImageBitmap(bitmap);
					addView = image;
					
					if (closeButton.enabled)
						handler.sendMessageDelayed(toSend, closeButton.delay);
				}
				
				//If background is enabled, draw the background.
				if (format.enabled) {
					// Added before the content, so it is drawn behind it. It reuses the same
					// bitmap, cropped to fill.
					ImageView background = new ImageView(getContext());
					background.setScaleType(ImageView.ScaleType.CENTER_CROP);
					background.setImageBitmap(bitmap);
					container.addView(background, createLayoutParams(format.contentAlign, 
							format.textAlign, 0, 0));
				}

				//Draw the content.
				addView.setTag(true);
				// The true tag set above marks the one content view that MSG_HIDE and clearContent
				// find with findViewWithTag(true). No other child may carry it.
				container.addView(addView, createLayoutParams(format.horizontalAlign,
						format.verticalAlign, format.ratioX, format.ratioY));
				
				// Web content handles its own clicks. Only image and video content make the whole
				// container clickable.
				if (html == null) {
					//Set ad content click listener.
					container.setOnClickListener(Bandeau.this);
				}
				if (closeButton.enabled) {
					RelativeLayout.LayoutParams cbParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
					
						// The content view needs an id so the close button's ALIGN_BOTTOM rule can
						// anchor to it. The string round trip yields the same random int.
						String uniqueId = Integer.toString(new Random().nextInt());
						addView.setId(Integer.parseInt(uniqueId));	
						cbParams.setMargins(5, 5, 5, 5);
						// Alignment strings are matched case-sensitively. An unknown value adds no
						// rule, which leaves the button at the container's top-left. -1 acts as
						// RelativeLayout.TRUE.
						if (closeButton.horizontalAlign.equals("left"))
						cbParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT,-1);
						else if (closeButton.horizontalAlign.equals("center"))
							cbParams.addRule(RelativeLayout.CENTER_HORIZONTAL,-1);
						else if (closeButton.horizontalAlign.equals("right"))
							cbParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,-1);
						
						if (closeButton.verticalAlign.equals("top"))
						cbParams.addRule(RelativeLayout.ALIGN_PARENT_TOP,-1);
						else if (closeButton.verticalAlign.equals("center"))
							cbParams.addRule(RelativeLayout.CENTER_VERTICAL,addView.getId());
						else if (closeButton.verticalAlign.equals("bottom"))
							cbParams.addRule(RelativeLayout.ALIGN_BOTTOM,addView.getId());
					
					container.addView(btn, cbParams);
				}
		
				FrameLayout.LayoutParams paramsActivity = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT
						               								, LayoutParams.WRAP_CONTENT);
				paramsActivity.gravity = Gravity.CENTER;
				
			
				// The layout animation runs on the container's next layout pass, when it becomes
				// visible.
				if (animation != null) {
					LayoutAnimationController layoutAnimationController = createShowAnimation(animation);
					container.setLayoutAnimation(layoutAnimationController);
				}
				// The container is attached once and reused on later shows.
				if(container.getParent() == null)
					Bandeau.this.addView(container);
			
				Bandeau.this.setVisibility(View.VISIBLE);
				container.setVisibility(View.VISIBLE);
				
			}
			else if(msg.what==MSG_HIDE) {
				// Removes duplicate pending hides, such as the delayed hide after video completion
				// when a close click arrives first.
				handler.removeMessages(MSG_HIDE);
				
				
				if (animation != null) {
					LayoutAnimationController anim = createHideAnimation(animation);
					// Content is cleared only after the hide animation ends, which takes 900 ms
					// for every type here.
					anim.getAnimation().setAnimationListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation arg0) {
						
						}
						@Override
						public void onAnimationRepeat(Animation arg0) {
						}
						@Override
						public void onAnimationEnd(Animation arg0) {
							clearContent();
						}
					});
					
					// The video is stopped before the animation, so its sound does not go on while
					// the view leaves.
					if(container.findViewWithTag(true) instanceof VideoView)
					{
						VideoView videoView = ((VideoView)container.findViewWithTag(true));
						
						videoView.stopPlayback();
						videoView.setVisibility(View.INVISIBLE);
						
					}
				
					container.setLayoutAnimation(anim);
					container.invalidate();
				} else {
					clearContent();
				}

				
			}
			else if(msg.what == MSG_FADE_IN) {
				// msg.obj is the close button put there in MSG_SHOW.
				View v = (View)msg.obj;
				AlphaAnimation animation = new AlphaAnimation(0f, 1f);
				animation.setDuration(300);
				v.setAnimation(animation);
				v.setVisibility(View.VISIBLE);
			}
		}
	};

	/**
	 * Tears down the current content. Only the WebView branch calls listener.onClosed, and it does
	 * so in finally even when teardown throws.
	 */
	private void clearContent() {
		if(container.findViewWithTag(true) instanceof VideoView)
		{
			VideoView videoView = ((VideoView)container.findViewWithTag(true));
			
			videoView.stopPlayback();
			videoView.setVisibility(View.GONE);
		}
		
		if(container.findViewWithTag(true) instanceof WebView)
		{
			WebView webView = ((WebView)container.findViewWithTag(true));
			
			try {
				try {
					// onPause is looked up by reflection. If it does not exist,
					// NoSuchMethodException is ignored and teardown goes on.
					Method method = Class.forName("android.webkit.WebView").getMethod("onPause", (Class[]) null);
				    if (method != null)
				    	method.invoke(webView, (Object[]) null);
				} catch(NoSuchMethodException e)	{	}
				
				webView.removeAllViews();
				webView.setVisibility(View.GONE);
				// The WebView is detached from the hierarchy before destroy is called, as WebView
				// requires.
				container.removeAllViews();
				webView.destroy();
			} catch(Exception ex){
				 ex.printStackTrace();
			} finally {
				if (listener != null)
					listener.onAdClosed();
			}
		}
		else 
		{
			container.removeAllViews();
		}
	}
	
	/**
	 * Builds the entrance animation for a type; any other type returns null. The alpha part takes
	 * 500 ms and the move or scale 900 ms, so each set ends at 900 ms. Delay 0 starts all children
	 * together.
	 */
	private LayoutAnimationController createShowAnimation(AnimationType anim) {
		LayoutAnimationController layoutAnimationController = null;
		switch (anim) {
		case DOWN:

			AnimationSet dsSet = new AnimationSet(true);

			Animation ddAnim = new AlphaAnimation(0, 1);
			ddAnim.setDuration(500);
			dsSet.addAnimation(ddAnim);

			// Offsets are fractions of the view's own size. fromY -1 starts one full height above,
			// so the view slides down into place.
			Animation dmAnim = new TranslateAnimation(
					TranslateAnimation.RELATIVE_TO_SELF, 0,
					TranslateAnimation.RELATIVE_TO_SELF, 0,
					TranslateAnimation.RELATIVE_TO_SELF, -1,
					TranslateAnimation.RELATIVE_TO_SELF, 0);

			dmAnim.setDuration(900);
			dsSet.addAnimation(dmAnim);
			layoutAnimationController = new LayoutAnimationController(dsSet, 0);
			break;
		case FADING:
			AnimationSet ddSet = new AnimationSet(true);

			Animation daAnim = new AlphaAnimation(0, 1);
			daAnim.setDuration(900);
			ddSet.addAnimation(daAnim);
			layoutAnimationController = new LayoutAnimationController(ddSet, 0);
			break;

		case LEFT:

			AnimationSet dgSet = new AnimationSet(true);

			Animation dlAnim = new AlphaAnimation(0, 1);
			dlAnim.setDuration(500);
			dgSet.addAnimation(dlAnim);

			// fromX 1 starts one width to the right, so the view slides left into place.
			Animation dlmAnim = new TranslateAnimation(
					TranslateAnimation.RELATIVE_TO_SELF, 1,
					TranslateAnimation.RELATIVE_TO_SELF, 0,
					TranslateAnimation.RELATIVE_TO_SELF, 0,
					TranslateAnimation.RELATIVE_TO_SELF, 0);

			dlmAnim.setDuration(900);
			dgSet.addAnimation(dlmAnim);
			layoutAnimationController = new LayoutAnimationController(dgSet, 0);
			break;

		case RIGHT:

			AnimationSet ddSed = new AnimationSet(true);

			Animation drAnim = new AlphaAnimation(0, 1);
			drAnim.setDuration(500);
			ddSed.addAnimation(drAnim);

			// fromX -1 starts one width to the left, so the view slides right into place.
			Animation drmAnim = new TranslateAnimation(
					TranslateAnimation.RELATIVE_TO_SELF, -1,
					TranslateAnimation.RELATIVE_TO_SELF, 0,
					TranslateAnimation.RELATIVE_TO_SELF, 0,
					TranslateAnimation.RELATIVE_TO_SELF, 0);

			drmAnim.setDuration(900);
			ddSed.addAnimation(drmAnim);
			layoutAnimationController = new LayoutAnimationController(ddSed, 0);
			break;

		case UP:

			AnimationSet ddHSet = new AnimationSet(true);

			Animation dhAnim = new AlphaAnimation(0, 1);
			dhAnim.setDuration(500);
			ddHSet.addAnimation(dhAnim);

			// fromY 1 starts one height below, so the view slides up into place.
			Animation dhmAnim = new TranslateAnimation(
					TranslateAnimation.RELATIVE_TO_SELF, 0,
					TranslateAnimation.RELATIVE_TO_SELF, 0,
					TranslateAnimation.RELATIVE_TO_SELF, 1,
					TranslateAnimation.RELATIVE_TO_SELF, 0);

			dhmAnim.setDuration(900);
			ddHSet.addAnimation(dhmAnim);
			layoutAnimationController = new LayoutAnimationController(ddHSet, 0);
			break;

		case ZOOMIN:

			AnimationSet zoomSet = new AnimationSet(true);

			Animation zAnim = new AlphaAnimation(0, 1);
			zAnim.setDuration(500);
			zoomSet.addAnimation(zAnim);

			// Grows from zero size about the view's center.
			zAnim = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF,
					0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			zAnim.setDuration(900);
			zoomSet.addAnimation(zAnim);
			layoutAnimationController = new LayoutAnimationController(zoomSet, 0);
			break;

		default:
			break;
		}
		return layoutAnimationController;
	}

	/**
	 * Exit animation mirroring createShowAnimation: each type leaves the way it came in. Fades
	 * take 700 ms (FADING 900, ZOOMIN 500); moves and scales take 900 ms. Any other type returns
	 * null.
	 */
	private LayoutAnimationController createHideAnimation(AnimationType anim) {
		LayoutAnimationController layoutAnimationController = null;
		switch (anim) {
		case DOWN:

			AnimationSet dhSet = new AnimationSet(true);

			Animation dhAnim = new AlphaAnimation(1, 0);
			dhAnim.setDuration(700);
			dhSet.addAnimation(dhAnim);

			// toY -1 moves the view one height up, reversing the DOWN entrance.
			Animation dhmAnim = new TranslateAnimation(
					TranslateAnimation.RELATIVE_TO_SELF, 0,
					TranslateAnimation.RELATIVE_TO_SELF, 0,
					TranslateAnimation.RELATIVE_TO_SELF, 0,
					TranslateAnimation.RELATIVE_TO_SELF, -1);

			dhmAnim.setDuration(900);
			dhSet.addAnimation(dhmAnim);
			layoutAnimationController = new LayoutAnimationController(dhSet, 0);

			break;
		case FADING:

			AnimationSet ddSet = new AnimationSet(true);

			Animation daAnim = new AlphaAnimation(1, 0);
			daAnim.setDuration(900);
			ddSet.addAnimation(daAnim);
			layoutAnimationController = new LayoutAnimationController(ddSet, 0);

			break;

		case LEFT:

			AnimationSet ddSeg = new AnimationSet(true);

			Animation dgAnim = new AlphaAnimation(1, 0);
			dgAnim.setDuration(700);
			ddSeg.addAnimation(dgAnim);

			// toX 1 moves the view one width right, reversing the LEFT entrance.
			Animation dgmAnim = new TranslateAnimation(
					TranslateAnimation.RELATIVE_TO_SELF, 0,
					TranslateAnimation.RELATIVE_TO_SELF, 1,
					TranslateAnimation.RELATIVE_TO_SELF, 0,
					TranslateAnimation.RELATIVE_TO_SELF, 0);

			dgmAnim.setDuration(900);
			ddSeg.addAnimation(dgmAnim);
			layoutAnimationController = new LayoutAnimationController(ddSeg, 0);

			break;

		case RIGHT:

			AnimationSet gdSet = new AnimationSet(true);

			Animation grAnim = new AlphaAnimation(1, 0);
			grAnim.setDuration(700);
			gdSet.addAnimation(grAnim);

			Animation grmAnim = new TranslateAnimation(
					TranslateAnimation.RELATIVE_TO_SELF, 0,
					TranslateAnimation.RELATIVE_TO_SELF, -1,
					TranslateAnimation.RELATIVE_TO_SELF, 0,
					TranslateAnimation.RELATIVE_TO_SELF, 0);

			grmAnim.setDuration(900);
			gdSet.addAnimation(grmAnim);
			layoutAnimationController = new LayoutAnimationController(gdSet, 0);

			break;

		case UP:

			AnimationSet sdSet = new AnimationSet(true);

			Animation suAnim = new AlphaAnimation(1, 0);
			suAnim.setDuration(700);
			sdSet.addAnimation(suAnim);

			Animation dhdmAnim = new TranslateAnimation(
					TranslateAnimation.RELATIVE_TO_SELF, 0,
					TranslateAnimation.RELATIVE_TO_SELF, 0,
					TranslateAnimation.RELATIVE_TO_SELF, 0,
					TranslateAnimation.RELATIVE_TO_SELF, 1);

			dhdmAnim.setDuration(900);
			sdSet.addAnimation(dhdmAnim);
			layoutAnimationController = new LayoutAnimationController(sdSet, 0);

			break;

		case ZOOMIN:

			AnimationSet zoomSet = new AnimationSet(true);

			Animation zAnim = new AlphaAnimation(1, 0);
			zAnim.setDuration(500);
			zoomSet.addAnimation(zAnim);

			zAnim = new ScaleAnimation(1, 0, 1, 0, Animation.RELATIVE_TO_SELF,
					0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

			zAnim.setDuration(900);
			zoomSet.addAnimation(zAnim);
			layoutAnimationController = new LayoutAnimationController(zoomSet, 0);

			break;

		default:
			break;
		}

		return layoutAnimationController;
	}
}

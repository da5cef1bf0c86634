/*
 * Shows a full-screen ad over the host activity. display() checks the format and posts MSG_SHOW to
 * a main-thread Handler. That message builds a WebView, a VideoView or an ImageView from the
 * loaded content, adds an optional backdrop image and a close button, and attaches a
 * RelativeLayout container to the activity's content. MSG_HIDE is fired by the button, an
 * auto-hide timer or the end or failure of a video; it restores the saved orientation, can play an
 * exit animation, and then calls release(). release() tears the views down on the main thread and
 * reports onAdClosed only while the container still holds views.
 */
package com.zenrevan.adshift.sdk;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import com.zenrevan.adshift.sdk.models.AdStyle;
import com.zenrevan.adshift.sdk.models.ViewUtils;

import java.io.File;

public class Interstitiel extends Ad {
    /**
     * Message codes for the handler: MSG_SHOW builds and attaches the ad, MSG_HIDE starts closing
     * it, and MSG_SHOW_BUTTON fades in the button carried in msg.obj.
     */
    private static int MSG_SHOW = 0;
    private static int MSG_HIDE = 1;
    private static int MSG_SHOW_BUTTON = 2;

    /**
     * Set by MSG_SHOW to record which content was built, and reset only by the next MSG_SHOW.
     * release() reads them to decide whether to stop a VideoView and whether to tear down a
     * WebView or only clear the layout.
     */
    private boolean hasWebView = false;
    private boolean hasVideo = false;
    /**
     * Orientation the activity requested before the ad was shown. MSG_HIDE puts it back, undoing
     * whatever toggleOrientation() changed.
     */
    private int savedOrientation;

    /**
     * Root of the ad, sized to the display. It is added to the activity's content view rather than
     * to this view, which stays GONE.
     */
    RelativeLayout container;
    /**
     * Bound to the main looper, so every view here is created and changed on the UI thread
     * whatever thread calls display().
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
        @SuppressLint("NewApi")
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_SHOW) {
                /*
                 * Show view
                */
                final Button hideButton = new Button(getContext());
                // One Message instance is kept for the button. A Message that is already queued
                // cannot be sent again, so the page-load path removes any pending MSG_SHOW_BUTTON
                // and sends a newly obtained one.
                final Message msgButton = new Message();
                msgButton.what = MSG_SHOW_BUTTON;
                msgButton.obj = hideButton;
                
                // -1 means no background colour; any other value is applied as the container's
                // colour.
                if (format.color != -1) {
                	container.setBackgroundColor(format.color);
                }

                // The button starts GONE with a transparent background. It appears only when
                // MSG_SHOW_BUTTON arrives closeButton.delay ms later, so it cannot be used
                // straight away. Color.parseColor throws if closeButton.color cannot be parsed.
                if (closeButton.enabled) {
                    hideButton.setBackgroundColor(0);
                    hideButton.setText(closeButton.label);
                    hideButton.setTextColor(Color.parseColor(closeButton.color));
                    hideButton.setVisibility(View.GONE);
                    hideButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            handler.sendEmptyMessage(MSG_HIDE);
                        }
                    });
                }

                View adContent;
                // Reset on each show, so release() reflects only the content built this time.
                hasWebView = false;
                hasVideo = false;

                // Content priority: HTML first, then the cached video if any video is listed,
                // otherwise the bitmap.
                if (html != null) {
                    /*
                     * WebView
                     */
                    WebView webView = new WebView(getContext());
                    hasWebView = true;

                    // When the content is cached, relative URLs in the page resolve against
                    // cacheDir. Otherwise they resolve against the resource's own URL.
                    if (loaded) {
                        webView.loadDataWithBaseURL("file:///" + cacheDir.getAbsolutePath() + "/", html, "text/html", "UTF-8", null);
                    } else {
                        webView.loadDataWithBaseURL(html5.getUrl(), html, "text/html", "UTF-8", null);
                    }
                    // Kept invisible until the page has loaded, so a half-rendered page is never
                    // shown; onPageLoaded makes it visible.
                    webView.setVisibility(View.INVISIBLE);

                    // Pages containing a video tag get a hardware layer on API levels above 11 and
                    // a default WebChromeClient; other pages get neither.
                    if (html.contains("<video")) {
                        //Video with HTML5: Hard wired layer for Android > 3.0
                        if (Build.VERSION.SDK_INT > 11) {
                            ViewUtils.enableHardwareLayer(webView);
                        }

                        webView.setWebChromeClient(new WebChromeClient());
                    }

                    webView.getSettings().setJavaScriptEnabled(true);
                    // For HTML, the auto-hide timer and the button delay start when the page has
                    // loaded, not when MSG_SHOW runs. Example: with autoHideDelay 10000 and a page
                    // that takes 3 s to load, the ad closes about 13 s after MSG_SHOW.
                    webView.setWebViewClient(new AdWebViewClient(new PageListener() {
                        @Override
                        public void onPageLoaded(WebView webView) {
                            handler.sendEmptyMessageDelayed(MSG_HIDE, autoHideDelay);
                            webView.setVisibility(View.VISIBLE);

                            if (closeButton.enabled) {
                                handler.removeMessages(MSG_SHOW_BUTTON);
                                handler.sendMessageDelayed(handler.obtainMessage(MSG_SHOW_BUTTON, hideButton), closeButton.delay);
                            }
                        }
                    }));
                    webView.setBackgroundColor(0);

                    adContent = webView;
                } else if (videos != null && videos.size() > 0) {
                	/*
                     * Video
                     */
                    VideoView videoView = new VideoView(getContext());
                    hasVideo = true;
                    // Plays a fixed file name in cacheDir, not an entry of the videos list, so the
                    // file must already be cached. Video sets no auto-hide timer: it closes on
                    // completion, on a playback error or through the button.
                    File videoCache = new File(cacheDir, "video.mp4");
                    videoView.setVideoPath(videoCache.getAbsolutePath());
                    videoView.start();
                    videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mediaPlayer) {
                            handler.sendEmptyMessage(MSG_HIDE);
                        }
                    });
                    videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                        @Override
                        public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
                            // Returning false leaves the error to VideoView's own handling; the
                            // close is already queued.
                            handler.sendEmptyMessage(MSG_HIDE);
                            return false;
                        }
                    });
                    if (closeButton.enabled) {
                        handler.sendMessageDelayed(msgButton, closeButton.delay);
                    }

                    adContent = videoView;
                } else {
                    /*
                     * Image
                     */
                    ImageView imageView = new ImageView(getContext());
                    imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    imageView.setImageBitmap(bitmap);
                    // For images the auto-hide countdown starts as soon as the view is built.
                    handler.sendEmptyMessageDelayed(MSG_HIDE, autoHideDelay);

                    if (closeButton.enabled) {
                        handler.sendMessageDelayed(msgButton, closeButton.delay);
                    }

                    adContent = imageView;
                }
                
                // Backdrop: the same bitmap, cropped to fill, added before the content so the
                // content draws over it. It has no tag, so release() still finds the content view.
                if (format.enabled) {
                    ImageView imageReflect = new ImageView(getContext());
                    imageReflect.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    imageReflect.setImageBitmap(bitmap);
                    container.addView(imageReflect, createLayoutParams(format.contentAlign, format.textAlign, 0, 0));
                }

                // This tag marks the one content view that release() looks up with
                // findViewWithTag. The backdrop and the button stay untagged so that lookup cannot
                // return them.
                adContent.setTag(Boolean.valueOf(true));
                
                container.addView(adContent, createLayoutParams(format.horizontalAlign, format.verticalAlign, format.ratioX, format.ratioY));
                
                // Only image and video content make the whole container clickable through this
                // ad's click listener; HTML content gets no container listener.
                if (html == null) container.setOnClickListener(Interstitiel.this);

                /*
                 * Display Button
                */
                if (closeButton.enabled) {
                    // Margins are in pixels, not dp, and -1 is RelativeLayout.TRUE. An align value
                    // that matches none of the tested strings adds no rule, so that axis falls
                    // back to the container's top or left edge.
                    RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    buttonParams.setMargins(20, 30, 20, 30);

                    //Horizontal layout
                    if (closeButton.horizontalAlign.equals("left")) {
                        buttonParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
                    } else if (closeButton.horizontalAlign.equals("center")) {
                        buttonParams.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
                    } else if (closeButton.horizontalAlign.equals("right")) {
                        buttonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
                    }

                    //Vertical layout
                    if (closeButton.verticalAlign.equals("top")) {
                        buttonParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
                    } else if (closeButton.verticalAlign.equals("center")) {
                        buttonParams.addRule(RelativeLayout.CENTER_VERTICAL, -1);
                    } else if (closeButton.verticalAlign.equals("bottom")) {
                        buttonParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
                    }

                    container.addView(hideButton, buttonParams);
                }

                /*
                 * Position view
                */
                Activity activity = (Activity) container.getContext();

                // orientation
                savedOrientation = activity.getRequestedOrientation();
                // The cast requires the ad to be built with an Activity context. The orientation
                // saved just above is the value MSG_HIDE restores.
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(display.getWidth(), display.getHeight());
                params.gravity = Gravity.CENTER;

                // animation
                if (animation != null) {
                    // The enter animation is applied to the container's children. With a null
                    // animation the ad appears without motion.
                    container.setLayoutAnimation(createEnterAnimation(animation));
                }

                // pas déjà affiché
                if (container.getParent() == null) {
                    activity.addContentView(container, params);
                }

                toggleOrientation();

                container.setVisibility(View.VISIBLE);
            } else if (msg.what == MSG_HIDE) {
                // Removes any pending auto-hide, so a close by button, video end or error is not
                // followed by a second MSG_HIDE later.
                handler.removeMessages(MSG_HIDE);


                //Fermeture
                ((Activity) container.getContext()).setRequestedOrientation(savedOrientation);

                if (animation != null) {
                    // The local name hides the field, hence Interstitiel.this.animation. release()
                    // waits for the exit animation to end, so the views still exist while it
                    // plays.
                    LayoutAnimationController animation = createExitAnimation(Interstitiel.this.animation);
                    animation.getAnimation().setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            release();
                        }
                    });
                    container.setLayoutAnimation(animation);
                    container.invalidate();
                } else {
                    release();
                }
            } else if (msg.what == MSG_SHOW_BUTTON) {
                // msg.obj is the Button built by the same MSG_SHOW, whether it came in the kept
                // msgButton or a newly obtained message. It fades in over 300 ms.
                View button = (View) msg.obj;
                AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
                alphaAnimation.setDuration(300);
                button.setAnimation(alphaAnimation);
                button.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * Null key arguments leave Ad's values untouched. Every constructor ends in initLayout(), so
     * container is set before display() can run.
     */
    public Interstitiel(Context context, String cle, String sousCle) {
        super(context);
        if (cle != null) super.setCle(cle);
        if (sousCle != null) super.setSousCle(sousCle);
        initLayout(context);
    }

    /**
     * Used by Pleiade to show an existing Ad as an interstitial; that Ad goes straight to Ad's
     * constructor.
     */
    protected Interstitiel(Context context, Ad GoogleBalise) {
        super(context, GoogleBalise);
        initLayout(context);
    }

    public Interstitiel(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout(context);
    }

    public Interstitiel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initLayout(context);
    }

    /**
     * The container takes the display's size and stays GONE until MSG_SHOW. This view is hidden
     * because the ad is drawn in the container, not in this view.
     */
    private void initLayout(Context context) {
        container = new RelativeLayout(context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(display.getWidth(), display.getHeight());
        params.gravity = Gravity.CENTER;
        container.setLayoutParams(params);
        container.setVisibility(View.GONE);

        setVisibility(View.GONE);
    }

    @Override
    protected void display() {
        AdStyle.AdType type = AdStyle.AdType.INTERSTITIAL;
        // Any format other than INTERSTITIAL is logged and reported through listener.onError().
        // Otherwise the build is queued on the handler, so display() returns before anything is
        // shown.
        if (format.type != type) {
            Log.e("AdShift", "Invalid format in " + type + ": " + format.type);
            if (listener != null) listener.onError();
        } else {
            handler.sendEmptyMessage(MSG_SHOW);
        }
    }

    @Override
    protected void dismiss() {
        // Closes at once. Unlike MSG_HIDE, it does not restore the saved orientation, play the
        // exit animation or cancel a pending auto-hide.
        release();
    }

    @Override
    public void setAnimation(AnimationType animation) {
        // Read when the ad is shown and hidden; null means no enter or exit animation.
        this.animation = animation;
    }

    private void release() {
        // Hiding the container removes the ad from view at once. The heavier cleanup is posted and
        // runs after the message being handled now.
        container.setVisibility(View.GONE);

        if (hasVideo) {
            //Release VideoView
            VideoView videoView = (VideoView) container.findViewWithTag(Boolean.valueOf(true));
            // Playback stops now, not in the posted cleanup, so sound ends when the ad disappears.
            videoView.stopPlayback();
            videoView.setVisibility(View.GONE);
        }

        if (hasWebView) {
            //Release WebView
            final WebView webView = (WebView) container.findViewWithTag(Boolean.valueOf(true));

            // WebView teardown order: pause, clear its children, hide it, detach everything from
            // the container, and only then destroy it.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // No views left: the close was already reported by an earlier release.
                    boolean shown = container.getChildCount() > 0;
                    try {
                        try {
                            // Called by reflection so that a platform whose WebView has no onPause
                            // throws NoSuchMethodException. That exception is ignored and the
                            // teardown goes on.
                            Class.forName("android.webkit.WebView").getMethod("onPause", (Class[]) null).invoke(webView, (Object[]) null);
                        } catch (NoSuchMethodException e) {
                        }
                        webView.removeAllViews();
                        webView.setVisibility(View.GONE);
                        container.removeAllViews();
                        webView.destroy();
                    } catch (Exception e) {
                        // Any other failure is printed and swallowed; the finally block still
                        // reports the close when the ad was shown.
                        e.printStackTrace();
                    } finally {
                        //Listener
                        if (shown && listener != null) listener.onAdClosed();
                    }
                }
            });
        } else {
            //Release RelativeLayout
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // No views: nothing was shown (dismiss() after a failed load) or the close
                    // was already reported.
                    boolean shown = container.getChildCount() > 0;
                    container.removeAllViewsInLayout();
                    container.removeAllViews();
                    // The bitmap is recycled only after the views using it are removed. It cannot
                    // be drawn again, so another show needs a newly loaded bitmap. In the WebView
                    // branch it is left alone.
                    if (bitmap != null) bitmap.recycle();

                    //Listener
                    if (shown && listener != null) listener.onAdClosed();
                }
            });
        }
    }

    /**
     * Builds the enter animation: each case fades in from 0 to 1, over 900 ms for FADING and over
     * 500 ms for the others, while they move for 900 ms. AnimationSet(true) shares one
     * interpolator across the set, and a delay of 0.0 starts all children together. A value with
     * no case returns null.
     */
    private LayoutAnimationController createEnterAnimation(AnimationType animationType) {
        LayoutAnimationController controller = null;

        switch (animationType) {
            case FADING: {
                AnimationSet set = new AnimationSet(true);

                Animation animation = new AlphaAnimation(0.0f, 1.0f);
                animation.setDuration(900);
                set.addAnimation(animation);

                controller = new LayoutAnimationController(set, 0.0f);
                break;
            }
            case UP: {
                AnimationSet set = new AnimationSet(true);

                Animation animation = new AlphaAnimation(0.0f, 1.0f);
                animation.setDuration(500);
                set.addAnimation(animation);

                // The y offset is relative to the view's own height. UP starts one full height
                // below: a 600 px tall view starts 600 px lower and rises to 0.
                animation = new TranslateAnimation(
                        Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                        0.0f, Animation.RELATIVE_TO_SELF, 1.0f,
                        Animation.RELATIVE_TO_SELF, 0.0f);
                animation.setDuration(900);
                set.addAnimation(animation);

                controller = new LayoutAnimationController(set, 0.0f);
                break;
            }
            case DOWN: {
                AnimationSet set = new AnimationSet(true);

                Animation animation = new AlphaAnimation(0.0f, 1.0f);
                animation.setDuration(500);
                set.addAnimation(animation);

                // DOWN starts one height above (-1.0) and slides down into place.
                animation = new TranslateAnimation(
                        Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                        0.0f, Animation.RELATIVE_TO_SELF, -1.0f,
                        Animation.RELATIVE_TO_SELF, 0.0f);
                animation.setDuration(900);
                set.addAnimation(animation);

                controller = new LayoutAnimationController(set, 0.0f);
                break;
            }
            case LEFT: {
                AnimationSet set = new AnimationSet(true);

                Animation animation = new AlphaAnimation(0.0f, 1.0f);
                animation.setDuration(500);
                set.addAnimation(animation);

                // LEFT starts one own width to the right and slides left; RIGHT, below, starts one
                // width to the left.
                animation = new TranslateAnimation(
                        Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF,
                        0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                        Animation.RELATIVE_TO_SELF, 0.0f);
                animation.setDuration(900);
                set.addAnimation(animation);

                controller = new LayoutAnimationController(set, 0.0f);
                break;
            }
            case RIGHT: {
                AnimationSet set = new AnimationSet(true);

                Animation animation = new AlphaAnimation(0.0f, 1.0f);
                animation.setDuration(500);
                set.addAnimation(animation);

                animation = new TranslateAnimation(
                        Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF,
                        0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                        Animation.RELATIVE_TO_SELF, 0.0f);
                animation.setDuration(900);
                set.addAnimation(animation);

                controller = new LayoutAnimationController(set, 0.0f);
                break;
            }
            case ZOOMIN: {
                AnimationSet set = new AnimationSet(true);

                Animation animation = new AlphaAnimation(0.0f, 1.0f);
                animation.setDuration(500);
                set.addAnimation(animation);

                // Grows from zero to full size around the view's centre, since both pivots are 0.5
                // of its own size.
                animation = new ScaleAnimation(
                        0f, 1f, 0f, 1f,
                        Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f
                );
                animation.setDuration(900);
                set.addAnimation(animation);

                controller = new LayoutAnimationController(set, 0.0f);
                break;
            }
        }
        return controller;
    }

    /**
     * Builds the exit animation returned to MSG_HIDE, which attaches its listener through
     * getAnimation(). Each motion leaves toward the side its entry came from. The fade lasts 700
     * ms, against 900 ms for FADING and 500 ms for ZOOMIN, while motion runs 900 ms, so the
     * content is already transparent before it stops moving. A value with no case returns null.
     */
    private LayoutAnimationController createExitAnimation(AnimationType animationType) {
        LayoutAnimationController controller = null;

        switch (animationType) {
            case FADING: {
                AnimationSet set = new AnimationSet(true);

                Animation animation = new AlphaAnimation(1.0f, 0.0f);
                animation.setDuration(900);
                set.addAnimation(animation);

                controller = new LayoutAnimationController(set, 0.0f);
                break;
            }
            case UP: {
                AnimationSet set = new AnimationSet(true);

                Animation animation = new AlphaAnimation(1.0f, 0.0f);
                animation.setDuration(700);
                set.addAnimation(animation);

                // The y offset ends at +1.0 of the view's height, so UP leaves downward, back the
                // way it entered.
                animation = new TranslateAnimation(
                        Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                        0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                        Animation.RELATIVE_TO_SELF, 1.0f);
                animation.setDuration(900);
                set.addAnimation(animation);

                controller = new LayoutAnimationController(set, 0.0f);
                break;
            }
            case DOWN: {
                AnimationSet set = new AnimationSet(true);

                Animation animation = new AlphaAnimation(1.0f, 0.0f);
                animation.setDuration(700);
                set.addAnimation(animation);

                animation = new TranslateAnimation(
                        Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                        0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                        Animation.RELATIVE_TO_SELF, -1.0f);
                animation.setDuration(900);
                set.addAnimation(animation);

                controller = new LayoutAnimationController(set, 0.0f);
                break;
            }
            case LEFT: {
                AnimationSet set = new AnimationSet(true);

                Animation animation = new AlphaAnimation(1.0f, 0.0f);
                animation.setDuration(700);
                set.addAnimation(animation);

                // LEFT ends one own width to the right: a 400 px wide view finishes 400 px right
                // of its place.
                animation = new TranslateAnimation(
                        Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                        1.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                        Animation.RELATIVE_TO_SELF, 0.0f);
                animation.setDuration(900);
                set.addAnimation(animation);

                controller = new LayoutAnimationController(set, 0.0f);
                break;
            }
            case RIGHT: {
                AnimationSet set = new AnimationSet(true);

                Animation animation = new AlphaAnimation(1.0f, 0.0f);
                animation.setDuration(700);
                set.addAnimation(animation);

                animation = new TranslateAnimation(
                        Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                        -1.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                        Animation.RELATIVE_TO_SELF, 0.0f);
                animation.setDuration(900);
                set.addAnimation(animation);

                controller = new LayoutAnimationController(set, 0.0f);
                break;
            }
            case ZOOMIN: {
                AnimationSet set = new AnimationSet(true);

                Animation animation = new AlphaAnimation(1.0f, 0.0f);
                animation.setDuration(500);
                set.addAnimation(animation);

                // Shrinks from full size to zero around the centre, the reverse of the ZOOMIN
                // entry.
                animation = new ScaleAnimation(
                        1f, 0f, 1f, 0f,
                        Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f
                );
                animation.setDuration(900);
                set.addAnimation(animation);

                controller = new LayoutAnimationController(set, 0.0f);
                break;
            }
        }
        return controller;
    }
}

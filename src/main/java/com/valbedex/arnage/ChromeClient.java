/*
 * Intercepts full-screen custom views from a WebView and, when the view wraps a focused VideoView,
 * puts an AdVideo built around that VideoView in its place and plays through it. The subclass
 * decides where the view is shown, through onShowAdView and onHideAdView. It receives a callback
 * whose onAdViewHidden stops playback, clears mAdVideo and then tells webkit that the custom view
 * is gone. Video completion and errors both lead to onHideAdView, so the subclass is expected to
 * answer by calling that callback. The lifecycle helpers forward to the current AdVideo and return
 * true when there is none.
 */
package com.valbedex.arnage;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.widget.MediaController;
import android.widget.VideoView;

public abstract class ChromeClient extends WebChromeClient
{
    protected Activity mActivity;
    protected Bundle mParameters;
    /**
     * Set only while an intercepted video is showing; it is null before the first one and again
     * after onAdViewHidden.
     */
    protected AdVideo mAdVideo;

    public ChromeClient(Activity activity, Bundle parameters) {
        mActivity = activity;
        mParameters = parameters;
    }

    protected AdVideo getVideo() {
        return mAdVideo;
    }

    /**
     * Subclasses can override this to build a different AdVideo; the base version attaches a
     * MediaController.
     */
    protected AdVideo createVideoView(Context context, VideoView videoView) {
        AdVideo video = new AdVideo(context,videoView);
        video.setMediaController(new MediaController(context));
        return video;
    }

    // Subclass must override this method:
    public abstract void onShowAdView(View view, AdViewCallback callback);

    // Subclass must override this method:
    public abstract void onHideAdView();

    /**
     * A hide request from webkit itself takes the same path as completion and error, through the
     * subclass's onHideAdView.
     */
    @Override
    public void onHideCustomView() {

        onHideAdView();
    }

    @Override
    public void onShowCustomView(final View view, final CustomViewCallback callback) {

        // if custom view is not a ViewGroup
        if(!(view instanceof ViewGroup)) {

            // let webkit do the job
            super.onShowCustomView(view,callback);
        }
        else {
            ViewGroup group = (ViewGroup)view;
            // Only the focused child is checked, so a VideoView that does not have focus falls
            // back to webkit's default handling.
            View child = group.getFocusedChild();

            // if custom view is not a VideoView
            if(!(child instanceof VideoView)) {

                // let webkit do the job
                super.onShowCustomView(view, callback);
            }
            else {
                // finally, handle video here!

                VideoView videoView = (VideoView)child;
                mAdVideo = createVideoView(view.getContext(), videoView);

                mAdVideo.setOnCompletionListener(new MediaPlayer.OnCompletionListener(){
                    @Override
                    public void onCompletion(MediaPlayer player) {
                        onHideAdView();
                    }
                });

                mAdVideo.setOnErrorListener(new MediaPlayer.OnErrorListener(){
                    @Override
                    public boolean onError(MediaPlayer player, int what, int extra) {
                        onHideAdView();
                        return false;
                    }
                });
                // The AdVideo takes the VideoView's place in the same group and reuses its layout
                // params.
                group.removeView(videoView);
                group.addView(mAdVideo, videoView.getLayoutParams());

                onShowAdView(view, new AdViewCallback(){
                    @Override
                    public void onAdViewHidden() {

                        if(mAdVideo != null) {
                            mAdVideo.stopPlayback();
                        }

                        // Cleared after stopping, so later onDestroy, onBackPressed and onKeyUp
                        // calls find no video and return true.
                        mAdVideo = null;

                        if(callback != null) {
                            callback.onCustomViewHidden();
                        }
                    }
                });


                // go!!!
                mAdVideo.init(mActivity,mParameters);
            }
        }
    }

    public boolean onDestroy() {
        return mAdVideo != null ? mAdVideo.onDestroy() : true ;
    }

    public boolean onBackPressed() {
        return mAdVideo != null ? mAdVideo.onBackPressed() : true ;
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return mAdVideo != null ? mAdVideo.onKeyUp(keyCode, event) : true ;
    }

    public interface AdViewCallback {
        public void onAdViewHidden();
    }
}

/*
 * Full-screen activity that plays the URL from the 'videoURL' configuration entry through an
 * AdVideoCore wrapping a VideoView. onCreate builds the player, wires its events to bench events
 * and fatal-error handling, forces autoPlay and sets the player as the content view. Any exception
 * during setup, including a missing URL, is reported through onFatalError. Completion and back
 * presses first run exitIfNeeded, which ends the process on matching Android releases before the
 * activity finishes.
 */
package com.valbedex.arnage;

import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.VideoView;

import com.valbedex.arnage.common.IAdVideo;
import com.valbedex.arnage.core.AdVideoCore;

import java.util.regex.Pattern;

/**
 * This activity plays the video given by the 'videoURL' configuration property.
 */
public class VideoActivity extends AbstractActivity {

	public static final int STICKY_VIDEO_REQUEST_CODE = 2342;
	
	protected AdVideoCore mAdVideo;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {
			Bundle parameters = getConfig();

			String videoURL = parameters.getString("videoURL");

			if(videoURL == null || videoURL.length()==0) {
				throw new Exception("'videoURL' property missing.");
			}

			VideoView videoPlayer = new VideoView(this);
			videoPlayer.setVideoURI(Uri.parse(videoURL));
			mAdVideo = new AdVideoCore(this,videoPlayer);
			
			mAdVideo.setOnErrorListener(new MediaPlayer.OnErrorListener() {

				@Override
				public boolean onError(MediaPlayer player, int what, int extra) {
					// Player error codes are passed on as text; for example, what 1 and extra 2
					// become what:1,extra:2.
					onFatalError(String.format("what:%d,extra:%d", what, extra));
					return false;
				}
			});
			
			mAdVideo.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				
				@Override
				public void onPrepared(MediaPlayer player) {
					fireBenchEvent("AdVideo::onPrepared");
				}
			});
			
			mAdVideo.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer player) {
					fireBenchEvent("AdVideo::onComplete");
					
					// Runs before onFinish, so on a matching release the process exits and
					// onFinish is never reached.
					exitIfNeeded();
					
					onFinish();
				}
			});
			
			mAdVideo.setOnMessageListener(new IAdVideo.OnMessageListener() {
				
				@Override
				public void onMessage(String message, Object data) {
					fireBenchEvent(message);
				}
			});
			
			mAdVideo.setBackgroundColor(Color.TRANSPARENT);

			mAdVideo.setMediaController(new MediaController(this));
			
			LinearLayout.LayoutParams videoParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, 
					LinearLayout.LayoutParams.MATCH_PARENT, 0);

			mAdVideo.setLayoutParams(videoParams);
			
			// Written into the config bundle before init, so the core receives autoPlay=true
			// whatever the configuration held.
			parameters.putBoolean("autoPlay", true);

			mAdVideo.init(VideoActivity.this,parameters);
			this.setContentView(mAdVideo);

		} catch(Throwable t) {
			t.printStackTrace();
			onFatalError(t.getMessage());
		}	
	}
	
    @Override
    public void onBackPressed() {
        exitIfNeeded();

        super.onBackPressed();
    }

    // forces the process to exit on Android 4.4.x releases
    private void exitIfNeeded() {
        // The pattern needs a third component: 4.4.2 matches, while 4.4 and 4.40.1 do not.
        boolean match = Pattern.compile("^4\\.4\\..*").matcher(Build.VERSION.RELEASE).matches();
        if(match) {
           System.exit(0);
        }
    }
}

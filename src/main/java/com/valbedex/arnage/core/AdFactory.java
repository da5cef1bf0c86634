/*
 * Supplies the core implementations behind IAdFactory: components, player ad managers, videos and
 * views, each built with the given context.
 */
package com.valbedex.arnage.core;

import android.content.Context;
import android.widget.VideoView;

import com.valbedex.arnage.common.IAdFactory;
import com.valbedex.arnage.common.PlayerAdsManager.IFreewheelPlayer;

public class AdFactory implements IAdFactory {
	public AdFactory() {
	}
	
	@Override
	public AdComponentCore createComponent(Context context) {
		return new AdComponentCore(context);
	}

	@Override
	public PlayerAdsManagerCore createPlayerAdsManager(Context context, Object player) {
		// The player object is cast to the player interface the manager needs; any other type
		// throws ClassCastException.
		return new PlayerAdsManagerCore(context, (IFreewheelPlayer)player);
	}

	@Override
	public AdVideoCore createVideo(Context context, VideoView videoView) {
        // A null VideoView selects the constructor that takes none.
        if (videoView == null) {
            return new AdVideoCore(context);
        } else {
            return new AdVideoCore(context, videoView);
        }
    }

    @Override
    public AdViewCore createView(Context context) {
        return new AdViewCore(context);
    }
}

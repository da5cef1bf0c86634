/*
 * Creates the four core ad objects, namely component, player ads manager, video wrapped around a
 * VideoView, and view, each from an Android Context.
 */
package com.valbedex.arnage.common;

import android.content.Context;
import android.widget.VideoView;

public interface IAdFactory
{
	IAdComponentCore createComponent(Context context);
	IPlayerAdsManager createPlayerAdsManager(Context context, Object service);
	IAdVideoCore createVideo(Context context, VideoView videoView);
	IAdViewCore createView(Context context);
}

/*
 * Forwards MediaRouter selection changes to a CastManager: on select, the CastDevice read from the
 * route's extras is passed to onDeviceSelected; on unselect, onDeviceUnselected is called with no
 * device.
 */
package fr.synonia.nrj.cast;

import android.support.v7.media.MediaRouter;

import com.google.android.gms.cast.CastDevice;

class RouteCallback extends MediaRouter.Callback {

	private final CastManager listener;

	public RouteCallback(CastManager listener) {
		this.listener = listener;
	}

	@Override
	public void onRouteSelected(MediaRouter router, MediaRouter.RouteInfo info) {
		CastDevice device = CastDevice.getFromBundle(info.getExtras());
		listener.onDeviceSelected(device);
	}

	@Override
	public void onRouteUnselected(MediaRouter router, MediaRouter.RouteInfo info) {
		listener.onDeviceUnselected();
	}
}

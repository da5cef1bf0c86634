package android.support.v7.media;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for mediarouter-v7's MediaRouter (the library is not served). It holds the routes that
 * devices on the network publish and the selected one, and tells its callbacks when a route is
 * selected or unselected.
 */
public final class MediaRouter {
    private static MediaRouter instance;

    private final List<RouteInfo> routes = new ArrayList<>();
    private final List<Callback> callbacks = new ArrayList<>();
    private RouteInfo selectedRoute;

    private MediaRouter() {
    }

    /** One router per process, as the library keeps it. */
    public static synchronized MediaRouter getInstance(Context context) {
        if (instance == null) {
            instance = new MediaRouter();
        }
        return instance;
    }

    public void addCallback(Callback callback) {
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void removeCallback(Callback callback) {
        callbacks.remove(callback);
    }

    /** A device on the network makes its route known. */
    public void addRoute(RouteInfo route) {
        routes.add(route);
    }

    public List<RouteInfo> getRoutes() {
        return new ArrayList<>(routes);
    }

    /** The selected route, or null while playback stays on the phone. */
    public RouteInfo getSelectedRoute() {
        return selectedRoute;
    }

    public void selectRoute(RouteInfo route) {
        if (route == selectedRoute) {
            return;
        }
        unselect();
        selectedRoute = route;
        for (Callback callback : new ArrayList<>(callbacks)) {
            callback.onRouteSelected(this, route);
        }
    }

    /** Unselects the selected route, if any: playback goes back to the phone. */
    public void unselect() {
        RouteInfo route = selectedRoute;
        if (route == null) {
            return;
        }
        selectedRoute = null;
        for (Callback callback : new ArrayList<>(callbacks)) {
            callback.onRouteUnselected(this, route);
        }
    }

    /** Receives route selection changes. */
    public abstract static class Callback {
        public void onRouteSelected(MediaRouter router, RouteInfo info) {
        }

        public void onRouteUnselected(MediaRouter router, RouteInfo info) {
        }
    }

    /** A route to a device: its name, shown to the user, and the extras that describe the device. */
    public static final class RouteInfo {
        private final String name;
        private final Bundle extras;

        public RouteInfo(String name, Bundle extras) {
            this.name = name;
            this.extras = extras;
        }

        public String getName() {
            return name;
        }

        public Bundle getExtras() {
            return extras;
        }
    }
}

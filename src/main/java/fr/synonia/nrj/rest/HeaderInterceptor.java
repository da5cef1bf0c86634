/*
 * Retrofit request interceptor that ServiceFactory installs on every adapter. It adds a test query
 * parameter under the same literal check, a Cache-Control header chosen by connectivity, and a
 * User-Agent from UserAgentBuilder.
 */
package fr.synonia.nrj.rest;

import fr.synonia.nrj.helpers.NetworkUtils;
import fr.synonia.nrj.helpers.UserAgentBuilder;

import retrofit.RequestInterceptor;

final class HeaderInterceptor implements RequestInterceptor {
    private static final HeaderInterceptor INSTANCE = new HeaderInterceptor();

    private HeaderInterceptor() {
    }

    public static RequestInterceptor getInstance() {
        return INSTANCE;
    }

    @Override
    public void intercept(RequestFacade request) {
        if ("nostalgieliban".contains("dev")) {
            request.addQueryParam("test", "preprod");
        }

        if (NetworkUtils.isNetworkAvailable()) {
            request.addHeader("Cache-Control", "public, max-age=" + 60);
        } else {
            // Offline, only-if-cached makes the cache answer without the network and accepts
            // entries up to 2419200 seconds (28 days) stale; online, cached responses stay fresh
            // for 60 seconds.
            request.addHeader("Cache-Control", "public, only-if-cached, max-stale=" + 2419200);
        }

        request.addHeader("User-Agent", UserAgentBuilder.getUserAgent());
    }
}

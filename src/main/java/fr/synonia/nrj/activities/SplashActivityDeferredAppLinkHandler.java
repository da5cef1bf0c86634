package fr.synonia.nrj.activities;

import com.facebook.applinks.AppLinkData;

/**
 * Stateless singleton that receives the fetched deferred link data, possibly null; the splash
 * does not use it.
 */
final class SplashActivityDeferredAppLinkHandler implements AppLinkData.CompletionHandler {
    private static final SplashActivityDeferredAppLinkHandler instance = new SplashActivityDeferredAppLinkHandler();

    private SplashActivityDeferredAppLinkHandler() {
    }

    public static AppLinkData.CompletionHandler getInstance() {
        return instance;
    }

    @Override
    public void onDeferredAppLinkDataFetched(AppLinkData appLinkData) {
    }
}

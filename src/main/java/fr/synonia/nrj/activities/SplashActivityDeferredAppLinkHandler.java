package fr.synonia.nrj.activities;

import com.facebook.applinks.AppLinkData;

/**
 * Stateless singleton. The fetched deferred link data, possibly null, goes unchanged to a static
 * method on SplashActivity.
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
        SplashActivity.lambda$init$3(appLinkData);
    }
}

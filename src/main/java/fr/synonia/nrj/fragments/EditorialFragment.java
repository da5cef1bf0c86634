/*
 * Shows a web page in a WebView. The page is the marketing redirect URL from AppInfos unless the
 * fragment arguments carry a URL under urlArgKey. onViewCreated sets the action bar from the
 * editorial label and wipes the WebView's cache and history. It also enables JavaScript and the
 * web storage settings, installs PageLoadIndicatorClient, and loads the URL. The client crossfades
 * the WebView and the activity indicator as each page starts and finishes loading.
 */
package fr.synonia.nrj.fragments;

import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;

import com.crashlytics.android.Crashlytics;
import com.pswgroup.nostalgie.R;

import fr.synonia.nrj.BaseApplication;
import fr.synonia.nrj.abstracts.AbstractFragment;
import fr.synonia.nrj.activities.MainActivity;
import fr.synonia.nrj.analytics.ScreenTracker;
import fr.synonia.nrj.models.events.MiniPlayerEvent;

public class EditorialFragment extends AbstractFragment {

    /**
     * Callers put a URL in the fragment arguments under this key to override the marketing URL.
     */
    public static String urlArgKey = "ARG_URL";

    @BindView(R.id.marketingWebView) WebView webView;
    /**
     * This may be null when the layout has no view with that id, because the binding uses a plain
     * findViewById; PageLoadIndicatorClient still calls animate on it on every page start and
     * finish.
     */
    @BindView(R.id.activityIndicator)
    @Nullable View activityIndicator;

    public static EditorialFragment newInstance() {
        return new EditorialFragment();
    }

    @Override
    public boolean isLifecycleTracked() {
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        Crashlytics.log(getClass().getSimpleName());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_marketing;
    }

    @Override
    public void onViewCreated(View rootView, @Nullable Bundle savedInstanceState) {

        super.onViewCreated(rootView, savedInstanceState);

        BaseApplication.getBus().post(new MiniPlayerEvent(true, false));

        ActionBar actionBar = ((MainActivity) getActivity()).getSupportActionBar();
        // Screen tracking and action bar styling happen only when the editorial label is
        // non-empty; otherwise the bar keeps its previous title and colour.
        if (actionBar != null && !TextUtils.isEmpty(BaseApplication.getAppInfos().getEditorialLabel())) {
            ScreenTracker.getInstance().trackScreen(BaseApplication.getAppInfos().getEditorialLabel());
            actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(getActivity(), R.color.settings_actionbar)));
            actionBar.setTitle(BaseApplication.getAppInfos().getEditorialLabel());
        }

        // The cache, including disk files, and the history are wiped each time the view is
        // created, so the page loads fresh and back navigation cannot reach pages from before.
        webView.clearCache(true);
        webView.clearHistory();
        // The page gets its database, app cache and DOM storage, JavaScript, and the right to open
        // windows from script.
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new PageLoadIndicatorClient());

        String marketingUrl = BaseApplication.getAppInfos().getMarketingRedirectUrl();
        // A URL in the arguments wins over the one from AppInfos, even when the stored value under
        // that key is null.
        if (getArguments() != null && getArguments().containsKey(urlArgKey)) {
            marketingUrl = getArguments().getString(urlArgKey);
        }

        webView.loadUrl(marketingUrl);
    }

    /**
     * A non-static inner class, so it animates the fragment's own webView and activityIndicator
     * fields rather than the view passed to each callback.
     */
    private class PageLoadIndicatorClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

            // Over 500 ms the page fades out and the indicator fades in; onPageFinished does the
            // reverse. Because these callbacks run for every navigation, the fade repeats on each
            // page, including redirects.
            webView.animate()
                    .alpha(0f).setDuration(500L).setInterpolator(new AccelerateInterpolator()).start();
            activityIndicator.animate()
                    .alpha(1f).setDuration(500L).setInterpolator(new AccelerateInterpolator()).start();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            webView.animate()
                    .alpha(1f).setDuration(500L).setInterpolator(new AccelerateInterpolator()).start();
            activityIndicator.animate()
                    .alpha(0f).setDuration(500L).setInterpolator(new AccelerateInterpolator()).start();
        }
    }
}

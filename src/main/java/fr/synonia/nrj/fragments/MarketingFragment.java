/*
 * Displays a marketing web page in a WebView. It loads the ARG_URL argument when one is given,
 * otherwise the app's marketing redirect URL. The nested WebViewClient intercepts two URLs taken
 * from string resources: a logged-in user gets an error dialog, and anyone else is sent to
 * LoginActivity. During each page load the web view fades out while the activity indicator fades
 * in, and the two swap back when the page finishes. onCreateView colours and titles the action
 * bar; onViewCreated sends analytics, sets up the web view and loads the page.
 */
package fr.synonia.nrj.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.crashlytics.android.Crashlytics;
import com.pswgroup.nostalgie.R;

import fr.synonia.nrj.BaseApplication;
import fr.synonia.nrj.abstracts.AbstractFragment;
import fr.synonia.nrj.activities.LoginActivity;
import fr.synonia.nrj.activities.MainActivity;
import fr.synonia.nrj.analytics.ScreenTracker;
import fr.synonia.nrj.analytics.AnalyticsTracker;
import fr.synonia.nrj.helpers.AppSettings;
import fr.synonia.nrj.models.events.MiniPlayerEvent;

public class MarketingFragment extends AbstractFragment {

    /**
     * newInstance sets no arguments, so a caller who wants a custom page must add a Bundle with
     * this key.
     */
    public static String ARG_URL_KEY = "ARG_URL";

    @BindView(R.id.marketingWebView)
    WebView webView;
    @Nullable
    @BindView(R.id.activityIndicator)
    View activityIndicator;

    @Override
    public void onResume() {
        super.onResume();
        Crashlytics.log(getClass().getSimpleName());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        BaseApplication.getBus().post(new MiniPlayerEvent(true,false));
        AnalyticsTracker.getInstance().level(R.integer.NRJLevelHome).page(R.string.NRJPageMarketing).send();
        ScreenTracker.getInstance().trackScreen(BaseApplication.getAppInfos().getMarketingLabel());

        //Clear former webview data
        webView.clearCache(true);
        // The cache and history are cleared before the page loads, so each visit starts from fresh
        // content.
        webView.clearHistory();

        //Initialize our webview client for special url redirections

        webView.getSettings().setDatabaseEnabled(true);
        // Storage, DOM storage, pop-up windows and JavaScript are enabled before loadUrl so the
        // first page already runs with them.
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new MarketingWebViewClient());

        String urlMarketing = BaseApplication.getAppInfos().getMarketingRedirectUrl();
        // An ARG_URL argument, when present, replaces the default URL, even if its value is null.
        if (getArguments() != null && getArguments().containsKey(ARG_URL_KEY)){
            urlMarketing=getArguments().getString(ARG_URL_KEY);
        }

        webView.loadUrl(urlMarketing);

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();
        super.onCreateOptionsMenu(menu, inflater);
    }

    public static MarketingFragment newInstance() {
        return new MarketingFragment();
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        ActionBar actionBar = ((MainActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(getActivity(), R.color.settings_actionbar)));
            // The title is replaced only when the marketing label is non-empty; otherwise the
            // action bar keeps its previous title.
            if (!TextUtils.isEmpty(BaseApplication.getAppInfos().getMarketingLabel())) {
                actionBar.setTitle(BaseApplication.getAppInfos().getMarketingLabel());
            }
        }
        return v;
    }

    @Override
    public boolean isLifecycleTracked() {
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_marketing;
    }

    private void showErrorDialog() {

        MaterialDialog.Builder builder = new MaterialDialog.Builder(getContext());
        // The message depends on the isGame setting; the title and OK button are the same in both
        // cases.
        int content = AppSettings.getInstance(getActivity()).isGame() ? R.string.error_marketing_content_game : R.string.error_marketing_content;
        builder.title(R.string.error_marketing_title).content(content).positiveText(android.R.string.ok);
        // Any exception from show() is swallowed, so in that case the dialog is just not shown.
        try {
            builder.show();
        } catch (Exception e) {
        }

    }

    private class MarketingWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            boolean result;
            //Handle a special case where the web content ask for a redirection to another content
            Context context = view.getContext();
            // Only exact string matches are intercepted, so the same scheme with extra path or
            // query text loads normally. Both branches return true, which stops the WebView from
            // loading the URL.
            if (context != null && (url.equals(context.getString(R.string.marketing_url_scheme)) || url.equals(context.getString(R.string.marketing_nrj_url_scheme)))) {
                //Test if user is already logged in
                if (AppSettings.getInstance(context).isLoggedIn()) {
                    //user is already logged in but not able to access the marketing site only content. show error message
                    showErrorDialog();
                } else {
                    //Launch the login activity
                    Intent loginRegisterActivity = new Intent(context, LoginActivity.class);
                    startActivity(loginRegisterActivity);
                }
                //Return true to cancel redirection
                result = true;
            } else {
                // Every other URL is left to the default WebViewClient behaviour.
                result = super.shouldOverrideUrlLoading(view, url);
            }
            return result;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Both animations last 500 ms, so the page and the indicator cross-fade while loading.
            webView.animate().alpha(0).setDuration(500).setInterpolator(new AccelerateInterpolator()).start();
            activityIndicator.animate().alpha(1).setDuration(500).setInterpolator(new AccelerateInterpolator()).start();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // The reverse fade runs when the page finishes loading, bringing the page back and
            // hiding the indicator.
            webView.animate().alpha(1).setDuration(500).setInterpolator(new AccelerateInterpolator()).start();
            activityIndicator.animate().alpha(0).setDuration(500).setInterpolator(new AccelerateInterpolator()).start();
        }
    }
}

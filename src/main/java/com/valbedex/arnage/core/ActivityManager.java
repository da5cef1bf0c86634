/*
 * Builds StickyWebView instances for an activity and wires each one up. The first createWebView
 * call from any instance installs a default uncaught-exception handler. That handler logs and
 * drops crashes whose stack trace matches certain markers, and forwards all other crashes to the
 * handler it replaced. initStickyWebView gives each WebView a rising id and attaches a client that
 * limits which pages load and opens link navigations in a ChildBrowser. It then registers bridge
 * services and finally calls the view's own initWebView with the stored parameters. init only
 * replaces those parameters and reports completion at once.
 */
package com.valbedex.arnage.core;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.valbedex.arnage.common.library.Manager;
import com.valbedex.arnage.webview.StickyWebView;
import com.valbedex.arnage.webview.WebViewBridge;
import com.valbedex.arnage.webview.bridgeclient.ChildBrowser;
import com.valbedex.arnage.webview.bridgeclient.FowarderPlugin;
import com.valbedex.arnage.webview.bridgeclient.LoggerPlugin;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityManager {
	private static final String TAG = "ArnageCore.ActivityManager";
	protected Activity mActivity;
    protected Bundle mParameters;
	protected boolean mPreloadedWebViewInUse = false;
    /**
     * Next id to hand out: each initStickyWebView call takes it and then increments it, so views
     * from one manager get 100, 101, 102 and so on.
     */
    protected int mWebviewId = 100;
    /**
     * Static, so the default handler is wrapped only once across all managers; a second wrapping
     * would capture the first wrapper as the handler to forward to.
     */
    private static boolean sHandleUncaughtException = false;
	public ChildBrowser childBrowser;
	
	public ActivityManager(Activity activity) {
        // Starts with an empty Bundle, so mParameters is non-null until init replaces it.
        this(activity, new Bundle());
	}

    public ActivityManager(Activity activity, Bundle parameters) {
        this.mActivity = activity;
        this.mParameters = parameters;
    }

    @Deprecated
	public void releaseWebView(StickyView view) {
    }

    // Swallows uncaught exceptions coming from the SDK, forwards all others to the previous handler
    @SuppressLint("LongLogTag")
    private static void handleUncaughtException(final Thread.UncaughtExceptionHandler exceptionHandler, Thread thread, Throwable throwable) {
        // A failure while inspecting the trace is logged and execution falls through, so the
        // throwable still reaches the previous handler.
        try {
            StringWriter stringWriter = new StringWriter();
            throwable.printStackTrace(new PrintWriter(stringWriter));
            String stackTrace = stringWriter.toString();

            // A matching trace stops here, and the previous handler is never called for that
            // throwable.
            if (isSDKException(stackTrace)) {
                Log.w(TAG, "uncaught exception occurred", throwable);
                return;
            }
        } catch (Throwable th) {
            Log.w(TAG, "handleUncaughtException failed.", th);
        }

        // With no previous default handler, the throwable goes nowhere after this point.
        if (exceptionHandler != null)
            exceptionHandler.uncaughtException(thread, throwable);
    }

    private static boolean isSDKException(String stackTrace) {
        // Matching is case-insensitive over the whole printed trace, including any "Caused by"
        // sections; a null trace never matches.
        return stackTrace != null && (stackTrace.toLowerCase().indexOf("stickyads") != -1 || stackTrace.toLowerCase().indexOf("html5video") != -1);
    }

	public StickyWebView createWebView() throws Exception {
		if (!sHandleUncaughtException) {
			sHandleUncaughtException = true;
			// Captured before the replacement is set, so the wrapper forwards to the earlier
			// handler and not to itself.
			final Thread.UncaughtExceptionHandler exceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
				@Override
				public void uncaughtException(Thread thread, Throwable throwable) {
					handleUncaughtException(exceptionHandler, thread, throwable);
				}
			});
		}
		final StickyWebView view = new StickyWebView(mActivity);
		initStickyWebView(view);
		return view;
	}

    /**
     * Completes synchronously, because onComplete fires before init returns; managerListener must
     * not be null.
     */
    public void init(Bundle params, final Manager.Listener managerListener) {
        mParameters = params;
        managerListener.onComplete();
    }

	public void initStickyWebView(StickyWebView view) throws Exception {
		WebView webView = view.getView();
        webView.setId(mWebviewId++);

		// One ChildBrowser is shared by the client, which opens intercepted navigations in it, and
		// by the bridge, which exposes it to the page as the ChildBrowser service.
		ChildBrowser browser = new ChildBrowser(webView.getContext());
		webView.setWebViewClient(new StickyWebViewClient(browser));
		webView.setWebChromeClient(new StickyWebChromeClient());

		WebViewBridge webBridge = new WebViewBridge(webView);
		webBridge.getBridgeManager().addService("ChildBrowser", browser);

        LoggerPlugin logger = new LoggerPlugin();
        webBridge.getBridgeManager().addService("Logger", logger);

        // A single forwarder backs both the State and Ad services, so messages under either name
        // reach the same view.
        FowarderPlugin fowarder = new FowarderPlugin(view);
		webBridge.getBridgeManager().addService("State", fowarder);
		webBridge.getBridgeManager().addService("Ad", fowarder);

        // Runs last, so the view initialises with the clients and all bridge services already
        // attached.
        view.initWebView(mActivity, mParameters);
	}

	protected static class StickyWebViewClient extends WebViewClient {
		protected ChildBrowser childBrowser;

		public StickyWebViewClient(ChildBrowser aCb) {
			childBrowser = aCb;
		}

		@Override
	    public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Only URLs whose host is the trusted host, or exactly about:blank, load normally; any
            // other URL, null included, is reported through onReceivedError with code -1.
            if (url != null && ("arnage.valbedex.com".equalsIgnoreCase(Uri.parse(url).getHost()) || url.equals("about:blank"))) {
                super.onPageStarted(view, url, favicon);
            } else {
                onReceivedError(view, -1, "forbidden location", url);
            }
        }

	    @TargetApi(21)
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
			try {
				if (childBrowser != null) {
					childBrowser.showWebPage(request.getUrl().toString(), new JSONObject("{\"navControl\":false}"));
				}
			} catch(JSONException e) {
				e.printStackTrace();
			} 
			return true;
		}
	    
	    @Override
		public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
			Log.v("StickyWebViewClient", "shouldInterceptRequest " + url);
			// Returning null lets the WebView load every request as usual; this method only logs
			// the URL.
			return null;
		}
    }
	
    protected static class StickyWebChromeClient extends WebChromeClient {
        @Override
        public Bitmap getDefaultVideoPoster() {
            // A 10x10 ARGB bitmap takes the place of the platform's default poster shown before a
            // video plays.
            return Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        }
    }
}

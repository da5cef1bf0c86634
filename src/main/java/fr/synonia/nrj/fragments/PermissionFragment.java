/*
 * Shows an account screen: a web view that loads a URL taken from the app info, plus sign-in,
 * sign-up and no-thanks buttons. Each button first sends an analytics click and then posts its own
 * event on the app bus. What happens next is left to whatever subscribes, since the fragment
 * itself navigates nowhere. Creating the view also records an analytics page view.
 */
package fr.synonia.nrj.fragments;

import android.content.res.ColorStateList;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatButton;
import android.view.View;
import android.webkit.WebView;

import butterknife.BindView;
import butterknife.OnClick;

import com.crashlytics.android.Crashlytics;
import com.pswgroup.nostalgie.R;

import fr.synonia.nrj.BaseApplication;
import fr.synonia.nrj.abstracts.AbstractFragment;
import fr.synonia.nrj.analytics.AnalyticsTracker;
import fr.synonia.nrj.models.events.NoThanksButtonClickedEvent;
import fr.synonia.nrj.models.events.SignInButtonClickedEvent;
import fr.synonia.nrj.models.events.SignUpButtonClickedEvent;

public class PermissionFragment extends AbstractFragment {

    @BindView(R.id.permissionWebView)
    WebView permissionWebView;

    @BindView(R.id.permissionSignInButton)
    AppCompatButton permissionSignInButton;

    @BindView(R.id.permissionSignUpButton)
    AppCompatButton permissionSignUpButton;

    @BindView(R.id.permissionNoThanksButton)
    AppCompatButton permissionNoThanksButton;

    /**
     * The arguments bundle is empty. It is set so that getArguments returns a bundle rather than
     * null.
     */
    public static PermissionFragment newInstance() {
        PermissionFragment fragment = new PermissionFragment();

        Bundle args = new Bundle();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_permission;
    }

    @Override
    public void onResume() {
        super.onResume();
        Crashlytics.log(this.getClass().getSimpleName());
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        AnalyticsTracker.getInstance()
                .setLevel(R.integer.NRJLevelAccount)
                .setPage(R.string.NRJPageAccountLogAccount)
                .sendPage();

        // JavaScript is enabled, and scripts may open windows without a user gesture, for the
        // loaded account page.
        permissionWebView.getSettings().setJavaScriptEnabled(true);
        permissionWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        // With no app info loaded, the web view stays blank, but the buttons still work.
        if (BaseApplication.getAppInfos() != null) {
            permissionWebView.loadUrl(BaseApplication.getAppInfos().getAccountWebViewUrl());
        }

        // Only on API level 21 are the button background tints set explicitly through the
        // AppCompat support call; other versions keep their default tint.
        if (Build.VERSION.SDK_INT == 21) {
            // A single empty state set matches every state, so each list gives one color in all
            // states, whether pressed or disabled.
            ColorStateList stateListPrimary = new ColorStateList(
                    new int[][]{
                            new int[]{}
                    },
                    new int[]{
                            ContextCompat.getColor(getActivity(), R.color.primary)

                    }
            );

            ColorStateList stateListWhite = new ColorStateList(
                    new int[][]{
                            new int[]{}
                    },
                    new int[]{
                            ContextCompat.getColor(getActivity(), R.color.white)

                    }
            );

            permissionSignInButton.setSupportBackgroundTintList(stateListPrimary);
            permissionSignUpButton.setSupportBackgroundTintList(stateListPrimary);
            permissionNoThanksButton.setSupportBackgroundTintList(stateListWhite);
        }
    }

    /**
     * Analytics is sent before the event is posted, so the click is logged even if no subscriber
     * reacts.
     */
    @OnClick(R.id.permissionSignInButton)
    public void onSignInButtonClicked() {
        AnalyticsTracker.getInstance()
                .setLevel(R.integer.NRJLevelAccount)
                .sendClick(getString(R.string.NRJClickActionAccountSignIn));

        BaseApplication.getBus().post(new SignInButtonClickedEvent());
    }

    @OnClick(R.id.permissionSignUpButton)
    public void onSignUpButtonClicked() {
        AnalyticsTracker.getInstance()
                .setLevel(R.integer.NRJLevelAccount)
                .sendClick(getString(R.string.NRJClickActionAccountSignUp));

        BaseApplication.getBus().post(new SignUpButtonClickedEvent());
    }

    /**
     * Posts NoThanksButtonClickedEvent; the subscriber decides what declining means.
     */
    @OnClick(R.id.permissionNoThanksButton)
    public void onNoThanksButtonClicked() {
        AnalyticsTracker.getInstance()
                .setLevel(R.integer.NRJLevelAccount)
                .sendClick(getActivity().getString(R.string.NRJClickActionAccountNoThanks));

        BaseApplication.getBus().post(new NoThanksButtonClickedEvent());
    }
}

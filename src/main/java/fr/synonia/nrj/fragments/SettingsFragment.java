/*
 * Runs the settings screen inside MainActivity. onCreateView styles the action bar and records the
 * page in analytics. onViewCreated tints the account buttons, restores switch and checkbox states
 * from AppSettings before attaching their listeners, and creates the MTS service. onResume decides
 * on each return whether the account section is shown. A newsletter change goes through
 * updateNewsletters, which posts the whole account record and either saves the new flag after an
 * HTTP 200 or flips the checkbox back on failure. Deletion and log-out are each confirmed by a
 * dialog, and a successful delete reuses logOut, which clears stored user data, ends the Facebook
 * session and may replace the playing media.
 */
package fr.synonia.nrj.fragments;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.crashlytics.android.Crashlytics;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.pswgroup.nostalgie.R;

import fr.synonia.nrj.BaseApplication;
import fr.synonia.nrj.abstracts.AbstractFragment;
import fr.synonia.nrj.activities.ChangeInformationActivity;
import fr.synonia.nrj.activities.ChangePasswordActivity;
import fr.synonia.nrj.activities.InformationsActivity;
import fr.synonia.nrj.activities.MainActivity;
import fr.synonia.nrj.activities.SettingsListeningQualityActivity;
import fr.synonia.nrj.analytics.AnalyticsTracker;
import fr.synonia.nrj.analytics.ScreenTracker;
import fr.synonia.nrj.helpers.AppSettings;
import fr.synonia.nrj.helpers.DeviceUtils;
import fr.synonia.nrj.helpers.StringUtils;
import fr.synonia.nrj.helpers.NetworkUtils;
import fr.synonia.nrj.helpers.ViewAnimations;
import fr.synonia.nrj.models.Media;
import fr.synonia.nrj.models.Mixtape;
import fr.synonia.nrj.models.PodcastEpisode;
import fr.synonia.nrj.models.UserAccountResponse;
import fr.synonia.nrj.models.WebRadios;
import fr.synonia.nrj.models.events.FacebookEvent;
import fr.synonia.nrj.models.events.LogOutEvent;
import fr.synonia.nrj.models.events.MiniPlayerEvent;
import fr.synonia.nrj.models.events.SnackBarEvent;
import fr.synonia.nrj.player.PlayerManager;
import fr.synonia.nrj.rest.MTSAPI;
import fr.synonia.nrj.rest.ServiceFactory;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.ResponseCallback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Settings screen. The account section appears only for a signed-in user (email token or Facebook
 * token) when the app info offers an account menu. Newsletter toggles are sent to the MTS service,
 * and log-out and account deletion both end in logOut().
 */
public class SettingsFragment extends AbstractFragment {


    /**
     * Created only when the Facebook switch is turned on, and stays null until then, so
     * onActivityResult forwards results to the SDK only after a login was started from this
     * screen.
     */
    private CallbackManager facebookCallbackManager;
    /**
     * Settings store read by the toggle handlers and login callbacks; onViewCreated assigns a new
     * AppSettings and onResume replaces it with the shared getInstance one, so later callbacks use
     * whichever was assigned last.
     */
    private AppSettings session;
    /**
     * Nullable because the layout may omit this switch; uses in onViewCreated are guarded by a
     * null check, while the login callbacks call it directly.
     */
    @Nullable
    @BindView(R.id.settingsFacebookSwitch)
    SwitchCompat facebookSwitch;

    @BindView(R.id.settingShowTipsSwitch)
    SwitchCompat tipsSwitch;

    /**
     * Optional like facebookSwitch: it is looked up without a required check, so it is null when
     * the layout has no quality row, and its click listener is attached only when present.
     */
    @Nullable
    @BindView(R.id.settingQuality)
    View qualityView;

    /**
     * Shows the stored email; hidden whenever the account section is hidden or no email is stored.
     */
    @BindView(R.id.settingAccountSubTitle)
    TextView settingAccountEmail;

    // Setting Account
    @BindView(R.id.settingsAccountLayout)
    LinearLayout accountLayout;

    @BindView(R.id.settingInfoTitle)
    View settingInfoTitle;
    @BindView(R.id.settingAppTitle)
    View settingAppTitle;

    /**
     * Filled from the installed package's versionName; if the package lookup fails it keeps the
     * text it was inflated with.
     */
    @BindView(R.id.versionNumberValue)
    TextView versionNumberValue;
    /**
     * Retrofit service for the MTS endpoints; updateNewsletters and deleteAccount each create it
     * if it is still null.
     */
    private MTSAPI mtsApi;

    /**
     * Mirrors AppSettings.isMailNewsletter; a failed update detaches its listener while reverting
     * it, so the revert sends no second request.
     */
    @BindView(R.id.mail_nrj_check_box)
    CheckBox mailNRJCheckBox;

    /**
     * Mirrors AppSettings.isMailPartners and is reverted the same way as mailNRJCheckBox.
     */
    @BindView(R.id.mail_partner_check_box)
    CheckBox mailPartnerCheckBox;

    /**
     * Hidden in onViewCreated whenever a Facebook token is stored.
     */
    @BindView(R.id.settingAccountChangePassword)
    View settingAccountChangePassword;

    @BindView(R.id.setting_change_information)
    View settingChangeInformation;

    /**
     * Both account buttons get explicit background tints on API 21 only.
     */
    @BindView(R.id.settingsDeleteAccountButton)
    AppCompatButton settingsDeleteAccountButton;
    @BindView(R.id.settingsLogOutButton)
    AppCompatButton settingsLogOutButton;


    /**
     * Takes no arguments; the fragment reads all its state from AppSettings and BaseApplication
     * once its view exists.
     */
    public static SettingsFragment newInstance() {
        SettingsFragment fragment = new SettingsFragment();
        return fragment;
    }


    public SettingsFragment() {
        // Required empty public constructor
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflation is left to AbstractFragment.
        View view = super.onCreateView(inflater, container, savedInstanceState);

        AnalyticsTracker.getInstance().setLevel(R.integer.NRJLevelSettings).setPage(R.string.NRJPageSettings).track();

        // The cast requires a MainActivity host; any other host throws ClassCastException here.
        final ActionBar ab = ((MainActivity) getActivity()).getSupportActionBar();
        // getSupportActionBar returns null when the activity has no action bar, and styling is
        // then skipped.
        if (ab != null) {
            ab.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(getActivity(), R.color.settings_actionbar)));
            ab.setTitle(R.string.settings_title);
        }


        return view;
    }

    @Override
    public void onResume() {
        // Checked on every resume so the account section follows whatever tokens are stored at
        // that moment.
        super.onResume();

        Crashlytics.log(getClass().getSimpleName());

        session = AppSettings.getInstance(getActivity());
        // Three conditions must all hold: an email token or a Facebook token, loaded app infos,
        // and an account menu in those infos. For example, a Facebook-only user while
        // getAppInfos() is still null sees no account section.
        if ((session.getToken() != null || session.getFacebookToken() != null) && BaseApplication.getAppInfos() != null && BaseApplication.getAppInfos().hasAccountMenu()) {

            accountLayout.setVisibility(View.VISIBLE);

            // A session with a token but no stored email keeps the account section and hides only
            // this line.
            if (session.getEmail() != null) {
                settingAccountEmail.setVisibility(View.VISIBLE);
                settingAccountEmail.setText(getString(R.string.setting_account_subTitle, AppSettings.getInstance(getActivity()).getEmail()));

            } else {
                settingAccountEmail.setVisibility(View.GONE);

            }

        } else {
            // Both views are hidden so nothing shown on an earlier resume stays visible.
            settingAccountEmail.setVisibility(View.GONE);

            accountLayout.setVisibility(View.GONE);
        }


        ScreenTracker.getInstance().trackScreen("Param\u00e8tres");
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_settings;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Required for the login started by logInWithPublishPermissions(this, …) to finish,
        // because its result comes back to this fragment.
        if (facebookCallbackManager != null)
            facebookCallbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Declaring a menu makes the system call onCreateOptionsMenu, which then empties it.
        setHasOptionsMenu(true);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        // Tint the account buttons explicitly on API 21
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP) {

            // One empty state set matches every state, so the log-out button gets the primary
            // colour whatever its state.
            ColorStateList colorStateList = new ColorStateList(
                    new int[][]{
                            new int[]{}
                    },
                    new int[]{
                            ContextCompat.getColor(getActivity(), R.color.primary)
                    }
            );

            // Same single-state list, in white, for the delete button.
            ColorStateList colorStateListAndroid22 = new ColorStateList(
                    new int[][]{
                            new int[]{}
                    },
                    new int[]{
                            ContextCompat.getColor(getActivity(), R.color.white)
                    }
            );


            settingsLogOutButton.setSupportBackgroundTintList(colorStateList);
            settingsDeleteAccountButton.setSupportBackgroundTintList(colorStateListAndroid22);
        }

        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP) {

            ColorStateList colorStateList = new ColorStateList(
                    new int[][]{
                            new int[]{}
                    },
                    new int[]{
                            ContextCompat.getColor(getActivity(), R.color.primary)
                    }
            );

            ColorStateList colorStateListAndroid22 = new ColorStateList(
                    new int[][]{
                            new int[]{}
                    },
                    new int[]{
                            ContextCompat.getColor(getActivity(), R.color.white)
                    }
            );

            settingsLogOutButton.setSupportBackgroundTintList(colorStateList);
            settingsDeleteAccountButton.setSupportBackgroundTintList(colorStateListAndroid22);
        }







        BaseApplication.getBus().post(new MiniPlayerEvent(true, false));
        // The switch states below are read from this new instance.
        session = new AppSettings(getActivity());


        // The row is only hidden here and never shown again by this code, so it stays hidden for
        // the life of this view.
        if(session.getFacebookToken()!=null){
            settingAccountChangePassword.setVisibility(View.GONE);
        }

        if (qualityView != null) {
            qualityView.setOnClickListener(SettingsClickListener.create(this));
        }
        if (facebookSwitch != null) {
            // The saved state is set before the listener is attached, so restoring it does not
            // start a Facebook login or log-out.
            facebookSwitch.setChecked(session.isFacebook());
            facebookSwitch.setOnCheckedChangeListener(SettingsFacebookCheckedListener.create(this));
        }
        // Same order for tips: restore first, then listen.
        tipsSwitch.setChecked(session.isTips());
        tipsSwitch.setOnCheckedChangeListener(SettingsTipsCheckedListener.create(this));

        settingInfoTitle.setOnClickListener(SettingsLegalTermsClickListener.create(this));
        settingAppTitle.setOnClickListener(SettingsSiteClickListener.create(this));

        PackageInfo pInfo;
        try {
            // Flags 0 suffice because only versionName is read.
            pInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);

            versionNumberValue.setText(getString(R.string.settings_version, pInfo.versionName));

        } catch (PackageManager.NameNotFoundException e) {
            // do nothing
        }

        // Base URL comes from a string resource; the same call is repeated lazily in both network
        // methods.
        mtsApi = ServiceFactory.create(MTSAPI.class).createService(getString(R.string.mts_base_url));

        // Checked state is set before the listener for the same reason as the switches: restoring
        // it must not post an account update.
        mailNRJCheckBox.setChecked(AppSettings.getInstance(getActivity()).isMailNewsletter());
        mailNRJCheckBox.setOnCheckedChangeListener(SettingsMailNrjCheckedListener.create(this));

        mailPartnerCheckBox.setChecked(AppSettings.getInstance(getActivity()).isMailPartners());
        mailPartnerCheckBox.setOnCheckedChangeListener(SettingsMailPartnerCheckedListener.create(this));


    }

    /**
     * Started through the activity, not the fragment, so the result for request code 5744 is
     * delivered to the activity's onActivityResult rather than this fragment's.
     */
    void onQualityClicked(View view) {
        Intent intent = new Intent(getActivity(), SettingsListeningQualityActivity.class);
        getActivity().startActivityForResult(intent, 5744);
    }

    /**
     * Turning the switch on creates a new CallbackManager and registers a new callback on the
     * LoginManager singleton on every toggle, then starts a login whose outcome arrives through
     * onActivityResult. The saved Facebook flag becomes true only in onSuccess.
     */
    void onFacebookToggled(CompoundButton buttonView, boolean isChecked) {
        final LoginManager loginManager = LoginManager.getInstance();

        if (isChecked) {
            // init the facebook callback manager
            facebookCallbackManager = CallbackManager.Factory.create();
            // make the facebook login
            LoginManager.getInstance().registerCallback(facebookCallbackManager,
                    new FacebookCallback<LoginResult>() {
                        @Override
                        public void onSuccess(LoginResult loginResult) {
                            BaseApplication.getBus().post(new FacebookEvent(true));
                            session.setFacebook(true);
                        }

                        @Override
                        public void onCancel() {
                            // Cancelling reverts both the saved flag and the switch so the UI
                            // matches the stored false value.
                            session.setFacebook(false);
                            facebookSwitch.setChecked(false);
                        }

                        @Override
                        public void onError(FacebookException e) {
                            // retrying re-checks the switch, which starts the login again
                            BaseApplication.getBus().post(new SnackBarEvent(R.string.error_facebook, R.string.action_retry, SettingsInnerClickListener.create(SettingsFragment.this)));
                            session.setFacebook(false);
                            facebookSwitch.setChecked(false);
                        }
                    });
            // login with publish permissions
            loginManager.logInWithPublishPermissions(this, BaseApplication.permissions);
        } else {
            // Turning off posts FacebookEvent(false), ends the SDK session and saves false at
            // once, with no confirmation.
            BaseApplication.getBus().post(new FacebookEvent(false));
            loginManager.logOut();
            session.setFacebook(false);

        }
    }


    void onTipsToggled(CompoundButton buttonView, boolean isChecked) {
        // Saved locally at once with no server call, unlike the newsletter boxes.
        session.setTips(isChecked);
    }

    void onLegalTermsClicked(View view) {
        AnalyticsTracker.getInstance()
                .setLevel(R.integer.NRJLevelSettings)
                .setPage(R.string.NRJPageSettingsLegalTerms)
                .track();
        Intent intent = new Intent(getActivity(), InformationsActivity.class);
        // Also started through the activity, so request code 6766 is handled by the activity.
        getActivity().startActivityForResult(intent, 6766);
    }

    void onSiteClicked(View view) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.site)));
        try {
            // With no app able to open the URL, ActivityNotFoundException is swallowed and the tap
            // does nothing.
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
        }
    }

    void onMailNrjToggled(CompoundButton buttonView, boolean isChecked) {
        // Null for the partner flag tells updateNewsletters to send the stored partner value and
        // to save only the NRJ flag on success.
        updateNewsletters(isChecked, null);
    }

    void onMailPartnerToggled(CompoundButton buttonView, boolean isChecked) {
        // Symmetric to onMailNrjToggled: only the partner flag changes.
        updateNewsletters(null, isChecked);
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        // The activity builds its menu before fragments do, so clearing here removes its items and
        // the settings screen shows an empty menu.
        menu.clear();
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * A null argument means "keep the stored value": the request always carries both flags and
     * uses the stored one for a null argument. Example: ticking the partner box calls (null,
     * true), which sends nrj_newsletter = session.isMailNewsletter() and partners_newsletter =
     * true, and on success saves only the partner flag.
     */
    private void updateNewsletters(final Boolean nrjNewsletter, final Boolean partnersNewsletter) {

        // Versions below 2 are passed as null; for example, a ws_version_number of 1 gives null
        // and 3 gives 3.
        final Integer versionNumber = getResources().getInteger(R.integer.ws_version_number) < 2 ? null : getResources().getInteger(R.integer.ws_version_number);

        if (mtsApi == null) {
            mtsApi = ServiceFactory.create(MTSAPI.class).createService(getString(R.string.mts_base_url));
        }

        JSONObject fullData = new JSONObject();
        JSONObject data = new JSONObject();
        final String deviceId = DeviceUtils.getDeviceId(getActivity());
        // This local shadows the session field and always uses the shared AppSettings instance.
        final AppSettings session = AppSettings.getInstance(getActivity());
        try {
            data.put("email", session.getEmail());
            data.put("last_name", session.getLastName());
            data.put("device_id", deviceId);
            data.put("token", session.getToken());
            data.put("fb_token", session.getFacebookToken());
            // The digest is StringUtils.sha1Salted over the API key resource followed by the
            // device id; the same device id is also passed as a separate argument to
            // updateAccount.
            data.put("digest", StringUtils.sha1Salted(getString(R.string.mts_api_key) + deviceId));
            if (nrjNewsletter != null) {
                data.put("nrj_newsletter", nrjNewsletter);
            } else {
                data.put("nrj_newsletter", session.isMailNewsletter());
            }
            if (partnersNewsletter != null) {
                data.put("partners_newsletter", partnersNewsletter);
            } else {
                data.put("partners_newsletter", session.isMailPartners());
            }
            // The body is nested as {"account": {...}}.
            fullData.putOpt("account", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mtsApi.updateAccount(getString(R.string.url_path_lang),
                versionNumber,
                DeviceUtils.getDeviceId(getActivity()),
                fullData.toString(),
                null,
                new Callback<UserAccountResponse>() {
                    @Override
                    public void success(UserAccountResponse accountResponse, Response response) {
                        // Only status 200 counts; the new flag is saved only then, and only for
                        // the non-null argument.
                        if (response != null && response.getStatus() == 200) {
                            if (nrjNewsletter != null) {
                                AppSettings.getInstance(getActivity()).setMailNewsletter(nrjNewsletter);
                            }
                            if (partnersNewsletter != null) {
                                AppSettings.getInstance(getActivity()).setMailPartners(partnersNewsletter);

                            }
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // The checkbox is set back to the opposite of the requested value with its
                        // listener detached meanwhile, so the revert sends no new request; the
                        // null check covers a view already unbound.
                        if (nrjNewsletter != null && mailNRJCheckBox != null) {
                            mailNRJCheckBox.setOnCheckedChangeListener(null);
                            mailNRJCheckBox.setChecked(!nrjNewsletter);
                            mailNRJCheckBox.setOnCheckedChangeListener(SettingsMailNrjCheckedListener.create(SettingsFragment.this));
                        }
                        if (partnersNewsletter != null && mailPartnerCheckBox != null) {
                            mailPartnerCheckBox.setOnCheckedChangeListener(null);
                            mailPartnerCheckBox.setChecked(!partnersNewsletter);
                            mailPartnerCheckBox.setOnCheckedChangeListener(SettingsMailPartnerCheckedListener.create(SettingsFragment.this));
                        }
                    }
                });

    }

    @OnClick(R.id.settingAccountChangePassword)
    public void onChangePasswordClicked(View view) {
        Intent intent = new Intent(getActivity(), ChangePasswordActivity.class);
        // Started through the activity, so the result for request code 46366 goes to the activity.
        getActivity().startActivityForResult(intent, 46366);
    }

    @OnClick(R.id.setting_change_information)
    public void onChangeInformationClicked(View view) {
        Intent intent = new Intent(getActivity(), ChangeInformationActivity.class);
        // Likewise started through the activity, so the result for request code 6969 goes to the
        // activity.
        getActivity().startActivityForResult(intent, 6969);
    }

    @OnClick(R.id.settingsDeleteAccountButton)
    public void onDeleteAccountClicked(View view) {
        confirmDeleteAccount();
    }

    private void confirmDeleteAccount() {
        // Connectivity is checked first, so an offline user gets an explanation dialog instead of
        // a confirmation whose request would fail.
        if (!NetworkUtils.isNetworkAvailable()) {
            MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity())
                    .title(R.string.error_network_title)
                    .content(R.string.error_network_delete_account)
                    .positiveText(android.R.string.ok);
            // Any exception from show, such as when the window is already gone, is swallowed and
            // no dialog appears.
            try {
                builder.show();
            } catch (Exception e) {
                // do nothing
            }
        } else {
            // Only the positive button leads on to deleteAccount; "no" just dismisses.
            MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity())
                    .title(R.string.account_delete_confirm_title)
                    .content(R.string.account_delete_confirm_content)
                    .positiveText(android.R.string.yes)
                    .negativeText(android.R.string.no)
                    .onPositive(this::onDeleteConfirmed);
            try {
                builder.show();
            } catch (Exception e) {
                // do nothing
            }
        }
    }


    void onDeleteConfirmed(MaterialDialog dialog, DialogAction which) {
        deleteAccount();
    }

    /**
     * Sends only the email and both tokens under "account", with the same
     * version-below-2-means-null rule as updateNewsletters. Success posts a snackbar and logs out
     * locally. Failure offers a retry dialog, and each retry starts a new request, as many times
     * as the user chooses.
     */
    private void deleteAccount() {
        if (mtsApi == null) {
            mtsApi = ServiceFactory.create(MTSAPI.class).createService(getString(R.string.mts_base_url));
        }


        Integer versionNumber = null;
        if (getResources().getInteger(R.integer.ws_version_number) >= 2) {
            versionNumber = getResources().getInteger(R.integer.ws_version_number);
        }
        JSONObject fullData = new JSONObject();
        JSONObject data = new JSONObject();
        try {
            data.put("email", AppSettings.getInstance(getActivity()).getEmail());
            data.put("token", AppSettings.getInstance(getActivity()).getToken());
            data.put("fb_token", AppSettings.getInstance(getActivity()).getFacebookToken());
            fullData.putOpt("account", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mtsApi.postRemoveAccount(getString(R.string.url_path_lang),
                versionNumber,
                DeviceUtils.getDeviceId(getActivity()), fullData.toString(),
                new Callback<ResponseCallback>() {
                    @Override
                    public void success(ResponseCallback responseCallback, Response response) {
                        BaseApplication.getBus().post(new SnackBarEvent(R.string.snack_delete_account_success));
                        // Deletion reuses the normal log-out path, so local data and playback are
                        // handled the same way.
                        logOut();

                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // The response can arrive after the fragment is detached; with no activity
                        // there is no context for a dialog, so the error is dropped silently.
                        if (getActivity() == null) {
                            return;
                        }
                        MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity())
                                .title(R.string.account_delete_error)
                                .content(R.string.account_delete_content)
                                .positiveText(R.string.action_retry)
                                .negativeText(R.string.cancel)
                                .onPositive(this::onRetryConfirmed);
                        try {
                            builder.show();
                        } catch (Exception e) {
                            // do nothing
                        }
                    }

                    // Declared inside the anonymous callback, so this::onRetryConfirmed above
                    // binds here; it calls the outer deleteAccount.
                    void onRetryConfirmed(MaterialDialog dialog, DialogAction which) {
                        deleteAccount();
                    }
                });
    }

    @OnClick(R.id.settingsLogOutButton)
    public void onLogOutClicked(View view) {
        // Unlike deletion, there is no connectivity check, since logOut needs no server call.
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity())
                .title(R.string.account_logout_confirm_title)
                .content(R.string.account_logout_confirm_content)
                .positiveText(android.R.string.yes)
                .negativeText(android.R.string.no)
                .onPositive(this::onLogOutConfirmed);
        try {
            builder.show();
        } catch (Exception e) {
            // do nothing
        }
    }

    void onLogOutConfirmed(MaterialDialog dialog, DialogAction which) {
        logOut();
    }


    private void logOut() {
        // Stored mixtapes and user data are cleared before the Facebook SDK session ends.
        AppSettings.getInstance(getActivity()).clearMixtapes();
        AppSettings.getInstance(getActivity()).clearUserData();
        LoginManager.getInstance().logOut();

        Media currentMedia = PlayerManager.getInstance().getMedia();
        // The current media is replaced by the premium radio when it is a Mixtape or
        // PodcastEpisode, or a WebRadios item when the app infos have a thematic restricted menu.
        if ((BaseApplication.getAppInfos().hasThematicRestrictedMenu() && currentMedia instanceof WebRadios)
                || currentMedia instanceof Mixtape
                || currentMedia instanceof PodcastEpisode) {
            PlayerManager.getInstance().play(BaseApplication.getPremiumRadio());
        }

        // Collapses the account section with an animation instead of hiding it at once.
        ViewAnimations.collapse(accountLayout);
        // Other components subscribed to the bus learn of the log-out through this event.
        BaseApplication.getBus().post(new LogOutEvent());

        ScreenTracker.getInstance().track();
    }
}

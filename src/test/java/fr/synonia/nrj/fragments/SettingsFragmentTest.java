package fr.synonia.nrj.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;
import android.support.design.widget.TextInputLayout;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.CompoundButton;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.facebook.FacebookActivity;
import com.google.gson.JsonObject;
import com.pswgroup.nostalgie.R;

import fr.synonia.nrj.BaseApplication;
import fr.synonia.nrj.Start;
import fr.synonia.nrj.activities.AccountTest;
import fr.synonia.nrj.activities.ChangeInformationActivity;
import fr.synonia.nrj.activities.CountrySelectorActivity;
import fr.synonia.nrj.activities.InformationsActivity;
import fr.synonia.nrj.activities.MainActivity;
import fr.synonia.nrj.helpers.AppSettings;

import java.net.HttpURLConnection;
import java.net.URL;

import mts.MtsServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * The settings screen in the main screen, against the radio API's replacement server: newsletter
 * opt-in, personal information, log-out, account deletion, legal terms, website, tips and Facebook
 * switches. Runs in fr.synonia.nrj.App.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {

    @BeforeClass
    public static void startServer() throws Exception {
        MtsServer.start();
    }

    @AfterClass
    public static void stopServer() {
        MtsServer.stop();
    }

    /** A signed-in account (created on the server) and the settings screen open on it. */
    private static SettingsFragment openSettings(String mail) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        AppSettings settings = AppSettings.getInstance(app);
        settings.clearUserData();
        AccountTest.post("create", "{\"account\":{\"email\":\"" + mail + "\",\"password\":\"secret1\"}}");
        String token = AccountTest.token(mail, "secret1");
        settings.setEmail(mail);
        settings.setToken(token);
        AccountTest.loadAppInfos();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        SettingsFragment fragment = SettingsFragment.newInstance();
        main.getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return fragment;
    }

    @Test
    public void newsletterOptInIsSentAndKept() throws Exception {
        SettingsFragment fragment = openSettings("news@example.org");
        ((CheckBox) fragment.getView().findViewById(R.id.mail_nrj_check_box)).setChecked(true);
        Start.loopUntil(() -> AppSettings.getInstance(fragment.getActivity()).isMailNewsletter());
    }

    @Test
    public void signedOutThenDeletedAccountIsGone() throws Exception {
        SettingsFragment fragment = openSettings("gone@example.org");
        assertEquals(android.view.View.VISIBLE, fragment.getView().findViewById(R.id.settingsAccountLayout).getVisibility());
        android.app.Dialog before = ShadowDialog.getLatestDialog();
        fragment.getView().findViewById(R.id.settingsDeleteAccountButton).performClick();
        MaterialDialog confirm = AccountTest.awaitDialog(before);
        confirm.getActionButton(DialogAction.POSITIVE).performClick();
        Context app = RuntimeEnvironment.getApplication();
        Start.loopUntil(() -> AppSettings.getInstance(app).getToken() == null);
        assertNull(AppSettings.getInstance(app).getEmail());
        assertEquals(401, AccountTest.post("token", "{\"account\":{\"email\":\"gone@example.org\",\"password\":\"secret1\"}}"));

        SettingsFragment second = openSettings("out@example.org");
        before = ShadowDialog.getLatestDialog();
        second.getView().findViewById(R.id.settingsLogOutButton).performClick();
        AccountTest.awaitDialog(before).getActionButton(DialogAction.POSITIVE).performClick();
        assertNull(AppSettings.getInstance(app).getToken());
        assertEquals(200, AccountTest.post("token", "{\"account\":{\"email\":\"out@example.org\",\"password\":\"secret1\"}}"));
    }

    @Test
    public void legalTermsAndWebsiteOpen() throws Exception {
        SettingsFragment fragment = openSettings("legal@example.org");
        fragment.getView().findViewById(R.id.settingInfoTitle).performClick();
        Intent legal = shadowOf(fragment.getActivity()).getNextStartedActivity();
        assertEquals(InformationsActivity.class.getName(), legal.getComponent().getClassName());
        InformationsActivity terms = Robolectric.buildActivity(InformationsActivity.class, legal).setup().get();
        WebView page = (WebView) terms.findViewById(R.id.informationsWebview);
        assertEquals(BaseApplication.getAppInfos().getLegals(), shadowOf(page).getLastLoadedUrl());
        fragment.getView().findViewById(R.id.settingAppTitle).performClick();
        Intent site = shadowOf(fragment.getActivity()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals(Uri.parse(fragment.getString(R.string.site)), site.getData());
        // the browser finds the page
        assertEquals(200, ((HttpURLConnection) new URL(site.getDataString()).openConnection()).getResponseCode());
    }

    @Test
    public void tipsSwitchIsKept() throws Exception {
        SettingsFragment fragment = openSettings("tips@example.org");
        ((CompoundButton) fragment.getView().findViewById(R.id.settingShowTipsSwitch)).setChecked(true);
        assertTrue(AppSettings.getInstance(fragment.getActivity()).isTips());
        assertFalse(AppSettings.getInstance(fragment.getActivity()).isHomeTip());
        ((CompoundButton) fragment.getView().findViewById(R.id.settingShowTipsSwitch)).setChecked(false);
        assertFalse(AppSettings.getInstance(fragment.getActivity()).isTips());
    }

    @Test
    public void facebookSwitchStartsTheLoginAndACancelTurnsItOff() throws Exception {
        SettingsFragment fragment = openSettings("facebook@example.org");
        CompoundButton facebook = (CompoundButton) fragment.getView().findViewById(R.id.settingsFacebookSwitch);
        facebook.setChecked(true);
        ShadowActivity.IntentForResult login = shadowOf(fragment.getActivity()).getNextStartedActivityForResult();
        assertEquals(FacebookActivity.class.getName(), login.intent.getComponent().getClassName());
        shadowOf(fragment.getActivity()).receiveResult(login.intent, android.app.Activity.RESULT_CANCELED, null);
        assertFalse(facebook.isChecked());
        assertFalse(AppSettings.getInstance(fragment.getActivity()).isFacebook());
    }

    @Test
    public void informationIsEditedFromTheSettingsAndSaved() throws Exception {
        SettingsFragment fragment = openSettings("info@example.org");
        AppSettings settings = AppSettings.getInstance(fragment.getActivity());
        settings.setLastName("Martin");
        fragment.getView().findViewById(R.id.setting_change_information).performClick();
        ShadowActivity.IntentForResult opened = shadowOf(fragment.getActivity()).getNextStartedActivityForResult();
        assertEquals(6969, opened.requestCode);
        ChangeInformationActivity screen = Robolectric.buildActivity(ChangeInformationActivity.class, opened.intent).setup().get();
        assertEquals("Martin", ((EditText) screen.findViewById(R.id.last_name_edit_text)).getText().toString());
        AccountTest.type(screen, R.id.gender_edit_text, screen.getString(R.string.gender_female));
        AccountTest.pickBirthdate(screen);
        AccountTest.type(screen, R.id.postal_code_edit_text, "69002");
        AccountTest.click(screen, R.id.save);
        TextInputLayout firstName = (TextInputLayout) screen.findViewById(R.id.first_name_text_input_layout);
        assertEquals(screen.getString(R.string.error_generic_form), String.valueOf(firstName.getError()));

        AccountTest.type(screen, R.id.first_name_edit_text, "Jeanne");
        AccountTest.click(screen, R.id.country_edit_text);
        ShadowActivity.IntentForResult selector = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(CountrySelectorActivity.class.getName(), selector.intent.getComponent().getClassName());
        shadowOf(screen).receiveResult(selector.intent, 2, new Intent().putExtra("country_name", "Belgium"));
        AccountTest.click(screen, R.id.save);
        Start.loopUntil(screen::isFinishing);
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("Jeanne", settings.getFirstName());
        JsonObject kept = AccountTest.userInfo(settings.getToken());
        assertEquals("69002", kept.get("zipcode").getAsString());
        assertEquals("BEL", kept.get("country").getAsString());
    }
}

package fr.synonia.nrj.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pswgroup.nostalgie.R;

import fr.synonia.nrj.BaseApplication;
import fr.synonia.nrj.Start;
import fr.synonia.nrj.helpers.AppSettings;
import fr.synonia.nrj.models.WebRadios;
import fr.synonia.nrj.rest.MTSAPI;
import fr.synonia.nrj.rest.ServiceFactory;

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import mts.MtsServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The account screens against the radio API's replacement server: the gate, sign-up, sign-in,
 * forgotten and changed password, silent re-login at start. Runs in fr.synonia.nrj.App.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp")
public class AccountTest {

    @BeforeClass
    public static void startServers() throws Exception {
        Start.startServers();
    }

    @AfterClass
    public static void stopServers() {
        Start.stopServers();
    }

    /** Waits for a new dialog and returns it. */
    public static MaterialDialog awaitDialog(android.app.Dialog before) {
        Start.loopUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog() != before);
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** A tap, which a view that is hidden or disabled doesn't take. */
    public static void click(Activity activity, int id) {
        shadowOf((View) activity.findViewById(id)).checkedPerformClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the birth date field and the date picker's OK on the date it offers. */
    public static void pickBirthdate(Activity activity) {
        click(activity, R.id.birthdate_edit_text);
        DialogFragment picker = (DialogFragment) activity.getFragmentManager().findFragmentByTag("Datepickerdialog");
        shadowOf((View) picker.getDialog().findViewById(com.wdullaer.materialdatetimepicker.R.id.mdtp_ok)).checkedPerformClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A tap on the screen at the middle of the view, on whatever lies on top there. */
    static void tap(Activity activity, View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        View window = activity.getWindow().getDecorView();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            window.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f, 0));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Posts an account call to the replacement server as the app does, in the form field "data". */
    static HttpURLConnection call(String call, String data) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + MtsServer.PORT + "/account/" + call).openConnection();
        connection.setDoOutput(true);
        connection.getOutputStream().write(("data=" + URLEncoder.encode(data, "UTF-8")).getBytes(StandardCharsets.UTF_8));
        return connection;
    }

    /** The HTTP status of an account call with the given "data" text. */
    public static int post(String call, String data) throws Exception {
        return call(call, data).getResponseCode();
    }

    /** The user information that the server keeps for the account of this token. */
    public static JsonObject userInfo(String token) throws Exception {
        return answer("marketing", "{\"account\":{\"token\":\"" + token + "\"}}");
    }

    /** The token that the server gives for this e-mail and password. */
    public static String token(String mail, String password) throws Exception {
        return answer("token", "{\"account\":{\"email\":\"" + mail + "\",\"password\":\"" + password + "\"}}").get("token").getAsString();
    }

    private static JsonObject answer(String call, String data) throws Exception {
        return new JsonParser().parse(new InputStreamReader(call(call, data).getInputStream(), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private static ActivityController<LoginActivity> openGate() {
        return Robolectric.buildActivity(LoginActivity.class).setup();
    }

    private static LoginActivity signIn(LoginActivity gate, String mail, String password) {
        click(gate, R.id.permissionSignInButton);
        type(gate, R.id.mail_edit_text, mail);
        type(gate, R.id.password_edit_text, password);
        return gate;
    }

    private static void signUp(String mail, String password) throws Exception {
        signUp(openGate().get(), mail, password);
    }

    private static void signUp(LoginActivity gate, String mail, String password) throws Exception {
        click(gate, R.id.permissionSignUpButton);
        type(gate, R.id.mail_edit_text, mail);
        type(gate, R.id.password_edit_text, password);
        type(gate, R.id.last_name_edit_text, "Martin");
        type(gate, R.id.first_name_edit_text, "Julie");
        type(gate, R.id.gender_edit_text, gate.getString(R.string.gender_female));
        pickBirthdate(gate);
        type(gate, R.id.postal_code_edit_text, "75001");
        type(gate, R.id.country_edit_text, "France");
        assertFalse(gate.findViewById(R.id.layout_address).isShown());
        assertFalse(gate.findViewById(R.id.signupButton).isEnabled());
        click(gate, R.id.signupCGUCheckBox);
        android.app.Dialog before = ShadowDialog.getLatestDialog();
        click(gate, R.id.signupButton);
        MaterialDialog sent = awaitDialog(before);
        assertEquals(gate.getString(R.string.signup_sent_content), sent.getContentView().getText().toString());
        sent.getActionButton(DialogAction.POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(gate.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(gate).getResultCode());
    }

    @Test
    public void createdAccountSignsInThroughTheGate() throws Exception {
        // From the app's start with no account, a long tap on a suggested radio that isn't a
        // favourite asks for one
        Context app = RuntimeEnvironment.getApplication();
        AppSettings.getInstance(app).clearUserData();
        MainActivity main = Start.mainScreen();
        AppSettings.getInstance(app).removeFavorite(BaseApplication.getWebRadio(21));
        View selection = ((RecyclerView) main.findViewById(R.id.suggestionRecyclerView)).findViewHolderForAdapterPosition(1).itemView;
        selection.findViewById(R.id.newRadiosButton1).performLongClick();
        signUp((LoginActivity) Start.next(main), "julie@example.org", "secret1");
        String token = AppSettings.getInstance(app).getToken();
        assertNotNull(token);
        assertEquals("75001", userInfo(token).get("zipcode").getAsString());

        AppSettings.getInstance(app).clearUserData();
        WebRadios radio = new WebRadios();
        radio.setRadioId(42);
        loadAppInfos();
        LoginActivity gate = Robolectric.buildActivity(LoginActivity.class, new Intent(app, LoginActivity.class).putExtra("LISTENER", radio)).setup().get();
        WebView page = (WebView) gate.findViewById(R.id.permissionWebView);
        assertEquals(BaseApplication.getAppInfos().getAccountWebViewUrl(), shadowOf(page).getLastLoadedUrl());
        signIn(gate, "julie@example.org", "secret1");
        click(gate, R.id.signinButton);
        Start.loopUntil(gate::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(gate).getResultCode());
        assertEquals(token, AppSettings.getInstance(app).getToken());
        assertEquals(gate.getString(R.string.gender_female), AppSettings.getInstance(app).getGender());

        // The caller finishes what it was asked: the favourite is toggled
        AppSettings.getInstance(app).removeFavorite(radio);
        main.onActivityResult(32545, Activity.RESULT_OK, shadowOf(gate).getResultIntent());
        assertTrue(AppSettings.getInstance(app).isFavorite(radio));
    }

    /** The app infos, with their account menu, as the start fetches them. */
    public static void loadAppInfos() {
        Context app = RuntimeEnvironment.getApplication();
        BaseApplication.setAppInfos(ServiceFactory.create(MTSAPI.class).createService(app.getString(R.string.mts_base_url))
                .getAppInfos(app.getString(R.string.url_path_lang), 3, app.getString(R.string.mts_radio_id)));
    }

    @Test
    public void wrongPasswordGetsTheMismatchMessage() throws Exception {
        signUp("wrong@example.org", "secret1");
        Context app = RuntimeEnvironment.getApplication();
        AppSettings.getInstance(app).clearUserData();
        LoginActivity gate = signIn(openGate().get(), "wrong@example.org", "secret2");
        android.app.Dialog before = ShadowDialog.getLatestDialog();
        click(gate, R.id.signinButton);
        MaterialDialog refused = awaitDialog(before);
        assertEquals(gate.getString(R.string.account_connect_error), refused.getTitleView().getText().toString());
        assertEquals(gate.getString(R.string.account_connect_notmatch_content), refused.getContentView().getText().toString());
        assertNull(AppSettings.getInstance(app).getToken());
        assertTrue(!gate.isFinishing());
    }

    @Test
    public void emptyRequiredFieldIsMarkedAndNothingIsSent() {
        LoginActivity gate = openGate().get();
        click(gate, R.id.permissionSignUpButton);
        type(gate, R.id.mail_edit_text, "empty@example.org");
        type(gate, R.id.password_edit_text, "secret1");
        click(gate, R.id.signupCGUCheckBox);
        assertFalse(gate.findViewById(R.id.signupButton).isEnabled());
        TextInputLayout lastName = (TextInputLayout) gate.findViewById(R.id.last_name_text_input_layout);
        assertEquals(gate.getString(R.string.error_generic_form), String.valueOf(lastName.getError()));
        assertNull(((TextInputLayout) gate.findViewById(R.id.mail_text_input_layout)).getError());
    }

    @Test
    public void forgottenPasswordIsResetAndAnUnknownEmailIsSaid() throws Exception {
        signUp("forgot@example.org", "secret1");
        LoginActivity gate = openGate().get();
        click(gate, R.id.permissionSignInButton);
        click(gate, R.id.signinForgottenPasswordButton);
        // the form covers the sign-in form: a tap where its forgotten-password button lies opens no second form
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        tap(gate, gate.findViewById(R.id.signinForgottenPasswordButton));
        assertEquals(2, gate.getSupportFragmentManager().getBackStackEntryCount());
        type(gate, R.id.forgottenEmailEditText, "nobody@example.org");
        android.app.Dialog before = ShadowDialog.getLatestDialog();
        click(gate, R.id.forgottenButton);
        MaterialDialog unknown = awaitDialog(before);
        assertEquals(gate.getString(R.string.account_connect_content_unknown), unknown.getContentView().getText().toString());
        unknown.getActionButton(DialogAction.POSITIVE).performClick();

        type(gate, R.id.forgottenEmailEditText, "forgot@example.org");
        before = ShadowDialog.getLatestDialog();
        click(gate, R.id.forgottenButton);
        MaterialDialog sent = awaitDialog(before);
        assertEquals(gate.getString(R.string.reset_password_success_content), sent.getContentView().getText().toString());
        sent.getActionButton(DialogAction.POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, gate.getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void passwordIsChangedAfterAWrongOldOneIsRefused() throws Exception {
        signUp("change@example.org", "secret1");
        Activity screen = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        type(screen, R.id.changePasswordCurrentEditText, "secret9");
        type(screen, R.id.changePasswordNewEditText, "secret2");
        type(screen, R.id.changePasswordNewConfirmEditText, "secret2");
        android.app.Dialog before = ShadowDialog.getLatestDialog();
        click(screen, R.id.changePasswordButton);
        MaterialDialog refused = awaitDialog(before);
        assertEquals(screen.getString(R.string.change_password_unknown_error), refused.getContentView().getText().toString());
        refused.getActionButton(DialogAction.POSITIVE).performClick();

        type(screen, R.id.changePasswordCurrentEditText, "secret1");
        before = ShadowDialog.getLatestDialog();
        click(screen, R.id.changePasswordButton);
        MaterialDialog changed = awaitDialog(before);
        assertEquals(screen.getString(R.string.change_password_success), changed.getTitleView().getText().toString());
        changed.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(200, post("token", "{\"account\":{\"email\":\"change@example.org\",\"password\":\"secret2\"}}"));
        assertEquals(401, post("token", "{\"account\":{\"email\":\"change@example.org\",\"password\":\"secret1\"}}"));
    }

    @Test
    public void storedTokenSignsInSilentlyAtStartAndARefusedOneIsCleared() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        signUp("silent@example.org", "secret1");
        String token = AppSettings.getInstance(app).getToken();
        AppSettings.getInstance(app).setUid(null);
        loadAppInfos();
        Robolectric.buildActivity(MainActivity.class).setup();
        Start.loopUntil(() -> AppSettings.getInstance(app).getUid() != null);
        assertEquals(token, AppSettings.getInstance(app).getToken());

        AppSettings.getInstance(app).setToken("refused");
        Robolectric.buildActivity(MainActivity.class).setup();
        Start.loopUntil(() -> AppSettings.getInstance(app).getToken() == null);
    }
}

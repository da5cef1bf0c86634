/*
 * Runs the account screens: it opens on a PermissionFragment, then handles bus events from its
 * fragments by stacking sign-in, sign-up or forgotten-password screens on the fragment back stack,
 * or by finishing with a result. The back-stack entry count drives the flow: sign-in, sign-up and
 * the "no thanks" dialog only act when it is zero, and onBackStackChanged shows or hides the
 * toolbar's up arrow as entries come and go. Sign-in and account-creation success finish with
 * RESULT_OK and the launching intent, while confirming the dialog finishes with RESULT_CANCELED.
 */
package fr.synonia.nrj.activities;

import android.content.pm.ActivityInfo;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.crashlytics.android.Crashlytics;
import com.pswgroup.nostalgie.R;
import com.squareup.otto.Subscribe;

import fr.synonia.nrj.abstracts.AbstractActivity;
import fr.synonia.nrj.analytics.ScreenTracker;
import fr.synonia.nrj.fragments.ForgottenPasswordFragment;
import fr.synonia.nrj.fragments.PermissionFragment;
import fr.synonia.nrj.fragments.SignInFragment;
import fr.synonia.nrj.fragments.SignUpFragment;
import fr.synonia.nrj.models.events.CreateAccountSuccessEvent;
import fr.synonia.nrj.models.events.ForgottenPasswordClickEvent;
import fr.synonia.nrj.models.events.ForgottenPasswordSuccess;
import fr.synonia.nrj.models.events.NoThanksButtonClickedEvent;
import fr.synonia.nrj.models.events.SignInButtonClickedEvent;
import fr.synonia.nrj.models.events.SignInSuccessEvent;
import fr.synonia.nrj.models.events.SignUpButtonClickedEvent;

public class LoginActivity extends AbstractActivity implements FragmentManager.OnBackStackChangedListener {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.container)
    FrameLayout container;

    @Override
    public boolean isLifecycleTracked() {
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        Crashlytics.log(getClass().getSimpleName());
        // Slides the screen in upward when it comes to the front; onPause plays the downward pair
        // so leaving looks like the reverse.
        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
        ScreenTracker.getInstance().trackScreen("Compte");
    }

    @Override
    public void onPause() {
        super.onPause();
        overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_down);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Phones are locked to portrait; when the is_tablet resource is true the orientation is
        // left alone.
        if (!getResources().getBoolean(R.bool.is_tablet)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);
        setTitle("");

        // Registered here so the up arrow follows every push and pop made by the event handlers
        // below.
        getSupportFragmentManager().addOnBackStackChangedListener(this);

        PermissionFragment fragment = PermissionFragment.newInstance();
        // Uses replace without addToBackStack, so this base screen is not a back-stack entry and
        // the count stays 0 while it shows.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // With nothing stacked, up behaves like back and leaves the activity; otherwise it
            // clears the title, re-tints the back arrow with the primary colour and pops only the
            // top screen.
            if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                onBackPressed();
            } else {
                if (getSupportActionBar() != null) {
                    getSupportActionBar().setTitle("");
                }
                toolbar.setTitle("");

                Drawable d = ContextCompat.getDrawable(this, R.drawable.ic_back_arrow);
                if (d != null) {
                    d.setColorFilter(ContextCompat.getColor(this, R.color.primary), PorterDuff.Mode.SRC_ATOP);
                }
                if (getSupportActionBar() != null) {
                    getSupportActionBar().setHomeAsUpIndicator(d);
                }

                getSupportFragmentManager().popBackStack();
                // Returns false once the pop is done, so the superclass is not asked to handle
                // this item.
                return false;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Subscribe
    public void onSignInButtonClickedEvent(SignInButtonClickedEvent event) {
        // The zero-count guard stops a second screen from stacking, e.g. a double tap adds SignIn
        // once (count 1) and the second event is ignored.
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            getSupportFragmentManager().beginTransaction()
                    .setCustomAnimations(R.anim.slide_in_up, R.anim.slide_out_up, R.anim.slide_in_down, R.anim.slide_out_down)
                    .add(R.id.container, SignInFragment.newInstance())
                    .addToBackStack("SignIn")
                    .commit();
        }
    }

    @Subscribe
    public void onSignUpButtonClickedEvent(SignUpButtonClickedEvent event) {
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            getSupportFragmentManager().beginTransaction()
                    .setCustomAnimations(R.anim.slide_in_up, R.anim.slide_out_up, R.anim.slide_in_down, R.anim.slide_out_down)
                    .add(R.id.container, SignUpFragment.newInstance())
                    .addToBackStack("SignUp")
                    .commit();
        }
    }

    @Subscribe
    public void onNoThanksButtonClickedEvent(NoThanksButtonClickedEvent event) {
        // The dialog is only offered from the base screen, never while a stacked screen is
        // showing.
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            MaterialDialog.Builder b = new MaterialDialog.Builder(this);
            b.title(R.string.confirmation)
                    .content(R.string.not_logged_permission_content)
                    .positiveText(android.R.string.ok)
                    .negativeText(android.R.string.cancel)
                    .onPositive((materialDialog, dialogAction) -> finishWithCancel(materialDialog, dialogAction));
            // If showing fails the exception is swallowed, no dialog appears and the activity
            // stays open.
            try {
                b.show();
            } catch (final Exception e) {
                // Ignored if the dialog can't be shown
            }
        }
    }

    /**
     * The dialog and action arguments are unused; the signature only matches the positive-button
     * callback.
     */
    void finishWithCancel(final MaterialDialog materialDialog, final DialogAction dialogAction) {
        setResult(RESULT_CANCELED);
        finish();
    }

    @Subscribe
    public void onCreateAccountSuccessEvent(CreateAccountSuccessEvent event) {
        // The launching intent is sent back unchanged as the result data.
        setResult(RESULT_OK, getIntent());
        finish();
    }

    @Subscribe
    public void onSignInSuccessEvent(SignInSuccessEvent event) {
        setResult(RESULT_OK, getIntent());
        finish();
    }

    @Subscribe
    public void onForgottenPasswordClickEvent(ForgottenPasswordClickEvent event) {
        // No count guard here, so this screen stacks on whatever is showing, e.g. on top of SignIn
        // the count becomes 2.
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.slide_in_up, R.anim.slide_out_up, R.anim.slide_in_down, R.anim.slide_out_down)
                .add(R.id.container, ForgottenPasswordFragment.newInstance())
                .addToBackStack("ForgottenPassword")
                .commit();
    }

    @Subscribe
    public void onForgottenPasswordSuccess(ForgottenPasswordSuccess event) {
        // Pops only the top entry, returning to the screen under the forgotten-password form.
        getSupportFragmentManager().popBackStack();
    }

    @Override
    public void onBackStackChanged() {
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            }
        } else {
            if (getSupportActionBar() != null) {
                // The up arrow is shown after a 200 ms delay, while hiding it at count 0 happens
                // at once.
                toolbar.postDelayed(this::showHomeAsUp, 200);
            }
        }
    }

    /**
     * Runs from the delayed post in onBackStackChanged.
     */
    void showHomeAsUp() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

}

/*
 * Shows and edits the alarm's radio and repeat interval, which are kept in AppSettings.
 * onCreateView reads both settings, stores defaults for any that are unset, and fills the labels.
 * It also attaches click listeners that lead to the radio picker activity and the repeat popup
 * menu. A choice made in either place is written back to AppSettings and shown at once: the radio
 * through onActivityResult and the repeat through onRepeatingItemSelected. The repeat setting
 * stores a menu item id, not a number of minutes, so the label lookup in onCreateView depends on
 * the ids in R.menu.repeating_menu.
 */
package fr.synonia.nrj.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.PopupMenu;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.crashlytics.android.Crashlytics;
import com.pswgroup.nostalgie.R;

import fr.synonia.nrj.BaseApplication;
import fr.synonia.nrj.abstracts.AbstractFragment;
import fr.synonia.nrj.activities.WallActivity;
import fr.synonia.nrj.analytics.AnalyticsTracker;
import fr.synonia.nrj.helpers.AppSettings;
import fr.synonia.nrj.helpers.PicassoHolder;
import fr.synonia.nrj.models.WebRadios;

public class AlarmSettingsFragment extends AbstractFragment {

    /**
     * The fields below are filled by AlarmSettingsFragment_ViewBinding, and onCreateView reads
     * them only after its call to super.onCreateView.
     */
    @BindView(R.id.settingsRepeatingButton) RelativeLayout settingsRepeatingButton;
    @BindView(R.id.settingAlarmRepeatingLabel) TextView settingAlarmRepeatingLabel;
    @BindView(R.id.settingsRadioButton) RelativeLayout settingsRadioButton;
    @BindView(R.id.settingsAlarmRadioImageView) ImageView settingsAlarmRadioImageView;
    @BindView(R.id.settingAlarmRadioName) TextView settingAlarmRadioName;
    @BindView(R.id.settingsLegend) TextView settingsLegend;

    @Override
    public void onResume() {
        super.onResume();
        Crashlytics.log(getClass().getSimpleName());
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_alarm_settings;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View rootView = super.onCreateView(inflater, container, savedInstanceState);

        AnalyticsTracker.getInstance().setLevel(R.integer.NRJLevelAlarm).setPage(R.string.NRJPageAlarmSettings).track();

        // Chooses the tablet or smartphone wording from R.bool.is_tablet and formats it into the
        // settings_alarm_legend string.
        String type = getResources().getBoolean(R.bool.is_tablet) ? getString(R.string.settings_alarm_tablet) :
                getString(R.string.settings_alarm_smartphone);
        settingsLegend.setText(getString(R.string.settings_alarm_legend, type));

        final AppSettings settings = AppSettings.getInstance(getActivity());

        // initialize the radio displayed based on current settings (-1 means no radio chosen yet)
        if (settings.getAlarmRadioId() != -1) {
            // If the stored id no longer resolves to a radio, the logo and name keep their layout
            // defaults and the stored id is left as it is.
            WebRadios webRadios = BaseApplication.getWebRadio(settings.getAlarmRadioId());
            if (webRadios != null) {
                displayRadio(webRadios);
            }
        }
        else {
            // With no radio chosen, the premium radio becomes the default and is saved, so the
            // next visit takes the branch above; if there is no premium radio, nothing is saved
            // and -1 remains.
            if (BaseApplication.getPremiumRadio() != null) {
                WebRadios premiumRadio = BaseApplication.getPremiumRadio();
                settings.setAlarmRadioId(premiumRadio.getRadioId());
                displayRadio(premiumRadio);
            }
        }

        // initialize the repeating value based on current settings (0 means not set yet)
        if (settings.getAlarmRepeating() != 0) {

            // This check stands apart from the else-if chain below, but a stored value equals at
            // most one id, so at most one label is set; a value that matches none of the five ids
            // leaves the label at its layout default.
            if (settings.getAlarmRepeating() == R.id.two) {
                settingAlarmRepeatingLabel.setText(R.string.repeating_two);
            }

            if (settings.getAlarmRepeating() == R.id.five) {
                settingAlarmRepeatingLabel.setText(R.string.repeating_five);
            }
            else if (settings.getAlarmRepeating() == R.id.ten) {
                settingAlarmRepeatingLabel.setText(R.string.repeating_ten);
            }
            else if (settings.getAlarmRepeating() == R.id.fifteen) {
                settingAlarmRepeatingLabel.setText(R.string.repeating_fifteen);
            }
            else if (settings.getAlarmRepeating() == R.id.thirty) {
                settingAlarmRepeatingLabel.setText(R.string.repeating_thirty);
            }
        }
        else {
            // Saves the first-run default so that later reads find a non-zero value, and shows the
            // matching label.
            settings.setAlarmRepeating(R.id.two);
            settingAlarmRepeatingLabel.setText(R.string.repeating_two);
        }

        settingsRadioButton.setOnClickListener(AlarmSettingsRadioClickListener.create(this));
        settingsRepeatingButton.setOnClickListener(AlarmSettingsRepeatClickListener.create(this));

        return rootView;
    }

    /**
     * The view argument is not used; the chosen radio comes back through onActivityResult under
     * REQUEST_WALL.
     */
    void openRadioPicker(View view) {
        Intent intent = new Intent(getActivity(), WallActivity.class);
        startActivityForResult(intent, WallActivity.REQUEST_WALL);
    }

    void showRepeatingMenu(View view) {

        // The popup is anchored to the repeat row, so it opens next to the row whatever view was
        // clicked.
        PopupMenu popup = new PopupMenu(getActivity(), settingsRepeatingButton);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.repeating_menu, popup.getMenu());

        popup.setOnMenuItemClickListener(this::onRepeatingItemSelected);
        popup.show();
    }

    /**
     * Stores the selected item's id as the repeat value, which is why onCreateView compares the
     * stored value against R.id.two, five, ten, fifteen and thirty; the label uses the item's own
     * title. Returning true marks the click as handled.
     */
    boolean onRepeatingItemSelected(MenuItem item) {

        AppSettings.getInstance(getActivity()).setAlarmRepeating(item.getItemId());
        settingAlarmRepeatingLabel.setText(item.getTitle());

        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful result for the picker request is handled, so a cancelled picker leaves
        // the stored radio unchanged; on RESULT_OK, data and its EXTRA_RADIO extra are read
        // without checks.
        if (requestCode == WallActivity.REQUEST_WALL && resultCode == Activity.RESULT_OK) {
            WebRadios radio = data.getParcelableExtra(WallActivity.EXTRA_RADIO);
            AppSettings.getInstance(getActivity()).setAlarmRadioId(radio.getRadioId());
            displayRadio(radio);
        }
    }

    /**
     * Builds the logo URL from the radio's logo field and loads it into the image view through the
     * Picasso instance made with the application context; the name is set directly.
     */
    private void displayRadio(WebRadios radio) {

        String url = BaseApplication.buildRadioPicUrl(radio.getLogo());
        PicassoHolder.getPicasso(BaseApplication.getAppContext()).load(url).into(settingsAlarmRadioImageView);
        settingAlarmRadioName.setText(radio.getName());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The home action is consumed here with no further effect; every other item goes to the
        // superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                return true;
        }

        return super.onOptionsItemSelected(item);
    }
}

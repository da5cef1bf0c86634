/*
 * Settings screen for choosing low or high audio quality with two radio buttons that the code
 * keeps mutually exclusive itself. onViewCreated checks the button matching the stored quality
 * before attaching listeners, so this first state neither saves a setting nor resumes the player;
 * it then sends one analytics hit. Each later selection unchecks the other button, stores the
 * quality, resumes the player and sends another hit, with custom variable 1 set to 1 for high and
 * 0 for low.
 */
package fr.synonia.nrj.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import butterknife.BindView;

import com.crashlytics.android.Crashlytics;
import com.pswgroup.nostalgie.R;

import fr.synonia.nrj.abstracts.AbstractFragment;
import fr.synonia.nrj.analytics.AnalyticsTracker;
import fr.synonia.nrj.helpers.AppSettings;
import fr.synonia.nrj.player.PlayerManager;

public class ListeningQualityFragment extends AbstractFragment implements CompoundButton.OnCheckedChangeListener
{
    @BindView(R.id.radio1)
    RadioButton radio1;

    @BindView(R.id.radio2)
    RadioButton radio2;

    @BindView(R.id.clickableLayout1)
    ViewGroup clickableLayout1;

    @BindView(R.id.clickableLayout2)
    ViewGroup clickableLayout2;

    /**
     * Set in onViewCreated before the check listeners are attached, so onCheckedChanged can always
     * use it.
     */
    private AppSettings audioQualitySettings;

    @Override
    public int getLayoutId()
    {
        return R.layout.fragment_listening_quality;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        Crashlytics.log(getClass().getSimpleName());
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        audioQualitySettings = AppSettings.getInstance(getActivity());
        // A stored value matching neither constant leaves both buttons unchecked.
        if (audioQualitySettings.getQuality() == AppSettings.QUALITY_LOW)
        {
            radio1.setChecked(true);
        }
        else if (audioQualitySettings.getQuality() == AppSettings.QUALITY_HIGH)
        {
            radio2.setChecked(true);
        }

        radio1.setOnCheckedChangeListener(this);
        radio2.setOnCheckedChangeListener(this);

        // The row around each button gets its own click listener, built from this fragment.
        clickableLayout1.setOnClickListener(ListeningQualityClickListener.create(this));
        clickableLayout2.setOnClickListener(ListeningQualitySelectListener.create(this));

        AnalyticsTracker.getInstance().setLevel(R.integer.NRJLevelSettings)
        .setPage(R.string.NRJPageSettingsAudioquality)
        .addCustomVariable(1, (audioQualitySettings.getQuality() == AppSettings.QUALITY_HIGH) ? "1" : "0")
        .send();
    }

    /**
     * Checking radio1 fires onCheckedChanged, which does the saving; if radio1 is already checked
     * nothing changes, so nothing is saved again.
     */
    void selectFirstQuality(final View v)
    {
        radio1.setChecked(true);
    }

    void selectSecondQuality(final View v)
    {
        radio2.setChecked(true);
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b)
    {
        // Unchecking the other button re-enters this method with b false, which neither branch
        // handles, so only the newly checked button's branch runs. radio2.isChecked() is read
        // after the change: 0 in this branch and 1 in the next.
        if (compoundButton.equals(radio1) && b)
        {
            radio2.setChecked(false);
            audioQualitySettings.setQuality(AppSettings.QUALITY_LOW);
            PlayerManager.getInstance().resume();
            AnalyticsTracker.getInstance().setLevel(R.integer.NRJLevelSettings)
                    .setPage(R.string.NRJPageSettingsAudioquality)
                    .addCustomVariable(1, radio2.isChecked() ? "1" : "0")
                    .send();
        }
        else if (compoundButton.equals(radio2) && b)
        {
            radio1.setChecked(false);
            audioQualitySettings.setQuality(AppSettings.QUALITY_HIGH);
            PlayerManager.getInstance().resume();
            AnalyticsTracker.getInstance().setLevel(R.integer.NRJLevelSettings)
                    .setPage(R.string.NRJPageSettingsAudioquality)
                    .addCustomVariable(1, radio2.isChecked() ? "1" : "0")
                    .send();
        }
    }
}

package fr.synonia.nrj.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.pswgroup.nostalgie.R;

import fr.synonia.nrj.Start;
import fr.synonia.nrj.activities.MainActivity;
import fr.synonia.nrj.activities.WallActivity;
import fr.synonia.nrj.activities.alarm.AlarmAddActivity;
import fr.synonia.nrj.activities.alarm.AlarmSettingsActivity;
import fr.synonia.nrj.adapters.WallRadioAdapter;
import fr.synonia.nrj.db.RepositoryHolder;
import fr.synonia.nrj.helpers.AppSettings;
import fr.synonia.nrj.models.Alarm;
import fr.synonia.nrj.models.repositories.AlarmsRepository;
import fr.synonia.nrj.services.alarm.AlarmReceiver;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;
import java.util.List;


// The alarm screens from the app's start: the splash, the main screen, then the drawer's Alarm item.
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp")
public class AlarmPageFragmentTest {

    private AlarmsRepository alarms;
    private MainActivity host;

    @BeforeClass
    public static void startServers() throws Exception {
        Start.startServers();
    }

    @AfterClass
    public static void stopServers() {
        Start.stopServers();
    }

    @After
    public void endTheCamClient() {
        Start.endCamClient();
    }

    @Before
    public void openDatabase() {
        // ORMLite keeps its database helper in a static: each test opens its own database
        OpenHelperManager.setHelper(null);
        alarms = new RepositoryHolder(RuntimeEnvironment.getApplication()).alarmsRepository;
    }

    /** Starts the app up to its main screen (the user allows the storage) and opens the drawer's Alarm item. */
    private void showPage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        host = Start.mainScreen();
        host.openMenuItem(MenuFragment.alarmMenuId);
        Start.loopUntil(() -> host.getSupportFragmentManager().findFragmentById(R.id.container) instanceof AlarmFragment
                && host.findViewById(R.id.mondayCheckbox) != null);
    }

    private List<ShadowAlarmManager.ScheduledAlarm> scheduled() {
        AlarmManager alarmManager = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        return shadowOf(alarmManager).getScheduledAlarms();
    }

    @Test
    public void anAlarmSetForTwoDaysIsStoredAndScheduledForEachAndOpensTheSettings() {
        // AppSettings is a singleton of the app's process: no first alarm was set before in it
        AppSettings.getInstance(RuntimeEnvironment.getApplication()).setFirstAlarm(true);
        showPage();
        ShadowActivity shadowHost = shadowOf(host);
        shadowHost.clickMenuItem(R.id.action_add);
        Intent add = shadowHost.getNextStartedActivity();
        assertEquals(AlarmAddActivity.class.getName(), add.getComponent().getClassName());

        AlarmAddActivity addActivity = Robolectric.buildActivity(AlarmAddActivity.class, add).setup().get();
        AddAlarmFragment addAlarm = (AddAlarmFragment) addActivity.getSupportFragmentManager().findFragmentById(R.id.addAlarmFragment);
        addActivity.findViewById(R.id.tuesdayCheckbox).performClick();
        addActivity.findViewById(R.id.thursdayCheckbox).performClick();
        addAlarm.onTimeSet(null, 6, 45);
        shadowOf(addActivity).clickMenuItem(R.id.action_validate);
        assertTrue(addActivity.isFinishing());
        shadowHost.receiveResult(add, shadowOf(addActivity).getResultCode(), shadowOf(addActivity).getResultIntent());

        assertEquals(2, alarms.getAll().size());
        for (int day : new int[]{Calendar.TUESDAY, Calendar.THURSDAY}) {
            Alarm alarm = alarms.getByDayOfWeek(day);
            assertTrue(alarm.isActivated());
            assertEquals(6, alarm.getHour());
            assertEquals(45, alarm.getMinute());
        }
        assertEquals(2, scheduled().size());
        assertEquals(AlarmSettingsActivity.class.getName(), shadowHost.getNextStartedActivity().getComponent().getClassName());
        Start.idle();
        assertEquals(View.VISIBLE, host.findViewById(R.id.alarmNextTextView).getVisibility());
    }

    @Test
    public void theSettingsChooseTheAlarmRadioOnTheWallAndTheSnoozeInterval() {
        // the listener has answered the questionnaire, which the wall asks for otherwise
        AppSettings.getInstance(RuntimeEnvironment.getApplication()).setValidateForm(true);
        showPage();
        shadowOf(host).clickMenuItem(R.id.action_settings);
        AlarmSettingsActivity settings = (AlarmSettingsActivity) Start.next(host);

        settings.findViewById(R.id.settingsRadioButton).performClick();
        Intent pick = shadowOf(settings).getNextStartedActivity();
        WallActivity wall = (WallActivity) Start.create(pick);
        GridView radios = (GridView) wall.findViewById(R.id.gridview_wall);
        for (int i = 0; i < radios.getAdapter().getCount(); i++) {
            if (((WallRadioAdapter) radios.getAdapter()).getRadio(i).getRadioId() == 22) {
                radios.performItemClick(null, i, i);
            }
        }
        shadowOf(settings).receiveResult(pick, shadowOf(wall).getResultCode(), shadowOf(wall).getResultIntent());
        assertEquals(22, AppSettings.getInstance(settings).getAlarmRadioId());
        assertEquals("Nostalgie Disco", ((TextView) settings.findViewById(R.id.settingAlarmRadioName)).getText().toString());

        settings.findViewById(R.id.settingsRepeatingButton).performClick();
        ListView intervals = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        intervals.performItemClick(null, 2, 2);
        assertEquals(R.id.ten, AppSettings.getInstance(settings).getAlarmRepeating());
        assertEquals(settings.getString(R.string.repeating_ten), ((TextView) settings.findViewById(R.id.settingAlarmRepeatingLabel)).getText().toString());
    }

    @Test
    public void switchingADayOffCancelsItsAlarm() {
        alarms.create(Alarm.newInstance(Calendar.MONDAY, 7, 30, true));
        alarms.create(Alarm.newInstance(Calendar.WEDNESDAY, 7, 30, true));
        AlarmReceiver.scheduleAll(RuntimeEnvironment.getApplication());
        showPage();

        host.findViewById(R.id.mondayCheckbox).performClick();

        assertFalse(alarms.getByDayOfWeek(Calendar.MONDAY).isActivated());
        assertEquals(1, scheduled().size());
        assertEquals(Calendar.WEDNESDAY, shadowOf(scheduled().get(0).operation).getSavedIntent().getIntExtra("id", 0));
    }

    @Test
    public void aSaturdayAlarmIsShownAsTheNextOne() {
        alarms.create(Alarm.newInstance(Calendar.SATURDAY, 7, 30, true));
        showPage();

        assertEquals(View.VISIBLE, host.findViewById(R.id.alarmNextTextView).getVisibility());
    }
}

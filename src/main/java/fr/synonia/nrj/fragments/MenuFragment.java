/*
 * Builds the navigation drawer's list of entries and reports the chosen entry to the host activity
 * through NavigationDrawerCallbacks. Some entries are always present, others only when the
 * app-wide settings or a live video whose promo period is running allow them. The list view
 * carries one non-selectable header row, so every checked row is the menu index plus one. The host
 * must call setUp with its DrawerLayout before onConfigurationChanged or onOptionsItemSelected
 * run, because both use the toggle that setUp creates. The selected index is kept across
 * recreation through the saved instance state.
 */
package fr.synonia.nrj.fragments;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.pswgroup.nostalgie.R;

import fr.synonia.nrj.BaseApplication;
import fr.synonia.nrj.abstracts.AbstractFragment;
import fr.synonia.nrj.adapters.MenuAdapter;
import fr.synonia.nrj.analytics.AnalyticsTracker;
import fr.synonia.nrj.helpers.DateFormats;
import fr.synonia.nrj.models.LiveVideo;
import fr.synonia.nrj.models.MenuItem;
import fr.synonia.nrj.models.events.DrawerClosedEvent;
import fr.synonia.nrj.models.events.DrawerOpenedEvent;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;

public class MenuFragment extends AbstractFragment {

    /**
     * Each MenuItem carries one of these identifiers, and selectItemById matches against them;
     * they are public, static and not final.
     */
    public static String homeMenuId = "MENU_ITEM_HOME";
    public static String mixtapesMenuId = "MENU_ITEM_MIXTAPES";
    public static String liveMenuId = "MENU_ITEM_LIVE";
    public static String marketingMenuId = "MENU_ITEM_MARKETING";
    public static String editorialMenuId = "MENU_ITEM_EDITORIAL";
    public static String alarmMenuId = "MENU_ITEM_ALARM";
    public static String podcastsMenuId = "MENU_ITEM_PODCASTS";
    public static String frequenciesMenuId = "MENU_ITEM_FREQUENCIES";
    public static String applicationsMenuId = "MENU_ITEM_APPLICATIONS";
    public static String settingsMenuId = "MENU_ITEM_SETTINGS";

    /**
     * Index into menuItems, without the header offset; it is saved in onSaveInstanceState and
     * restored in onCreate.
     */
    private int selectedPosition = 0;
    private ListView listView;
    private ViewGroup rootView;
    private View drawerContainerView;
    private NavigationDrawerCallbacks callbacks;
    /**
     * Created only in setUp, so it stays null until the host has called that method.
     */
    public ActionBarDrawerToggle drawerToggle;
    private DrawerLayout drawerLayout;
    private MenuAdapter menuAdapter;
    /**
     * This same list instance is given to menuAdapter, then cleared and refilled in place by
     * rebuildMenuItems, which notifies the adapter afterwards.
     */
    private ArrayList<MenuItem> menuItems = new ArrayList<>();

    //
    // NavigationDrawerCallbacks
    //
    public interface NavigationDrawerCallbacks {
        /**
         * Receives an index into menuItems. onAttach requires the attaching context to implement
         * this interface.
         */
        void onDrawerItemSelected(int position);
    }

    //
    // onCreateView
    //
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        rootView = (ViewGroup) super.onCreateView(inflater, container, savedInstanceState);
        if(rootView != null) {
            listView = (ListView) rootView.findViewById(R.id.listview);
        }

        // The header is inflated against listView only for its layout params (attachToRoot is
        // false). It is then added as a non-selectable header with no data, which moves every menu
        // row down by one list position.
        ViewGroup header = (ViewGroup) inflater.inflate(R.layout.menu_header, listView, false);
        listView.addHeaderView(header, null, false);

        listView.setOnItemClickListener(this::onItemClick);
        menuAdapter = new MenuAdapter(getActivity());
        menuAdapter.setItems(menuItems);
        // rebuildMenuItems ends with menuAdapter.notifyDataSetChanged(), so the adapter has to
        // exist before this call.
        rebuildMenuItems();
        listView.setAdapter(menuAdapter);
        // The +1 skips the header row. For example, selectedPosition 0 (the home entry) checks
        // list row 1.
        listView.setItemChecked(selectedPosition + 1, true);
        return rootView;
    }

    /**
     * The row id, not the list position, is used as the menu index, so no header offset is
     * subtracted here.
     */
    void onItemClick(AdapterView parent, View view, int position, long id) {
        selectItem((int) id);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_menu;
    }

    /**
     * Records the index, checks row index+1 and notifies the host. Each step is skipped when its
     * target is still null. When called from onCreate, listView is null, but callbacks is already
     * set by onAttach.
     */
    private void selectItem(int position) {
        selectedPosition = position;
        if (listView != null) {
            listView.setItemChecked(position + 1, true);
        }
        if (callbacks != null) {
            callbacks.onDrawerItemSelected(position);
        }
    }

    /**
     * Entry order is home, mixtapes, live, marketing, editorial, alarm, podcasts, frequencies,
     * applications, settings. Only home, alarm and settings are unconditional, so the list holds 3
     * to 10 entries, and one index can name different entries from one rebuild to the next.
     */
    public void rebuildMenuItems() {
        menuItems.clear();
        menuItems.add(MenuItem.newInstance(homeMenuId, getString(R.string.drawer_item_listening)));
        if (BaseApplication.getAppInfos() != null && BaseApplication.getAppInfos().hasMixtapeMenu()) {
            menuItems.add(MenuItem.newInstance(mixtapesMenuId, getString(R.string.drawer_item_mixtapes)));
        }
        LiveVideo liveVideo = BaseApplication.getLiveVideo();
        if (liveVideo != null) {
            Date availableDate = null;
            Date expirationDate = null;
            try {
                // If either parse fails, the exception is swallowed. A failure on the start date
                // also leaves the end date unparsed, and either null date hides the live entry.
                availableDate = DateFormats.dateTimeFormat.parse(liveVideo.getPromoStartDateString());
                expirationDate = DateFormats.dateTimeFormat.parse(liveVideo.getEndDateString());
            } catch (ParseException e) {
            }
            Date currentDate = new Date();
            // Both comparisons are strict. With a start of 10:00 and an end of 12:00, the entry
            // shows at 11:00 but not at exactly 10:00 or 12:00.
            if (availableDate != null && expirationDate != null && availableDate.before(currentDate) && expirationDate.after(currentDate)) {
                menuItems.add(MenuItem.newInstance(liveMenuId, BaseApplication.getLiveVideo().getName()));
            }
        }
        // Marketing and editorial entries need both their flag and a non-empty label, because the
        // label becomes the entry's text.
        if (BaseApplication.getAppInfos() != null && BaseApplication.getAppInfos().hasMarketingMenu() && !TextUtils.isEmpty(BaseApplication.getAppInfos().getMarketingLabel())) {
            menuItems.add(MenuItem.newInstance(marketingMenuId, BaseApplication.getAppInfos().getMarketingLabel()));
        }
        if (BaseApplication.getAppInfos() != null && BaseApplication.getAppInfos().hasEditorialMenu() && !TextUtils.isEmpty(BaseApplication.getAppInfos().getEditorialLabel())) {
            menuItems.add(MenuItem.newInstance(editorialMenuId, BaseApplication.getAppInfos().getEditorialLabel()));
        }
        menuItems.add(MenuItem.newInstance(alarmMenuId, getString(R.string.drawer_item_alarm)));
        if (BaseApplication.getAppInfos() != null && BaseApplication.getAppInfos().hasPodcastsMenu()) {
            menuItems.add(MenuItem.newInstance(podcastsMenuId, getString(R.string.drawer_item_podcast)));
        }
        if (BaseApplication.getAppInfos() != null && BaseApplication.getAppInfos().hasFrequenciesMenu()) {
            menuItems.add(MenuItem.newInstance(frequenciesMenuId, getString(R.string.drawer_item_frequencies)));
        }
        if (BaseApplication.getAppInfos() != null && BaseApplication.getAppInfos().hasApplicationsMenu()) {
            menuItems.add(MenuItem.newInstance(applicationsMenuId, getString(R.string.drawer_item_applications)));
        }
        menuItems.add(MenuItem.newInstance(settingsMenuId, getString(R.string.drawer_item_settings)));
        // menuAdapter is created only in onCreateView, so this method needs the view to have been
        // created first.
        menuAdapter.notifyDataSetChanged();
    }

    /**
     * An index at or past the end of the list returns null rather than throwing.
     */
    public MenuItem getMenuItem(int index) {
        if (this.menuItems.size() > index) {
            return this.menuItems.get(index);
        }
        return null;
    }

    /**
     * Looks up the drawer container by fragmentId in the host activity. The shadow, action bar,
     * toggle and listener steps below all depend on the drawerLayout passed in here.
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout) {
        drawerContainerView = getActivity().findViewById(fragmentId);
        this.drawerLayout = drawerLayout;

        this.drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // Shows the home icon as up, so the toggle has a button to draw its drawer indicator
            // on.
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }

        // ActionBarDrawerToggle ties together the proper interactions
        // between the navigation drawer and the action bar app icon.
        drawerToggle = new ActionBarDrawerToggle(
                getActivity(),                    /* host Activity */
                this.drawerLayout,                    /* DrawerLayout object */
                R.string.navigation_drawer_open,    /* "open drawer" description for accessibility */
                R.string.navigation_drawer_close    /* "close drawer" description for accessibility */
        ) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                // Drawer callbacks can arrive after the fragment has left its activity; this guard
                // keeps getActivity() from being used then.
                if (!isAdded()) {
                    return;
                }

                getActivity().supportInvalidateOptionsMenu(); // calls onPrepareOptionsMenu()

                // Other components subscribed to the app bus are told the drawer opened, just as
                // onDrawerClosed posts DrawerClosedEvent.
                BaseApplication.getBus().post(new DrawerOpenedEvent());
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                if (!isAdded()) {
                    return;
                }

                getActivity().supportInvalidateOptionsMenu(); // calls onPrepareOptionsMenu()

                BaseApplication.getBus().post(new DrawerClosedEvent());
            }
        };

        //sync drawer after posting
        this.drawerLayout.post(this::syncDrawerState);
        this.drawerLayout.addDrawerListener(drawerToggle);
    }

    /**
     * Aligns the toggle's indicator with the drawer's open or closed state. setUp posts this call,
     * so it runs on a later main-thread pass rather than inside setUp.
     */
    void syncDrawerState() {
        drawerToggle.syncState();
    }

    private ActionBar getSupportActionBar() {
        // A host that is not an AppCompatActivity throws ClassCastException here.
        return ((AppCompatActivity) getActivity()).getSupportActionBar();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A host that does not implement the interface fails at attach time, with a message
            // naming the interface.
            callbacks = (NavigationDrawerCallbacks) context;
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement NavigationDrawerCallbacks.");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            // Because callbacks is already set, restoring state re-notifies the host of the saved
            // index. The row itself is checked later in onCreateView from selectedPosition.
            selectedPosition = savedInstanceState.getInt("selected_navigation_drawer_position");
            selectItem(selectedPosition);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Without this call, onCreateOptionsMenu and onOptionsItemSelected are not invoked for
        // this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("selected_navigation_drawer_position", selectedPosition);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Lets the toggle adjust its indicator to the new configuration; this needs setUp to have
        // run first.
        drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that selectItem stops notifying an activity that is no longer attached.
        callbacks = null;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing the menu removes any items added before this fragment's turn.
        menu.clear();
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(android.view.MenuItem item) {
        boolean result = false;
        // The toggle handles taps on the home icon by opening or closing the drawer. Those taps
        // are tracked as a click in the menu chapter; any other item goes to the default handling.
        if (drawerToggle.onOptionsItemSelected(item)) {
            AnalyticsTracker.getInstance().setLevel(R.integer.NRJLevelMiscLinks).setChapter(R.string.NRJClickChapterMenu).sendClick("application");
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    /**
     * Takes an index into menuItems, without the header offset.
     */
    public void selectPosition(int position) {
        selectItem(position);
    }

    /**
     * Searches linearly for the id and selects the first match; an id that is not present changes
     * nothing.
     */
    public void selectItemById(String id) {
        for(MenuItem item : menuItems) {
            if(item.getId().equals(id)){
                selectItem(menuItems.indexOf(item));
                break;
            }
        }
    }
}

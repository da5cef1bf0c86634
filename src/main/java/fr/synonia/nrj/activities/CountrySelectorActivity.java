/*
 * Shows a searchable list of country names and returns the one the user picks to the calling
 * activity. On creation it binds the views, styles the action bar and fills a CountryAdapter from
 * CountryUtils. The search view is created later, when the options menu is built, and from then on
 * each change in its text re-filters the adapter. A selection reported by the adapter finishes the
 * activity with result code 2 and the name in the "country_name" extra. Back and the home arrow
 * never set a result, so the caller then receives RESULT_CANCELED.
 */
package fr.synonia.nrj.activities;

import android.animation.LayoutTransition;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pswgroup.nostalgie.R;

import fr.synonia.nrj.abstracts.AbstractActivity;
import fr.synonia.nrj.adapters.CountryAdapter;
import fr.synonia.nrj.helpers.CountryUtils;

import java.util.ArrayList;

public class CountrySelectorActivity extends AbstractActivity implements SearchView.OnQueryTextListener, CountryAdapter.CountrySelectionListener {

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.recyclerView) RecyclerView countriesListView;

    private SearchView searchView;

    private ArrayList<String> countries;
    CountryAdapter countryAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        // The orientation is locked before super.onCreate, and only on devices where the is_tablet
        // resource is false.
        if (!getResources().getBoolean(R.bool.is_tablet)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_countries_selector);
        ButterKnife.bind(this);
        try {
            setSupportActionBar(toolbar);
        } catch (Throwable ignored) {}

        // The action bar can still be null here if the toolbar could not be installed, so it is
        // styled only when present.
        final ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.settings_actionbar)));
            ab.setTitle(getString(R.string.country_selector_title));
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setHomeAsUpIndicator(ContextCompat.getDrawable(this, R.drawable.ic_back_arrow));
        }

        // The adapter gets this activity as its CountrySelectionListener, so a tap on a row comes
        // back through onCountrySelected.
        countryAdapter = new CountryAdapter(this);
        countriesListView.setLayoutManager(new LinearLayoutManager(this));
        countriesListView.setHasFixedSize(true);
        countriesListView.setAdapter(countryAdapter);

        loadCountries();
    }

    /**
     * Replaces the adapter's data with the full country name list. It runs only after the adapter
     * exists in onCreate, so the null check never skips the update in that path.
     */
    private void loadCountries() {
      countries = CountryUtils.getCountryNames();
        if (countryAdapter != null) {
            countryAdapter.setCountries(countries);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.search, menu);
        MenuItem item = menu.findItem(R.id.action_search);
        searchView = (SearchView) MenuItemCompat.getActionView(item);
        if (searchView != null) {
            // The search text field and close button are looked up by their ids inside the
            // SearchView's own layout so that they can be restyled.
            EditText searchEditText = (EditText) searchView.findViewById(R.id.search_src_text);
            searchEditText.setCompoundDrawables(null, null, null, null);
            searchEditText.setBackgroundColor(Color.TRANSPARENT);
            searchEditText.setTextColor(Color.WHITE);
            searchEditText.setCursorVisible(false);
            searchEditText.setHintTextColor(Color.WHITE);
            searchEditText.setHint("");

            ImageView closeButton = (ImageView) searchView.findViewById(R.id.search_close_btn);
            if (closeButton != null) {
                closeButton.setImageResource(R.drawable.ic_cancel);
            }

            LinearLayout linearLayout = (LinearLayout) searchView.findViewById(R.id.search_bar);
            // Animates the search bar's children over 200 ms as the view expands and collapses.
            LayoutTransition layoutTransition = new LayoutTransition();
            layoutTransition.setDuration(200);
            linearLayout.setLayoutTransition(layoutTransition);

            searchView.setOnQueryTextListener(this);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean action = false;
        // The home arrow just finishes the activity, so the caller gets the default canceled
        // result with no country.
        if (item.getItemId() == android.R.id.home){
            finish();
            action = true;
        } else {
            action = super.onOptionsItemSelected(item);
        }
        return action;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Submitting does nothing more and is reported as handled, because filtering already
        // follows every text change.
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Both empty and null text send "" to the filter. Any other text, for example "fr", is
        // passed on unchanged.
        if (TextUtils.isEmpty(newText)) {
            countryAdapter.getFilter().filter("");
        } else {
            countryAdapter.getFilter().filter(newText);
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // While the search field is expanded, the first Back press only collapses it. A second
        // press then leaves the activity.
        if (!searchView.isIconified()) {
            searchView.setIconified(true);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCountrySelected(String countryName) {

        Intent data = new Intent();
        data.putExtra("country_name", countryName);

        // The caller must check for result code 2, not RESULT_OK, to read the "country_name"
        // extra.
        setResult(2, data);
        finish();
    }
}

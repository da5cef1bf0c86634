/*
 * Backs a fast-scroll country picker. allCountries holds the full list and countries holds the
 * list currently shown; setCountries points both at the same list, and the filter replaces the
 * shown list with a narrowed copy. Each change rebuilds the first-letter section index and
 * refreshes the view. Rows show the country name plus a letter label on the first row of each
 * letter group. A tap is reported to the hosting Context when it implements
 * CountrySelectionListener.
 */
package fr.synonia.nrj.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import com.pswgroup.nostalgie.R;
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;

import fr.synonia.nrj.models.holders.CountryViewHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CountryAdapter extends RecyclerView.Adapter implements Filterable, FastScrollRecyclerView.SectionedAdapter {
    /**
     * Full, unfiltered list that every filter pass searches; setCountries replaces it wholesale.
     */
    private ArrayList<String> allCountries;
    private Context context;
    /**
     * Rows actually displayed; positions passed to getCountry and to the fast-scroll bubble index
     * into this list.
     */
    public ArrayList<String> countries;
    /**
     * Maps each uppercased first letter to the position of its first country, in the order the
     * letters first appear.
     */
    private LinkedHashMap<String, Integer> sectionIndexes;
    private String[] sectionNames;

    public CountryAdapter(Context context) {
        this.context = context;

        this.allCountries = new ArrayList<>();
        this.countries = new ArrayList<>();

        buildSections(this.allCountries);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindCountryViewHolder((CountryViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createCountryViewHolder(viewGroup, i);
    }

    /**
     * Returns null instead of throwing when the position is past the end or the list is empty, so
     * callers must handle a missing country.
     */
    public String getCountry(int position) {
        String country = null;

        int itemCount = getItemCount();

        if (itemCount > 0 && position < itemCount) {
            country = this.countries.get(position);
        }

        return country;
    }

    public CountryViewHolder createCountryViewHolder(ViewGroup viewGroup, int i) {
        CountryViewHolder listitemCountry = null;

        View rootView = LayoutInflater.from(this.context).inflate(R.layout.listitem_country, viewGroup, false);
        listitemCountry = new CountryViewHolder(rootView);

        return listitemCountry;
    }

    public void bindCountryViewHolder(CountryViewHolder holder, int position) {
        String country = getCountry(position);

        // Rows with a null or empty name keep the text from their previous binding, but still get
        // a fresh click handler below.
        if (!TextUtils.isEmpty(country)) {
            holder.countryNameTextView.setText(country);

            // The group label goes to the first country in the list for each first letter, and any
            // other country with that letter gets a blank label. The letter is taken as-is, not
            // uppercased.
            String firstLetter = country.substring(0, 1);

            if (position == 0 || !getCountry(position - 1).startsWith(firstLetter)) {
                holder.groupLabelTextView.setText(firstLetter);
            } else {
                // Clear label
                holder.groupLabelTextView.setText("");
            }
        }

        // The lambda captures this row's country, so a recycled holder reports the country it was
        // last bound to.
        holder.itemViewRoot.setOnClickListener(view -> onCountryClick(country, view));
    }

    void onCountryClick(String country, View view) {
        // Selection is reported only when the Context given to the constructor implements
        // CountrySelectionListener; otherwise taps do nothing.
        if (this.context instanceof CountrySelectionListener) {
            ((CountrySelectionListener) this.context).onCountrySelected(country);
        }
    }

    @Override
    public int getItemCount() {
        return countries != null ? countries.size() : 0;
    }

    // Filter
    @Override
    public Filter getFilter() {
        return new Filter() {

            protected Filter.FilterResults performFiltering(CharSequence aCharSequence) {

                FilterResults results = new FilterResults();
                int size = allCountries.size();
                ArrayList<String> filteredCountries = new ArrayList<>(size);

                // A null query yields an empty result rather than the full list.
                if (aCharSequence != null) {
                    final String val = aCharSequence.toString();

                    for (int i = 0; i < size; i++) {
                        final String country = allCountries.get(i);
                        // The query is quoted so characters such as dots or brackets match
                        // literally, and matching is a case-insensitive substring search: "an"
                        // keeps both "France" and "Angola".
                        Pattern pattern = Pattern.compile(Pattern.quote(val), Pattern.CASE_INSENSITIVE);
                        Matcher matcher = pattern.matcher(country);
                        if (matcher.find()) {
                            filteredCountries.add(country);
                        }
                    }
                }

                results.values = filteredCountries;
                results.count = filteredCountries.size();
                return results;
            }

            protected void publishResults(CharSequence aCharSequence, Filter.FilterResults aFilterResults) {
                // Swapping the visible list, rebuilding sections and notifying happen together so
                // that positions and section indexes agree.
                countries = (ArrayList) aFilterResults.values;
                buildSections(countries);
                notifyDataSetChanged();
            }
        };
    }

    public void setCountries(ArrayList<String> theCountries) {
        // Both fields point to the same list object, so until a filter runs the shown list and the
        // full list are one.
        this.allCountries = theCountries;
        this.countries = theCountries;

        buildSections(this.countries);
        notifyDataSetChanged();
    }

    /**
     * Only the first occurrence of each letter is recorded, so for Chad, Chile, Cuba, Denmark the
     * index is C at 0 and D at 3; sectionNames then holds the letters sorted case-insensitively.
     */
    private void buildSections(ArrayList<String> theCountries) {
        this.sectionIndexes = new LinkedHashMap<>();

        for (int i = 0; i < theCountries.size(); i++) {
            String letter = theCountries.get(i).substring(0,1).toUpperCase(Locale.getDefault());

            if (!this.sectionIndexes.containsKey(letter)) {
                this.sectionIndexes.put(letter, i);
            }
        }

        Set<String> sectionLetters = this.sectionIndexes.keySet();
        ArrayList<String> sectionList = new ArrayList<>(sectionLetters);

        Collections.sort(sectionList, String.CASE_INSENSITIVE_ORDER);

        this.sectionNames = new String[sectionList.size()];
        sectionList.toArray(sectionNames);
    }

    @Override
    @NonNull
    public String getSectionName(int position) {
        // The bubble shows the country's first character as stored, without the uppercasing used
        // by the section index.
        return getCountry(position).substring(0, 1);
    }

    //
    //  Interface
    //

    public interface CountrySelectionListener {
        void onCountrySelected(String theCountryName);
    }
}

/*
 * Backs a filterable list of Frequency entries with alphabetical fast-scroll sections.
 * setFrequencies sorts the list by city, stores it as both the full and the visible list, and
 * builds letter sections. The Filter builds a new visible list from the full list, rebuilds the
 * sections, posts a FilterFinishedEvent on the application bus and refreshes the view. getView
 * reads only the visible list and uses groupFrequencies to decide which row of each group shows
 * the group label; that map is cleared whenever the visible list changes.
 */
package fr.synonia.nrj.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.SectionIndexer;

import com.pswgroup.nostalgie.R;

import fr.synonia.nrj.BaseApplication;
import fr.synonia.nrj.helpers.StringUtils;
import fr.synonia.nrj.models.Frequency;
import fr.synonia.nrj.models.events.FilterFinishedEvent;
import fr.synonia.nrj.models.holders.FrequenciesViewHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class FrequenciesAdapter extends BaseAdapter implements Filterable, SectionIndexer {

    /**
     * Source list for filtering; filter results never replace it, so clearing a filter can restore
     * every entry.
     */
    private ArrayList<Frequency> allFrequencies = new ArrayList<>();
    /**
     * Rows currently displayed: after setFrequencies it is the same list object as allFrequencies,
     * after filtering it is a new list.
     */
    public ArrayList<Frequency> frequencies = new ArrayList<>();

    /**
     * Group name mapped to the frequency whose row was chosen to show that group's label; filled
     * during getView, not in advance.
     */
    private HashMap<String, Frequency> groupFrequencies = new HashMap<>();

    /**
     * Upper-cased first letter mapped to the position of the first visible row starting with it;
     * insertion order follows the visible list.
     */
    private LinkedHashMap<String, Integer> sectionIndexes;
    private String[] sectionTitles;

    @Override
    public Object getItem(int position) {
        return getFrequency(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Returns null rather than throwing when the list is empty or the position is at or past the
     * end.
     */
    public Frequency getFrequency(int position) {
        int count = getCount();
        if (count > 0 && position < count) {
            return frequencies.get(position);
        }

        return null;
    }

    @Override
    public int getCount() {
        if (frequencies != null) {
            return frequencies.size();
        }

        return 0;
    }

    @Override
    public View getView(int position, View rowView, ViewGroup parent) {

        FrequenciesViewHolder holder;

        // A recycled view is reused only if its tag is a FrequenciesViewHolder; otherwise a fresh
        // row is inflated so the holder cast cannot fail.
        if (rowView == null) {
            rowView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.listitem_frequencies, parent, false);
            holder = new FrequenciesViewHolder(rowView);
            rowView.setTag(holder);
        } else if (!(rowView.getTag() instanceof FrequenciesViewHolder)) {
            rowView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.listitem_frequencies, parent, false);
            holder = new FrequenciesViewHolder(rowView);
            rowView.setTag(holder);
        } else {
            holder = (FrequenciesViewHolder) rowView.getTag();
        }

        Frequency frequency = getFrequency(position);

        // The city is lower-cased with the device locale before StringUtils.capitalize is applied.
        holder.frequencyNameTextView.setText(StringUtils.capitalize(frequency.getCity().toLowerCase(Locale.getDefault())));
        holder.frequencyTextView.setText(String.valueOf(frequency.getFrequency()));

        // Only the first frequency of a group shows the group label
        if (!groupFrequencies.containsKey(frequency.getGroupName()) || (
                groupFrequencies.containsKey(frequency.getGroupName())
                        && groupFrequencies.get(frequency.getGroupName()).getCity().equals(frequency.getCity()))
                ) {
            // Add the frequency
            groupFrequencies.put(frequency.getGroupName(), frequency);
            // The label goes to the row drawn first for a group, and that row keeps it when
            // redrawn because its city matches the recorded one. Example: group G holds Lyon and
            // Nice; if Lyon is drawn first it is recorded, so Lyon shows "G" and Nice gets an
            // empty label.
            holder.groupLabelTextView.setText(frequency.getGroupName());
        } else {
            // Clearing is needed because a recycled holder may still show another group's label.
            holder.groupLabelTextView.setText("");
        }

        return rowView;
    }


    @Override
    public Filter getFilter() {
        // A new Filter is built on each call; Android's Filter runs performFiltering on a worker
        // thread and publishResults on the UI thread.
        Filter filter = new Filter() {

            /**
             * Keeps the frequencies matching the entered text.
             */
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults oReturn = new FilterResults();
                int countAll = allFrequencies.size();

                ArrayList<Frequency> results =
                        new ArrayList<>(countAll);
                // A null constraint leaves the result empty, so no rows are shown.
                if (constraint != null) {
                    String myConstraintString = constraint.toString();
                    for (int i = 0; i < countAll; i++) {
                        Frequency myItem = allFrequencies.get(i);
                        // Matching is decided entirely by Frequency.match with the raw constraint
                        // text.
                        if (myItem.match(myConstraintString)) {
                            results.add(myItem);
                        }
                    }
                }
                oReturn.values = results;
                oReturn.count = results.size();

                return oReturn;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // The list, group labels and sections are all replaced before
                // notifyDataSetChanged, so the redraw and the fast-scroll index both describe the
                // filtered list.
                frequencies = (ArrayList<Frequency>) results.values;
                groupFrequencies.clear();
                buildSections(frequencies);

                // Listeners receive the event before the list view is told to redraw.
                BaseApplication.getBus().post(new FilterFinishedEvent());

                notifyDataSetChanged();
            }
        };
        return filter;
    }

    public void setFrequencies(ArrayList<Frequency> frequencies) {

        // Sorts the caller's list in place and keeps that same object, so later changes the caller
        // makes to it show through in the adapter.
        Collections.sort(frequencies, CityComparator.getInstance());

        this.allFrequencies = frequencies;
        this.frequencies = frequencies;
        // Forgets old label owners so the new list chooses its own.
        groupFrequencies.clear();

        buildSections(frequencies);

        notifyDataSetChanged();
    }



    /**
     * Records the first index of each upper-cased first letter, then sorts the letters
     * case-insensitively into sectionTitles. Example: Lille, Lyon, Nice gives L→0 and N→2, with
     * titles [L, N]; an empty list gives no sections.
     */
    private void buildSections(ArrayList<Frequency> frequencies) {
        sectionIndexes = new LinkedHashMap<>();

        for (int i = 0; i < frequencies.size(); i++) {
            String section = frequencies.get(i).getCity().substring(0, 1).toUpperCase(Locale.getDefault());
            if (!sectionIndexes.containsKey(section)) {
                sectionIndexes.put(section, i);
            }
        }

        Set<String> sectionLetters = sectionIndexes.keySet();
        ArrayList<String> sectionList = new ArrayList<>(sectionLetters);
        Collections.sort(sectionList, String.CASE_INSENSITIVE_ORDER);
        sectionTitles = new String[sectionList.size()];
        sectionList.toArray(sectionTitles);
    }

    @Override
    public Object[] getSections() {
        return sectionTitles;
    }

    /**
     * The existing clamp keeps the index within range. Example: index 5 with 3 sections becomes 2.
     * With no sections, min(5, -1) is -1 and max(0, -1) is 0; 0 is not below a length of 0, so the
     * method returns -1.
     */
    @Override
    public int getPositionForSection(int sectionIndex) {
        // Convert the passed section number into a valid index for the sections array
        sectionIndex = Math.max(0, Math.min(sectionIndex, sectionTitles.length - 1));

        // Check to see if we're past the last item
        if (sectionIndex < sectionTitles.length) {
            return sectionIndexes.get(sectionTitles[sectionIndex]);
        }

        return -1;
    }

    /**
     * Maps a row to the index of its city's first letter in sectionTitles. The result is -1 if
     * that letter is not listed, and 0 when the position has no frequency or no city.
     */
    @Override
    public int getSectionForPosition(int itemPosition) {
        List<String> sectionList = new ArrayList<>(Arrays.asList(sectionTitles));
        Frequency frequency = getFrequency(itemPosition);
        String letter = frequency != null && frequency.getCity() != null ? frequency.getCity().substring(0, 1).toUpperCase(Locale.getDefault()) : null;

        return letter != null ? sectionList.indexOf(letter) : 0;
    }


}

/*
 * Plain holder that caches the name, frequency and group label text views of one frequency row,
 * looked up once in the constructor.
 */
package fr.synonia.nrj.models.holders;

import android.view.View;
import android.widget.TextView;

import com.pswgroup.nostalgie.R;

public class FrequenciesViewHolder {

        public FrequenciesViewHolder(View view) {
            frequencyNameTextView   = (TextView) view.findViewById(R.id.frequencyNameTextView);
            frequencyTextView       = (TextView) view.findViewById(R.id.frequencyTextView);
            // Null if the row layout has no such id, so callers must check it before use.
            groupLabelTextView      = (TextView) view.findViewById(R.id.groupLabelTextView);
        }

        public TextView frequencyNameTextView;
        public TextView frequencyTextView;
        public TextView groupLabelTextView;
    }

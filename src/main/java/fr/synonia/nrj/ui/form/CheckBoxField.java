/*
 * Creates one CheckBox with the given layout params and appends it to the given row, keeping it in
 * checkBox so code in this package can set its text and listeners.
 */
package fr.synonia.nrj.ui.form;

import android.content.Context;
import android.widget.CheckBox;
import android.widget.LinearLayout;

public class CheckBoxField {

    protected CheckBox checkBox;

    public CheckBoxField(Context context, LinearLayout rowLayout, LinearLayout.LayoutParams viewParams) {

        checkBox = new CheckBox(context);
        checkBox.setLayoutParams(viewParams);
        rowLayout.addView(checkBox);
    }

}

/*
 * Creates one EditText styled through a theme wrapper and a selector background, applies the given
 * input type flags, and appends it to the given row.
 */
package fr.synonia.nrj.ui.form;

import android.content.Context;
import android.support.v7.view.ContextThemeWrapper;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.pswgroup.nostalgie.R;

public class EditTextField {

    protected EditText editText;

    public EditTextField(Context context, LinearLayout rowLayout, int type, LinearLayout.LayoutParams viewParams) {

        // The theme wrapper applies formDropDownTextStyle at creation, so the text style does not
        // depend on the caller's context theme.
        editText = new EditText(new ContextThemeWrapper(context, R.style.formDropDownTextStyle));
        editText.setBackgroundResource(R.drawable.form_edittext_selector);
        editText.setLayoutParams(viewParams);
        editText.setInputType(type);

        rowLayout.addView(editText);
    }
}

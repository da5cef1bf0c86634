/*
 * Builds a data-driven form: buildForm makes a vertical container, adds one horizontal row per
 * question whose content depends on the question type, and attaches the container to the given
 * root. Each input's listener writes into a single answers map keyed by the question's param, and
 * getAnswers returns that same live map, so answers reflect the user's input at the moment it is
 * read. Radio questions store the chosen label, number and email questions store the raw text, and
 * checkbox questions store a comma-separated list of answer IDs. The map is never cleared, so
 * calling buildForm again adds new values to the same answers.
 */
package fr.synonia.nrj.ui.form;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.content.Context;
import android.support.v7.view.ContextThemeWrapper;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.pswgroup.nostalgie.R;

import fr.synonia.nrj.helpers.StringUtils;
import fr.synonia.nrj.models.Questions;
import fr.synonia.nrj.models.QuestionsAnswer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class FormBuilder {

    public static LinearLayout.LayoutParams fillParams = new LinearLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT);

    /**
     * Hold the most recently built container and row; rowLayout is overwritten for each question,
     * and the listeners below do not read it.
     */
    public LinearLayout container;
    public LinearLayout rowLayout;

    // Keep answers of the questions
    private HashMap<String, String> answers = new HashMap<>();

    /**
     * Question types are matched exactly against four strings; any other type still gets an empty
     * row. A null type throws NullPointerException, because a switch on a String dereferences it.
     */
    public void buildForm(Context context, ViewGroup rootView, List<Questions> questions) {
        container = createLayout(context, LinearLayout.VERTICAL, android.R.color.holo_red_light);
        container.setPadding(10, 10, 10, 10);

        for (final Questions question : questions) {

            rowLayout = createLayout(context, LinearLayout.HORIZONTAL, android.R.color.holo_green_light);

            // Configure row layout
            switch (question.getType()) {

                // Shown as a clickable TextView that opens a PopupMenu, not as radio buttons; the
                // label is the hint until an item is picked.
                case "radiobutton":
                    final TextView textView = new TextView(new ContextThemeWrapper(context, R.style.formDropDownTextStyle));
                    textView.setHint(question.getLabel());
                    textView.setFocusable(true);
                    textView.setClickable(true);
                    textView.setSelectAllOnFocus(true);
                    textView.setLayoutParams(new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT));
                    textView.setBackgroundResource(R.drawable.form_dropdown_selector);
                    rowLayout.addView(textView);

                    // The popup is anchored to the TextView, so it opens next to the field that
                    // was tapped.
                    final PopupMenu menu = new PopupMenu(context, textView);

                    // Create custom menu items
                    for (QuestionsAnswer answer : question.getAnswer()) {

                        // Items are added by label only, so the click handler can read back only
                        // the title, and that title is what gets stored as the answer.
                        menu.getMenu().add(answer.getLabel());
                    }

                    // Associate listener on the menu item clicked
                    menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            // Stores the label text, not an answer ID, and marks the view selected
                            // so the selector drawable shows the chosen state.
                            answers.put(question.getParam(), item.getTitle().toString());
                            textView.setText(item.getTitle());
                            textView.setSelected(true);

                            // Returning false reports the click as not consumed.
                            return false;
                        }
                    });

                    // OnclickListener on TextView
                    textView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            // Focus is requested first so the field shows its focused state while
                            // the menu is open.
                            view.requestFocus();
                            menu.show();
                        }
                    });

                    break;

                case "number":
                    // The tag holds the param, which lets code that walks the views find the
                    // question each field belongs to.
                    final EditTextField editField = new EditTextField(context, rowLayout, InputType.TYPE_CLASS_NUMBER, new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT));

                    editField.editText.setHint(question.getLabel());
                    editField.editText.clearFocus();
                    editField.editText.setTag(question.getParam());
                    editField.editText.addTextChangedListener(new TextWatcher() {

                        @Override
                        public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) { /* Do nothing */ }

                        @Override
                        public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                            // The field is selected while it holds text, so the selector drawable
                            // can tell filled fields from empty ones.
                            editField.editText.setSelected(charSequence.length() > 0);
                        }

                        @Override
                        public void afterTextChanged(Editable editable) {
                            // Every edit rewrites the entry; clearing the field stores an empty
                            // string rather than removing the key.
                            answers.put(question.getParam(), editable.toString());
                        }

                    });

                    break;

                case "email":
                    // Same wiring as the number field, but email input flags and no selected-state
                    // toggling.
                    EditTextField editField1 = new EditTextField(context, rowLayout, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS, new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT));

                    editField1.editText.setHint(question.getLabel());
                    editField1.editText.setTag(question.getParam());
                    editField1.editText.clearFocus();
                    editField1.editText.addTextChangedListener(new TextWatcher() {

                        @Override
                        public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) { }

                        @Override
                        public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) { }

                        @Override
                        public void afterTextChanged(Editable editable) {
                            answers.put(question.getParam(), editable.toString());
                        }

                    });

                    break;

                case "checkbox":
                    // A vertical sub-column holds the title above one checkbox per answer, inside
                    // the horizontal row.
                    LinearLayout checkBoxContainer = createLayout(context, LinearLayout.VERTICAL, android.R.color.transparent);

                    rowLayout.setPadding(0, 0, 0, 0);

                    // 22dp top padding, converted to pixels with the display density; at density
                    // 2.0 that is 44px.
                    checkBoxContainer.setPadding(0, (int)(22 * context.getResources().getDisplayMetrics().density), 0, 0);
                    checkBoxContainer.setClipToPadding(false);

                    rowLayout.setClipToPadding(false);

                    TextView title = new TextView(new ContextThemeWrapper(context, R.style.formCheckBoxTitlTextStyle));
                    LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
                    // One params object is shared by the title and every checkbox, so all of them
                    // get the same 88dp left and 8dp right margins.
                    containerParams.setMargins((int)(88 * context.getResources().getDisplayMetrics().density), 0, (int)(8 * context.getResources().getDisplayMetrics().density), 0);

                    title.setLayoutParams(containerParams);
                    title.setText(question.getLabel());
                    checkBoxContainer.addView(title);

                    // Add list of checkbox
                    for (final QuestionsAnswer answer : question.getAnswer()) {
                        CheckBoxField checkBox = new CheckBoxField(context, checkBoxContainer, containerParams);
                        checkBox.checkBox.setPadding(0,0,0,0);
                        checkBox.checkBox.setText(answer.getLabel());
                        // The handler ignores the checked flag and toggles by presence: if this
                        // answer's ID is in the list it is removed, otherwise it is appended.
                        checkBox.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                                // Toggle the answer ID in the comma-separated list of the question
                                if (answers.containsKey(question.getParam()) && !answers.get(question.getParam()).isEmpty()) {
                                    // Example: stored "3,7", toggling ID 7 splits into ["3","7"],
                                    // removes "7", and stores "3"; toggling ID 5 instead finds no
                                    // match and stores "3,5".
                                    String[] splitted = answers.get(question.getParam()).split(",");

                                    for (final String item : splitted) {
                                        if (item.equals(String.valueOf(answer.getId()))) {
                                            ArrayList<String> splittedList = new ArrayList<>(Arrays.asList(splitted));
                                            splittedList.remove(item);

                                            String splittedString = StringUtils.join(splittedList, ",");
                                            answers.put(question.getParam(), splittedString);

                                            return;
                                        }
                                    }

                                    // Reached only when no element matched, so the ID is appended
                                    // after a comma.
                                    answers.put(question.getParam(), answers.get(question.getParam()) + "," + answer.getId());
                                } else {
                                    // Covers both a missing key and an empty string, such as after
                                    // the last ID was removed, so the list never starts with a
                                    // comma.
                                    answers.put(question.getParam(), String.valueOf(answer.getId()));
                                }
                            }
                        });
                    }

                    rowLayout.addView(checkBoxContainer);

                    break;
            }

            // The row is added after its content is built, whatever the type.
            container.addView(rowLayout);
        }

        // The whole form is attached to the root in one call at the end.
        rootView.addView(container);
    }

    /**
     * Every layout gets match-parent size, focusability, so focus can rest on the row rather than
     * jump into a field, and 88dp left and 8dp right padding scaled by density.
     */
    public LinearLayout createLayout(Context context, int type, int color) {
        LinearLayout rowLayout = new LinearLayout(context);
        rowLayout.setLayoutParams(new LinearLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT));
        rowLayout.setOrientation(type);
        rowLayout.setFocusable(true);
        rowLayout.setFocusableInTouchMode(true);
        rowLayout.setBackgroundColor(color);
        rowLayout.setPadding((int)(88 * context.getResources().getDisplayMetrics().density), 0, (int)(8 * context.getResources().getDisplayMetrics().density), 0);

        return rowLayout;
    }

    /**
     * Returns the internal map itself, so later edits show up in it and changes made by the caller
     * affect the form's state.
     */
    public HashMap<String, String> getAnswers() {
        return answers;
    }
}

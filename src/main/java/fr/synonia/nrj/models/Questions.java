package fr.synonia.nrj.models;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One question of the questionnaire: the parameter its answer is posted under, its label, its
 * type (FormBuilder knows "radiobutton", "number", "email" and "checkbox") and the
 * answers offered.
 */
public class Questions implements Serializable {

    @Expose
    private String param;
    @Expose
    private String label;
    @Expose
    private String type;
    @Expose
    private List<QuestionsAnswer> answer = new ArrayList<>();

    public String getParam() {
        return param;
    }

    public String getLabel() {
        return label;
    }

    public String getType() {
        return type;
    }

    public List<QuestionsAnswer> getAnswer() {
        return answer;
    }
}

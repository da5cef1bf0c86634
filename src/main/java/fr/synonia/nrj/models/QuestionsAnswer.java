package fr.synonia.nrj.models;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * One answer offered by a question: the id that is posted and the label that is shown.
 */
public class QuestionsAnswer implements Serializable {

    @Expose
    private int id;
    @Expose
    private String label;

    public int getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }
}

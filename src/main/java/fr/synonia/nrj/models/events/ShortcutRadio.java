package fr.synonia.nrj.models.events;

/**
 * Event transmis au bus lors du lancement d'un raccourci
 */
public class ShortcutRadio {

    /**
     * Title of the launched shortcut; set only by the constructor, no setter.
     */
    private String title;

    public String getTitle() {
        return this.title;
    }

    public ShortcutRadio(String title) {
        this.title = title;
    }
}

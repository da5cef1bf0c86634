package fr.synonia.nrj.models;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A favourite radio row of the old database (version 6 moves favourites to the settings): its id
 * is the radio id as text, and webradio refers to the Radio row.
 */
@DatabaseTable(tableName = "Favorite")
public class Favorite {

    @DatabaseField(id = true, columnName = "id")
    private String id;
    @DatabaseField(foreign = true, foreignAutoRefresh = true, columnName = "webradio")
    private WebRadios webradio;

    public static Favorite newInstance(WebRadios webRadio) {
        Favorite favorite = new Favorite();
        favorite.id = String.valueOf(webRadio.getRadioId());
        favorite.webradio = webRadio;
        return favorite;
    }

    public WebRadios getWebradio() {
        return webradio;
    }
}

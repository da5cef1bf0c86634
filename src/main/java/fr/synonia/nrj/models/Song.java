package fr.synonia.nrj.models;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import fr.synonia.nrj.db.RepositoryHolder;

import java.sql.SQLException;

/**
 * A liked or disliked song: its id is the song's sg key, like tells which.
 */
@DatabaseTable(tableName = "Song")
public class Song {

    @DatabaseField(id = true, columnName = "id")
    private String id;
    @DatabaseField(columnName = "like")
    private boolean like;

    public Song() {
    }

    public Song(String title, boolean liked) {
        this.id = title;
        this.like = liked;
    }

    /**
     * Creates the row, or updates it when the song was already rated.
     */
    public void save(RepositoryHolder holder) throws SQLException {
        if (holder.songRepository.getById(id) == null) {
            holder.songRepository.create(this);
        } else {
            holder.songRepository.update(this);
        }
    }
}

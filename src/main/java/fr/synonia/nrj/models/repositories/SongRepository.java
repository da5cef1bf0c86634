/*
 * Reads and writes Song rows through an ORMLite Dao taken from DatabaseHelper at construction.
 * Besides the lookup by id and the full list, getLikes filters on the like column. On a caught
 * java.sql.SQLException, reads return null and writes return 0 instead of a row count.
 */
package fr.synonia.nrj.models.repositories;

import android.database.SQLException;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;

import fr.synonia.nrj.db.DatabaseHelper;
import fr.synonia.nrj.models.Song;

import java.util.ArrayList;
import java.util.List;

public class SongRepository {

    /**
     * Stays null if getSongsDao throws android.database.SQLException, since the constructor drops
     * it.
     */
    Dao<Song, String> songsDao;

    public SongRepository(DatabaseHelper databaseHelper) {
        try {
            this.songsDao = databaseHelper.getSongsDao();
        } catch (SQLException e) {
        }
    }

    /**
     * Compares the argument with the id column and returns the first match, or null when none
     * matches or the query fails.
     */
    public Song getById(String title) {
        Song result = null;
        try {
            QueryBuilder<Song, String> queryBuilder = songsDao.queryBuilder();
            queryBuilder.where().eq("id", title);
            final PreparedQuery<Song> preparedQuery = queryBuilder.prepare();
            result = songsDao.queryForFirst(preparedQuery);

        } catch (java.sql.SQLException e) {
        }
        return result;
    }

    /**
     * Copies the query result into a new ArrayList to match the return type; for example,
     * getLikes(true) returns the songs whose like column is true, and the method returns null on
     * failure.
     */
    public ArrayList<Song> getLikes(boolean liked) {
        ArrayList<Song> result = null;
        try {
            QueryBuilder<Song, String> queryBuilder = songsDao.queryBuilder();
            queryBuilder.where().eq("like", liked);
            final PreparedQuery<Song> preparedQuery = queryBuilder.prepare();
            result = new ArrayList<Song>(songsDao.query(preparedQuery));

        } catch (java.sql.SQLException e) {
        }
        return result;
    }

    public List<Song> getAll() {

        List<Song> result = null;
        try {
            result = songsDao.queryForAll();
        } catch (java.sql.SQLException e) {
        }
        return result;

    }

    /**
     * Returns rows inserted, or 0 on failure.
     */
    public int create(Song object) {
        int result = 0;
        try {
            result = songsDao.create(object);
        } catch (java.sql.SQLException e) {
        }
        return result;

    }

    /**
     * Returns rows updated, or 0 on failure.
     */
    public int update(Song object) {
        int result = 0;
        try {
            result = songsDao.update(object);
        } catch (java.sql.SQLException e) {
        }
        return result;
    }

    /**
     * Returns rows deleted, or 0 on failure.
     */
    public int delete(Song object) {
        int result = 0;
        try {
            result = songsDao.delete(object);
        } catch (java.sql.SQLException e) {
        }
        return result;
    }
}

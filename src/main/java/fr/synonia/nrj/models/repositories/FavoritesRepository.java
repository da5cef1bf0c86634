/*
 * Reads and writes Favorite rows through an ORMLite Dao taken from DatabaseHelper at construction.
 * Lookups return the first matching row or null, and getAll returns null when the query fails.
 * Create, update and delete return ORMLite's affected-row count, with 0 when a
 * java.sql.SQLException is caught.
 */
package fr.synonia.nrj.models.repositories;

import android.database.SQLException;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;

import fr.synonia.nrj.db.DatabaseHelper;
import fr.synonia.nrj.models.Favorite;

import java.util.List;

public class FavoritesRepository {

    /**
     * Stays null if getFavoritesDao throws android.database.SQLException, since the constructor
     * drops it.
     */
    Dao<Favorite, String> favoritesDao;

    public FavoritesRepository(DatabaseHelper databaseHelper) {
        try {
            this.favoritesDao = databaseHelper.getFavoritesDao();
        } catch (SQLException e) {
        }
    }

    /**
     * The Dao's id type is String, so the number is converted first; for example, 12 is compared
     * as "12".
     */
    public Favorite getById(int id) {
        Favorite result = null;
        try {
            QueryBuilder<Favorite, String> queryBuilder = favoritesDao.queryBuilder();
            queryBuilder.where().eq("id", String.valueOf(id));
            final PreparedQuery<Favorite> preparedQuery = queryBuilder.prepare();
            result = favoritesDao.queryForFirst(preparedQuery);

        } catch (java.sql.SQLException e) {
        }
        return result;
    }

    /**
     * Matches the webradio column against the given number and returns the first hit, or null.
     */
    public Favorite getByWebRadioId(int webradio_id) {
        Favorite result = null;
        try {
            QueryBuilder<Favorite, String> queryBuilder = favoritesDao.queryBuilder();
            queryBuilder.where().eq("webradio", webradio_id);
            final PreparedQuery<Favorite> preparedQuery = queryBuilder.prepare();
            result = favoritesDao.queryForFirst(preparedQuery);

        } catch (java.sql.SQLException e) {
        }
        return result;
    }


    public List<Favorite> getAll() {

        List<Favorite> result = null;
        try {
            result = favoritesDao.queryForAll();
        } catch (java.sql.SQLException e) {
        }
        return result;

    }

    /**
     * Returns rows inserted, or 0 when the insert throws.
     */
    public int create(Favorite object) {
        int result = 0;
        try {
            result = favoritesDao.create(object);
        } catch (java.sql.SQLException e) {
        }
        return result;

    }

    /**
     * Returns rows updated, or 0 when the update throws.
     */
    public int update(Favorite object) {
        int result = 0;
        try {
            result = favoritesDao.update(object);
        } catch (java.sql.SQLException e) {
        }
        return result;
    }


    /**
     * Returns rows removed, or 0 when the delete throws.
     */
    public int delete(Favorite object) {
        int result = 0;
        try {
            result = favoritesDao.delete(object);
        } catch (java.sql.SQLException e) {
        }
        return result;
    }

}

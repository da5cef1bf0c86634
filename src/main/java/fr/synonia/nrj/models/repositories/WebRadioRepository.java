/*
 * Reads and writes WebRadios rows through an ORMLite Dao taken from DatabaseHelper at
 * construction. getAll returns the rows sorted by the idx column. deleteOldOnes removes every row
 * whose idx is null, and deleteAll empties the table. Lookups return null and writes return 0 when
 * a java.sql.SQLException is caught, while the delete methods report nothing.
 */
package fr.synonia.nrj.models.repositories;

import android.database.SQLException;
import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;

import fr.synonia.nrj.db.DatabaseHelper;
import fr.synonia.nrj.models.WebRadios;

import java.util.List;

public class WebRadioRepository {

    /**
     * Stays null if getWebRadiosDao throws android.database.SQLException, since the constructor
     * drops it.
     */
    Dao<fr.synonia.nrj.models.WebRadios, String> radioDao;
    /**
     * When set, getPremium returns it without touching the database; while null, each getPremium
     * call runs the query.
     */
    fr.synonia.nrj.models.WebRadios premium;

    public WebRadioRepository(DatabaseHelper databaseHelper) {
        try {
            this.radioDao = databaseHelper.getWebRadiosDao();
        } catch (SQLException e) {
        }
    }

    /**
     * Returns the premium field when it is set. Otherwise it returns the first row whose
     * is_premium column is true, or null when none matches or the query fails.
     */
    public fr.synonia.nrj.models.WebRadios getPremium() {
        fr.synonia.nrj.models.WebRadios result = null;
        if (this.premium != null) {
            result = this.premium;
        } else {
            try {
                QueryBuilder<fr.synonia.nrj.models.WebRadios, String> queryBuilder = radioDao.queryBuilder();
                queryBuilder.where().eq("is_premium", true);
                final PreparedQuery<fr.synonia.nrj.models.WebRadios> preparedQuery = queryBuilder.prepare();
                result = radioDao.queryForFirst(preparedQuery);
            } catch (java.sql.SQLException e) {
            }
        }
        return result;
    }

    /**
     * radio_id is compared as a string; for example, 5 becomes "5". Returns the first match or
     * null.
     */
    public fr.synonia.nrj.models.WebRadios getByRadioId(int radioId) {
        fr.synonia.nrj.models.WebRadios result = null;
        try
        {
            QueryBuilder<fr.synonia.nrj.models.WebRadios, String> queryBuilder = radioDao.queryBuilder();
            queryBuilder.where().eq("radio_id", String.valueOf(radioId));
            final PreparedQuery<fr.synonia.nrj.models.WebRadios> preparedQuery = queryBuilder.prepare();
            result = radioDao.queryForFirst(preparedQuery);

        } catch (java.sql.SQLException e) {
        }
        return result;
    }


    /**
     * Same string conversion for the id column, matching the Dao's String id type.
     */
    public fr.synonia.nrj.models.WebRadios getById(int id) {
        fr.synonia.nrj.models.WebRadios result = null;
        try {
            QueryBuilder<fr.synonia.nrj.models.WebRadios, String> queryBuilder = radioDao.queryBuilder();
            queryBuilder.where().eq("id", String.valueOf(id));
            final PreparedQuery<fr.synonia.nrj.models.WebRadios> preparedQuery = queryBuilder.prepare();
            result = radioDao.queryForFirst(preparedQuery);

        } catch (java.sql.SQLException e) {
        }
        return result;
    }

    /**
     * Returns all rows in ascending idx order, or null if the query fails.
     */
    public List<fr.synonia.nrj.models.WebRadios> getAll() {

        List<fr.synonia.nrj.models.WebRadios> result = null;
        try {
            QueryBuilder<fr.synonia.nrj.models.WebRadios, String> queryBuilder = radioDao.queryBuilder();
            queryBuilder.orderBy("idx", true);
            result = queryBuilder.query();
        } catch (java.sql.SQLException e) {
        }
        return result;

    }

    /**
     * Returns rows inserted, or 0 on failure.
     */
    public int create(fr.synonia.nrj.models.WebRadios object) {
        int result = 0;
        try {
            result = radioDao.create(object);
        } catch (java.sql.SQLException e) {
        }
        return result;

    }

    /**
     * Returns rows updated; the count is also logged with an empty tag, and 0 is returned on
     * failure.
     */
    public int update(fr.synonia.nrj.models.WebRadios object) {
        int result = 0;
        try {
            result = radioDao.update(object);
            Log.i("", result + " rows affected ");
        } catch (java.sql.SQLException e) {
        }
        return result;
    }

    /**
     * Returns rows deleted, or 0 on failure.
     */
    public int delete(fr.synonia.nrj.models.WebRadios object) {
        int result = 0;
        try {
            result = radioDao.delete(object);
        } catch (java.sql.SQLException e) {
        }
        return result;
    }

    /**
     * A DeleteBuilder with no where clause removes every row of the table.
     */
    public void deleteAll() {
        try {
            DeleteBuilder<fr.synonia.nrj.models.WebRadios, String> deleteBuilder = radioDao.deleteBuilder();
            deleteBuilder.delete();
        } catch (java.sql.SQLException e) {
        }
    }

    /**
     * Removes only the rows whose idx column is NULL, leaving the rows that getAll can sort by
     * idx.
     */
    public void deleteOldOnes() {
        try {
            DeleteBuilder<fr.synonia.nrj.models.WebRadios, String> deleteBuilder = radioDao.deleteBuilder();
            deleteBuilder.where().isNull("idx");
            deleteBuilder.delete();
        } catch (java.sql.SQLException e) {
        }
    }
}

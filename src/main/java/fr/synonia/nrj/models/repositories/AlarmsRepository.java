/*
 * Reads and writes Alarm rows through an ORMLite Dao taken from DatabaseHelper at construction.
 * Every query or write catches java.sql.SQLException and returns a default instead: null for
 * lookups and lists, 0 for the row counts of create, update and delete. Callers therefore see a
 * failure only as that default value.
 */
package fr.synonia.nrj.models.repositories;

import android.database.SQLException;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;

import fr.synonia.nrj.db.DatabaseHelper;
import fr.synonia.nrj.models.Alarm;

import java.util.List;

public class AlarmsRepository {

    /**
     * Stays null if getAlarmsDao throws android.database.SQLException, because the constructor
     * drops that exception.
     */
    Dao<Alarm, String> alarmsDao;

    public AlarmsRepository(DatabaseHelper databaseHelper) {
        try {
            this.alarmsDao = databaseHelper.getAlarmsDao();
        } catch (SQLException e) {
        }
    }

    /**
     * Returns the first alarm whose day_of_week column equals the argument, or null when none
     * matches or the query fails.
     */
    public Alarm getByDayOfWeek(int day_of_week) {
        Alarm result = null;
        try {
            QueryBuilder<Alarm, String> queryBuilder = alarmsDao.queryBuilder();
            queryBuilder.where().eq("day_of_week", day_of_week);
            final PreparedQuery<Alarm> preparedQuery = queryBuilder.prepare();
            result = alarmsDao.queryForFirst(preparedQuery);

        } catch (java.sql.SQLException e) {
        }
        return result;
    }

    /**
     * Returns every alarm set for that time; for example, (7, 30) selects rows with hour 7 and
     * minute 30. The list is empty when nothing matches and null when the query fails.
     */
    public List<Alarm> getByHourAndMinutes(int hour, int minutes) {
        List<Alarm> result = null;
        try {
            QueryBuilder<Alarm, String> queryBuilder = alarmsDao.queryBuilder();

            // both conditions on one Where; a second where() call would replace the first
            queryBuilder.where().eq("hour", hour).and().eq("minute", minutes);

            final PreparedQuery<Alarm> preparedQuery = queryBuilder.prepare();
            result = alarmsDao.query(preparedQuery);

        } catch (java.sql.SQLException e) {
        }
        return result;
    }

    public List<Alarm> getAll() {
        List<Alarm> result = null;
        try {
            result = alarmsDao.queryForAll();
        } catch (java.sql.SQLException e) {
        }
        return result;
    }

    /**
     * Returns the number of rows ORMLite reports as inserted, or 0 on failure.
     */
    public int create(Alarm object) {
        int result = 0;
        try {
            result = alarmsDao.create(object);
        } catch (java.sql.SQLException e) {
        }
        return result;
    }

    /**
     * Returns the number of rows updated, matched by the alarm's id, or 0 on failure.
     */
    public int update(Alarm object) {
        int result = 0;
        try {
            result = alarmsDao.update(object);
        } catch (java.sql.SQLException e) {
        }
        return result;
    }

    /**
     * Returns the number of rows deleted, or 0 on failure.
     */
    public int delete(Alarm object) {
        int result = 0;
        try {
            result = alarmsDao.delete(object);
        } catch (java.sql.SQLException e) {
        }
        return result;
    }
}

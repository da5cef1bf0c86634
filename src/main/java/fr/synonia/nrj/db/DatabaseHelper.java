/*
 * Opens the SQLite file nrj.db at schema version 6 through OrmLite and hands out one cached DAO
 * per model. A new install gets only the Alarm and Song tables. onUpgrade walks an older file
 * through the version 4, 5 and 6 steps: it adds two Radio columns, then copies stored favorites
 * into AppSettings before dropping the Favorite and WebRadios tables. close() resets the DAO
 * cache.
 */
package fr.synonia.nrj.db;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import fr.synonia.nrj.BaseApplication;
import fr.synonia.nrj.helpers.AppSettings;
import fr.synonia.nrj.models.Alarm;
import fr.synonia.nrj.models.Favorite;
import fr.synonia.nrj.models.Song;
import fr.synonia.nrj.models.WebRadios;

import java.sql.SQLException;

@SuppressLint("SdCardPath")
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

	//Constants
	private static final int DATABASE_VERSION = 6;
	private static final String DATABASE_NAME = "nrj.db";

	/**
	 * Each DAO field stays null until its getter first runs, and again after close().
	 */
	private Dao<WebRadios, String> webRadiosDao = null;
	private Dao<Favorite, String> favoritesDao = null;
	private Dao<Alarm, String> alarmsDao = null;
	private Dao<Song, String> songsDao = null;

	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}


	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
		try {
			// createTableIfNotExists makes a repeat call harmless; Favorite and WebRadios get no
			// table on a new install.
			TableUtils.createTableIfNotExists(connectionSource, Alarm.class);
			TableUtils.createTableIfNotExists(connectionSource, Song.class);
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
		Log.i(DatabaseHelper.class.getName(), "onUpgrade");

		// The steps are separate ifs, not else-ifs, so every step above the old version runs in
		// order; e.g. oldVersion 3 runs the version 4, 5 and 6 steps, while oldVersion 5 runs only
		// the last.
		if (oldVersion < 4) {
			// update Database table (version 4)
			try {
				// A failing ALTER is caught here so the later steps still run.
				getWebRadiosDao().executeRaw("ALTER TABLE 'Radio' ADD COLUMN logohd INTEGER;");
			} catch (SQLException sqle) { }
		}
		if (oldVersion < 5) {
			// update Database table (version 5)
			try {
				getWebRadiosDao().executeRaw("ALTER TABLE 'Radio' ADD COLUMN idx INTEGER;");
			} catch (SQLException sqle) { }
		}

		//migrate to new version
		try {
			if (oldVersion < 6) {
				//migrate favorites
				for (Favorite fav : getFavoritesDao().queryForAll()) {
					// Favorites without a webradio are not carried into AppSettings; the copy must
					// finish before the drops below, which delete the rows it reads.
					if(fav.getWebradio() != null)
						AppSettings.getInstance( BaseApplication.getAppContext()).addFavorite( fav.getWebradio() );
				}

				//drop the old tables.
				TableUtils.dropTable(connectionSource, Favorite.class, false);
				TableUtils.dropTable(connectionSource, WebRadios.class, false);
			}
		}
		catch (SQLException e) { }
	}

	/**
	 * All four getters cache their DAO lazily; a SQLException is rethrown as a RuntimeException,
	 * as in onCreate, instead of leaving the repositories a null DAO.
	 */
	public Dao<WebRadios, String> getWebRadiosDao() throws android.database.SQLException {
		if (webRadiosDao == null) {
			try {
				webRadiosDao = getDao(WebRadios.class);
			} catch (SQLException e) {
				throw new RuntimeException(e);
			}
		}
		return webRadiosDao;
	}

	public Dao<Favorite, String> getFavoritesDao() {
		if (favoritesDao == null) {
			try {
				favoritesDao = getDao(Favorite.class);
			} catch (SQLException e) {
				throw new RuntimeException(e);
			}
		}
		return favoritesDao;
	}

	public Dao<Alarm, String> getAlarmsDao() {
		if (alarmsDao == null) {
			try {
				alarmsDao = getDao(Alarm.class);
			} catch (SQLException e) {
				throw new RuntimeException(e);
			}
		}
		return alarmsDao;
	}

	public Dao<Song, String> getSongsDao() {
		if (songsDao == null) {
			try {
				songsDao = getDao(Song.class);
			} catch (SQLException e) {
				throw new RuntimeException(e);
			}
		}
		return songsDao;
	}

	@Override
	public void close() {
		super.close();
		// super.close() goes first; clearing the fields afterwards makes the next getter call
		// fetch a new DAO through getDao.
		webRadiosDao = null;
		favoritesDao = null;
		alarmsDao = null;
		songsDao = null;
	}
}

/*
 * Builds the four repositories on one DatabaseHelper, taken from a new HelperProvider, so all
 * repositories in a holder share that helper. Fields are public and set once in the constructor;
 * each new holder asks OpenHelperManager for a helper again.
 */
package fr.synonia.nrj.db;

import android.content.Context;

import fr.synonia.nrj.models.repositories.AlarmsRepository;
import fr.synonia.nrj.models.repositories.FavoritesRepository;
import fr.synonia.nrj.models.repositories.SongRepository;
import fr.synonia.nrj.models.repositories.WebRadioRepository;

public class RepositoryHolder {
	DatabaseHelper helper;
	public WebRadioRepository webRadioRepository;
	public FavoritesRepository favoritesRepository;
	public AlarmsRepository alarmsRepository;
	public SongRepository songRepository;

	public RepositoryHolder(Context c) {
		HelperProvider<DatabaseHelper> hp = new HelperProvider<>();
		helper = (DatabaseHelper) hp.getHelper(c);
		webRadioRepository = new WebRadioRepository(helper);
		favoritesRepository = new FavoritesRepository(helper);
		alarmsRepository = new AlarmsRepository(helper);
		songRepository = new SongRepository(helper);
	}
}

/*
 * Fetches an OrmLite helper from OpenHelperManager on the first getHelper call and returns that
 * same instance afterwards, ignoring later contexts.
 */
package fr.synonia.nrj.db;

import android.content.Context;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;

public class HelperProvider<H extends OrmLiteSqliteOpenHelper> {

	private H helper;

	@SuppressWarnings("unchecked")
	public H getHelper(Context context) {

		if (helper == null) {
			helper = (H) OpenHelperManager.getHelper(context, DatabaseHelper.class);
		}

		return helper;
	}
}

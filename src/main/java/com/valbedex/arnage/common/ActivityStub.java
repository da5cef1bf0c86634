package com.valbedex.arnage.common;

import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;

/**
 * The activity events that an ad component takes from its host activity. Each returns whether the
 * component handled the event.
 */
public interface ActivityStub
{
	boolean onDestroy();
	boolean onBackPressed();
	boolean onPause();
	boolean onResume();
	boolean onNewIntent(Intent intent);
	boolean onActivityResult_2(int requestCode, int resultCode, Intent data);
	boolean onCreateOptionsMenu(Menu menu);
	boolean onPrepareOptionsMenu(Menu menu);
	boolean onOptionsItemSelected(MenuItem item);
}

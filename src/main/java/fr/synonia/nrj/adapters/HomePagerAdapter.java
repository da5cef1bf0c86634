/*
 * Supplies the three home tabs (suggestions, listening, favorites) as fragments created on demand,
 * with each tab title taken from a static method of its fragment class. Returning POSITION_NONE
 * makes every notifyDataSetChanged rebuild the fragments.
 */
package fr.synonia.nrj.adapters;

import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.transition.Fade;

import fr.synonia.nrj.fragments.FavoritesFragment;
import fr.synonia.nrj.fragments.ListeningFragment;
import fr.synonia.nrj.fragments.SuggestionsFragment;

public class HomePagerAdapter extends FragmentStatePagerAdapter {

    public HomePagerAdapter(FragmentManager fm, Fragment targetFragment) {
        super(fm);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        String title = "";

        // Positions outside 0–2 keep the empty title.
        switch (position) {
            case 0:
                title = SuggestionsFragment.getTitle();
                break;
            case 1:
                title = ListeningFragment.getTabTitle();
                break;
            case 2:
                title = FavoritesFragment.getTitle();
                break;
        }

        return title;
    }

    @Override
    public Fragment getItem(int position) {
        // Positions outside 0–2 return null.
        Fragment fragment = null;

        switch (position) {
            case 0:
                fragment = SuggestionsFragment.newInstance();
                break;
            case 1:
                fragment = ListeningFragment.newInstance();
                // Fade belongs to android.transition, which exists from API 19 (KitKat), hence the
                // version check.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    fragment.setEnterTransition(new Fade());
                }
                break;
            case 2:
                fragment = FavoritesFragment.newInstance();
                break;
        }

        return fragment;
    }

    @Override
    public int getCount() {
        return 3;
    }


    @Override
    public int getItemPosition(Object object) {
        // Causes adapter to reload all Fragments when
        // notifyDataSetChanged is called
        return POSITION_NONE;
    }

}

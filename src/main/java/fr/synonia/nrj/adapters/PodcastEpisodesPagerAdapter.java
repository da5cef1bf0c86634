/*
 * Gives one page per podcast, each a new episodes-list fragment built from the podcast at that
 * position and titled with the podcast's title. setPodcasts copies the given podcasts into the
 * adapter's own list and notifies. POSITION_NONE makes the pager rebuild its pages after that
 * change instead of keeping fragments for podcasts that moved or were replaced.
 */
package fr.synonia.nrj.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import fr.synonia.nrj.fragments.PodcastEpisodesListFragment;
import fr.synonia.nrj.models.Podcast;

import java.util.ArrayList;

public class PodcastEpisodesPagerAdapter extends FragmentStatePagerAdapter {

    private ArrayList<Podcast> podcasts = new ArrayList<>();

    public PodcastEpisodesPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return podcasts.get(position).getTitle();
    }

    @Override
    public Fragment getItem(int position) {
        return PodcastEpisodesListFragment.newInstance(podcasts.get(position));
    }

    @Override
    public int getCount() {
        return podcasts.size();
    }

    public void setPodcasts(ArrayList<Podcast> podcasts) {
        // Later changes to the caller's list don't reach the pager until the next call.
        this.podcasts.clear();
        this.podcasts.addAll(podcasts);
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}

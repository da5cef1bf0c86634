/*
 * Wires each annotated view field of PodcastEpisodesListActivity to its view found under the given
 * root, and clears them again in unbind. Required views are fetched with findRequiredViewAsType,
 * which throws if the id is missing. Optional ones use findOptionalViewAsType and may stay null. A
 * binding can be unbound only once.
 */
package fr.synonia.nrj.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.app.MediaRouteButton;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pswgroup.nostalgie.R;

public class PodcastEpisodesListActivity_ViewBinding implements Unbinder {
    private PodcastEpisodesListActivity target;

    @UiThread
    public PodcastEpisodesListActivity_ViewBinding(PodcastEpisodesListActivity target, View source) {
        this.target = target;

        // The four views the activity needs in every case are required; a missing one stops
        // binding with an exception naming the field.
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.podcastEpisodeListImageView = Utils.findRequiredViewAsType(source, R.id.podcastEpisodeListImageView, "field 'podcastEpisodeListImageView'", ImageView.class);
        target.collapsingToolbarLayout = Utils.findRequiredViewAsType(source, R.id.collapsingToolbarLayout, "field 'collapsingToolbarLayout'", CollapsingToolbarLayout.class);
        target.banner = Utils.findRequiredViewAsType(source, R.id.banner, "field 'banner'", ViewGroup.class);
        // The mini player views may be absent from a layout, so a missing one leaves its field
        // null instead of failing.
        target.miniPlayer = Utils.findOptionalViewAsType(source, R.id.miniPlayer, "field 'miniPlayer'", ViewGroup.class);
        target.miniPlayerControlLayout = Utils.findOptionalViewAsType(source, R.id.playPauseControlLayout, "field 'miniPlayerControlLayout'", FrameLayout.class);
        target.miniPlayerProgressBar = Utils.findOptionalViewAsType(source, R.id.miniPlayerProgressBar, "field 'miniPlayerProgressBar'", ProgressBar.class);
        target.miniPlayerJacketImageView = Utils.findOptionalViewAsType(source, R.id.miniPlayerJacketImageView, "field 'miniPlayerJacketImageView'", ImageView.class);
        target.miniPlayerTitleTextView = Utils.findOptionalViewAsType(source, R.id.miniPlayerTitleTextView, "field 'miniPlayerTitleTextView'", TextView.class);
        target.miniPlayerSubTitleTextView = Utils.findOptionalViewAsType(source, R.id.miniPlayerSubTitleTextView, "field 'miniPlayerSubTitleTextView'", TextView.class);
        target.miniPlayerShareImageButton = Utils.findOptionalViewAsType(source, R.id.miniPlayerShareImageButton, "field 'miniPlayerShareImageButton'", ImageButton.class);
        // miniPlayerControls is typed as plain View, so a bare findViewById suffices and no type
        // cast is needed.
        target.miniPlayerControls = source.findViewById(R.id.miniPlayerControls);
        target.previous = Utils.findOptionalViewAsType(source, R.id.previous, "field 'previous'", ImageButton.class);
        target.next = Utils.findOptionalViewAsType(source, R.id.next, "field 'next'", ImageButton.class);
        target.chromecastMediaRouteButton = Utils.findOptionalViewAsType(source, R.id.chromecastMediaRouteButton, "field 'chromecastMediaRouteButton'", MediaRouteButton.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // Clearing target before nulling the fields makes a second unbind hit the null check and
        // throw instead of running again.
        PodcastEpisodesListActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Dropping each view reference lets the views be collected even while the activity object
        // is still referenced.
        target.toolbar = null;
        target.podcastEpisodeListImageView = null;
        target.collapsingToolbarLayout = null;
        target.banner = null;
        target.miniPlayer = null;
        target.miniPlayerControlLayout = null;
        target.miniPlayerProgressBar = null;
        target.miniPlayerJacketImageView = null;
        target.miniPlayerTitleTextView = null;
        target.miniPlayerSubTitleTextView = null;
        target.miniPlayerShareImageButton = null;
        target.miniPlayerControls = null;
        target.previous = null;
        target.next = null;
        target.chromecastMediaRouteButton = null;
    }
}

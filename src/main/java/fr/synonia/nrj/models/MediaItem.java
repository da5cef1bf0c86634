/*
 * Builds one display record (title, artist, image URL, optional podcast) from three different
 * sources through the static newInstance overloads; each overload fills only some fields and
 * leaves the rest null.
 */
package fr.synonia.nrj.models;

import fr.synonia.nrj.BaseApplication;

public class MediaItem{
    private String title;
    private String albumImageUrl;
    private String artist;
    private Podcast podcast;

    /**
     * Song case: the cover value is not stored as is but passed to
     * BaseApplication.buildSongPicUrl, and podcast stays null.
     */
    public static MediaItem newInstance(Metadata item) {
        MediaItem mi = new MediaItem();
        mi.setTitle(item.getTitle());
        mi.setArtist(item.getArtistName());
        mi.setAlbumImageUrl(BaseApplication.buildSongPicUrl(item.getCoverImage()));
        return mi;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getAlbumImageUrl() {
        return albumImageUrl;
    }

    public void setAlbumImageUrl(String albumImageUrl) {
        this.albumImageUrl = albumImageUrl;
    }

    /**
     * Only the title and the podcast passed in are set, so artist and image URL stay null and
     * readers must handle both.
     */
    public static MediaItem newInstance(PodcastEpisode item, Podcast podcast) {
        MediaItem mi = new MediaItem();
        mi.setTitle(item.getTitle());
        mi.setPodcast(podcast);
        return mi;
    }

    /**
     * The radio name fills the artist slot, and getPicture has already turned spaces into %20.
     */
    public static MediaItem newInstance(Mixtape item, WebRadios radio) {
        MediaItem mi = new MediaItem();
        mi.setTitle(item.getTitle());
        mi.setArtist(radio.getName());
        mi.setAlbumImageUrl(item.getPicture());
        return mi;
    }

    public void setPodcast(Podcast podcast) {
        this.podcast = podcast;
    }

    public Podcast getPodcast() {
        return podcast;
    }
}

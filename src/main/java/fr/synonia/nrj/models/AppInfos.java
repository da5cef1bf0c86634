/*
 * Holds the app's remote configuration: genre and app lists, highlighted web-radio ids, labels for
 * the genre, highlighted, result, editorial, marketing and mixtape sections, marketing banner
 * settings, one flag per optional menu, and two web-view URLs for the account screen. Callers fill
 * it through the setters and read it back through plain getters, with getAccountWebViewUrl as the
 * one derived value. As a Parcelable it travels between Android components. writeToParcel flattens
 * every field in a fixed sequence, and the Parcel constructor, reached through CREATOR, reads them
 * back in that same sequence, so the two lists of steps must always change together.
 */
package fr.synonia.nrj.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class AppInfos implements Parcelable {

    private ArrayList<Genre> genres;
    private ArrayList<App> apps;
    /**
     * Web-radio ids picked for the highlighted section. Unlike genres and apps, the no-argument
     * constructor does not create it, so it stays null until it is set or read from a parcel.
     */
    private ArrayList<Integer> highlightedSelectionWebRadios;
    private String genreSelectionLabel;
    private String genreSelectionSubLabel;
    private String highlightedSelectionLabel;
    private String marketingLabel;
    /**
     * A plain int kept as given; nothing in this class checks its range, and it defaults to 0.
     */
    private int marketingCapping;
    private String marketingBannerUrl;
    private String marketingRedirectUrl;
    /**
     * Read through isFormEnabled rather than a get or has accessor; it defaults to false.
     */
    private boolean form;
    private String legals;
    private String resultGenreLabel;
    private String resultGenreSubLabel;
    private String editorialLabel;
    private String editorialUrl;
    /**
     * The two web-view URLs have setters but no direct getters; they are only read together
     * through getAccountWebViewUrl.
     */
    private String backupWebViewUrlString;
    private String primaryWebViewUrlString;

    /**
     * One flag per optional menu, each false until a setter or the parcel turns it on; each
     * travels as a single byte in the parcel.
     */
    private boolean podcastsMenu = false;
    private boolean frequenciesMenu = false;
    private boolean applicationsMenu = false;
    private boolean marketingMenu = false;
    private boolean editorialMenu = false;
    private boolean thematicRestrictedMenu = false;
    private boolean mixtapeMenu = false;
    private boolean accountMenu = false;

    private String mixtapeImageUrl;
    private String mixtapeLabel;
    private String mixtapeLabelColor;

    public String getMarketingRedirectUrl() {
        return marketingRedirectUrl;
    }

    public void setMarketingRedirectUrl(String marketingRedirectUrl) {
        this.marketingRedirectUrl = marketingRedirectUrl;
    }

    public String getMarketingBannerUrl() {
        return marketingBannerUrl;
    }

    public void setMarketingBannerUrl(String marketingBannerUrl) {
        this.marketingBannerUrl = marketingBannerUrl;
    }

    public int getMarketingCapping() {
        return marketingCapping;
    }

    public void setMarketingCapping(int marketingCapping) {
        this.marketingCapping = marketingCapping;
    }

    public String getMarketingLabel() {
        return marketingLabel;
    }

    public void setMarketingLabel(String marketingLabel) {
        this.marketingLabel = marketingLabel;
    }

    public ArrayList<Integer> getHighlightedSelectionWebRadios() {
        return highlightedSelectionWebRadios;
    }

    public void setHighlightedSelectionWebRadios(ArrayList<Integer> highlightedSelectionWebRadios) {
        this.highlightedSelectionWebRadios = highlightedSelectionWebRadios;
    }

    public String getHighlightedSelectionLabel() {
        return highlightedSelectionLabel;
    }

    public void setHighlightedSelectionLabel(String highlightedSelectionLabel) {
        this.highlightedSelectionLabel = highlightedSelectionLabel;
    }

    public String getGenreSelectionSubLabel() {
        return genreSelectionSubLabel;
    }

    public void setGenreSelectionSubLabel(String genreSelectionSubLabel) {
        this.genreSelectionSubLabel = genreSelectionSubLabel;
    }

    public String getGenreSelectionLabel() {
        return genreSelectionLabel;
    }

    public void setGenreSelectionLabel(String genreSelectionLabel) {
        this.genreSelectionLabel = genreSelectionLabel;
    }

    public ArrayList<App> getApps() {
        return apps;
    }

    public void setApps(ArrayList<App> apps) {
        this.apps = apps;
    }

    public ArrayList<Genre> getGenres() {
        return genres;
    }

    public void setGenres(ArrayList<Genre> genres) {
        this.genres = genres;
    }

    /**
     * Starts genres and apps as empty lists so getGenres and getApps return a list that can be
     * iterated; every other reference field, including highlightedSelectionWebRadios, starts null.
     */
    public AppInfos() {
        genres = new ArrayList<Genre>();
        apps = new ArrayList<App>();
    }

    public boolean isFormEnabled() {
        return form;
    }

    public void setForm(boolean form) {
        this.form = form;
    }

    public String getLegals() {
        return legals;
    }

    public void setLegals(String legals) {
        this.legals = legals;
    }

    public boolean hasPodcastsMenu() {
        return podcastsMenu;
    }

    public void setPodcastsMenu(boolean podcastsMenu) {
        this.podcastsMenu = podcastsMenu;
    }

    public boolean hasFrequenciesMenu() {
        return frequenciesMenu;
    }

    public void setFrequenciesMenu(boolean frequenciesMenu) {
        this.frequenciesMenu = frequenciesMenu;
    }

    public boolean hasApplicationsMenu() {
        return applicationsMenu;
    }

    public void setApplicationsMenu(boolean applicationsMenu) {
        this.applicationsMenu = applicationsMenu;
    }

    public boolean hasMarketingMenu() {
        return marketingMenu;
    }

    public void setMarketingMenu(boolean marketingMenu) {
        this.marketingMenu = marketingMenu;
    }

    public boolean hasEditorialMenu() {
        return editorialMenu;
    }

    public void setEditorialMenu(boolean editorialMenu) {
        this.editorialMenu = editorialMenu;
    }

    public boolean hasThematicRestrictedMenu() {
        return thematicRestrictedMenu;
    }

    public void setThematicRestrictedMenu(boolean thematicRestrictedMenu) {
        this.thematicRestrictedMenu = thematicRestrictedMenu;
    }

    public String getResultGenreLabel() {
        return resultGenreLabel;
    }

    public String getResultGenreSubLabel() {
        return resultGenreSubLabel;
    }

    public void setResultGenreLabel(String resultGenreLabel) {
        this.resultGenreLabel = resultGenreLabel;
    }

    public void setResultGenreSubLabel(String resultGenreSubLabel) {
        this.resultGenreSubLabel = resultGenreSubLabel;
    }

    public String getEditorialLabel() {
        return editorialLabel;
    }

    public String getEditorialUrl() {
        return editorialUrl;
    }

    public void setEditorialLabel(String editorialLabel) {
        this.editorialLabel = editorialLabel;
    }

    public void setEditorialUrl(String editorialUrl) {
        this.editorialUrl = editorialUrl;
    }

    public void setPrimaryWebViewUrlString(String primaryWebViewUrlString) {
        this.primaryWebViewUrlString = primaryWebViewUrlString;
    }

    public void setBackupWebViewUrlString(String backupWebViewUrlString) {
        this.backupWebViewUrlString = backupWebViewUrlString;
    }

    public void setMixtapeMenu(boolean mixtapeMenu) {
        this.mixtapeMenu = mixtapeMenu;
    }

    public boolean hasMixtapeMenu() {
        return mixtapeMenu;
    }

    public void setAccountMenu(boolean accountMenu) {
        this.accountMenu = accountMenu;
    }

    public boolean hasAccountMenu() {
        return this.accountMenu;
    }

    /**
     * Prefers the primary URL and falls back to the backup only when the primary is null, so an
     * empty primary string still wins. For example, a null primary with a backup set gives the
     * backup, and both null gives null.
     */
    public String getAccountWebViewUrl() {
        String accountWebViewUrl = this.primaryWebViewUrlString != null ? this.primaryWebViewUrlString : this.backupWebViewUrlString;
        return accountWebViewUrl;
    }

    public void setMixtapeImageUrl(String mixtapeImageUrl) {
        this.mixtapeImageUrl = mixtapeImageUrl;
    }

    public void setMixtapeLabel(String mixtapeLabel) {
        this.mixtapeLabel = mixtapeLabel;
    }

    public String getMixtapeLabel() {
        return mixtapeLabel;
    }

    public void setMixtapeLabelColor(String mixtapeLabelColor) {
        this.mixtapeLabelColor = mixtapeLabelColor;
    }

    public String getMixtapeLabelColor() {
        return mixtapeLabelColor;
    }

    public String getMixtapeImageUrl() {
        return mixtapeImageUrl;
    }

    /**
     * Rebuilds an instance from a parcel written by writeToParcel. Each read must sit at the same
     * position as its write, since a parcel holds values without names and one step out of place
     * shifts every later field.
     */
    protected AppInfos(Parcel in) {
        genres = new ArrayList<Genre>();
        apps = new ArrayList<App>();
        // The typed lists are rebuilt with the Genre and App creators, matching writeTypedList on
        // the writing side, so both element types must stay Parcelable.
        genres = in.createTypedArrayList(Genre.CREATOR);
        apps = in.createTypedArrayList(App.CREATOR);
        // Pairs with writeList on the writing side; the class loader passed here is used to
        // resolve the list's elements.
        highlightedSelectionWebRadios = in.readArrayList(Integer.class.getClassLoader());
        genreSelectionLabel = in.readString();
        genreSelectionSubLabel = in.readString();
        highlightedSelectionLabel = in.readString();
        marketingLabel = in.readString();
        marketingCapping = in.readInt();
        marketingBannerUrl = in.readString();
        marketingRedirectUrl = in.readString();
        // Each boolean comes back from one byte: any non-zero byte reads as true, and
        // writeToParcel only writes 1 or 0.
        form = in.readByte() != 0;
        legals = in.readString();
        resultGenreLabel = in.readString();
        resultGenreSubLabel = in.readString();
        editorialLabel = in.readString();
        editorialUrl = in.readString();
        podcastsMenu = in.readByte() != 0;
        frequenciesMenu = in.readByte() != 0;
        applicationsMenu = in.readByte() != 0;
        marketingMenu = in.readByte() != 0;
        editorialMenu = in.readByte() != 0;
        thematicRestrictedMenu = in.readByte() != 0;
        mixtapeMenu = in.readByte() != 0;
        accountMenu = in.readByte() != 0;
        // The mixtape strings and the two web-view URLs come last, after the eight menu bytes, in
        // the same order writeToParcel uses.
        mixtapeImageUrl = in.readString();
        mixtapeLabel =  in.readString();
        mixtapeLabelColor = in.readString();
        primaryWebViewUrlString = in.readString();
        backupWebViewUrlString = in.readString();
    }

    /**
     * Lets Android turn a parcel back into an AppInfos through the protected constructor, and
     * build arrays of a given size.
     */
    public static final Creator<AppInfos> CREATOR = new Creator<AppInfos>() {
        @Override
        public AppInfos createFromParcel(Parcel in) {
            return new AppInfos(in);
        }

        @Override
        public AppInfos[] newArray(int size) {
            return new AppInfos[size];
        }
    };

    /**
     * Writes all fields in the order the Parcel constructor reads them, so a field added here must
     * be added at the same place there. The flags argument is not used.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {

        parcel.writeTypedList(genres);
        parcel.writeTypedList(apps);
        parcel.writeList(highlightedSelectionWebRadios);
        parcel.writeString(genreSelectionLabel);
        parcel.writeString(genreSelectionSubLabel);
        parcel.writeString(highlightedSelectionLabel);
        parcel.writeString(marketingLabel);
        parcel.writeInt(marketingCapping);
        parcel.writeString(marketingBannerUrl);
        parcel.writeString(marketingRedirectUrl);
        // Each boolean becomes one byte, 1 for true and 0 for false.
        parcel.writeByte((byte) (form ? 1 : 0));
        parcel.writeString(legals);
        parcel.writeString(resultGenreLabel);
        parcel.writeString(resultGenreSubLabel);
        parcel.writeString(editorialLabel);
        parcel.writeString(editorialUrl);
        parcel.writeByte((byte) (podcastsMenu ? 1 : 0));
        parcel.writeByte((byte) (frequenciesMenu ? 1 : 0));
        parcel.writeByte((byte) (applicationsMenu ? 1 : 0));
        parcel.writeByte((byte) (marketingMenu ? 1 : 0));
        parcel.writeByte((byte) (editorialMenu ? 1 : 0));
        parcel.writeByte((byte) (thematicRestrictedMenu ? 1 : 0));
        parcel.writeByte((byte) (mixtapeMenu ? 1 : 0));
        parcel.writeByte((byte) (accountMenu ? 1 : 0));
        parcel.writeString(mixtapeImageUrl);
        parcel.writeString(mixtapeLabel);
        parcel.writeString(mixtapeLabelColor);
        parcel.writeString(primaryWebViewUrlString);
        parcel.writeString(backupWebViewUrlString);
    }

    /**
     * Returns 0 because no field holds a file descriptor or other special object.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}

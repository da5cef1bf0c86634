package fr.synonia.nrj.models.events;

/**
 * Évènement envoyé au bus lorsque une app est téléchargée.
 * Ce téléchargement peut arriver depuis l'app-wall (WallAdapter.java) ou depuis les suggestions
 * d'applications (AppSuggestionFragment.java).
 */
public class AppDownloadEvent {

	/**
	 * Only the app name travels with the download; nothing else identifies it.
	 */
	private String appName;

	public AppDownloadEvent(String appName) {
		this.appName = appName;
	}

	public String getAppName() {
		return appName;
	}
}

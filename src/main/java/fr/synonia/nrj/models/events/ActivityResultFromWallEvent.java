package fr.synonia.nrj.models.events;

/**
 * This event is used to communicate IntentActivityResult from WallFragment to HomeActivity.
 */
public class ActivityResultFromWallEvent {

}

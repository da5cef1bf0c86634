package fr.synonia.nrj.models.events;

/**
 * This event is sent when the user clicks on "forgot password" text. It triggers an alert dialog
 * that gets the user mail address and sends a new pwd to this user email address
 */
public class ForgottenPasswordClickEvent {

}

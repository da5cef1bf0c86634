package fr.synonia.nrj.models.events;

/**
 * This event is sent when the user is successfully sign in. It has to trigger the display of the
 * CreateAccount fragment embedded in an alert dialog.
 */
public class SignInSuccessEvent {
}

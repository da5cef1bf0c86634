package fr.synonia.nrj.models.events;

/**
 * This event is sent when child yes or no button has been clicked in the MasterSignInFragment. Then
 * the signUp fragment has to be displayed for the user to either, sign in or sign up.
 */
public class NoThanksButtonClickedEvent {

}

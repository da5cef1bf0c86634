package fr.synonia.nrj.models.events;

/**
 * This event is sent when the user clicks on sign in button on MasterSignInFragment
 * Then, the SignInPictureFragment has to be loaded in its container.
 */
public class SignInButtonClickedEvent {
}

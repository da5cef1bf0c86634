package fr.synonia.nrj.models.events;

/**
 * This event is sent when the user clicks on SignUp button on MasterSignIn fragment
 * Then, the SignUpFragment has to be shown in the container
 */
public class SignUpButtonClickedEvent {
}

package fr.synonia.nrj.models.events;

/**
 * This event is sent when the user has successfully created his account after SignInSuccess.
 */
public class CreateAccountSuccessEvent {

}

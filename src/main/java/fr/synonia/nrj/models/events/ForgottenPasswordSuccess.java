package fr.synonia.nrj.models.events;

/**
 * This event is sent when the user has successfully clicked on "forgotten password" and received an
 * email allowing him to change is password. In the MasterSignInFragment, this event will show
 * a message to the user telling him that he has to check its mails
 */
public class ForgottenPasswordSuccess {
}

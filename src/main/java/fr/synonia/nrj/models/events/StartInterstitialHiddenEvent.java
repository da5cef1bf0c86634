package fr.synonia.nrj.models.events;

/**
 * This event is sent to the EvenBus from the SplashFragment.
 */
public class StartInterstitialHiddenEvent {

}

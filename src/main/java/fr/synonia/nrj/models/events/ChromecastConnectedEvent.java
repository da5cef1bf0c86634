package fr.synonia.nrj.models.events;

/**
 * Event related to chromecast.
 * The event is sent when the sender detect that the ChromecastSession is connected
 */
public class ChromecastConnectedEvent {
}

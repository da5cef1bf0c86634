package com.github.pwittchen.networkevents.library.event;

/**
 * Replacement for networkevents' WifiSignalStrengthChanged (not served): the event type that
 * subscribers name; it carries nothing.
 */
public class WifiSignalStrengthChanged {
}

package com.github.pwittchen.networkevents.library;

/**
 * Replacement for networkevents' BusWrapper (not served): the bus, handed in by the caller, on
 * which NetworkEvents posts its events.
 */
public interface BusWrapper {

    void register(Object object);

    void unregister(Object object);

    void post(Object event);
}

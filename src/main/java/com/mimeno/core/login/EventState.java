/*
 * Holds one process-wide flag, made volatile so that a write from one thread is seen by the
 * others.
 */
package com.mimeno.core.login;

/**
 * Whether the event page of the notice chain has been closed.
 */
public class EventState {

    private static volatile boolean eventFinished;

    public static void setEventFinished(boolean finished) {
        eventFinished = finished;
    }
}

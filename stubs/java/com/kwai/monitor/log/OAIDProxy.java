/*
 * Stand-in for the Kuaishou attribution SDK (com.kwai.monitor.log), not part of the project's own code.
 * Only the members the project calls; it records what it is told and sends nothing anywhere.
 */
package com.kwai.monitor.log;

/** Hands the device's OAID to the SDK. */
public interface OAIDProxy {
    String getOAID();
}

/*
 * Factory contract whose single method hands out the reporting client.
 */
package com.ew.rpt.open;

/**
 * Creates the reporting client; the implementation is loaded by class name.
 */
public interface IRptFactory {

    IRptSDK createClient();
}

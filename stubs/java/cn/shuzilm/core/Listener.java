/*
 * Stand-in for the device-fingerprint SDK's listener (cn.shuzilm.core, not part of the project's own code).
 */
package cn.shuzilm.core;

public interface Listener {

    void handler(String id);
}

/*
 * The two HTTP verbs HttpClient can send, passed on by their constant names.
 */
package com.selviza.sdk.util.net;

public enum RequestMethod {
    GET, POST
}

/*
 * Lists the HTTP verbs, GET, POST and PUT, that a network request may name.
 */
package com.belbevo.sdk.util.net;

public enum RequestMethod {
    GET, POST, PUT
}

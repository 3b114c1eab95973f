/*
 * HttpSender sends each constant's name() as the HTTP method text.
 */
package com.ew.rpt.util.net;

public enum RequestMethod {
    GET,
    POST
}

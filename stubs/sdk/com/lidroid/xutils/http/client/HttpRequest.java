/*
 * Stand-in for xUtils 2's HttpRequest (com.lidroid.xutils), which no registry serves: the app only reaches
 * its nested HttpMethod enum, with the two methods it sends.
 */
package com.lidroid.xutils.http.client;

public class HttpRequest {

    public enum HttpMethod {
        /**
         * xUtils 2 also has PUT, DELETE and other methods.
         */
        GET, POST
    }
}

package com.obbedex.http.config;

/** The request methods HttpUtility sends: GET with a query string, POST with a form body. */
public enum HttpMethod {
    GET, POST
}

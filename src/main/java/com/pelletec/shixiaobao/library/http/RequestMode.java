/*
 * Single-value mode enum that each HttpClient request method takes as its last argument.
 */
package com.pelletec.shixiaobao.library.http;

public enum RequestMode {
    ASYNC
}

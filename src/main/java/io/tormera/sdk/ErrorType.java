/*
 * The two error kinds ShowCallback.onError can report for a show request.
 */
package io.tormera.sdk;

public enum ErrorType {
    NOT_FOUND, INTERNAL_ERROR
}

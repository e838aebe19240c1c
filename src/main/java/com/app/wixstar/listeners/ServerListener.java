/*
 * Reports a request's result, error or failed connection, each tagged with its request type.
 */
package com.app.wixstar.listeners;

public interface ServerListener {
    void onResponse(Object object, int requestType);

    void onError(Exception e, int requestType);

    void onFailedToConnectInternet(Exception exception, int requestType);
}

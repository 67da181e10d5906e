/*
 * Receives a request's outcome on the main thread: the raw reply body, or a failure with no
 * details.
 */
package com.quanobex.collect.modelmanager;

public interface ModelManagerListener {
    void onSuccess(String response);

    void onError();
}

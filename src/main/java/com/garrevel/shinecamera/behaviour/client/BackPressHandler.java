package com.garrevel.shinecamera.behaviour.client;

/**
 * An interface for handling OS or Hardware button Back press.
 */
public interface BackPressHandler {

    /**
     * Handle Screen or Hardware on-screen button Back press.
     */
    void handleBack();

}

/*
 * Implementers also get onClose, which takes no arguments and returns nothing.
 */
package io.tormera.sdk;

/**
 * Adds a close notification to the load and reward callbacks.
 */
public interface ClosableAppSheetProvider extends AppSheetProvider {

    void onClose();
}

package io.tormera.sdk;

/**
 * Receives the outcome of AppSheet.show: either readiness or an ErrorType.
 */
public interface ShowCallback {
    void onReady();

    /**
     * @param type the type of error. Can be either of {@code ErrorType.NOT_FOUND} or {@code ErrorType.INTERNAL_ERROR}.
     */
    void onError(ErrorType type);
}

package io.tormera.sdk;

/**
 * Supplies the AdEventRepository that callers use to load and store ads.
 */
public interface AdRepositoryProvider {
    AdEventRepository getRepository();
}

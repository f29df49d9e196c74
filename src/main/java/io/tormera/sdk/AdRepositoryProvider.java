package io.tormera.sdk;

/**
 * Supplies the AdStore that callers use to load and store ads.
 */
public interface AdRepositoryProvider {
    AdStore getRepository();
}

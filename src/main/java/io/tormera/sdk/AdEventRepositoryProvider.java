/*
 * Single Java getter; Kotlin callers see its result with undeclared nullability.
 */
package io.tormera.sdk;

/**
 * Supplies the AdEventRepository that callers use to store and delete tracking events.
 */
public interface AdEventRepositoryProvider {
    AdEventRepository getAdEventRepository();
}

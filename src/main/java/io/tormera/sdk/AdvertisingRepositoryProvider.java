/*
 * Single Java getter whose result's nullability is undeclared for Kotlin callers.
 */
package io.tormera.sdk;

/**
 * Gives access to the ads store; EventHub inherits this.
 */
public interface AdvertisingRepositoryProvider {
    AdvertisingRepository getAdvertisingRepository();
}

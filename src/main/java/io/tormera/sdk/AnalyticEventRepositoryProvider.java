/*
 * Single Java getter; Kotlin callers see its result with undeclared nullability.
 */
package io.tormera.sdk;

/**
 * Gives access to the AnalyticEventRepository.
 */
public interface AnalyticEventRepositoryProvider {

    AnalyticEventRepository getAnalyticEventRepository();
}

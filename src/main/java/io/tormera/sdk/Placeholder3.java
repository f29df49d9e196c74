/*
 * An empty final class that declares no fields, constructors or methods.
 */
package io.tormera.sdk;

public final class Placeholder3 {}

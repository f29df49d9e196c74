package io.tormera.sdk

/**
 * Implements Logger with a tag fixed at construction.
 */
internal class LogTagHolder(val logTag: String) : Logger

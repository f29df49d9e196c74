/*
 * Wraps a root path string used for storage locations.
 */
package io.tormera.sdk

internal class StorageRoot(val rootPath: String)

/*
 * Abstracts file work on names and paths: saving a stream, creating a directory, resolving a path,
 * and measuring or deleting a file. The Throws annotations make these exceptions checked for Java
 * callers. getFileSize returns an Int, so sizes above Int.MAX_VALUE cannot be expressed.
 */
package io.tormera.sdk

import java.io.File
import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStream

/**
 * saveStream and createDirectory are suspend functions returning the File.
 * The three filename lookups declare FileNotFoundException.
 */
internal interface FileStorage {
    @Throws(IOException::class)
    suspend fun saveStream(stream: InputStream, name: String): File

    suspend fun createDirectory(path: String): File

    @Throws(FileNotFoundException::class)
    fun getPath(path: String): String

    @Throws(FileNotFoundException::class)
    fun getFileSize(path: String): Int

    @Throws(FileNotFoundException::class)
    fun delete(path: String): File
}

/*
 * Implements FileStorage on app-private storage, resolving every path argument as a child of a
 * root directory fixed in init. Lookups, deletion and size queries share doIfExists, which throws
 * FileNotFoundException for absent files, while saveStream copies an input stream into a file on
 * the IO dispatcher.
 */
package io.tormera.sdk

import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream

internal class AndroidFileSystem(context: Context, private val logger: Logger) : FileStorage {
    val root: String

    init {
        // All paths below resolve against filesDir/tormera.
        val directory = File(context.filesDir, "tormera")

        if (!directory.exists()) {
            with (directory) {
                mkdirs()
            }
        }

        root = directory.path

        logger.d("initialize - done root = $root")
    }

    @Throws(FileNotFoundException::class)
    override fun getPath(path: String): String = doIfExists(path) {
        it.path
    }

    @Throws(FileNotFoundException::class)
    override fun delete(path: String): File = doIfExists(path) {
        // Its Boolean result is ignored, so the File is returned even if removal was incomplete.
        it.deleteRecursively()

        it
    }

    /**
     * Creates root/path as a directory if absent and returns it.
     */
    override suspend fun createDirectory(path: String): File {
        logger.d()

        val folder = File(root, path)

        if (!folder.exists()) {
            with (folder) {
                mkdirs()
            }
        }

        return folder
    }

    @Throws(IOException::class)
    override suspend fun saveStream(stream: InputStream, name: String): File {
        logger.d()

        try {
            val output = File(root, name)

            withContext(Dispatchers.IO) {
                val fileOutputStream = FileOutputStream(output)

                fileOutputStream.use {
                    // Copies in 4096-byte chunks until read returns -1, writing only count bytes
                    // on each pass.
                    val buff = ByteArray(8192 / 2)

                    while (true) {
                        val count = stream.read(buff)

                        if (count == -1) {
                            break
                        }

                        it.write(buff, 0, count)
                    }
                }
            }

            return output
        } catch (e: Throwable) {
            // Only an IOException removes the partial file; any other throwable, cancellation
            // included, is rethrown with the file left in place.
            if (e is IOException) {
                logger.d("save failed - deleting file - \$$name")

                try {
                    // deletes the partially written file
                    delete(name)
                } catch (e: Exception) {
                    logger.d("save - failed deleting file - $name")
                }
            }

            throw e
        } finally {
            // Closes the caller's stream on every outcome, so the caller can't reuse it
            // afterwards.
            withContext(Dispatchers.IO) {
                stream.close()
            }
        }
    }

    @Throws(FileNotFoundException::class)
    override fun getFileSize(path: String): Int = doIfExists(path) {
        // Truncates to whole KiB: 2047 bytes gives 1, and anything under 1024 bytes gives 0.
        it.length().div(1024).toString().toInt()
    }

    /**
     * A null path becomes an empty child name. The block runs only if the file exists; otherwise
     * the absolute path is logged and FileNotFoundException is thrown.
     */
    private fun <T> doIfExists(path: String?, block: (File) -> T): T {
        val file = File(root, path ?: "")

        if (!file.exists()) {
            logger.d(file.absolutePath)
            throw FileNotFoundException()
        }

        return block(file)
    }
}

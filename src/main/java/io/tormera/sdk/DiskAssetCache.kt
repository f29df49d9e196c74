/*
 * Saves, finds and deletes asset files under a caller-chosen directory through FileStorage,
 * logging each step. An asset's path is the directory plus the last slash-separated segment of its
 * uri, so storeStream and fetchFile given the same uri and directory resolve the same file. A file
 * of zero size counts as absent.
 */
package io.tormera.sdk

import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStream

/**
 * Manages local file storage for related assets.
 */
internal class DiskAssetCache(
    private val fileSystem: FileStorage,
    private val logger: Logger
) : AssetCache {

    override suspend fun storeStream(uri: String, input: InputStream, directory: String): AssetInfo {
        logger.debug { "fileSystem - fileName = $uri" }
        
        val assetPath = buildAssetPath(uri, directory)
        // The directory is created before saving so the target path has a parent; an IOException
        // from saving is logged and then rethrown to the caller.
        fileSystem.createDirectory(directory)
        try {
            fileSystem.saveStream(input, assetPath)
        } catch (e: IOException) {
            logger.e("fileSystem - ${e.message}")
            throw e
        }

        logger.debug { "fileSystem - fileName = $uri downloaded" }
        return AssetInfo(assetPath = assetPath)
    }

    override suspend fun fetchFile(uri: String, directory: String): AssetInfo? {
        logger.debug { "asset - fileName = $uri" }

        val assetPath = buildAssetPath(uri, directory)
        return try {
            // A zero-length file is reported as not cached, the same as a FileNotFoundException;
            // both return null.
            if (fileSystem.getFileSize(assetPath) != 0) {
                logger.debug { "asset - assetPath = $assetPath" }
                AssetInfo(assetPath = assetPath)
            } else {
                logger.debug { "asset - file not found" }
                null
            }
        } catch (error: FileNotFoundException) {
            logger.debug { "asset - file not found" }
            null
        }
    }

    override suspend fun deleteFile(directory: String) {
        logger.debug { "deleteAssetDirectory - directory = $directory" }

        try {
            // Removes the whole directory rather than one asset; a missing directory is only
            // logged, and any other exception propagates.
            fileSystem.delete(directory)
        } catch (error: FileNotFoundException) {
            logger.debug { "deleteAssetDirectory - directory not found" }
        }
    }

    private fun buildAssetPath(fileName: String, directory: String): String {
        return directory + '/' + fileName.split('/').last()
    }
}

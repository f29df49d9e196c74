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
        logger.logD { "fileSystem - fileName = $uri" }
        
        val assetPath = buildAssetPath(uri, directory)
        // The directory is created before the save so that the target path exists.
        fileSystem.downloadFile(directory)
        try {
            fileSystem.saveStream(input, assetPath)
        } catch (e: IOException) {
            logger.logE { "fileSystem - ${e.message}" }
            throw e
        }

        logger.logD { "fileSystem - fileName = $uri downloaded" }
        return AssetInfo(assetPath = assetPath)
    }

    override suspend fun fetchFile(uri: String, directory: String): AssetInfo? {
        logger.logD { "asset - fileName = $uri" }

        val assetPath = buildAssetPath(uri, directory)
        return try {
            // A zero-length file counts as absent, just like a FileNotFoundException.
            if (fileSystem.getFileSize(assetPath) != 0) {
                logger.logD { "asset - assetPath = $assetPath" }
                AssetInfo(assetPath = assetPath)
            } else {
                logger.logD { "asset - file not found" }
                null
            }
        } catch (error: FileNotFoundException) {
            logger.logD { "asset - file not found" }
            null
        }
    }

    override suspend fun deleteFile(directory: String) {
        logger.logD { "deleteAssetDirectory - directory = $directory" }

        try {
            fileSystem.getFile(directory)
        } catch (error: FileNotFoundException) {
            logger.logD { "deleteAssetDirectory - directory not found" }
        }
    }

    private fun buildAssetPath(fileName: String, directory: String): String {
        // Keeps only the last path segment of the URI, so "x/y/img.png" in "cache" becomes
        // "cache/img.png". URIs sharing a file name therefore share one path.
        return directory + '/' + fileName.split('/').last()
    }
}

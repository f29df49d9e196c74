package io.tormera.sdk

/**
 * Deletes one directory at a time, in list order. An exception from deleteFile skips the remaining
 * entries. An empty list does nothing.
 */
internal suspend fun deleteAssetDirectories(assetDownloader: AssetDownloader, assetDirectories: List<String>) {
    assetDirectories.forEach {
        assetDownloader.deleteFile(it)
    }
}

/*
 * Fetches the ad manifest by sending the number of stored impression events, device info and the
 * API key to the manifest endpoint through the resource loader, then turning the JSON reply into a
 * ManifestDto with Gson. Errors already raised as SdkException pass through unchanged, while Gson
 * syntax errors become a ReasonException with DATA_SERIALIZATION_FAILED.
 */
package io.tormera.sdk

import android.content.Context
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import java.net.MalformedURLException

internal class ManifestService(
    private val apiKey: String,
    private val repository: EventHub,
    private val httpClient: ResourceLoader,
    private val logger: Logger,
) {
    /**
     * Fetch manifest from server.
     *
     * @throws MalformedURLException - if endpoint is invalid
     * @throws SdkException - if request execution fails or response parsing fails
     */
    suspend fun fetchManifest(context: Context): ManifestDto {
        // Only IMPRESSION events count, so three stored impressions give impressions_count "3".
        val impressions = repository
            .getAdEventRepository()
            .events()
            .filter { it.eventType == TrackingEvent.IMPRESSION }

        val request = HttpRequestBuilder(
            url = serverUrl("https://api.adservice.example/api/v1/manifest/"),
            parameters = mapOf("impressions_count" to impressions.size.toString()) +
                DeviceInfo.getDeviceInfo(context),
            headers = mapOf("apiKey" to apiKey),
            body = null,
        ).toRequest()

        try {
            val responseBody = httpClient.makeRequest(request)

            return parseManifest(responseBody)
        } catch (e: SdkException) {
            throw e
        } catch (e: JsonSyntaxException) {
            throw SdkException.ReasonException(
                reason = ErrorCode.DATA_SERIALIZATION_FAILED,
                description = e.message,
            )
        }
    }

    /**
     * Called directly, a JsonSyntaxException leaves here unwrapped.
     */
    fun parseManifest(json: String): ManifestDto {
        return Gson().fromJson(json, ManifestDto::class.java)
    }
}

/*
 * Function object that maps an advertisement to its adId as event id.
 */
package io.tormera.sdk

internal object EventIdSelector : (Advertisement) -> String {
    override fun invoke(advertisement: Advertisement): String {
        return advertisement.adId
    }
}

/*
 * Maps an advertisement to its ad ID, usable as a plain function.
 */
package io.tormera.sdk

object ExtractValue : Function1<Advertisement, String> {
    override fun invoke(it: Advertisement) = it.adId
}

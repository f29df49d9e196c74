/*
 * Sets the shared check-icon state to true only when install metadata reports online; offline, the
 * state is left untouched.
 */
package io.tormera.sdk.open.ads

import androidx.compose.runtime.MutableState

internal class InstallCheckAction(
    private val activity: AdActivity,
    private val showCheckIcon: MutableState<Boolean>
): () -> Unit {

    override fun invoke() {
        with(activity) {
            if (viewModel.appInstallMeta.value.isOnline) {
                showCheckIcon.value = true
            }
        }
    }
}

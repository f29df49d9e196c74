package io.tormera.sdk

class ScrollThresholdHandler(
    private val action: () -> Unit
) : (Float) -> Unit {
    /**
     * The action runs on every call above 30, not only the first.
     */
    override fun invoke(offset: Float) {
        if (offset > 30f) {
            action()
        }
    }
}

package io.tormera.sdk

class ScrollThresholdHandler(
    private val action: () -> Unit
) : (Any?) -> Unit {
    /**
     * offset must be a Number, otherwise the cast throws. The action runs on every call above 30,
     * not only the first.
     */
    override fun invoke(offset: Any?) {
        val offsetFloat = (offset as Number).toFloat()
        if (offsetFloat > 30f) {
            action()
        }
    }
}

// Stand-in for the BidMachine SDK interface of this name, which can't be had here (BidMachine is
// not served on Maven Central).
package io.bidmachine.unified;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Mediation parameters read by key: the OrNull getters give null for a missing or mistyped value,
 * the primitive ones false or 0.
 */
public interface UnifiedMediationParams {

    @Nullable
    Object getOrNull(@NonNull Object key) throws Exception;

    @Nullable
    Object getObjectOrNull(@NonNull Object key);

    @Nullable
    String getStringOrNull(@NonNull Object key);

    @Nullable
    Boolean getBooleanOrNull(@NonNull Object key);

    boolean getBoolean(@NonNull Object key);

    @Nullable
    Float getFloatOrNull(@NonNull Object key);

    float getFloat(@NonNull Object key);

    @Nullable
    Double getDoubleOrNull(@NonNull Object key);

    double getDouble(@NonNull Object key);

    @Nullable
    Integer getIntegerOrNull(@NonNull Object key);

    int getInteger(@NonNull Object key);

}

/*
 * Answers UnifiedMediationParams lookups for an object that is also a MapDataRetriever. Every
 * getter forwards to the static method of the same name in MediationParamsHelper, passing this
 * object as the source, so key lookup and type conversion happen in that helper. The OrNull
 * variants may return null, while getBoolean, getFloat, getDouble and getInteger return
 * primitives.
 */
package io.bidmachine.unified;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.bidmachine.utils.data.MapDataRetriever;

import mediation.MediationParamsHelper;

public class AdObjectMediationParams extends MapDataRetriever implements UnifiedMediationParams {

    @Override
    public @Nullable Object getOrNull(@NonNull Object key) throws Exception {
        // Unlike every other getter here, this one declares a checked Exception, so callers must
        // catch or propagate it.
        return MediationParamsHelper.getOrNull(this, key);
    }

    @Override
    public @Nullable Object getObjectOrNull(@NonNull Object key) {
        return MediationParamsHelper.getObjectOrNull(this, key);
    }

    @Override
    public @Nullable String getStringOrNull(@NonNull Object key) {
        return MediationParamsHelper.getStringOrNull(this, key);
    }

    @Override
    public @Nullable Boolean getBooleanOrNull(@NonNull Object key) {
        return MediationParamsHelper.getBooleanOrNull(this, key);
    }

    @Override
    public boolean getBoolean(@NonNull Object key) {
        // Returns a primitive, so whatever value stands in for a missing key is chosen by
        // MediationParamsHelper, not here.
        return MediationParamsHelper.getBoolean(this, key);
    }

    @Override
    public @Nullable Float getFloatOrNull(@NonNull Object key) {
        return MediationParamsHelper.getFloatOrNull(this, key);
    }

    @Override
    public float getFloat(@NonNull Object key) {
        return MediationParamsHelper.getFloat(this, key);
    }

    @Override
    public @Nullable Double getDoubleOrNull(@NonNull Object key) {
        return MediationParamsHelper.getDoubleOrNull(this, key);
    }

    @Override
    public double getDouble(@NonNull Object key) {
        return MediationParamsHelper.getDouble(this, key);
    }

    @Override
    public @Nullable Integer getIntegerOrNull(@NonNull Object key) {
        return MediationParamsHelper.getIntegerOrNull(this, key);
    }

    @Override
    public int getInteger(@NonNull Object key) {
        return MediationParamsHelper.getInteger(this, key);
    }

}

/*
 * Immutable pair of a tracker limit and a timeout, read by Gson from the JSON keys limit and
 * timeout. Objects are compared and hashed by both values.
 */
package io.tormera.sdk;

public final class TrackerConfigDto {
    @com.google.gson.annotations.SerializedName("limit")
    private final int limit;
    @com.google.gson.annotations.SerializedName("timeout")
    private final long timeout;

    /**
     * Timeout comes before limit here, the reverse of the field order, so positional callers must
     * follow this order.
     */
    public TrackerConfigDto(long timeout, int limit) {
        this.timeout = timeout;
        this.limit = limit;
    }

    public final int getLimit() {
        return this.limit;
    }

    public final long getTimeout() {
        return this.timeout;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof TrackerConfigDto)) {
            return false;
        }
        TrackerConfigDto trackerConfigDto = (TrackerConfigDto) obj;
        if (this.timeout != trackerConfigDto.timeout || this.limit != trackerConfigDto.limit) {
            return false;
        }
        return true;
    }

    public int hashCode() {
        // For limit 5 and timeout 2 this gives 5 + 2 * 31 = 67; equal objects share both values,
        // so they hash alike.
        return Integer.hashCode(this.limit) + (Long.hashCode(this.timeout) * 31);
    }

    public String toString() {
        // The output looks like TrackerConfigDTO(timeout=2, limit=5).
        StringBuilder stringBuilder = StringBuilderFactory.newBuilder("TrackerConfigDTO(timeout=");
        stringBuilder.append(this.timeout);
        stringBuilder.append(", limit=");
        stringBuilder.append(this.limit);
        stringBuilder.append(')');
        return stringBuilder.toString();
    }
}

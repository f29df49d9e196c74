// Stand-in for the BidMachine SDK class of this name, which can't be had here (BidMachine is not
// served on Maven Central).
package mediation;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.bidmachine.utils.data.MapDataRetriever;

/**
 * Lookups and type conversions shared by the mediation params. A Number converts to any numeric
 * type, a String is parsed ("12", "1.5", "true"/"false" in any case); a missing key, a null value
 * or one that doesn't convert gives null, or false / 0 from the primitive getters.
 */
public final class MediationParamsHelper {

    private MediationParamsHelper() {
    }

    /** The raw value; throws whatever the underlying map throws for the key. */
    @Nullable
    public static Object getOrNull(@NonNull MapDataRetriever retriever,
                                   @NonNull Object key) throws Exception {
        return retriever.getData().get(key);
    }

    @Nullable
    public static Object getObjectOrNull(@NonNull MapDataRetriever retriever, @NonNull Object key) {
        try {
            return getOrNull(retriever, key);
        } catch (Exception e) {
            return null;
        }
    }

    /** Strings as they are; numbers and booleans as their text; other objects give null. */
    @Nullable
    public static String getStringOrNull(@NonNull MapDataRetriever retriever, @NonNull Object key) {
        Object value = getObjectOrNull(retriever, key);
        if (value instanceof String) {
            return (String) value;
        }
        if (value instanceof Number || value instanceof Boolean) {
            return String.valueOf(value);
        }
        return null;
    }

    @Nullable
    public static Boolean getBooleanOrNull(@NonNull MapDataRetriever retriever,
                                           @NonNull Object key) {
        Object value = getObjectOrNull(retriever, key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof String) {
            String text = ((String) value).trim();
            if (text.equalsIgnoreCase("true")) {
                return true;
            }
            if (text.equalsIgnoreCase("false")) {
                return false;
            }
        }
        return null;
    }

    public static boolean getBoolean(@NonNull MapDataRetriever retriever, @NonNull Object key) {
        Boolean value = getBooleanOrNull(retriever, key);
        return value != null && value;
    }

    @Nullable
    public static Float getFloatOrNull(@NonNull MapDataRetriever retriever, @NonNull Object key) {
        Double value = getDoubleOrNull(retriever, key);
        return value == null ? null : value.floatValue();
    }

    public static float getFloat(@NonNull MapDataRetriever retriever, @NonNull Object key) {
        Float value = getFloatOrNull(retriever, key);
        return value == null ? 0f : value;
    }

    @Nullable
    public static Double getDoubleOrNull(@NonNull MapDataRetriever retriever,
                                         @NonNull Object key) {
        Object value = getObjectOrNull(retriever, key);
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        if (value instanceof String) {
            try {
                return Double.parseDouble(((String) value).trim());
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return null;
    }

    public static double getDouble(@NonNull MapDataRetriever retriever, @NonNull Object key) {
        Double value = getDoubleOrNull(retriever, key);
        return value == null ? 0d : value;
    }

    /** Other numbers are truncated (1.9 gives 1); a String must hold a whole number. */
    @Nullable
    public static Integer getIntegerOrNull(@NonNull MapDataRetriever retriever,
                                           @NonNull Object key) {
        Object value = getObjectOrNull(retriever, key);
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        if (value instanceof String) {
            try {
                return Integer.parseInt(((String) value).trim());
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return null;
    }

    public static int getInteger(@NonNull MapDataRetriever retriever, @NonNull Object key) {
        Integer value = getIntegerOrNull(retriever, key);
        return value == null ? 0 : value;
    }

}

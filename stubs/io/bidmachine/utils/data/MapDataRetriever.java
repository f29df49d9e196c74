// Stand-in for the BidMachine SDK class of this name, which can't be had here (BidMachine is not
// served on Maven Central).
package io.bidmachine.utils.data;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the key-value data that subclasses read through typed getters.
 */
public class MapDataRetriever {

    private final Map<Object, Object> data = new HashMap<>();

    /** The live map: values put here are what the getters read. */
    @NonNull
    public Map<Object, Object> getData() {
        return data;
    }

}

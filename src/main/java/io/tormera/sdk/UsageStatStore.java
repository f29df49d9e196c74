/*
 * Key-value storage that also reads and writes a single UsageStat record.
 */
package io.tormera.sdk;

public interface UsageStatStore extends KeyValueStorage {
    UsageStat getUsageStat();

    void setUsageStat(UsageStat usageStat);
}

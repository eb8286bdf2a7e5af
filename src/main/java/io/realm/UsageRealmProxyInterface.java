/*
 * Declares paired get and set accessors for six long usage counters, data and seconds over
 * current, monthly and total spans, which implementing classes store.
 */
package io.realm;

public interface UsageRealmProxyInterface {
    /**
     * Each getter pairs with the setter of the same name after the $ prefix, and both use long.
     */
    public long realmGet$currentUsageData();
    public void realmSet$currentUsageData(long value);
    public long realmGet$currentUsageSeconds();
    public void realmSet$currentUsageSeconds(long value);
    public long realmGet$totalUsageSeconds();
    public void realmSet$totalUsageSeconds(long value);
    public long realmGet$totalUsageData();
    public void realmSet$totalUsageData(long value);
    public long realmGet$monthlyUsageData();
    public void realmSet$monthlyUsageData(long value);
    public long realmGet$monthlyUsageSeconds();
    public void realmSet$monthlyUsageSeconds(long value);
}

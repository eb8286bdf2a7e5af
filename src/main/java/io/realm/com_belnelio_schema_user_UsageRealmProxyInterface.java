// Realm-generated accessor interface of com.belnelio.schema.user.Usage (written in the form Realm's
// annotation processor gives it; no processor runs in this build).
package io.realm;

/**
 * Getter and setter pairs for six long counters of Usage, grouped as current, monthly and total,
 * each with a data value and a seconds value. All the setters name their parameter value.
 */
public interface com_belnelio_schema_user_UsageRealmProxyInterface {
    public long realmGet$currentUsageData();
    public long realmGet$currentUsageSeconds();
    public long realmGet$monthlyUsageData();
    public long realmGet$monthlyUsageSeconds();
    public long realmGet$totalUsageData();
    public long realmGet$totalUsageSeconds();
    public void realmSet$currentUsageData(long value);
    public void realmSet$currentUsageSeconds(long value);
    public void realmSet$monthlyUsageData(long value);
    public void realmSet$monthlyUsageSeconds(long value);
    public void realmSet$totalUsageData(long value);
    public void realmSet$totalUsageSeconds(long value);
}

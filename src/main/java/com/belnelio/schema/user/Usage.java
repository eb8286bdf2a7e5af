/*
 * Holds six long counters, a data amount and a seconds count for each of three scopes (current,
 * monthly, total), as a Realm model class. Every public getter and setter goes through the
 * matching realmGet$/realmSet$ method rather than touching the field, so a proxy subclass that
 * overrides those accessors supplies the values. On a plain instance the accessors simply read and
 * write the fields below.
 */
package com.belnelio.schema.user;

import io.realm.RealmModel;
import io.realm.annotations.RealmClass;
import io.realm.com_belnelio_schema_user_UsageRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

/**
 * Registers the class as a Realm model; the implemented proxy interface declares the
 * realmGet$/realmSet$ accessors used throughout.
 */
@RealmClass
public class Usage implements RealmModel, com_belnelio_schema_user_UsageRealmProxyInterface {
    /**
     * All six counters default to 0 on a fresh instance until a setter runs.
     */
    private long currentUsageData;
    private long currentUsageSeconds;
    private long monthlyUsageData;
    private long monthlyUsageSeconds;
    private long totalUsageData;
    private long totalUsageSeconds;

    public Usage() {
        // Only a proxy instance gets its Realm object context injected here; a plain new Usage()
        // skips this and keeps its values in its own fields.
        if (this instanceof RealmObjectProxy) { ((RealmObjectProxy) this).realm$injectObjectContext(); }
    }

    /**
     * Reading through realmGet$ instead of the field lets an overriding proxy return its own
     * value; the same pattern holds for every getter and setter below.
     */
    public long getCurrentUsageData() {
        return realmGet$currentUsageData();
    }

    public void setCurrentUsageData(final long currentUsageData) {
        realmSet$currentUsageData(currentUsageData);
    }

    public long getCurrentUsageSeconds() {
        return realmGet$currentUsageSeconds();
    }

    public void setCurrentUsageSeconds(final long currentUsageSeconds) {
        realmSet$currentUsageSeconds(currentUsageSeconds);
    }

    public long getMonthlyUsageData() {
        return realmGet$monthlyUsageData();
    }

    public void setMonthlyUsageData(final long monthlyUsageData) {
        realmSet$monthlyUsageData(monthlyUsageData);
    }

    public long getMonthlyUsageSeconds() {
        return realmGet$monthlyUsageSeconds();
    }

    public void setMonthlyUsageSeconds(final long monthlyUsageSeconds) {
        realmSet$monthlyUsageSeconds(monthlyUsageSeconds);
    }

    public long getTotalUsageData() {
        return realmGet$totalUsageData();
    }

    public void setTotalUsageData(final long totalUsageData) {
        realmSet$totalUsageData(totalUsageData);
    }

    public long getTotalUsageSeconds() {
        return realmGet$totalUsageSeconds();
    }

    public void setTotalUsageSeconds(final long totalUsageSeconds) {
        realmSet$totalUsageSeconds(totalUsageSeconds);
    }

    /**
     * These bodies serve an instance that is not a proxy, where the fields are the only storage.
     */
    @Override
    public long realmGet$currentUsageData() {
        return currentUsageData;
    }

    @Override
    public long realmGet$currentUsageSeconds() {
        return currentUsageSeconds;
    }

    @Override
    public long realmGet$monthlyUsageData() {
        return monthlyUsageData;
    }

    @Override
    public long realmGet$monthlyUsageSeconds() {
        return monthlyUsageSeconds;
    }

    @Override
    public long realmGet$totalUsageData() {
        return totalUsageData;
    }

    @Override
    public long realmGet$totalUsageSeconds() {
        return totalUsageSeconds;
    }

    @Override
    public void realmSet$currentUsageData(long value) {
        this.currentUsageData = value;
    }

    @Override
    public void realmSet$currentUsageSeconds(long value) {
        this.currentUsageSeconds = value;
    }

    @Override
    public void realmSet$monthlyUsageData(long value) {
        this.monthlyUsageData = value;
    }

    @Override
    public void realmSet$monthlyUsageSeconds(long value) {
        this.monthlyUsageSeconds = value;
    }

    @Override
    public void realmSet$totalUsageData(long value) {
        this.totalUsageData = value;
    }

    @Override
    public void realmSet$totalUsageSeconds(long value) {
        this.totalUsageSeconds = value;
    }
}

/*
 * Realm-stored pair of a string key and a double value, used as the element of Plan's price list;
 * it has no primary key and no setter checks.
 */
package com.belnelio.schema;

import io.realm.RealmModel;
import io.realm.annotations.RealmClass;

@RealmClass
public class Price implements RealmModel {

    private String key;

    private double value;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public double getValue() {
        return value;
    }

    public void setValue(double value) {
        this.value = value;
    }
}

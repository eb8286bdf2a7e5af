/*
 * Realm-persisted description of a plan. It holds a generated string primary key, text and flag
 * fields, several long fields for creation time, usage limit, offer window and validity, and a
 * list of Price key/value entries. Every field except the id is written through plain setters with
 * no checks. Callers therefore keep any consistency between fields, such as offerStart and
 * offerEnd, themselves.
 */
package com.belnelio.schema;

import io.realm.RealmList;
import io.realm.RealmModel;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmClass;

import java.util.UUID;

@RealmClass
public class Plan implements RealmModel {

    /**
     * There is no setter, so the only assignment shown is the random UUID from the constructor.
     */
    @PrimaryKey
    private String id;

    private boolean active;

    private String name;

    private long created;

    private long usageLimit;

    private String promocode;

    private long offerStart;

    private long offerEnd;

    private String offerType;

    private long validity;

    /**
     * The constructor does not initialise this, so getPrice returns null on a newly constructed
     * instance until setPrice stores a list reference.
     */
    private RealmList<Price> price;

    /**
     * Each construction draws a fresh random UUID string, so two new plans get distinct keys.
     */
    public Plan() {
        id = UUID.randomUUID().toString();
    }

    public RealmList<Price> getPrice() {
        return price;
    }

    public void setPrice(RealmList<Price> price) {
        this.price = price;
    }

    public String getId() {
        return id;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getCreated() {
        return created;
    }

    public void setCreated(long created) {
        this.created = created;
    }

    public long getUsageLimit() {
        return usageLimit;
    }

    public void setUsageLimit(long usageLimit) {
        this.usageLimit = usageLimit;
    }

    public long getOfferStart() {
        return offerStart;
    }

    public void setOfferStart(long offerStart) {
        this.offerStart = offerStart;
    }

    public long getOfferEnd() {
        return offerEnd;
    }

    public void setOfferEnd(long offerEnd) {
        this.offerEnd = offerEnd;
    }

    public String getOfferType() {
        return offerType;
    }

    public void setOfferType(String offerType) {
        this.offerType = offerType;
    }

    public long getValidity() {
        return validity;
    }

    public void setValidity(long validity) {
        this.validity = validity;
    }

    public String getPromocode() {
        return promocode;
    }

    public void setPromocode(String promocode) {
        this.promocode = promocode;
    }
}

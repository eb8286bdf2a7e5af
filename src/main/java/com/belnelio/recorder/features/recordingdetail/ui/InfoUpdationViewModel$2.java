/*
 * Predicate that accepts a tag exactly when the list field contains it, using the list's contains;
 * list must be set before evaluate runs.
 */
package com.belnelio.recorder.features.recordingdetail.ui;

import com.belnelio.schema.tag.Tag;

import java.util.List;

import org.apache.commons.collections4.Predicate;

// Matches tags contained in the given list
class InfoUpdationViewModel$2 implements Predicate<Tag> {
    List list;
    
    InfoUpdationViewModel$2() {}
    
    @Override
    public boolean evaluate(Tag tag) {
        return this.list.contains(tag);
    }
}

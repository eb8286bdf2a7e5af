/*
 * Gives DiffUtil the sizes of two snapshots of edit items and compares them position by position.
 * This lets the computed result move, change, insert or remove only the affected rows.
 */
package com.belnelio.recorder.features.edit;

import android.support.v7.util.DiffUtil;

import com.belnelio.recorder.features.edit.listitem.EditListItem;

import java.util.List;

/**
 * Identity is getId and content is getSchedulable, both compared with equals. Both lists must be
 * non-null, and old items need non-null values for both.
 */
class EditableDiffCallback extends DiffUtil.Callback {
	private static final String TAG = "EditableDiffCallback";
	private List<EditListItem> oldItems, newItems;

	EditableDiffCallback(List<EditListItem> oldItems, List<EditListItem> newItems) {
		this.oldItems = oldItems;
		this.newItems = newItems;
	}

	@Override
	public int getOldListSize() {
		return oldItems.size();
	}

	@Override
	public int getNewListSize() {
		return newItems.size();
	}

	@Override
	public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
		// DiffUtil calls areContentsTheSame only for pairs that pass this id check. So an item
		// whose schedulable changed is updated in place rather than removed and reinserted.
		return oldItems.get(oldItemPosition).getId().equals(newItems.get(newItemPosition).getId());
	}

	@Override
	public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
		return oldItems.get(oldItemPosition).getSchedulable().equals(newItems.get(newItemPosition).getSchedulable());
	}

	@Override
	public String toString() {
		// Only the two list sizes are printed, not the items themselves.
		return "EditableDiffCallback{" +
				"oldItems=" + oldItems.size() +
				", newItems=" + newItems.size() +
				'}';
	}



}

/*
 * Displays recording metadata as labeled rows in a card, each row a TextView paired with a
 * ConstraintLayout Group. Every setter goes through updateInfo, which writes the text and hides
 * the row's Group when the text is null or empty, and shows it otherwise. Each getter returns
 * either the current text or the Group's visibility. The size and created setters pass no Group,
 * so they change only the text and leave sizeGroup and createdGroup as the layout set them.
 */
package com.belnelio.lib_utils.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.constraint.Group;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.belnelio.lib_utils.R;

public class RecordingInfoView extends CardView {
	private TextView locationView;
	private TextView storageView;
	private TextView tagsView;
	private TextView sizeView;
	private TextView createdView;
	private TextView highlightView;
	private TextView notesView;
	private TextView imagesView;
	private Group storageGroup;
	private Group tagGroup;
	private Group highlightGroup;
	private Group notesGroup;
	private Group imagesGroup;
	private Group locationGroup;
	private Group sizeGroup;
	private Group createdGroup;

	public RecordingInfoView(Context context) {
		super(context);
		initView(context);
	}

	public RecordingInfoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public RecordingInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context);
	}

	/**
	 * Views are looked up once here, and every setter and getter relies on them being non-null
	 * afterwards.
	 */
	private void initView(Context context) {
		LayoutInflater.from(context).inflate(R.layout.layout_recording_information, this, true);
		findViews();
	}

	private void findViews() {
		storageView = findViewById(R.id.storage_location);
		tagsView = findViewById(R.id.tags_update);
		sizeView = findViewById(R.id.size_update);
		createdView = findViewById(R.id.created);
		highlightView = findViewById(R.id.highlight);
		notesView = findViewById(R.id.notes);
		imagesView = findViewById(R.id.images);
		locationView = findViewById(R.id.location);
		storageGroup = findViewById(R.id.storage_group);
		tagGroup = findViewById(R.id.tag_group);
		highlightGroup = findViewById(R.id.highlight_group);
		notesGroup = findViewById(R.id.notes_group);
		imagesGroup = findViewById(R.id.images_group);
		locationGroup = findViewById(R.id.location_group);
		sizeGroup = findViewById(R.id.size_group);
		createdGroup = findViewById(R.id.created_group);
	}

	public void setLocationInfo(@Nullable CharSequence location) {
		updateInfo(locationView, locationGroup, location);
	}

	/**
	 * Reports GONE after an empty or null setLocationInfo and VISIBLE after a non-empty one; the
	 * other group getters for rows whose setter passes a Group follow the same rule.
	 */
	public int getLocationGroupVisibility() {
		return locationGroup.getVisibility();
	}

	public CharSequence getLocationInfo() {
		return locationView.getText();
	}

	public void setStorageInfo(@Nullable CharSequence storageLocation) {
		updateInfo(storageView, storageGroup, storageLocation);
	}

	public int getStorageGroupVisibility() {
		return storageGroup.getVisibility();
	}

	public CharSequence getStorageInfo() {
		return storageView.getText();
	}


	/**
	 * No Group is passed, so this call does not change what getSizeGroupVisibility reports.
	 */
	public void setSizeInfo(@Nullable CharSequence sizeInfo) {
		updateInfo(sizeView, null, sizeInfo);
	}

	public int getSizeGroupVisibility() {
		return sizeGroup.getVisibility();
	}


	public CharSequence getSizeInfo() {
		return sizeView.getText();
	}

	public void setHighlightInfo(@Nullable CharSequence highlightInfo) {
		updateInfo(highlightView, highlightGroup, highlightInfo);
	}

	public CharSequence getHighlightInfo() {
		return highlightView.getText();
	}

	public int getHighlightGroupVisibility() {
		return highlightGroup.getVisibility();
	}

	public void setNotesInfo(@Nullable CharSequence notesInfo) {
		updateInfo(notesView, notesGroup, notesInfo);
	}

	public CharSequence getNotesInfo() {
		return notesView.getText();
	}

	public int getNoteGroupVisibility() {
		return notesGroup.getVisibility();
	}

	public void setImagesInfo(@Nullable CharSequence imagesInfo) {
		updateInfo(imagesView, imagesGroup, imagesInfo);
	}

	public int getImageGroupVisibility() {
		return imagesGroup.getVisibility();
	}

	public CharSequence getImagesInfo() {
		return imagesView.getText();
	}


	public void setTagsInfo(@Nullable CharSequence tagsInfo) {
		updateInfo(tagsView, tagGroup, tagsInfo);
	}

	public int getTagGroupVisibility() {
		return tagGroup.getVisibility();
	}

	public CharSequence getTagsInfo() {
		return tagsView.getText();
	}

	/**
	 * As with size, only the text changes, and createdGroup keeps its inflated visibility.
	 */
	public void setCreatedInfo(@Nullable CharSequence createdInfo) {
		updateInfo(createdView, null, createdInfo);
	}

	public int getCreatedGroupVisibility() {
		return createdGroup.getVisibility();
	}


	public CharSequence getCreatedInfo() {
		return createdView.getText();
	}

	/**
	 * Visibility is decided before the text is written. TextUtils.isEmpty treats null and ""
	 * alike, so setNotesInfo(null) gives GONE and setNotesInfo("3") gives VISIBLE. The text is
	 * written even when the row is hidden.
	 */
	private void updateInfo(TextView itemView, @Nullable Group group, @Nullable CharSequence info) {
		if (TextUtils.isEmpty(info)) {
			setGroupVisibility(group, GONE);
		} else {
			setGroupVisibility(group, VISIBLE);
		}
		itemView.setText(info);
	}

	/**
	 * A null group is skipped, which lets the rows without a managed Group share updateInfo.
	 */
	private void setGroupVisibility(@Nullable Group group, int visibility) {
		if (group != null) {
			group.setVisibility(visibility);
		}
	}

}

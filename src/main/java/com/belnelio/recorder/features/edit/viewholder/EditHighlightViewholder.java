/*
 * Shows a highlight row as a start-to-end time range and passes taps on the edit icon to the
 * listener. bind sets the click handler first, then builds the range text from the wrapped
 * schedulable's position and duration through a string resource.
 */
package com.belnelio.recorder.features.edit.viewholder;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belnelio.lib_utils.helper.DateTimeHelper;
import com.belnelio.recorder.R;
import com.belnelio.recorder.features.edit.EditRecordingAdapter;
import com.belnelio.recorder.features.edit.listitem.EditListItem;
import com.belnelio.recorder.utils.ExceptionUtils;
import com.belnelio.schema.recording.Highlight;

public class EditHighlightViewholder extends BaseEditViewHolder {

  @BindView(R.id.time_position)
  TextView timePosition;
  @BindView(R.id.edit)
  ImageView edit;

  public EditHighlightViewholder(View view) {
    super(view);
    ButterKnife.bind(this, view);
  }

  @Override
  public void bind(final EditListItem editListItem,
                   final EditRecordingAdapter.OnEditRequestListener listener) {
    // The listener is captured per bind, so a recycled holder always reports the item it was last
    // bound to.
    edit.setOnClickListener(view -> requestHighlightEdit(listener, editListItem, view));

    // A formatting failure is reported, not thrown, so one bad item does not stop binding; the
    // click handler set above stays active.
    try {
      timePosition.setText(formatTimeRange(editListItem));
    } catch (Exception ex) {
      ExceptionUtils.reportException(ex);
    }
  }

  @NonNull
  private String formatTimeRange(final EditListItem editListItem) {
    // The start and end strings fill the two placeholders of the string resource.
    return itemView.getContext().getString(R.string.edit_highlight_time_placeholder,
        formatStartTime(editListItem), formatEndTime(editListItem));
  }

  /**
   * The end is the position plus the duration: position 60000 and duration 15000 pass 75000 to
   * formatElapsed.
   */
  private String formatEndTime(final EditListItem editListItem) {
    final String result = DateTimeHelper.formatElapsed(editListItem.getSchedulable().getPositionInTime() +
      editListItem.getSchedulable().getSchedulableDuration(), true);

    return result;
  }

  private String formatStartTime(final EditListItem editListItem) {
    return DateTimeHelper.formatElapsed(editListItem.getSchedulable().getPositionInTime(), true);
  }

  private static void requestHighlightEdit(final EditRecordingAdapter.OnEditRequestListener listener,
                                           final EditListItem item, final View view) {
    // The cast requires the item to wrap a Highlight; any other schedulable throws
    // ClassCastException when the icon is tapped.
    listener.onHighlightEditRequested((Highlight) item.getSchedulable());
  }

}

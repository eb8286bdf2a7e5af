/*
 * Sets up a RecyclerView as a vertical card feed and forwards swipe dismissals to a listener. The
 * private constructor, reached only through create, builds a FeedAdapter with stable ids and
 * installs card spacing, a linear layout manager and a right-swipe ItemTouchHelper. updateItems
 * replaces the adapter's list and redraws all rows. A swipe is allowed only on the listed card
 * view holder types, and a finished swipe hands the adapter position to the
 * OnItemInteractionListener if one is set. The nested classes are plain event objects holding a
 * card's position, item or answer; view holders in the feed post NpsEvent and NewListCardEvent on
 * EventBus.
 */
package com.belnelio.recorder.features.feed.manager;

import android.arch.lifecycle.LifecycleObserver;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;

import com.belnelio.lib_utils.helper.MeasurementUtils;
import com.belnelio.recorder.features.feed.FeedAdapter;
import com.belnelio.recorder.features.feed.item.BaseFeedItem;
import com.belnelio.recorder.features.feed.item.NpsItem;
import com.belnelio.recorder.features.feed.item.SaleItem;
import com.belnelio.recorder.features.feed.item.SurveyItem;
import com.belnelio.recorder.features.feed.item.WhatsNewItem;
import com.belnelio.recorder.features.feed.viewholder.MissingDescriptionViewHolder;
import com.belnelio.recorder.features.feed.viewholder.NewListViewHolder;
import com.belnelio.recorder.features.feed.viewholder.RecentlyRecordedViewHolder;
import com.belnelio.recorder.features.feed.viewholder.RecordingCompleteViewHolder;
import com.belnelio.recorder.features.feed.viewholder.ReferralViewHolder;
import com.belnelio.recorder.features.feed.viewholder.SaleViewHolder;
import com.belnelio.recorder.features.feed.viewholder.WhatsNewViewHolder;

import java.util.List;

import timber.log.Timber;

public class FeedManager implements LifecycleObserver {

  private static final String TAG = "FeedManager";

  private RecyclerView recyclerView;
  private FeedAdapter adapter;
  /**
   * Read inside onSwiped when each swipe finishes, so a listener set after construction still
   * receives removals; while it is null, swipes are reported to no one.
   */
  OnItemInteractionListener listener;

  /**
   * All wiring happens here, so the RecyclerView is fully configured by the time create returns.
   */
  private FeedManager(@NonNull RecyclerView recyclerView) {
    Timber.tag(TAG).d("FeedManager");
    this.recyclerView = recyclerView;
    initializeFeed();
  }

  public static FeedManager create(@NonNull RecyclerView recyclerView) {
    Timber.tag(TAG).d("instantiate");
    return new FeedManager(recyclerView);
  }

  private void initializeFeed() {
    Timber.tag(TAG).d("initializeFeed");
    adapter = new FeedAdapter();
    // Must come before setAdapter, because RecyclerView.Adapter rejects a change to stable ids
    // once an observer is registered.
    adapter.setHasStableIds(true);

    recyclerView.setHasFixedSize(true);
    recyclerView.addItemDecoration(createSpacingDecoration());
    recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
    ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
    recyclerView.setAdapter(adapter);
    // Attaching the helper last means swipe handling starts only after the adapter and layout
    // manager are in place.
    new ItemTouchHelper(createSwipeCallback()).attachToRecyclerView(recyclerView);

    Timber.tag(TAG).i("Feed initialized");
  }

  @NonNull
  private RecyclerView.ItemDecoration createSpacingDecoration() {
    Timber.tag(TAG).d("getSpacingDecoration");
    return new RecyclerView.ItemDecoration() {
      @Override
      public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Every card gets 16dp on both sides and 8dp below; only the card at adapter position 0
        // also gets 8dp above, so the gap over the first card matches the gap between any two
        // cards.
        outRect.left = MeasurementUtils.dpToPx(16);
        outRect.right = MeasurementUtils.dpToPx(16);
        outRect.bottom = MeasurementUtils.dpToPx(8);
        // Top margin only for the first item
        if (parent.getChildAdapterPosition(view) == 0) {
          outRect.top = MeasurementUtils.dpToPx(8);
        }
      }
    };
  }

  public void setOnItemInteractionListener(OnItemInteractionListener listener) {
    this.listener = listener;
  }

  /**
   * notifyDataSetChanged rebinds every visible row; with stable ids RecyclerView can keep the
   * holder of an item whose id is unchanged.
   */
  public void updateItems(List<BaseFeedItem> items) {
    Timber.tag(TAG).i("Update feed items");
    adapter.setItems(items);
    adapter.notifyDataSetChanged();
  }

  private ItemTouchHelper.SimpleCallback createSwipeCallback() {
    // Zero drag directions and RIGHT as the only swipe direction: cards can never be dragged and
    // can only be swiped to the right.
    return new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.RIGHT) {
      @Override
      public int getSwipeDirs(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Returning 0 from getSwipeDirs turns swiping off for this one holder, while allowed
        // holders keep the RIGHT direction given to the constructor.
        if (shouldAllowSwipe(recyclerView, viewHolder)) {
          return super.getSwipeDirs(recyclerView, viewHolder);
        } else {
          return 0;
        }
      }

      @Override
      public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // Returning false refuses every move; with no drag directions this path is not expected to
        // run.
        return false;
      }

      @Override
      public void onSwiped(RecyclerView.ViewHolder viewHolder, int swipeDir) {
        // The position can be NO_POSITION while the holder is being removed or awaits layout, so
        // only a valid position is reported; the feed does not remove the item itself and leaves
        // that to the listener.
        if (listener != null && viewHolder.getAdapterPosition() != RecyclerView.NO_POSITION) {
          listener.onItemRemoved(viewHolder.getAdapterPosition());
        }
      }
    };
  }

  private boolean shouldAllowSwipe(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
    if (isSwipeableViewHolder(viewHolder)) {
      Timber.tag(TAG).i("shouldHaveSwipe...Allowed  %s", viewHolder.getClass().getSimpleName());
      return true;
    }
    Timber.tag(TAG).i("shouldHaveSwipe...Not allowed %s", viewHolder.getClass().getSimpleName());
    return false;
  }

  private boolean isSwipeableViewHolder(RecyclerView.ViewHolder viewHolder) {
    // Seven card types can be swiped; any other holder, such as NpsViewHolder, returns false and
    // cannot be dismissed by swiping.
    return viewHolder instanceof ReferralViewHolder
        || viewHolder instanceof SaleViewHolder
        || viewHolder instanceof WhatsNewViewHolder
        || viewHolder instanceof RecordingCompleteViewHolder
        || viewHolder instanceof MissingDescriptionViewHolder
        || viewHolder instanceof RecentlyRecordedViewHolder
        || viewHolder instanceof NewListViewHolder;
  }

  public interface OnItemInteractionListener {
    void onItemRemoved(int position);
  }

  /**
   * Pairs a sale card's adapter position with its SaleItem; both are set only by the constructor.
   */
  public static class RemoveSaleItem {

    int position;

    SaleItem item;

    public RemoveSaleItem(int position, SaleItem item) {
      this.position = position;
      this.item = item;
    }

    public int getPosition() {
      return position;
    }

    public SaleItem getItem() {
      return item;
    }
  }

    /**
     * Holds a position and a WhatsNewItem, but only the position has a getter.
     */
    public static class RemoveWhatsNewItem {

        int position;

        WhatsNewItem item;

        public RemoveWhatsNewItem(int position, WhatsNewItem item) {
            this.position = position;
            this.item = item;
        }

        public int getPosition() {
            return position;
        }
    }

  /**
   * Carries a survey card's answer: accepted, the adapter position and the SurveyItem.
   */
  public static class SurveyEvent {
    public int position;
    public boolean accepted;
    SurveyItem item;

    public SurveyEvent(SurveyItem item, boolean accepted, int position) {
      this.item = item;
      this.accepted = accepted;
      this.position = position;
    }
  }

  /**
   * The one-argument constructor leaves accepted false and response and position at 0.
   */
  public static class NpsEvent {

    public int position;
    public boolean accepted = false;
    public int response;
    public NpsItem item;

    public NpsEvent(NpsItem item) {
      this.item = item;
    }

    /**
     * NpsViewHolder posts this with accepted true and the chosen response, or with false and 0
     * when the card is dismissed.
     */
    public NpsEvent(boolean accepted, int response, NpsItem item, int position) {
      this.accepted = accepted;
      this.response = response;
      this.item = item;
      this.position = position;
    }
  }

  /**
   * NewListViewHolder posts this as a sticky event, with accepted true for the yes button and
   * false for no.
   */
  public static class NewListCardEvent {
    public boolean accepted;
    public int position;

    public NewListCardEvent(boolean accepted, int position) {
      this.accepted = accepted;
      this.position = position;
    }
  }

}

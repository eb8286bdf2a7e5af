/*
 * Maps feed items to RecyclerView view types and view holders in three steps that an adapter calls
 * in order. getLayoutForItem turns an item into a view type, createViewHolder turns that type into
 * a holder, and bindViewHolder pushes the item into the holder. The view type is a layout resource
 * id for every card except the survey card, which uses a fixed number, so the first two methods
 * must agree on each value. Each step checks types in a chain and throws
 * UnsupportedOperationException for anything it does not recognise. bindViewHolder casts the
 * holder on the assumption that createViewHolder built it for the same kind of item.
 */
package com.belnelio.recorder.features.feed.manager;

import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.belnelio.recorder.R;
import com.belnelio.recorder.features.feed.item.AllRecordingInfoItem;
import com.belnelio.recorder.features.feed.item.BaseFeedItem;
import com.belnelio.recorder.features.feed.item.FirstRecordingItem;
import com.belnelio.recorder.features.feed.item.MissingDescriptionItem;
import com.belnelio.recorder.features.feed.item.NewListItem;
import com.belnelio.recorder.features.feed.item.NpsItem;
import com.belnelio.recorder.features.feed.item.RecentlyRecordedFeedItem;
import com.belnelio.recorder.features.feed.item.RecordingCompleteItem;
import com.belnelio.recorder.features.feed.item.ReferralItem;
import com.belnelio.recorder.features.feed.item.SaleItem;
import com.belnelio.recorder.features.feed.item.SurveyItem;
import com.belnelio.recorder.features.feed.item.WhatsNewItem;
import com.belnelio.recorder.features.feed.viewholder.FirstRecordingViewHolder;
import com.belnelio.recorder.features.feed.viewholder.MissingDescriptionViewHolder;
import com.belnelio.recorder.features.feed.viewholder.NewListViewHolder;
import com.belnelio.recorder.features.feed.viewholder.NpsViewHolder;
import com.belnelio.recorder.features.feed.viewholder.RecentlyRecordedViewHolder;
import com.belnelio.recorder.features.feed.viewholder.RecordingCompleteViewHolder;
import com.belnelio.recorder.features.feed.viewholder.ReferralViewHolder;
import com.belnelio.recorder.features.feed.viewholder.SaleViewHolder;
import com.belnelio.recorder.features.feed.viewholder.SurveyViewholder;
import com.belnelio.recorder.features.feed.viewholder.WelcomeCardViewHolder;
import com.belnelio.recorder.features.feed.viewholder.WhatsNewViewHolder;
import com.belnelio.recorder.features.surveyv2.nps.NpsView;

public class FeedBinder {

    /**
     * Each create method inflates the given layout into the parent without attaching it and wraps
     * it in its holder. The parent's context supplies the inflater.
     */
    public static MissingDescriptionViewHolder createMissingDescriptionViewHolder(@LayoutRes int layoutId, ViewGroup parent) {
        View view = inflateView(layoutId, parent);
        return new MissingDescriptionViewHolder(view);
    }

    public static RecentlyRecordedViewHolder createRecentlyRecordedViewHolder(@LayoutRes int layoutId, ViewGroup parent) {
        View view = inflateView(layoutId, parent);
        return new RecentlyRecordedViewHolder(view);
    }

    public static RecordingCompleteViewHolder createRecordingCompleteViewHolder(@LayoutRes int layoutId, ViewGroup parent) {
        View view = inflateView(layoutId, parent);
        return new RecordingCompleteViewHolder(view);
    }

    public static ReferralViewHolder createReferralViewHolder(@LayoutRes int layoutId, ViewGroup parent) {
        View view = inflateView(layoutId, parent);
        return new ReferralViewHolder(view);
    }

    public static SaleViewHolder createSaleViewHolder(@LayoutRes int layoutId, ViewGroup parent) {
        View view = inflateView(layoutId, parent);
        return new SaleViewHolder(view);
    }

    public static WelcomeCardViewHolder createWelcomeCardViewHolder(@LayoutRes int layoutId, ViewGroup parent) {
        View view = inflateView(layoutId, parent);
        return new WelcomeCardViewHolder(view);
    }

    public static WhatsNewViewHolder createWhatsNewViewHolder(int whatsNewView, ViewGroup parent) {
        View view = inflateView(whatsNewView, parent);
        return new WhatsNewViewHolder(view);
    }

    /**
     * Builds the NPS card in code instead of inflating a layout, so R.layout.nps_view serves only
     * as its view type. The layout params fill the parent's width and wrap the height.
     */
    public static NpsViewHolder createNpsViewHolder(ViewGroup parent){
      NpsView npsView = new NpsView(parent.getContext());
      npsView.setLayoutParams(
          new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
              FrameLayout.LayoutParams.WRAP_CONTENT));
      return new NpsViewHolder(npsView);
    }

    public static FirstRecordingViewHolder createFirstRecordingViewHolder(@LayoutRes int layoutId, ViewGroup parent) {
      View view = inflateView(layoutId, parent);
      return new FirstRecordingViewHolder(view);
    }


    /**
     * Passes attachToRoot false. With true, inflate would add the view to the parent and return
     * the parent instead of the new view, while RecyclerView must attach holder views itself.
     */
    public static View inflateView(int layoutId, ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
    }

    /**
     * Checks run in order and the first instanceof match wins, so a subclass of an item type gets
     * the layout of the earliest check it matches. Example: an AllRecordingInfoItem gives
     * R.layout.feed_item_welcome, which createViewHolder then maps to WelcomeCardViewHolder.
     */
    public static int getLayoutForItem(BaseFeedItem viewType) {
        if (viewType instanceof WhatsNewItem) {
            return R.layout.feed_whats_new;
        }
        if (viewType instanceof AllRecordingInfoItem) {
            return R.layout.feed_item_welcome;
        }
        if (viewType instanceof MissingDescriptionItem) {
            return R.layout.feed_item_missing_description;
        }
        if (viewType instanceof RecentlyRecordedFeedItem) {
            return R.layout.feed_item_recently_recorded;
        }
        if (viewType instanceof ReferralItem) {
            return R.layout.feed_item_referral;
        }
        if (viewType instanceof SaleItem) {
            return R.layout.feed_item_sale_v2;
        }
        if (viewType instanceof RecordingCompleteItem) {
            return R.layout.feed_item_recording_complete;
        }
        // The NPS layout id is used only as a view type, because createNpsViewHolder never
        // inflates it.
        if (viewType instanceof NpsItem)
          return R.layout.nps_view;

        // the survey card uses a fixed view type instead of a layout id
        if(viewType instanceof SurveyItem){
            // Must equal the value createViewHolder tests for the survey card, and must not
            // collide with any layout id returned above.
            return 1645;
        }
        if (viewType instanceof FirstRecordingItem)
          return R.layout.feed_item_first_recording;
        if (viewType instanceof NewListItem)
          return R.layout.layout_feed_new_list;


        // Also reached for null, since instanceof is false for null.
        throw new UnsupportedOperationException("View type is not supported");
    }

    /**
     * Reverses getLayoutForItem: each view type returned there maps back to one holder. Most
     * branches inflate the view type itself as the layout. The NPS and survey branches do not
     * inflate the id they test.
     */
    public static RecyclerView.ViewHolder createViewHolder(ViewGroup parent, int viewType) {
        if (viewType == R.layout.feed_whats_new)
            return createWhatsNewViewHolder(viewType, parent);
        if (viewType == R.layout.feed_item_missing_description)
            return createMissingDescriptionViewHolder(viewType, parent);
        if (viewType == R.layout.feed_item_welcome)
            return createWelcomeCardViewHolder(viewType, parent);
        if (viewType == R.layout.feed_item_recently_recorded)
            return createRecentlyRecordedViewHolder(viewType, parent);
        if (viewType == R.layout.feed_item_referral)
            return createReferralViewHolder(viewType, parent);
        if (viewType == R.layout.feed_item_sale_v2)
            return createSaleViewHolder(viewType, parent);
        if (viewType == R.layout.feed_item_recording_complete)
            return createRecordingCompleteViewHolder(viewType, parent);
        if (viewType == R.layout.nps_view)
          return createNpsViewHolder(parent);
        // The survey holder is built over the whats-new layout; see createSurveyViewHolder.
        if (viewType == 1645)
            return createSurveyViewHolder(parent);
      if (viewType == R.layout.layout_feed_new_list)
        return createNewListViewHolder(parent);
      if (viewType == R.layout.feed_item_first_recording)
        return createFirstRecordingViewHolder(viewType, parent);

        // Any id that getLayoutForItem never returns ends here.
        throw new UnsupportedOperationException("Cannot create viewholder for other views");
    }

  /**
   * Ignores the view type and inflates layout_feed_new_list directly.
   */
  private static NewListViewHolder createNewListViewHolder(ViewGroup parent) {
    return new NewListViewHolder(inflateView(R.layout.layout_feed_new_list, parent));
  }

  /**
   * Inflates R.layout.feed_whats_new, the same layout the whats-new card uses, and wraps it in a
   * SurveyViewholder. Its view type stays the fixed number, so RecyclerView keeps these holders
   * apart from whats-new holders in its recycled pool.
   */
  private static RecyclerView.ViewHolder createSurveyViewHolder(ViewGroup parent) {
        return new SurveyViewholder(inflateView(R.layout.feed_whats_new, parent));
    }

    /**
     * The item's runtime type picks both the holder cast and the bind call. The holder must
     * therefore have been made by createViewHolder from the view type of an item of the same type,
     * or the cast throws ClassCastException.
     */
    public static void bindViewHolder(RecyclerView.ViewHolder holder, int position, BaseFeedItem viewType){
        // Not every holder gets the adapter position: the survey card binds without it, and the
        // new-list card only attaches its listeners, taking no data from the item.
        if(viewType instanceof WhatsNewItem){
            ((WhatsNewViewHolder)holder).bind(position, (WhatsNewItem) viewType);
        } else
        if (viewType instanceof AllRecordingInfoItem) {
            ((WelcomeCardViewHolder) holder).bind(position, (AllRecordingInfoItem) viewType);
        } else if (viewType instanceof MissingDescriptionItem) {
            ((MissingDescriptionViewHolder) holder).bindItem(position, (MissingDescriptionItem) viewType);
        } else if (viewType instanceof RecentlyRecordedFeedItem) {
            ((RecentlyRecordedViewHolder) holder).bind(position, (RecentlyRecordedFeedItem) viewType);
        } else if (viewType instanceof ReferralItem) {
            ((ReferralViewHolder) holder).bindReferral(position, (ReferralItem)viewType);
        } else if (viewType instanceof SaleItem) {
            ((SaleViewHolder) holder).bind(position, (SaleItem) viewType);
        } else if (viewType instanceof RecordingCompleteItem) {
            ((RecordingCompleteViewHolder)holder).bind(position, (RecordingCompleteItem) viewType);
        } else if(viewType instanceof NpsItem){
          ((NpsViewHolder) holder).bind(position, (NpsItem) viewType);
        } else if(viewType instanceof SurveyItem)
          ((SurveyViewholder) holder).bind((SurveyItem) viewType);
      else if(viewType instanceof NewListItem){
        ((NewListViewHolder) holder).setListeners();
      } else if (viewType instanceof FirstRecordingItem)
        ((FirstRecordingViewHolder) holder).setItem(position, (FirstRecordingItem)viewType);
      else {
            // Reached for null and for any item type not checked above.
            throw new UnsupportedOperationException("View type is not supported");
        }
    }
}

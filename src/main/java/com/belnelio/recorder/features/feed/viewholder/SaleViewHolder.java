/*
 * Renders a subscription offer card in the feed and handles its two buttons. bind first fills the
 * button label, price, period and title from the SaleItem. When store details are present, it then
 * replaces the price with the first SKU's price and swaps the loading spinner for the price group.
 * Skip posts a removal request on the default EventBus and logs the skip. Buy opens the purchase
 * flow and logs two analytics events.
 */
package com.belnelio.recorder.features.feed.viewholder;

import android.graphics.Typeface;
import android.support.constraint.Group;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.billingclient.api.SkuDetails;
import com.belnelio.recorder.R;
import com.belnelio.recorder.analytics.event6.GetProEvent;
import com.belnelio.recorder.analytics.event6.SaleClicked;
import com.belnelio.recorder.analytics.events5.SaleSkipEvent;
import com.belnelio.recorder.features.feed.item.SaleItem;
import com.belnelio.recorder.features.feed.manager.FeedManager;
import com.belnelio.recorder.features.subscription.BillingActivity;

import org.greenrobot.eventbus.EventBus;

public class SaleViewHolder extends RecyclerView.ViewHolder {

    public static final String TAG = "SaleViewHolder";
    @BindView(R.id.new_price)
    TextView newPrice;
    @BindView(R.id.sale_title)
    TextView title;
    @BindView(R.id.skipBtn)
    Button skipBtn;
    @BindView(R.id.buy_btn)
    Button buyBtn;
    @BindView(R.id.price)
    Group priceGroup;
    @BindView(R.id.price_loading)
    ProgressBar priceLoading;
    @BindView(R.id.sale_text_description)
    TextView saleDesc;
    @BindView(R.id.year_text)
    TextView duration;

    public SaleViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        // Bold is set once per view here rather than on each bind, because it does not depend on
        // the item.
        newPrice.setTypeface(Typeface.DEFAULT_BOLD);
    }

    public void bind(int position, SaleItem saleItem) {

        // The order matters: bindPrice writes the item's own price first, so bindSkuPrice, which
        // runs last, can overwrite it with the store price.
        bindBuyButton(saleItem);
        bindPrice(saleItem);
        bindTitle(saleItem);

        skipBtn.setOnClickListener(view -> onSkipClicked(saleItem, view));
        buyBtn.setOnClickListener(view -> onBuyClicked(saleItem, view));

        // Only the first entry of the SKU list is used. With a null or empty list the item's own
        // price stays, and the spinner and price group keep whatever visibility they already had.
        if (saleItem.getSkuDetails() != null && saleItem.getSkuDetails().size() != 0) {
            bindSkuPrice(saleItem.getSkuDetails().get(0));
        }

    }

    private void onSkipClicked(SaleItem saleItem, View view) {
        // The adapter position is read at click time rather than captured at bind, so it reflects
        // any rows added or removed since then.
        EventBus.getDefault().post(new FeedManager.RemoveSaleItem(getAdapterPosition(), saleItem));
        SaleSkipEvent.log(itemView.getContext().getApplicationContext(), saleItem.getSku());
    }

    private void onBuyClicked(SaleItem saleItem, View view) {
        BillingActivity.purchaseFromSale(itemView.getContext(), saleItem.getSku(), saleItem.getPlanId());
        GetProEvent.log(itemView.getContext().getApplicationContext(), GetProEvent.EventSource.FEED);
        SaleClicked.log(itemView.getContext().getApplicationContext(), SaleClicked.SaleSource.FEED, saleItem.getSku());
    }

    private void bindTitle(SaleItem saleItem) {
        if (saleItem.isSale()) {
            title.setText(R.string.limited_time_offer);
        } else {
            title.setText(R.string.try_out);
        }
    }

    private void bindPrice(SaleItem saleItem) {
        newPrice.setText(saleItem.getPrice());
        if (saleItem.isMonthlyPlan()) {
            duration.setText(R.string.per_month);
        } else {
            duration.setText(R.string.per_year);
        }
    }

    private void bindBuyButton(SaleItem saleItem) {
        if (saleItem.isTrial()) {
            buyBtn.setText(R.string.try_msg);
        } else {
            buyBtn.setText(R.string.buy);
        }
    }

    private void bindSkuPrice(SkuDetails skuDetails) {
        // The Billing library returns an empty introductory amount when there is no intro offer. A
        // non-empty amount therefore shows the formatted introductory price instead of the regular
        // one.
        if (!skuDetails.getIntroductoryPriceAmountMicros().isEmpty()) {
            newPrice.setText(skuDetails.getIntroductoryPrice());
        } else {
            newPrice.setText(skuDetails.getPrice());
        }
        priceGroup.setVisibility(View.VISIBLE);
        priceLoading.setVisibility(View.INVISIBLE);
    }
}

/*
 * Feed row that shows a referral code: the constructor binds the single text view once, and
 * bindReferral writes the item's code into it.
 */
package com.belnelio.recorder.features.feed.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belnelio.recorder.R;
import com.belnelio.recorder.features.feed.item.ReferralItem;

public class ReferralViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.referredBy)
    TextView referredBy;

    public ReferralViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    public void bindReferral(int position, ReferralItem referralItem) {
        // The code replaces whatever a previously bound item left in the recycled row.
        referredBy.setText(referralItem.getReferralCode());
    }
}

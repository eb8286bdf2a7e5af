/*
 * Shows the monthly and yearly prices for one plan type and posts a PurchaseEvent on the default
 * EventBus when a price card is tapped. The plan type comes from the fragment arguments set by
 * instantiate. onCreate fetches a BillingViewModel scoped to the host activity. onViewCreated
 * binds the views. onStart observes either the pro or the pro-plus plan list. Each emitted list
 * goes to setUpPrice, which fills the cards, loads the hero image and builds the sale banner. That
 * code expects the monthly plan at index 0 and the yearly plan at index 1. Any exception inside
 * setUpPrice is logged and reported, and cards that were not reached keep their spinners.
 */
package com.belnelio.recorder.features.subscription;

import android.arch.lifecycle.ViewModelProviders;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.CardView;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.belnelio.recorder.R;
import com.belnelio.recorder.analytics.events5.PricingPageMonthlyClicked;
import com.belnelio.recorder.analytics.events5.PricingPageYearlyClicked;
import com.belnelio.recorder.features.edit.dialog.CustomTypefaceSpan;
import com.belnelio.recorder.features.subscription.pojo.Plan;
import com.belnelio.recorder.utils.ExceptionUtils;

import java.util.Currency;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

public class PricingFragment extends Fragment {

  private static final String TITLE = "title";
  private static final String PLAN_TYPE = "plan_type";
  /**
   * ISO 8601 period strings, compared against the store's subscription period; plans with any
   * other period are ignored by setUpPrice.
   */
  private static final String MONTHLY = "P1M";
  private static final String YEARLY = "P1Y";
  private static final String TAG = "PricingFragment";

  @BindView(R.id.progress_monthly)
  ProgressBar progressBarMonthly;
  @BindView(R.id.progress_yearly)
  ProgressBar progressBarYearly;
  @BindView(R.id.card2)
  CardView yearlyCard;
  @BindView(R.id.monthly_card_content)
  LinearLayout monthlyCardContent;
  @BindView(R.id.yearly_card_content)
  LinearLayout yearlyCardContent;
  @BindView(R.id.month_price_textView)
  TextView monthPrice;
  @BindView(R.id.annual_price_textView)
  TextView annualPrice;
  @BindView(R.id.pro_imageView)
  ImageView heroImage;
  @BindView(R.id.cloud_des)
  TextView cloudBenefit;
  @BindView(R.id.sale_expiry_time)
  TextView saleExpiryText;
  @BindView(R.id.sale_text)
  TextView saleText;
  BillingViewModel billingViewModel;

  /**
   * The plan type is stored in the arguments Bundle rather than a field, so it is restored when
   * the framework recreates the fragment.
   */
  public static PricingFragment instantiate(String planType) {
    PricingFragment pricingFragment = new PricingFragment();
    pricingFragment.setArguments(getBundle(planType));
    return pricingFragment;
  }

  private static Bundle getBundle(String planType) {
    Bundle bundle = new Bundle();
    bundle.putString(PLAN_TYPE, planType);
    return bundle;
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Scoping to the activity means every fragment in the same activity that asks for
    // BillingViewModel shares one instance and its plan data.
    billingViewModel = ViewModelProviders
        .of(getActivity())
        .get(BillingViewModel.class);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_pricing, container, false);
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    ButterKnife.bind(this, view);
    monthPrice.setTypeface(Typeface.DEFAULT_BOLD);
    annualPrice.setTypeface(Typeface.DEFAULT_BOLD);
    setYearlyProgressColor();
  }

  private void setYearlyProgressColor() {
    // Tints only the yearly spinner white, using SRC_ATOP so the drawable keeps its shape but
    // takes the colour.
    progressBarYearly.getIndeterminateDrawable().setColorFilter(Color.WHITE, android.graphics.PorterDuff.Mode.SRC_ATOP);
  }


  /**
   * Bolds the text from the first "(" up to, but not including, the first ")". For "Pro (best)",
   * i=4 and j=9, so "(best" is bold. A missing bracket makes an index -1, setSpan throws, and the
   * plain string is returned.
   */
  private CharSequence getStyledTextForPro(int pro) {
    String text = getString(pro);
    SpannableString spannableString = new SpannableString(text);
    try {
      int i = text.indexOf("(");
      int j = text.indexOf(")");
      Typeface tf = ResourcesCompat.getFont(getContext(), (R.font.pt_sans_bold));
      spannableString.setSpan(new CustomTypefaceSpan(tf), i, j, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    } catch (Exception e) {
      Timber.tag(TAG).i("Failed in Locale:%s", Locale.getDefault().getDisplayCountry());
      ExceptionUtils.reportException(e);
      return text;
    }

    return spannableString;
  }


  @Override
  public void onStart() {
    super.onStart();

    // Only the exact value "pro" selects pro plans; any other non-null type selects pro-plus
    // plans.
    if (getPlanType().equals("pro")) {

      billingViewModel.getProPlans().observe(this, this::setUpPrice);
    } else {
      billingViewModel.getProPlusPlans().observe(this, this::setUpPrice);
    }

  }

  /**
   * The currency symbol comes from the first plan only, and it is used for the yearly per-month
   * figure. The monthly card shows the store's own formatted price instead. An empty list fails at
   * get(0) and lands in the catch.
   */
  private void setUpPrice(List<Plan> plans) {
    try {
      // currency symbol of the first plan
      String priceCurrencyCode = plans.get(0).getSkuDetails().getPriceCurrencyCode();
      Currency currency = Currency.getInstance(priceCurrencyCode);
      String priceCurrency = currency.getSymbol();
      // set the price of each plan to the ui
      for (Plan plan : plans) {
        if (plan.getSkuDetails().getSubscriptionPeriod().equals(YEARLY)) {
          setPriceForAnnualContent(priceCurrency, plan, plan.isSale());
        } else if (plan.getSkuDetails().getSubscriptionPeriod().equals(MONTHLY)) {
          setPriceForMonthlyContent(plan, plan.isSale());
        }
      }
      // The hero image is taken from the first plan in the list, whatever its period.
      Glide.with(this)
          .load(plans.get(0).getImage())
          .into(heroImage);

      // This runs after the loop, so the price cards are already filled if the sale banner fails
      // on a list shorter than two.
      setSaleUI(plans);
    } catch (Exception e) {
      Timber.tag(TAG).d(e, "Error occur during loading price");
      ExceptionUtils.reportException(e);
    }

  }

  private void setPriceForMonthlyContent(Plan plan, boolean sale) {
    Timber.tag(TAG).i("Plan is \n %s", plan.getPlanId());
    // The monthly price is shown as the store's preformatted string, so no currency or rounding
    // logic applies here.
    monthPrice.setText(plan.getSkuDetails().getPrice());
    monthlyCardContent.setOnClickListener(view -> {
      PricingPageMonthlyClicked.log(getActivity());
      EventBus.getDefault()
          .post(new PurchaseEvent(plan));
    });
    stopLoadingMonthlyContent();
  }


  private void setPriceForAnnualContent(String priceCurrency, Plan plan, boolean sale) {
    double byMonth;
    // On sale with a non-empty introductory price that string is parsed instead of the price; an unparsable string
    // throws into setUpPrice's catch.
    if (sale
        && plan.getSkuDetails().getIntroductoryPriceAmountMicros() != null
        && !plan.getSkuDetails().getIntroductoryPriceAmountMicros().isEmpty()) {
      // Both branches give a per-month figure in currency units. For example, 60,000,000 micros
      // becomes 60.00 / 12 = 5.00.
      byMonth = (Double.valueOf(plan.getSkuDetails().getIntroductoryPriceAmountMicros()) / 1000000) / 12;
    } else {
      // Dividing by double literals avoids integer division of the long micros value.
      byMonth = plan.getSkuDetails().getPriceAmountMicros() / 1000000.00 / 12.00;
    }
    // The output is the symbol, a space and two decimals, rounded half-up by %.2f, with the
    // decimal separator taken from the default locale.
    annualPrice.setText(String.format(Locale.getDefault(), "%s %.2f", priceCurrency, byMonth));
    stopLoadingAnnualContent();
    yearlyCardContent.setOnClickListener(view -> {
      PricingPageYearlyClicked.log(getActivity());
      EventBus.getDefault()
          .post(new PurchaseEvent(plan));
    });
  }

  /**
   * The yearly plan is read from index 1; a list with fewer than two entries throws here into
   * setUpPrice's catch. The sale branch uses the same non-empty introductory-price test as
   * setPriceForAnnualContent, so the banner and the yearly price agree.
   */
  private void setSaleUI(List<Plan> plans) {
    Plan yearlyPlan = plans.get(1);
    if (yearlyPlan.isSale()
        && yearlyPlan.getSkuDetails().getIntroductoryPriceAmountMicros() != null
        && !yearlyPlan.getSkuDetails().getIntroductoryPriceAmountMicros().isEmpty()) {
      Timber.tag(TAG).i("iS on sale");
      // mutate() gives this view its own drawable state, so the alpha change does not reach other
      // views sharing the same background drawable.
      saleExpiryText.getBackground().mutate().setAlpha(100);
      saleExpiryText.append(makeTextBold(getSaleText(plans, yearlyPlan.isSale())));
      saleExpiryText.append("\n");
      saleExpiryText.setText(getTimeLeftText(yearlyPlan.getExpiryDate()));
      saleText.setText(makeTextBold(getSaleText(plans, yearlyPlan.isSale())));
      saleExpiryText.setVisibility(View.VISIBLE);
    } else {
      Timber.tag(TAG).i("Not on sale");
      saleExpiryText.setVisibility(View.INVISIBLE);
      // MULTIPLY blends the non-sale colour into the existing background, so the banner looks
      // different when no sale is running.
      saleText.getBackground().setColorFilter(ContextCompat.getColor(getContext(), R.color.non_sale_background), PorterDuff.Mode.MULTIPLY);
      saleText.setText(makeTextBold(getSaveText(plans, yearlyPlan.isSale())));
    }
  }

  private String getSaveText(List<Plan> plans, boolean sale) {
    // intValue truncates the percentage, so 49.9 shows as 49.
    return getString(R.string.save_on_yearly, calculateDiscount(plans, sale).intValue());
  }

  private CharSequence makeTextBold(CharSequence charSequence) {
    SpannableString spannableString = new SpannableString(charSequence);
    spannableString.setSpan(new CustomTypefaceSpan(ResourcesCompat.getFont(getContext(), R.font.pt_sans_bold)),
        0, charSequence.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
    return spannableString;
  }

  private CharSequence getSaleText(List<Plan> plans, boolean sale) {
    return getString(R.string.sale_save, calculateDiscount(plans, sale).intValue());
  }

  @NonNull
  private Double calculateDiscount(List<Plan> plans, boolean sale) {
    Plan monthly = plans.get(0);
    Plan yearly = plans.get(1);
    // The multiplication by 12L happens in long before widening to double, so typical micros
    // values are exact.
    double annualPriceWithoutDiscount = monthly.getSkuDetails().getPriceAmountMicros() * 12L;
    double yearlypriceInMicros = sale ? Double.valueOf(yearly.getSkuDetails()
        .getIntroductoryPriceAmountMicros()) : yearly.getSkuDetails()
        .getPriceAmountMicros();
    return (annualPriceWithoutDiscount - yearlypriceInMicros) / annualPriceWithoutDiscount * 100.0;
  }

  private void stopLoadingMonthlyContent() {
    // INVISIBLE rather than GONE keeps the spinner's space, so the card layout does not shift when
    // content appears.
    progressBarMonthly.setVisibility(View.INVISIBLE);
    monthlyCardContent.setVisibility(View.VISIBLE);
  }

  private void stopLoadingAnnualContent() {
    progressBarYearly.setVisibility(View.INVISIBLE);
    yearlyCardContent.setVisibility(View.VISIBLE);
  }

  public String getPlanType() {
    // Throws if the fragment was created without arguments, which is why instances are built
    // through instantiate.
    return getArguments().getString(PLAN_TYPE);
  }

  public CharSequence getTimeLeftText(long expiryDate) {
    try {
      // Both conversions truncate toward zero. With 30 hours left, days is 1 and the days string
      // is used. With 20 hours left, days is 0 and hours is 20. A past expiry gives non-positive
      // days, so the hours text is shown with a negative or zero count.
      Long days = TimeUnit.DAYS.convert(expiryDate - (new Date()).getTime(), TimeUnit.MILLISECONDS);
      Long hours = TimeUnit.HOURS.convert(expiryDate - (new Date()).getTime(), TimeUnit.MILLISECONDS);
      if (days > 0) {
        return getString(R.string.time_left_days, days.intValue());
      } else {
        return getString(R.string.time_left_hours, hours.intValue());
      }
    } catch (Exception e) {
      ExceptionUtils.reportException(e);
    }
    // This empty string is reached only when the conversion or string lookup throws.
    return "";
  }
}

/*
 * Supplies the profile screen's data. The constructor opens a Realm instance and starts two async
 * loads, bills from the billing manager and the user from UserManager, and publishes each into its
 * own MutableLiveData for the activity to observe. The other methods turn that data into display
 * text by filling locale-aware format strings with Realm object counts, usage minutes, bill
 * amounts, currency symbols and formatted dates. Sign-in state, name and photo are read from
 * FirebaseAuth's current user at call time. The Realm is closed in onCleared.
 */
package com.belnelio.recorder.features.invoices;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;
import android.net.Uri;
import android.support.annotation.Nullable;

import com.google.firebase.auth.FirebaseAuth;
import com.belnelio.recorder.data.user.UserManager;
import com.belnelio.recorder.features.billing.FirestoreBillingManager;
import com.belnelio.schema.recording.Highlight;
import com.belnelio.schema.recording.Note;
import com.belnelio.schema.recording.Recording;
import com.belnelio.schema.recording.image.Image;
import com.belnelio.schema.user.Bill;
import com.belnelio.schema.user.User;

import io.reactivex.annotations.NonNull;
import io.realm.Realm;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Currency;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

public class ProfileViewModel extends ViewModel {

    public final static String TAG = "ProfileViewModel";

    private Realm                           realm;
    private MutableLiveData<User>           userLiveData;
    /**
     * Stays null until the billing callback delivers a list; the activity treats null as still
     * loading.
     */
    private MutableLiveData<List> billsLiveData;

    public ProfileViewModel() {
        Timber.tag(TAG).i("ProfileViewModel");
        realm = Realm.getDefaultInstance();

        userLiveData = new MutableLiveData<>();
        billsLiveData = new MutableLiveData<>();

        FirestoreBillingManager.getBills(
                new FirestoreBillingManager.OnBillingInvoiceReadyListener() {
                    @Override
                    public void onBillingInvoiceReady(@NonNull List<Bill> invoices) {
                        // setValue, unlike postValue, must run on the main thread.
                        billsLiveData.setValue(invoices);
                    }

                    @Override
                    public void onError(Throwable throwable) {

                    }
                }
        );

        UserManager.fetchUserAsync(new UserManager.OnUserReadyListener() {
            @Override
            public void onUserReady(@Nullable User user) {
                // The user may be null, and a null value keeps the activity from binding because
                // showEverything needs both values.
                userLiveData.setValue(user);
            }
        });
    }

    public boolean isUserLoggedIn() {
        Timber.tag(TAG).i("isUserLoggerIn");
        return FirebaseAuth.getInstance().getCurrentUser() != null;
    }

    public String getName() {
        Timber.tag(TAG).i("getName");
        // Dereferences the current user without a check; the activity reaches this only after
        // isUserLoggedIn returned true.
        return FirebaseAuth.getInstance().getCurrentUser().getDisplayName();
    }

    public int getRecordingCount() {
        Timber.tag(TAG).i("getRecordingCount");
        // Realm count returns a long, narrowed to int here and in the other count methods.
        return (int) realm.where(Recording.class)
                .count();
    }

    public int getHighlightCount() {
        Timber.tag(TAG).i("getHighlightCount");
        return (int) realm.where(Highlight.class)
                .count();
    }

    public int getNotesCount() {
        Timber.tag(TAG).i("getNotesCount");
        return (int) realm.where(Note.class)
                .count();
    }

    public int getImagesCount() {
        Timber.tag(TAG).i("getImagesCount");
        return (int) realm.where(Image.class)
                .count();
    }

    public long getRecordingDuration(User user) {
        Timber.tag(TAG).i("getRecordingDuration");
        // Conversion truncates: 150 seconds of usage becomes 2 minutes.
        return TimeUnit.MINUTES.convert(user.getUsage()
                                                .getCurrentUsageSeconds(), TimeUnit.SECONDS);
    }

    public long getSubscriptionEndDate(User user) {
        Timber.tag(TAG).i("getSubscriptionEndDate");
        return user.getCurrentBill()
                .getSubscriptionEndDate();
    }

    public String getRecordingInfo(String formatString) {
        Timber.tag(TAG).i("getRecordingInfo");
        // The format resource must take four arguments in this order: recordings, highlights,
        // images, notes.
        return String.format(Locale.getDefault(), formatString, getRecordingCount(), getHighlightCount(),
                             getImagesCount(), getNotesCount());
    }

    public String getInvoiceCountInfo(List<Bill> bills, String formatString) {
        Timber.tag(TAG).i("getInvoiceCountInfo");
        return String.format(Locale.getDefault(), formatString, bills.size());
    }

    public String getCurrentInvoiceInfo(User user, String formatString) {
        Timber.tag(TAG).i("getCurrentInvoiceInfo");
        // Arguments are passed as symbol, amount (a Double) and formatted payment date, so the
        // format string must consume them in that order.
        return String.format(Locale.getDefault(), formatString, getCurrentInvoiceSymbol(user), getCurrentInvoiceAmount(user),
                             getCurrentInvoiceDate(user));
    }

    private String getCurrentInvoiceDate(User user) {
        Timber.tag(TAG).i("getCurrentInvoiceDate");
        // DateFormat.format accepts a Number and reads it as milliseconds since the epoch, so the
        // bill's payment date must be stored in that unit.
        return new SimpleDateFormat("dd MMMM yyyy", Locale.getDefault()).format(getInvoiceGeneratedDate(user));
    }

    private long getInvoiceGeneratedDate(User user) {
        Timber.tag(TAG).i("getInvoiceGeneratedDate");
        return user.getCurrentBill()
                .getPaymentDate();
    }

    private Double getCurrentInvoiceAmount(User user) {
        Timber.tag(TAG).i("getCurrentInvoiceAmount");
        return user.getCurrentBill()
                .getAmount();
    }

    private String getCurrentInvoiceSymbol(User user) {
        Timber.tag(TAG).i("getCurrentInvoiceSymbol");
        // Currency code stored on the current bill.
        String currencyCode = user.getCurrentBill()
                .getCurrencyCode();

        // Without a currency code, fall back to the currency of the device's default locale.
        if (currencyCode == null) {
            // Returns null for a locale whose country has no currency, which is turned into an
            // empty symbol below.
            Currency currency = Currency.getInstance(Locale.getDefault());
            if (currency == null) {
                return "";
            }
            return currency.getSymbol();
        } else {
            // Otherwise use the bill's own currency.
            Currency currency = Currency.getInstance(currencyCode);
            // Currency.getInstance throws IllegalArgumentException for a code that is not a valid
            // ISO 4217 code.
            return currency.getSymbol();
        }
    }

    public String getRecordingStoredInfo(User user, String formatString) {
        Timber.tag(TAG).i("getRecordingStoredInfo");
        return String.format(Locale.getDefault(), formatString, getRecordingDuration(user));
    }

    public String getSubscriptionEndDateMessage(User user, String formatString) {
        Timber.tag(TAG).i("getSubscriptionEndDateMessage");
        // Month name followed by day with no year, unlike the full "dd MMMM yyyy" form used for
        // the detail line.
        DateFormat formatter = new SimpleDateFormat("MMMM dd", Locale.getDefault());
        Locale locale    = Locale.getDefault();
        return String.format(locale, formatString, formatter.format(getSubscriptionEndDate(user)));
    }

    public String getSubscriptionEndDateDetail(User user) {
        Timber.tag(TAG).i("getSubscriptionEndDateDetail");
        DateFormat formatter = new SimpleDateFormat("dd MMMM yyyy", Locale.getDefault());
        return formatter.format(getSubscriptionEndDate(user));
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Guarded so repeated clearing or an already closed instance does not close the Realm
        // twice.
        if (realm != null && !realm.isClosed()) {
            realm.close();
        }
    }

    public MutableLiveData<User> getUserLiveData() {
        return userLiveData;
    }

    public Uri getProfilePic() {
        Timber.tag(TAG).i("getProfilePic");
        if (FirebaseAuth.getInstance().getCurrentUser() == null) {
            // Returns Uri.EMPTY when nobody is signed in, so the caller does not have to handle a
            // missing user.
            return Uri.EMPTY;
        }

        return FirebaseAuth.getInstance().getCurrentUser().getPhotoUrl();
    }

    public MutableLiveData<List> getBillsLiveData() {
        return billsLiveData;
    }
}

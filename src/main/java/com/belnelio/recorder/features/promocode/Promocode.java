/*
 * Builds the promo-code entry dialog and runs the redemption flow. The OK button hides the
 * keyboard, closes the dialog and passes both field values to submitPromocode. submitPromocode
 * shows a loading dialog and posts a normalised request through PromocodeApi. The Retrofit
 * callback always closes the loading dialog first, then either unlocks the feature and shows the
 * server's message or shows an invalid-code toast. The class keeps no fields; all state travels as
 * parameters or captured final locals.
 */
package com.belnelio.recorder.features.promocode;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.belnelio.recorder.R;
import com.belnelio.recorder.features.billing.Store;
import com.belnelio.recorder.features.promocode.network.PromocodeApi;
import com.belnelio.recorder.features.promocode.network.model.PromocodeRequest;
import com.belnelio.recorder.features.promocode.network.model.PromocodeResponse;
import com.belnelio.recorder.utils.AnalyticsUtils;
import com.belnelio.recorder.utils.ExceptionUtils;
import com.belnelio.recorder.utils.KeyboardUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Promocode {

    /**
     * The EditText references are captured as finals, so the positive-button listener reads their
     * text when it is clicked, not when the dialog is built.
     */
    public static Dialog createPromocodeDialog(final Context context) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        final View promocodeView = layoutInflater.inflate(R.layout.dialog_promocode, null);
        final EditText promoField = promocodeView.findViewById(
            R.id.dialog_promocode_promo
        );
        final EditText emailField = promocodeView.findViewById(
            R.id.dialog_promocode_email
        );

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getString(R.string.dialog_promocode_title))
            .setView(promocodeView)
            .setPositiveButton(context.getString(android.R.string.ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int i) {
                        handleSubmit(dialog, context, promoField, emailField);
                    }
                }
            ).setNegativeButton(context.getString(android.R.string.cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int i) {
                        handleCancel(dialog, context);
                    }
                }
            );

        // The dialog is returned unshown; the caller must call show() on it.
        return builder.create();
    }

    static void requestPromocode(
        Context context,
        @NonNull String email,
        @NonNull String promocode,
        Callback<PromocodeResponse> callback
    ) {
        PromocodeRequest request = new PromocodeRequest(
            email.toLowerCase().replaceAll("\\s", ""),
            promocode.toLowerCase()
        );
        // enqueue returns at once; on Android, Retrofit delivers the callback on the main thread,
        // which is why the callbacks can show dialogs and toasts directly.
        PromocodeApi.getApi(context).postPromocode(request).enqueue(callback);
    }

    /**
     * Only the exact lowercase string "true" unlocks. A null response, a null field, "TRUE" or "1"
     * all return false.
     */
    static boolean isUnlocked(PromocodeResponse response) {
        if (response != null && "true".equals(response.getUnlock())) return true;
        else return false;
    }

    static void handleCancel(DialogInterface dialog, Context context) {
        AnalyticsUtils.logEvent(context, "showPromocodeNegative");
        dialog.dismiss();
    }

    static void handleSubmit(
        DialogInterface dialog,
        Context context, EditText promoField,
        EditText emailField
    ) {
        AnalyticsUtils.logEvent(context, "showPromocodePositive");

        KeyboardUtils.hideKeyboard(context, promoField);

        dialog.dismiss();
        // Empty strings pass this check and are still sent to the server. The enter-valid toast
        // appears only when the email field or the promo text is null.
        if (emailField != null && promoField.getText() != null) {
            submitPromocode(
                context,
                emailField.getText().toString(),
                promoField.getText().toString()
            );
        } else {
            Toast.makeText(
                context,
                context.getString(R.string.dialog_promocode_enter_valid),
                Toast.LENGTH_SHORT
            ).show();
        }
    }

    // Shows a loading dialog while the promocode is verified by the server
    static void submitPromocode(
        Context context,
        @NonNull String email,
        @NonNull String promocode
    ) {
        // A final copy is needed because the anonymous Callback below captures it and the context
        // parameter is not final.
        final Context ctx = context;
        final Dialog dialog = createLoadingDialog(context);

        // The loading dialog is shown before the request is enqueued; both callback paths dismiss
        // it through dismissSafely.
        dialog.show();
        requestPromocode(context, email, promocode, new Callback<PromocodeResponse>() {
            @Override
            public void onResponse(
                Call<PromocodeResponse> call,
                Response<PromocodeResponse> response
            ) {
                // The call is qualified with the class name because the anonymous Callback's own
                // two-argument onResponse would otherwise shadow the static three-argument method.
                Promocode.onResponse(response, dialog, ctx);
            }

            @Override
            public void onFailure(Call<PromocodeResponse> call, Throwable t) {
                // Retrofit calls onFailure for network or conversion errors. The user sees the
                // same toast as for a rejected code.
                onRequestFailed(dialog, ctx);
            }
        });
    }

    static void onRequestFailed(Dialog dialog, Context ctx) {
        dismissSafely(dialog);
        showInvalidToast(ctx);
    }

    static void onResponse(
        Response<PromocodeResponse> response,
        Dialog dialog,
        Context ctx
    ) {
        // For a non-2xx HTTP status, Retrofit leaves body() null; isUnlocked treats that as
        // locked, so server errors also end in the invalid toast.
        dismissSafely(dialog);
        PromocodeResponse body = response.body();
        if (isUnlocked(body)) {
            showUnlockSuccess(ctx, body);
        } else {
            showInvalidToast(ctx);
        }
    }

    static void showUnlockSuccess(Context ctx, PromocodeResponse body) {
        // The feature is unlocked before the message dialog is built, so the unlock holds even if
        // showing the dialog fails.
        Store.unlockFeature(ctx, "iap.pro");
        Dialog successDialog = createMessageDialog(ctx, body.getMessage());
        successDialog.show();
    }

    /**
     * Any exception from dismiss is reported and swallowed, so the callback still goes on to show
     * its toast or dialog.
     */
    static void dismissSafely(Dialog dialog) {
        try {
            dialog.dismiss();
        } catch (Exception e) {
            ExceptionUtils.reportException(e);
        }
    }

    static Dialog createMessageDialog(Context ctx, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);

        builder.setMessage(message)
            .setPositiveButton(
                android.R.string.ok,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }
            );
        return builder.create();
    }

    /**
     * The dialog has no title or buttons. It closes only when a request callback dismisses it or
     * the user cancels it.
     */
    @NonNull
    static Dialog createLoadingDialog(Context ctx) {
        LayoutInflater layoutInflater = LayoutInflater.from(ctx);
        View loadingView = layoutInflater.inflate(
            R.layout.dialog_promocode_loading, null
        );

        AlertDialog.Builder loadingBuilder = new AlertDialog.Builder(ctx);

        return loadingBuilder.setView(loadingView).create();
    }

    static void showInvalidToast(Context ctx) {
        Toast.makeText(
            ctx,
            ctx.getString(R.string.dialog_promocode_invalid),
            Toast.LENGTH_LONG
        ).show();
    }
}

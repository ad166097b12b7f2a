/*
 * Runs one in-app purchase through the Play billing service from a context that is not an
 * activity, using a title-less activity to host the buy flow. A caller invokes launch, which
 * claims the static restoring flag, stores the callback and callback handler in static fields and
 * starts this activity. onCreate binds the billing service, requests a buy intent on a worker
 * thread and starts it for result. onActivityResult then turns the returned extras into a
 * PurchaseResult. Every outcome first wins a compareAndSet from true to false on restoring, so per
 * launch the callback hears success or failure at most once, and the service is unbound before the
 * activity finishes. A second launch while one is pending is rejected with code -2000.
 */
package com.tormerio.iap.workflow.task;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.view.Window;

import com.android.vending.billing.IInAppBillingService;
import com.drabevik.max.core.AppContext;
import com.drabevik.max.core.BillingServiceConnection;
import com.drabevik.max.core.BillingUtils;
import com.drabevik.max.core.PurchaseData;
import com.drabevik.max.core.PurchaseResult;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * An activity that launches the Google purchase flow from a non-activity context.
 */

public class PurchaseLaunchpad extends Activity {
    /**
     * Any result that comes back under another request code is treated as a failure in
     * onActivityResult.
     */
    private static final int RC_REQUEST = 10001; // request code for the buy intent
    /**
     * Handler whose thread receives the callback; set by launch and shared by every instance
     * because it is static.
     */
    private static Handler mainHandler;
    /**
     * Worker thread for billing service calls, kept across activity instances and restarted only
     * once it has died.
     */
    private static HandlerThread handlerThread;

    String sku;
    String itemType;
    List<String> oldSkus;
    String developerPayload;
    Handler workerHandler;
    /**
     * Static so the activity started by launch can reach the caller's callback; each successful
     * launch overwrites it.
     */
    static PurchaseCallback callback;

    /**
     * True from a successful launch until the first completion clears it; the compareAndSet calls
     * on it decide which path may report a result.
     */
    private static AtomicBoolean restoring = new AtomicBoolean(false);

    /**
     * Per-instance connection, bound in onCreate and unbound by whichever completion path wins the
     * flag.
     */
    private BillingServiceConnection billingConnection;

    public interface PurchaseCallback {
        /**
         * Called on the callback handler.
         */
        void onSucceeded(String productId, PurchaseResult result);

        /**
         * Called on the callback handler.
         */
        void onFailed(String productId, int errorCode, String message);
    }

    /**
     * Reports a failure code and message to the callback, unbinds and finishes. If the flag is
     * already cleared, another path has reported, so this call does nothing, not even finish.
     */
    void finishWithResult(final String sku, final int code, final String message) {
        if (!restoring.compareAndSet(true, false)) {
            return;
        }
        billingConnection.unbind();

        // When already on the callback handler's looper, the callback runs synchronously;
        // otherwise it is posted, so it always runs on mainHandler's thread.
        if (mainHandler.getLooper() == Looper.myLooper()) {
            if (callback != null) {
                callback.onFailed(sku, code, message);
            }
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onFailed(sku, code, message);
                    }
                }
            });
        }
        finish();
    }

    /**
     * Starts a purchase for sku. If one is already in progress, callback gets onFailed(sku, -2000,
     * "Is Restoring") on the billing handler, called directly when the caller is already on that
     * looper and posted otherwise.
     */
    public static void launch(final String sku, final String itemType, final String developerPayload, final PurchaseCallback callback) {
        if (!restoring.compareAndSet(false, true)) {
            if (BillingUtils.getHandler(null).getLooper() == Looper.myLooper()) {
                callback.onFailed(sku, -2000, "Is Restoring");
            } else {
                BillingUtils.getHandler(null).post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onFailed(sku, -2000, "Is Restoring");
                        }
                    }
                });
            }
            return;
        }

        // Callback and handler are stored before startActivity, so they are in place by the time
        // the activity reaches a completion path.
        PurchaseLaunchpad.callback = callback;
        PurchaseLaunchpad.mainHandler = BillingUtils.getHandler(null);
        Intent intent = new Intent(AppContext.getContext(), PurchaseLaunchpad.class);
        // NEW_TASK is required because the activity is started from the application context; the
        // other flags keep it out of recents and suppress the animation and the user-leave hint.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NO_USER_ACTION);

        intent.putExtra("sku", sku);
        intent.putExtra("itemType", itemType);
        // A null list is stored, so an activity started here reads oldSkus as null and takes the
        // plain getBuyIntent branch.
        intent.putStringArrayListExtra("oldSkus", null);
        intent.putExtra("developerPayload", developerPayload);

        AppContext.getContext().startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        new StringBuilder().append("onActivityResult(").append(requestCode).append(",").append(resultCode).append(",").append(data);
        // A result for any other request code ends the purchase with -1002.
        if (RC_REQUEST != requestCode) {
            finishWithResult(sku, -1002, "requestCode not match");
            return;
        }

        if (data == null) {
            finishWithResult(sku, -1002, "Null data in IAB result");
            return;
        }

        // RESPONSE_CODE may be missing or boxed as an Integer or a Long. A missing value counts as
        // 0 (success), a Long is narrowed to int, and any other type becomes 6.
        Object responseCodeObj = data.getExtras().get("RESPONSE_CODE");
        int responseCode;
        if (responseCodeObj == null) {
            responseCode = 0;
        } else if (responseCodeObj instanceof Integer) {
            responseCode = (Integer) responseCodeObj;
        } else if (responseCodeObj instanceof Long) {
            responseCode = (int)((Long) responseCodeObj).longValue();
        } else {
            new StringBuilder().append("Unexpected type for intent response code. ").append(responseCodeObj.getClass().getName());
            responseCode = 6;
        }

        String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
        String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");

        new StringBuilder().append("handleActivityResult request Code=").append(requestCode).append(" result Code=").append(resultCode);
        new StringBuilder().append("Data Extras:").append(data.getExtras());
        new StringBuilder().append("Data Extras - RESPONSE_INAPP_PURCHASE_DATA:").append(data.getStringExtra("INAPP_PURCHASE_DATA"));
        new StringBuilder().append("Data Extras - RESPONSE_INAPP_SIGNATURE:").append(data.getStringExtra("INAPP_DATA_SIGNATURE"));
        new StringBuilder().append("Data Extras - KEY_ACCOUNT:").append(data.getStringExtra("com.google.android.finsky.analytics.LoggingContext.KEY_ACCOUNT"));
        new StringBuilder().append("Data Extras - KEY_LAST_EVENT_ID:").append(data.getLongExtra("com.google.android.finsky.analytics.LoggingContext.KEY_LAST_EVENT_ID", 0));
        new StringBuilder().append("Data Extras - KEY_USE_DEFAULT_LOGGER:").append(data.getStringExtra("com.google.android.finsky.analytics.LoggingContext.KEY_USE_DEFAULT_LOGGER"));

        // Success needs both an OK activity result and response code 0, for example RESULT_OK with
        // no RESPONSE_CODE extra. Otherwise the response code itself is reported, so
        // RESULT_CANCELED with RESPONSE_CODE 1 gives onFailed with code 1 and its description.
        if (resultCode == Activity.RESULT_OK && responseCode == 0) {
            new StringBuilder().append("Expected item type: ").append(itemType);
            if (purchaseData != null && dataSignature != null) {
                // The account and last event id extras are read with defaults, so missing values
                // give null and 0.
                final PurchaseResult result = new PurchaseResult(
                        new PurchaseData(itemType, purchaseData, dataSignature),
                        data.getStringExtra("com.google.android.finsky.analytics.LoggingContext.KEY_ACCOUNT"),
                        data.getLongExtra("com.google.android.finsky.analytics.LoggingContext.KEY_LAST_EVENT_ID", 0));
                // Copies the field into a final local so the posted Runnable can capture it.
                final String sku = this.sku;
                // This is the same completion guard as finishWithResult, repeated here because
                // success must call onSucceeded instead of onFailed.
                if (!restoring.compareAndSet(true, false)) {
                    return;
                }
                billingConnection.unbind();
                if (mainHandler.getLooper() == Looper.myLooper()) {
                    if (callback != null) {
                        callback.onSucceeded(sku, result);
                    }
                } else {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onSucceeded(sku, result);
                            }
                        }
                    });
                }
                finish();
            } else {
                finishWithResult(sku,
                        -1008,
                        "IAB BUG: either purchaseData or dataSignature is null.");
            }
        } else {
            new StringBuilder().append("Purchase failed: ").append(BillingUtils.getResponseDesc(responseCode));
            finishWithResult(sku, responseCode, BillingUtils.getResponseDesc(responseCode));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // No title bar and no enter animation, matching FLAG_ACTIVITY_NO_ANIMATION; the activity
        // sets no content view of its own.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        overridePendingTransition(0, 0);

        // The static thread is reused by later purchases and recreated only when it is missing or
        // no longer alive.
        if (handlerThread == null || !handlerThread.isAlive()) {
            handlerThread = new HandlerThread("GooglePurchaseThread");
            handlerThread.start();
        }
        workerHandler = new Handler(handlerThread.getLooper());

        billingConnection = new BillingServiceConnection();
        Intent intent = getIntent();

        sku = intent.getStringExtra("sku");
        itemType = intent.getStringExtra("itemType");
        oldSkus = intent.getStringArrayListExtra("oldSkus");
        developerPayload = intent.getStringExtra("developerPayload");

        new StringBuilder().append("Purchasing sku:").append(sku).append(" itemType:").append(itemType)
                .append(" oldSkus:").append(oldSkus).append(" developerPayload:").append(developerPayload);

        // The bind callbacks drive the rest of the flow: a connection leads to the buy-intent
        // request, and an unavailable service ends the purchase with code 2.
        billingConnection.bind(BillingUtils.getServiceIntent(), new BillingServiceConnection.ConnectionCallback() {
            @Override
            public void onServiceConnected(final IBinder binder) {
                // Billing calls are remote binder calls, so they run on the worker thread rather
                // than on the thread that delivers the connection.
                workerHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        final IInAppBillingService service = IInAppBillingService.Stub.asInterface(binder);
                        try {
                            new StringBuilder().append("Constructing buy intent for ").append(sku)
                                    .append(", item type: ").append(itemType);
                            Bundle buyIntentBundle;
                            // A non-empty oldSkus list asks for a replace-SKU buy intent with API
                            // version 5; otherwise a plain buy intent with API version 3 is
                            // requested.
                            if (oldSkus != null && !oldSkus.isEmpty()) {
                                // replace the old SKUs with the new one
                                buyIntentBundle = service.getBuyIntentToReplaceSkus(5, AppContext.getContext().getPackageName(), oldSkus, sku, itemType, developerPayload);
                                new StringBuilder().append("buyIntentBundle:").append(buyIntentBundle.toString());
                            } else {
                                // start a transaction for purchasing items.
                                buyIntentBundle = service.getBuyIntent(3, AppContext.getContext().getPackageName(),
                                        sku, itemType, developerPayload);
                                new StringBuilder().append("buyIntentBundle:").append(buyIntentBundle.toString());
                            }
                            int response = BillingUtils.getResponseCodeFromBundle(buyIntentBundle);
                            // A non-zero response from the service is passed on to the callback
                            // unchanged, with its description in the message.
                            if (response != 0) {
                                new StringBuilder().append("Unable to buy item, Error response: ").append(BillingUtils.getResponseDesc(response));
                                finishWithResult(sku, response, "Unable to buy item:" + BillingUtils.getResponseDesc(response));
                            } else {
                                PendingIntent pendingIntent = (PendingIntent) buyIntentBundle.getParcelable("BUY_INTENT");
                                if (pendingIntent != null) {
                                    new StringBuilder().append("Launching buy intent for ").append(sku);
                                    // The purchase screen returns its result to onActivityResult
                                    // under RC_REQUEST; the empty fill-in intent and zero flags
                                    // leave the pending intent as the service built it.
                                    startIntentSenderForResult(pendingIntent.getIntentSender(),
                                            RC_REQUEST,
                                            new Intent(),
                                            0, 0, 0);
                                } else {
                                    new StringBuilder().append("pendingIntent is null for sku ").append(sku);
                                    finishWithResult(sku, -1004, "pendingIntent is null.");
                                }
                            }
                        } catch (IntentSender.SendIntentException e) {
                            // Each failure maps to its own code: -1004 for a send failure or a
                            // missing pending intent, -1001 for a remote exception and -1008 for
                            // anything else.
                            new StringBuilder().append("SendIntentException while launching purchase flow for sku ").append(sku);
                            finishWithResult(sku, -1004, "Failed to send intent.");
                        } catch (RemoteException e) {
                            new StringBuilder().append("RemoteException while launching purchase flow for sku ").append(sku);
                            finishWithResult(sku, -1001, "Remote exception while starting purchase flow");
                        } catch (Exception e) {
                            new StringBuilder().append("Exception while launching purchase flow for sku ").append(sku).append(" err:").append(e.getMessage());
                            finishWithResult(sku, -1008, "Exception while starting purchase flow");
                        }
                    }
                });
            }

            @Override
            public void onServiceUnavailable() {
                finishWithResult(sku, 2, "Billing Service Unavailable");
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Suppresses the exit animation, as onCreate did for the enter animation.
        overridePendingTransition(0, 0);
    }

}

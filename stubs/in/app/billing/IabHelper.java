// Stand-in for Google Play billing's IabHelper (in-app billing v3); no store is reached.
// It answers unpaid: a purchase flow comes back as cancelled (-1005) and the inventory owns nothing,
// unless a test itself marks a sku paid or puts a purchase in owned.
package in.app.billing;

import android.app.Activity;
import android.content.Context;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class IabHelper
{
    public static final Set<String> paid = new HashSet<String>();
    public static final Map<String, Purchase> owned = new HashMap<String, Purchase>();
    // When not 0, queries and purchase flows fail with this response.
    public static int error = 0;

    public interface OnIabSetupFinishedListener { void onIabSetupFinished(IabResult result); }
    public interface QueryInventoryFinishedListener { void onQueryInventoryFinished(IabResult result, Inventory inv); }
    public interface OnIabPurchaseFinishedListener { void onIabPurchaseFinished(IabResult result, Purchase info); }
    public interface OnConsumeFinishedListener { void onConsumeFinished(Purchase purchase, IabResult result); }

    public IabHelper(Context ctx, String base64PublicKey)
    {
    }

    public void enableDebugLogging(boolean enable)
    {
    }

    public void startSetup(OnIabSetupFinishedListener listener)
    {
        listener.onIabSetupFinished(new IabResult(0));
    }

    public void queryInventoryAsync(QueryInventoryFinishedListener listener)
    {
        // Calls back at once on this thread; the real helper queries in the background.
        listener.onQueryInventoryFinished(new IabResult(error), error == 0 ? new Inventory(owned) : null);
    }

    public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String extraData)
    {
        if (error != 0 || !paid.remove(sku)) {
            listener.onIabPurchaseFinished(new IabResult(error != 0 ? error : -1005), null);
            return;
        }
        Purchase purchase = new Purchase(sku, extraData);
        owned.put(sku, purchase);
        listener.onIabPurchaseFinished(new IabResult(0), purchase);
    }

    public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener)
    {
        // Consume always succeeds here.
        owned.remove(purchase.getSku());
        if (listener != null)
            listener.onConsumeFinished(purchase, new IabResult(0));
    }
}

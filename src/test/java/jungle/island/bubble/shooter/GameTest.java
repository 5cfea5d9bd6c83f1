/*
 * Robolectric tests of the game's Java bridge. Before each test, the static IabHelper stub state
 * is reset, a fake Play store with three prices is registered as the billing service, and
 * CarnivalActivity is launched, so binding and price loading happen during setup. Tests then call
 * InAppPurchases, Notifications and VideoAds and compare, in order, the native callbacks recorded
 * in GameEngine.told. In these callbacks, a failure reports product 0; status 1 follows a billing
 * error, 2 nothing bought or restored, 3 a paid purchase and 4 a restored one.
 */
package jungle.island.bubble.shooter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Looper;
import android.os.SystemClock;

import com.android.vending.billing.BillingStore;

import engine.GameEngine;

import in.app.billing.IabHelper;
import in.app.billing.Purchase;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class GameTest
{
    static final String STARTER_PACK = "jungleislandstarterpack";
    CarnivalActivity activity;

    @Before
    public void launch() throws Exception
    {
        // These fields are static, so without this reset whatever an earlier test left would carry
        // over; error 0 lets billing calls succeed.
        IabHelper.paid.clear();
        IabHelper.owned.clear();
        IabHelper.error = 0;
        // Prices are in micros: 990000 micros is 0.99, which the store formats as "$0.99".
        BillingStore store = new BillingStore()
                .price("jungleisland9coins", 990000, "USD")
                .price("jungleisland30coins", 2990000, "USD")
                .price(STARTER_PACK, 1490000, "USD");
        // Must come before the activity is built, because onCreate binds at once and Robolectric
        // hands this binder to that bind.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName("com.android.vending", "InAppBillingService"), store);
        activity = Robolectric.buildActivity(CarnivalActivity.class).setup().get();
        // Emptied after launch so that told() sees only the callbacks the test itself triggers.
        GameEngine.told.clear();
    }

    /**
     * Compares the exact calls in order and then empties the list, so each later told() in a test
     * sees only the calls made since the previous one.
     */
    static void told(String... calls)
    {
        assertEquals(Arrays.asList(calls), GameEngine.told);
        GameEngine.told.clear();
    }

    @Test
    public void start()
    {
        assertSame(activity, CarnivalActivity._activity);
        // Index 9 is the 9-coin sku; the other tests use 10 for the 30-coin sku and 17 for the
        // starter pack.
        assertEquals("jungleisland9coins", InAppPurchases.items.get(9));
        assertTrue(activity.mMediationAgent.isRewardedVideoAvailable());
        Intent bind = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals("com.android.vending.billing.InAppBillingService.BIND", bind.getAction());
        assertEquals("com.android.vending", bind.getPackage());
        assertEquals("$0.99", InAppPurchases.GetLocalePrice(9));
    }

    @Test
    public void storePrices()
    {
        assertEquals("$2.99", InAppPurchases.GetLocalePrice(10));
        // The fake store has no price for index 11, and the result is an empty string rather than
        // an exception.
        assertEquals("", InAppPurchases.GetLocalePrice(11));
        // Amounts are kept in currency units: 2990000 micros give 2.99.
        assertEquals(2.99, InAppPurchases.skuPrices.get("jungleisland30coins"), 0);
        assertEquals("USD", InAppPurchases.current_currency);
    }

    @Test
    public void buyPaidIsConsumedAndReported()
    {
        ShadowLog.clear();
        // A paid sku lets exactly one purchase flow succeed, because the stub removes it from
        // paid.
        IabHelper.paid.add("jungleisland30coins");
        InAppPurchases.Buy(10);
        told("callBackPurchaseSuccess(10, 3)");
        // An empty owned shows that the successful purchase was consumed straight away.
        assertTrue(IabHelper.owned.isEmpty());
        var hits = ShadowLog.getLogsForTag("Analytics");
        assertEquals(2, hits.size());
        assertEquals("transaction jungleisland30coins 2.99 USD", hits.get(0).msg);
        // The name field repeats the sku, and the category is empty, hence the double space;
        // quantity is 1.
        assertEquals("item jungleisland30coins jungleisland30coins  2.99 USD x1", hits.get(1).msg);
    }

    @Test
    public void buyNotPaidOrFailed()
    {
        // With the sku not paid, the stub answers -1005, which reaches the game as product 0,
        // status 2.
        InAppPurchases.Buy(9);
        told("callBackPurchaseSuccess(0, 2)");
        IabHelper.paid.add("jungleisland9coins");
        // A nonzero error fails the flow before paid is checked, so the sku stays paid and the
        // game gets status 1.
        IabHelper.error = 6;
        InAppPurchases.Buy(9);
        told("callBackPurchaseSuccess(0, 1)");
    }

    @Test
    public void restoreConsumesOwnedItems()
    {
        // Both carry the payload the game accepts; each one is reported with status 4 and then
        // consumed.
        IabHelper.owned.put("jungleisland9coins", new Purchase("jungleisland9coins", "YOUR_DEVELOPER_PAYLOAD"));
        IabHelper.owned.put("jungleisland30coins", new Purchase("jungleisland30coins", "YOUR_DEVELOPER_PAYLOAD"));
        InAppPurchases.RestorePurchases();
        told("callBackPurchaseSuccess(9, 4)", "callBackPurchaseSuccess(10, 4)");
        assertTrue(IabHelper.owned.isEmpty());
    }

    @Test
    public void restoreNothingForeignPayloadOrFailed()
    {
        InAppPurchases.RestorePurchases();
        told("callBackPurchaseSuccess(0, 2)");
        // A purchase with any other payload is not reported, so the game gets the same answer as
        // for an empty inventory.
        IabHelper.owned.put("jungleisland9coins", new Purchase("jungleisland9coins", "another payload"));
        InAppPurchases.RestorePurchases();
        told("callBackPurchaseSuccess(0, 2)");
        // The error makes the inventory query fail, with no inventory, and the game gets status 1.
        IabHelper.error = 6;
        InAppPurchases.RestorePurchases();
        told("callBackPurchaseSuccess(0, 1)");
    }

    @Test
    public void starterPackComesFromResources()
    {
        Resources res = activity.getResources();
        // The starter pack figures come from integer resources, so editing those resources changes
        // what the game receives.
        assertEquals(res.getInteger(R.integer.starter_pack_coins_amount), InAppPurchases.GetStPackCoinsAmount());
        assertEquals(res.getInteger(R.integer.starter_pack_discount_percentage), InAppPurchases.GetStPackPercentage());
        assertEquals(res.getInteger(R.integer.starter_pack_timing), InAppPurchases.GetStPackTiming());
        assertEquals(STARTER_PACK, activity.getString(R.string.starter_pack_discount_id));
        IabHelper.paid.add(STARTER_PACK);
        InAppPurchases.Buy(17);
        told("callBackPurchaseSuccess(17, 3)");
    }

    @Test
    public void scheduledNotificationIsPostedAndOpensTheGame() throws Exception
    {
        // The delay is in seconds: 60 becomes an alarm at elapsed realtime + 60000 ms that wakes
        // the device.
        Notifications.ScheduleNotification(60, "Bubbles", "Come back");
        AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
        assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarm.getType());
        assertEquals(SystemClock.elapsedRealtime() + 60000, alarm.getTriggerAtMs());
        shadowOf(alarms).fireAlarm(alarm);
        // Idling the main looper delivers the broadcast sent by the fired alarm before the
        // notification is checked.
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // The scheduled notification is expected under id 1.
        Notification posted = shadowOf(manager).getNotification(1);
        assertEquals("Bubbles", shadowOf(posted).getContentTitle());
        assertEquals("Come back", shadowOf(posted).getContentText());
        Intent open = shadowOf(posted.contentIntent).getSavedIntent();
        assertEquals(CarnivalActivity.class.getName(), open.getComponent().getClassName());
    }

    @Test
    public void clearRemovesEveryNotification()
    {
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = new Notification.Builder(activity).setSmallIcon(R.drawable.ic_launcher).build();
        manager.notify(1, notification);
        manager.notify(2, notification);
        // Both ids, 1 and 2, must be gone afterwards.
        Notifications.ClearAllNotifications();
        assertEquals(0, shadowOf(manager).size());
    }

    @Test
    public void rewardedVideoReachesTheGame()
    {
        // The stub agent reports a video as available once it is initialised, and showing a video
        // rewards it, so the game hears the zone with skipped false.
        assertTrue(VideoAds.canShow());
        VideoAds.Show("zone");
        told("callBackVideoFinished(zone, false)");
    }

    @Test
    public void instanceCallbacksReachTheGame()
    {
        // Calls on the instances must reach the same recorded native callbacks as the static
        // paths.
        activity.mInAppPurchases.CallBackPurchaseSuccess(12, 3);
        activity.mInAppPurchases.CallBackPurchaseFailed();
        activity.mVideoAds.CallBackVideoFinished("zone", true);
        told("callBackPurchaseSuccess(12, 3)", "callBackPurchaseFailed()", "callBackVideoFinished(zone, true)");
    }
}

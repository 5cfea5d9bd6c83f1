// Stand-in for the game's native (C++) engine: Robolectric shadows of the native callbacks
// that record, in order, what the game was told.
package engine;

import java.util.ArrayList;
import java.util.List;

import jungle.island.bubble.shooter.InAppPurchases;
import jungle.island.bubble.shooter.VideoAds;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

public class GameEngine
{
    /**
     * Callbacks here only append text and reach no game; the entries stay until a test clears the
     * list.
     */
    public static final List<String> told = new ArrayList<String>();

    @Implements(InAppPurchases.class)
    public static class ShadowInAppPurchases
    {
        @Implementation
        protected static void callBackPurchaseSuccess(int product, int status)
        {
            told.add("callBackPurchaseSuccess(" + product + ", " + status + ")");
        }

        @Implementation
        protected static void callBackPurchaseFailed()
        {
            told.add("callBackPurchaseFailed()");
        }
    }

    @Implements(VideoAds.class)
    public static class ShadowVideoAds
    {
        @Implementation
        protected static void callBackVideoFinished(String zone, boolean isSkiped)
        {
            told.add("callBackVideoFinished(" + zone + ", " + isSkiped + ")");
        }
    }
}

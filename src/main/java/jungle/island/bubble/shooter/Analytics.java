package jungle.island.bubble.shooter;

import android.util.Log;

// No analytics service is here: each hit goes to the Android log.
public class Analytics
{
    /**
     * Only logs; the transaction id, revenue and currency are joined by single spaces.
     */
    public static void ecommerceTrans(String transactionId, double revenue, String currency)
    {
        Log.d("Analytics", "transaction " + transactionId + " " + revenue + " " + currency);
    }

    /**
     * Quantity goes last as "x1", after the currency; tests match this exact text.
     */
    public static void ecommerceItem(String transactionId, String name, String category, double price, long quantity, String currency)
    {
        Log.d("Analytics", "item " + transactionId + " " + name + " " + category + " " + price + " " + currency + " x" + quantity);
    }
}

/*
 * Wraps Google Play in-app billing for the game and reports every outcome to native code through
 * callBackPurchaseSuccess with a product number and a status code. The constructor builds the
 * IabHelper, fills the product maps and starts setup. Buy then hands a purchase to
 * mPurchaseFinishedListener, and RestorePurchases runs its own inventory check. GetAllPrices fills
 * prices, skuPrices and the currency from the billing service. All state is static and shared, so
 * the constructor must run before Buy, RestorePurchases or GetAllPrices. The purchase listener
 * reads the numeric prices and currency that GetAllPrices stores.
 */
package jungle.island.bubble.shooter;

import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import com.ilyon.crosspromotion.CrossPromotion;

import in.app.billing.IabHelper;
import in.app.billing.IabResult;
import in.app.billing.Inventory;
import in.app.billing.Purchase;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class InAppPurchases
{
	// The helper object
    public static IabHelper mHelper;
    /**
     * Passed with every purchase flow that Buy launches.
     */
    private static final int RC_REQUEST = 10001; // request code for the purchase flow
    
    /**
     * Maps the game's product number to its store SKU, for example 10 to "jungleisland30coins";
     * FillConstDict fills it.
     */
    public static HashMap<Integer, String> items;
    /**
     * The inverse of items. It is kept in step by hand, so a product added to one map must be
     * added to the other.
     */
    public static HashMap<String, Integer> reverseItems;
    /**
     * Localized display price string by product number, filled by GetAllPrices and read by
     * GetLocalePrice.
     */
    public static HashMap<Integer, String> prices;
    /**
     * Numeric price by SKU, used as the transaction value sent to Analytics after a purchase.
     */
    public static HashMap<String, Double> skuPrices;
    
    /**
     * Set once, so current_currency keeps the first currency code GetAllPrices parses.
     */
    public static boolean has_currency = false;
    
    public static String current_currency = "";

    /**
     * These initializers read resources from CarnivalActivity._activity when the class is first
     * loaded, so that activity must already exist by then.
     */
    public static String starter_pack_discount_id = CarnivalActivity._activity.getResources().getString(R.string.starter_pack_discount_id);
    public static Integer starter_pack_coins_amount = CarnivalActivity._activity.getResources().getInteger(R.integer.starter_pack_coins_amount);
    public static Integer starter_pack_discount_percentage = CarnivalActivity._activity.getResources().getInteger(R.integer.starter_pack_discount_percentage);
    public static Integer starter_pack_timing = CarnivalActivity._activity.getResources().getInteger(R.integer.starter_pack_timing);
    
    public InAppPurchases()
    {
    	String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";

        mHelper = new IabHelper(CarnivalActivity._activity, base64EncodedPublicKey);

        mHelper.enableDebugLogging(false);
        // Fills the maps before setup starts, so they are ready for any later call.
        FillConstDict();

        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
            	if (result.isSuccess()) {

            	}
            }
        });
    }
    
    /**
     * Runs on the UI thread. A failed inventory query reports status 1. Otherwise each known SKU
     * the user owns with a matching payload is consumed and reported with its product number and
     * status 4, so several owned items give several callbacks. If nothing matched, it reports
     * status 2. Consumption is started without a listener, so each report goes out before its
     * consume has finished.
     */
    public static void RestorePurchases()
    {
    	CarnivalActivity._activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
		    	if (mHelper != null)
		    	{
		    		mHelper.queryInventoryAsync(new IabHelper.QueryInventoryFinishedListener() {
						
						@Override
						public void onQueryInventoryFinished(IabResult result, Inventory inv) {
							if (result.isFailure()) {
								callBackPurchaseSuccess(0, 1); //Failed to restore!
							}
							else
							{
								boolean checkSuccess = false;
								
								for (String curr_item : items.values())
								{
									Purchase curr_pur = inv.getPurchase(curr_item);
									if (curr_pur != null && verifyDeveloperPayload(curr_pur)) 
									{
										mHelper.consumeAsync(curr_pur, null); 
										callBackPurchaseSuccess(reverseItems.get(curr_item), 4);
										checkSuccess = true;
									}
								}
								
								if (!checkSuccess)
									callBackPurchaseSuccess(0, 2); //no items!
							}
						}
					});
		    	}
			}
		});
    }
    
    /**
     * True only when the purchase's payload exactly matches the fixed string that Buy sends.
     */
    static boolean verifyDeveloperPayload(Purchase p) 
    {
    	String hash = "YOUR_DEVELOPER_PAYLOAD";
    	
        String payload = p.getDeveloperPayload();
        return payload.equals(hash);
    }
    
    /**
     * item is a game product number looked up in items, for example 13 becomes
     * "jungleisland630coins". CrossPromotion.nativeOpened is called just before the store flow
     * opens.
     */
    public static void Buy(final int item)
    {
    	CarnivalActivity._activity.runOnUiThread(new Runnable() {
			@Override
			public void run() 
			{
		    	String payload = "YOUR_DEVELOPER_PAYLOAD";
		        if (mHelper != null) 
		        {
		        	try
		        	{
                        CrossPromotion.nativeOpened();
		        		// If the helper refuses to start a flow and throws IllegalStateException,
		        		// the catch below swallows it and native code gets no callback for this
		        		// call.
		        		mHelper.launchPurchaseFlow(CarnivalActivity._activity, items.get(item), RC_REQUEST, mPurchaseFinishedListener, payload);
		        	}
		        	catch(IllegalStateException exe)
		        	{
		        		//error
		        	}
		        }
			}
		});
    }


    /**
     * Maps the purchase result to a status. A failure gives 2 for code -1005 and 1 for any other
     * code. A payload mismatch gives 2. A known SKU is consumed and reported with status 3, and
     * the sale is logged. A successful purchase of a SKU missing from items reports nothing.
     */
    static IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() 
    {
        public void onIabPurchaseFinished(final IabResult result, final Purchase purchase) 
        {
            if (result.isFailure()) 
            {
                CarnivalActivity._activity.runOnUiThread(new Runnable() {
        			@Override
        			public void run() 
        			{
        				 if (result.getResponse() == -1005)
        				 {
        					 //User canceled purchase
        					 callBackPurchaseSuccess(0, 2);
        				 }
        				 else
        				 {
        					 //Unknown Error
        					 callBackPurchaseSuccess(0, 1);
        				 }
        			}
        		});
            }
            else if (!verifyDeveloperPayload(purchase))
            {
                CarnivalActivity._activity.runOnUiThread(new Runnable() {
        			@Override
        			public void run() 
        			{
        		    	callBackPurchaseSuccess(0, 2);
        			}
        		});
            }
            else if (items.containsValue(purchase.getSku()))
            {
                CarnivalActivity._activity.runOnUiThread(new Runnable() {
        			@Override
        			public void run() 
        			{
        		        mHelper.consumeAsync(purchase, null); 
        		        callBackPurchaseSuccess(reverseItems.get(purchase.getSku()), 3);
                        // skuPrices holds the value GetAllPrices parsed for this SKU, for example
                        // 1.99.
                        double value = skuPrices.get(purchase.getSku());
                        Analytics.ecommerceTrans(purchase.getSku(), value, current_currency);
                        Analytics.ecommerceItem(purchase.getSku(), purchase.getSku(), "", value, 1L, current_currency);
        			}
        		});
            }
        }
    };

	/**
	 * Implemented in native code. The product is 0 when no item applies. The status is 1 for an
	 * error, 2 for cancel, no restorable items or a payload mismatch, 3 for a new purchase and 4
	 * for a restored one.
	 */
	public static native void callBackPurchaseSuccess(int product, int status);
    /**
     * Instance wrapper that posts the native callback to the UI thread.
     */
    public void CallBackPurchaseSuccess(final int prod, final int status)
    {
    	CarnivalActivity._activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				callBackPurchaseSuccess(prod, status);
			}
		});
    }
	public static native void callBackPurchaseFailed();
    /**
     * Posts the parameterless native failure callback to the UI thread.
     */
    public void CallBackPurchaseFailed()
    {
    	CarnivalActivity._activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				callBackPurchaseFailed();
			}
		});
    }

    /**
     * Resets skuPrices, then makes one blocking getSkuDetails call (API version 3, type "inapp")
     * for every SKU in items. Each details entry is parsed separately, and only a response code of
     * 0 is processed.
     */
    public void GetAllPrices()
    {
        skuPrices = new HashMap<String, Double>();
    	ArrayList<String> skuList = new ArrayList<String>();
    	for (Integer i : items.keySet())
    	{
    		skuList.add(items.get(i));
    	}
    	Bundle querySkus = new Bundle();
    	querySkus.putStringArrayList("ITEM_ID_LIST", skuList);
    	Bundle skuDetails;

    	try 
    	{
    		skuDetails = CarnivalActivity.mService.getSkuDetails(3, 
							    				CarnivalActivity._activity.getPackageName(),
							                    "inapp", querySkus);
            int response = skuDetails.getInt("RESPONSE_CODE");
            if (response == 0) 
            {
            	ArrayList<String> responseList
		            	= skuDetails.getStringArrayList("DETAILS_LIST");
            	 
            	for (String thisResponse : responseList) 
            	{
            		try 
            		{
						JSONObject object = new JSONObject(thisResponse);
						String productId = object.getString("productId");
                        String price = object.getString("price");
	
                        Log.d("price " + price + " productId " + productId , "priceCheck");
                        
                        // Stores the price under the game product number, taken from reverseItems.
                        prices.put(reverseItems.get(productId), price);
                        
                        // Converts micro-units to a decimal amount, for example "1990000" becomes
                        // 1.99.
                        double price_d = Long.parseLong(object.getString("price_amount_micros")) / 1000000.00;

                        skuPrices.put(productId, price_d);
                        if (!has_currency)
                        {
                            current_currency = object.getString("price_currency_code");
                            has_currency = true;
                        }
                    }
                    catch (JSONException e) 
                    {
                        // A malformed entry is skipped and the remaining entries are still parsed.
                        e.printStackTrace();
                    }

            	}
            }
		} 
    	catch (RemoteException e1) 
    	{
			// On a remote failure skuPrices stays empty after the reset, and prices keeps whatever
			// it held before.
			e1.printStackTrace();
		}
    }
    
    /**
     * Returns "" until GetAllPrices has stored a price for this product number.
     */
    public static String GetLocalePrice(int item)
    {
    	if (prices.containsKey(item))
    	{
    		return prices.get(item);
    	}
    	return "";
    }
    
    public static void SetValuesFirebase()
    {
    }

    /**
     * These getters return the starter pack values read from resources at class load.
     */
    public static int GetStPackCoinsAmount()
    {
    	return starter_pack_coins_amount;
    }
    
    public static int GetStPackPercentage()
    {
    	return starter_pack_discount_percentage;
    }
    
    public static int GetStPackTiming()
    {
    	return starter_pack_timing;
    }
    
    /**
     * Product numbers 9 to 13 are the coin packs, and 17 is the starter pack whose SKU comes from
     * resources. The prices map starts empty on every call.
     */
    private void FillConstDict()
    {
    	items = new HashMap<Integer, String>();
    	items.put(9, "jungleisland9coins");
    	items.put(10, "jungleisland30coins");
    	items.put(11, "jungleisland95coins");
    	items.put(12, "jungleisland200coins");
    	items.put(13, "jungleisland630coins");
        items.put(17, starter_pack_discount_id);
        
        reverseItems = new HashMap<String, Integer>();
    	reverseItems.put("jungleisland9coins", 9);
    	reverseItems.put("jungleisland30coins", 10);
    	reverseItems.put("jungleisland95coins", 11);
    	reverseItems.put("jungleisland200coins", 12);
    	reverseItems.put("jungleisland630coins", 13);
        reverseItems.put(starter_pack_discount_id, 17);

    	prices = new HashMap<Integer, String>();
    }
}

// Stand-in for the Google Play store behind the billing service: it answers getSkuDetails
// from the price list that its creator gives it.
package com.android.vending.billing;

import android.os.Bundle;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Currency;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BillingStore extends IInAppBillingService.Stub
{
    private final Map<String, JSONObject> mDetails = new HashMap<String, JSONObject>();

    public BillingStore price(String sku, long micros, String currencyCode) throws JSONException
    {
        NumberFormat format = NumberFormat.getCurrencyInstance(Locale.US);
        format.setCurrency(Currency.getInstance(currencyCode));
        mDetails.put(sku, new JSONObject()
                .put("productId", sku)
                .put("price", format.format(micros / 1000000.0))
                .put("price_amount_micros", String.valueOf(micros))
                .put("price_currency_code", currencyCode));
        return this;
    }

    @Override
    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle)
    {
        ArrayList<String> list = new ArrayList<String>();
        for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST"))
            if (mDetails.containsKey(sku))
                list.add(mDetails.get(sku).toString());
        Bundle answer = new Bundle();
        // Always answers RESPONSE_CODE 0 and ignores apiVersion, packageName and type, whereas
        // Google Play's service returns error codes, for example for an unsupported API version.
        answer.putInt("RESPONSE_CODE", 0);
        answer.putStringArrayList("DETAILS_LIST", list);
        return answer;
    }
}

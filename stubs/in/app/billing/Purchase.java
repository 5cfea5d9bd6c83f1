// Stand-in for Google Play billing's Purchase: an owned sku and the developer payload it was bought with.
package in.app.billing;

public class Purchase
{
    private final String mSku;
    private final String mDeveloperPayload;

    public Purchase(String sku, String developerPayload)
    {
        mSku = sku;
        mDeveloperPayload = developerPayload;
    }

    public String getSku() { return mSku; }
    public String getDeveloperPayload() { return mDeveloperPayload; }
}

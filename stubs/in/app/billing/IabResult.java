// Stand-in for Google Play billing's IabResult: the response code of a billing call (0 is success).
package in.app.billing;

public class IabResult
{
    private final int mResponse;

    /**
     * Unlike the real one, this has no message.
     */
    public IabResult(int response)
    {
        mResponse = response;
    }

    public int getResponse() { return mResponse; }
    public boolean isSuccess() { return mResponse == 0; }
    public boolean isFailure() { return !isSuccess(); }
}

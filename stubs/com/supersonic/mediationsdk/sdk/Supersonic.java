// Stand-in for the Supersonic mediation agent; no ad network is reached. Once initRewardedVideo
// is called a video is available, and showing it rewards the placement.
package com.supersonic.mediationsdk.sdk;

import android.app.Activity;

import com.supersonic.mediationsdk.logger.SupersonicError;
import com.supersonic.mediationsdk.model.Placement;

public class Supersonic
{
    private RewardedVideoListener mListener;
    private boolean mAvailable;

    public void setRewardedVideoListener(RewardedVideoListener listener)
    {
        mListener = listener;
    }

    public void initRewardedVideo(Activity activity, String appKey, String userId)
    {
        // Available at once, without the listener's init or availability callbacks.
        mAvailable = true;
    }

    public boolean isRewardedVideoAvailable()
    {
        return mAvailable;
    }

    public void showRewardedVideo(String placementName)
    {
        if (mAvailable)
            mListener.onRewardedVideoAdRewarded(new Placement(placementName));
        else
            mListener.onRewardedVideoShowFail(new SupersonicError());
    }
}

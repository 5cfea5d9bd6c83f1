// Stand-in for the Supersonic mediation SDK's placement: the zone a video was shown for.
package com.supersonic.mediationsdk.model;

public class Placement
{
    private final String mPlacementName;

    public Placement(String placementName)
    {
        mPlacementName = placementName;
    }

    public String getPlacementName()
    {
        return mPlacementName;
    }
}

// Stand-in for the cross-promotion library: told that a store or video screen opened; does nothing here.
package com.ilyon.crosspromotion;

public class CrossPromotion
{
    public static void nativeOpened()
    {
    }
}

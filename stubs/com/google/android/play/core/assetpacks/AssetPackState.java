package com.google.android.play.core.assetpacks;

/**
 * Stand-in for Play Asset Delivery's AssetPackState (com.google.android.play:asset-delivery, which
 * the registry doesn't serve); the fragments only pass it on.
 */
public abstract class AssetPackState {
}

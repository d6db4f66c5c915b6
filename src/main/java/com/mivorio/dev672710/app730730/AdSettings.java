/*
 * Names the ad placements that AdLoader.loadAd accepts; CONTENT is the only one.
 */
package com.mivorio.dev672710.app730730;

public final class AdSettings {
    public enum Placement { CONTENT }
}

package com.solsatra.android.GAND.GloftSIGU;

/**
 * A soft-key touch region slot.
 */
final class SoftKeyRegion {
}

package com.solsatra.android.GAND.GloftSIGU;

/**
 * The base of the workers that move queued events into stored messages.
 */
abstract class BaseSynchronizer {
}

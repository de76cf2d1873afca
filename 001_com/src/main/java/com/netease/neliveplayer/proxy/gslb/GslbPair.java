/*
 * Plain holder pairing a key with a primary and a backup candidate.
 */
package com.netease.neliveplayer.proxy.gslb;

public final class GslbPair
{
    String          key;

    GslbCandidate primary;
    GslbCandidate backup;
}

package com.nf.ad;

/**
 * The show/load state of one ad unit.
 */
public enum AdsStatus {
    Ad_None,
    Ad_Ready,
    Ad_Show,
    Ad_Close,
    Ad_Failed,
    Ad_Try,
    Ad_Click
}

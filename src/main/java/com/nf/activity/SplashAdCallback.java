package com.nf.activity;

import callbacks.DialogListener;

/**
 * Clears the owner's cached adHelper on confirm; cancel leaves it cached for reuse.
 */
class SplashAdCallback implements DialogListener {
    final SplashAdActivity owner;

    SplashAdCallback(SplashAdActivity owner) { this.owner = owner; }

    @Override
    public void onCancel() {
    }

    @Override
    public void onConfirm() {
        owner.adHelper = null;
    }
}

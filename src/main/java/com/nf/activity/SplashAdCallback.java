package com.nf.activity;

import app.callbacks.PrivacyCallback;

import callbacks.DialogListener;

/**
 * Clears the owner's cached adHelper on confirm; cancel leaves it cached for reuse. The privacy
 * dialog's Accept is a confirm.
 */
class SplashAdCallback implements DialogListener, PrivacyCallback {
    final SplashAdActivity owner;

    SplashAdCallback(SplashAdActivity owner) { this.owner = owner; }

    @Override
    public void onCancel() {
    }

    @Override
    public void onConfirm() {
        owner.adHelper = null;
    }

    @Override
    public void onAccept() {
        onConfirm();
    }
}

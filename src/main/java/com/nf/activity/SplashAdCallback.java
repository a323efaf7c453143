package com.nf.activity;

import app.callbacks.PrivacyCallback;

import callbacks.DialogListener;

/**
 * Clears the owner's cached privacyDialog on confirm; cancel leaves it cached for reuse. The privacy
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
        owner.privacyDialog = null;
    }

    @Override
    public void onAccept() {
        onConfirm();
    }
}

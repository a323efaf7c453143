/*
 * Receives Firebase Cloud Messaging callbacks: each incoming message is logged and turned into a
 * MESSAGE_RECEIVED bundle published on the SDK event bus's Firebase channel, and each refreshed
 * registration token is logged and passed to sendTokenToServer.
 */
package com.nf.firebase.core.fcm;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.nf.util.NFBundle;
import com.nf.util.debug.NFDebug;

import eb.AdKeys;

import sdk.SdkManager;

import event.EventChannel;

public class MyFirebaseMessagingService extends FirebaseMessagingService
{
    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage)
    {
        String TAG = "nf_fcm";
        NFDebug.LogD(TAG, "Service From: " + remoteMessage.getFrom());

        NFDebug.LogD(TAG, "Message data payload: " + remoteMessage.getData());

        // The broadcast bundle holds only the event key and value, so subscribers learn that a
        // message arrived but must not expect its data or notification body in it.
        NFBundle bundle = NFBundle.obtainWith(AdKeys.EVENT_KEY, AdKeys.MESSAGE_RECEIVED);
        SdkManager.getEventBus().sendBundleEvent(EventChannel.FirebaseEvent, TAG, bundle);

        if (remoteMessage.getNotification() != null)
        {
            NFDebug.LogD(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }
    }

    @Override
    public void onNewToken(String token)
    {
        String TAG = "nf_fcm";
        NFDebug.LogD(TAG, "Refreshed token: " + token);
        sendTokenToServer(token);
    }

    private void sendTokenToServer(String token)
    {

    }
}

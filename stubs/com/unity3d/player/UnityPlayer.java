// Stand-in for the Unity engine's player (the game is not part of this build): each message sent to Unity is printed and kept.
package com.unity3d.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnityPlayer {
    /** Every message sent to Unity, in order, as {object, method, data}. Synchronize on it to iterate. */
    public static final List<String[]> messages = Collections.synchronizedList(new ArrayList<>());

    private UnityPlayer() {
    }

    public static void UnitySendMessage(String gameObject, String method, String data) {
        messages.add(new String[] {gameObject, method, data});
        System.out.println("Unity <- " + gameObject + "." + method + " " + data);
    }

    public static void clearMessages() {
        messages.clear();
    }
}

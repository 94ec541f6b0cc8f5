/*
 * Stand-in for Unity's UnityPlayer, which the game's engine provides at run time. It is compiled for
 * builds, tests and runs only, never shipped: it prints each message the plug-in sends to the game,
 * one line each.
 */
package com.unity3d.player;

public class UnityPlayer {
    public static void UnitySendMessage(String gameObject, String method, String message) {
        System.out.println("UnitySendMessage " + gameObject + " " + method + " " + message);
    }
}

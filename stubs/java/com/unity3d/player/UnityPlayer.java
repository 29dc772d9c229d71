/*
 * Stand-in for Unity's engine player (com.unity3d.player.UnityPlayer), the host that runs the game:
 * UnitySendMessage prints each message that the Java side sends to the game on stdout, one line each,
 * and keeps it in a list that a test can read.
 */
package com.unity3d.player;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer {
	/** Every message sent, as "object.method(argument)", oldest first. */
	public static final List<String> sMessages = new ArrayList<String>();

	public static void UnitySendMessage(String gameObject, String method, String arg) {
		String message = gameObject + "." + method + "(" + arg + ")";
		synchronized (sMessages) {
			sMessages.add(message);
		}
		System.out.println("UnitySendMessage " + message);
	}
}

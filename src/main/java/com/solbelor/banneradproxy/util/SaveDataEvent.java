package com.solbelor.banneradproxy.util;

/**
 * Called by MsgDialog before the app leaves for the market, so that the game can save.
 */
public interface SaveDataEvent {
	/**
	 * Runs on the UI thread from the action's click, only when there is a market link.
	 */
	void saveData();
}

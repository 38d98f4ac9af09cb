package com.solbelor.banneradproxy.util;

/**
 * Called when the player confirms quitting in the exit dialog.
 */
public interface QuitEvent {
	/**
	 * Runs on the UI thread, after the exit dialog has been dismissed, only on Yes.
	 */
	void quit();
}

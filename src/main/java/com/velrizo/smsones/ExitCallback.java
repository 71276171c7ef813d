/*
 * A single-method callback through which the game learns it may shut down.
 */
package com.velrizo.smsones;

/**
 * Told by EntryActivity.Release that the game may exit; type is the charge type, or -1.
 */
public interface ExitCallback {
	void SmsonesExitGame(int type);
}

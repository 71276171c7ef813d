// Stand-in for the carrier's billing SDK (China Mobile game interface): answers unpaid (see BillingStandIn).
package cn.cmgame.billing.api;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class GameInterface {
	/** How often viewMoreGames was called; it does nothing else. */
	public static int moreGamesCalls = 0;

	public interface GameExitCallback {
		void onConfirmExit();

		void onCancelExit();
	}

	public static boolean isMusicEnabled() {
		return true;
	}

	/** No point is ever activated here: the game keeps what it bought in its own store. */
	public static boolean getActivateFlag(String billingIndex) {
		return false;
	}

	public static void viewMoreGames(Context c) {
		moreGamesCalls++;
	}

	/** A plain confirm/cancel dialog calling the callback. */
	public static void exit(Context c, final GameExitCallback cb) {
		new AlertDialog.Builder(c).setMessage("Exit?")
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface d, int w) {
						cb.onConfirmExit();
					}
				}).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface d, int w) {
						cb.onCancelExit();
					}
				}).show();
	}
}

/*
 * Adapts the billing library's exit-dialog callback, forwarding only a confirmed exit to an
 * ExitCallback; cancelling does nothing.
 */
package com.velrizo.smsones;

import cn.cmgame.billing.api.GameInterface;

class ExitConfirmCallback implements GameInterface.GameExitCallback
{
    private final ExitCallback callback;

    private final int type;

    ExitConfirmCallback(final ExitCallback callback, final int type)
    {
        this.callback = callback;
        this.type = type;
    }

    public void onConfirmExit()
    {
        // Passes along the type given at construction, unchanged.
        callback.SmsonesExitGame(type);
    }

    public void onCancelExit()
    {

    }
}

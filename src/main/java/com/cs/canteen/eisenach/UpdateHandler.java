package com.cs.canteen.eisenach;

import android.os.Handler;
import android.os.Message;

/**
 * Handler called by UpdateThread for updating the UI
 */
final class UpdateHandler extends Handler
{ final UpdateThread thread;

    UpdateHandler (UpdateThread updateThread)
    {   super();
        this.thread = updateThread;
    }

    /**
     * Clears busy only after loadMenu() returns, which lets UpdateThread queue the next round.
     */
    @Override public final void handleMessage (Message msg)
    {   thread.activity.loadMenu (thread.activity.getMensaIndex(), false, true, thread.activity.getCurrentDate());
        thread.busy = false;
    }
}

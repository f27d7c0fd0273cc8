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
     * Clears busy only after updateMenu() returns, which lets UpdateThread queue the next round.
     */
    @Override public final void handleMessage (Message msg)
    {   thread.activity.updateMenu (thread.activity.getMenuSelection(), false, true, thread.activity.getMenuDate());
        thread.busy = false;
    }
}

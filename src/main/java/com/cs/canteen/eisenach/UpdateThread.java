/*
 * Runs a background loop that waits one second, then posts a message to its UpdateHandler and
 * sleeps ten seconds before the next one. The volatile busy flag is set here and cleared by the
 * handler once the menu has reloaded, so only one request is pending at a time; stopUpdating ends
 * the loop.
 */
package com.cs.canteen.eisenach;

import android.os.Handler;

/**
 * Thread for updating the menu in regular intervals
 */
final class UpdateThread extends Thread
{ Main activity;
    private volatile boolean stopped = false;
    volatile boolean busy = false;
    /**
     * Built in the field initializer with the default Handler constructor, so it belongs to the
     * looper of the thread that constructs this object, where the menu reload then runs.
     */
    private Handler handler = new UpdateHandler (this);

    public final void stopUpdating()
    {   stopped = true;
    }
    
    @Override public final void run()
    {   try { Thread.sleep (1000); } catch (InterruptedException e) { e.printStackTrace(); }

        while (! stopped)
        {   if (! busy)
            {   busy = true;
                handler.sendEmptyMessage (1000);

                // Wait 10 sec. until starting the next update.
                try { Thread.sleep (10000); }
                catch (InterruptedException e) { e.printStackTrace(); }
            }
        }
    }

    public final void setActivity (Main mainActivity)
    {   this.activity = mainActivity;
    }
}

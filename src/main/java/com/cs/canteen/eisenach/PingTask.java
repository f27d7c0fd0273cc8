package com.cs.canteen.eisenach;

import android.os.AsyncTask;

import java.net.URI;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Sends a GET request to each given URL, then refreshes the menu
 */
public final class PingTask extends AsyncTask
{   Main activity;
    public final void setActivity (Main activity)
    {   this.activity = activity;
    }

  @Override protected final void onProgressUpdate (Object... progress)
  {   // No UI update
  }
  
  /**
   * Each argument passed to execute is treated as one URL string.
   */
  @Override protected final Object doInBackground (Object[] uris)
  {   return pingUrls (java.util.Arrays.copyOf (uris, uris.length, String[].class));
  }
  
  /**
   * Each URL gets its own client, shut down once the request is answered. A failure is printed and
   * the loop continues, so one bad URL does not stop the rest. Responses are not read.
   */
  private static Long pingUrls (String ... urls)
  {   int count = urls.length;
      
      for (int i = 0; i < count; i++)
      {   try
          {   final DefaultHttpClient httpclient = new DefaultHttpClient();
            final HttpGet request = new HttpGet();
            request.setURI (new URI (urls[i]));
            httpclient.execute (request);
            httpclient.getConnectionManager().shutdown();
          }
          catch (Exception e)
          {   e.printStackTrace();
          }
      }
      
      return null;
  }
  
  /**
   * Runs after all requests, whether or not they succeeded. setActivity() must be called before
   * execute.
   */
  @Override protected final void onPostExecute (Object result)
  {   activity.loadMenu (activity.getMensaIndex(), false, true, "");
  }
}

/*
 * Sends one report to a server on a background thread as a GET request carrying the UID, three
 * caller values, the app and series IDs and the debug flag. The response is read line by line into
 * a buffer that is then dropped, and I/O errors are caught without effect. The task returns
 * nothing and is started with execute.
 */
package add.xnos.util;

import add.xnos.XnosValue;

import android.content.Context;
import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;

import jp.myem.lib.Util;

public class NetworkSender extends AsyncTask<Void, Integer, Void>
{
  private String _uid = "";
  private String _syokuzai = "";
  private String _uriage = "";
  private String _gold = "";
  private Context _ctx = null;

  public NetworkSender(String uid, String syokuzai, String uriage, String gold, Context ctx)
  {
    _uid = uid;
    _syokuzai = syokuzai;
    _uriage = uriage;
    _gold = gold;
    _ctx = ctx;
  }

  @Override
  protected Void doInBackground(Void... param)
  {
    HttpURLConnection con = null;
    try
    {
      // Fills the shared Util.APPLICATION_CONTEXT only when nothing has set it yet.
      if (Util.APPLICATION_CONTEXT == null && _ctx != null)
        Util.APPLICATION_CONTEXT = _ctx;
      // %d requires XGC_IS_DEBUG to be an integer type, or String.format throws at run time.
      String path = String.format("https://gc.appbackend.example/cgi-bin/add.cgi?u=%s&a=%s&m=%s&s=%s&t=%s&k=%s&d=%d&o=android", _uid, XnosValue.XGC_APP_ID, _syokuzai, _uriage, XnosValue.XGC_SERIES_ID, _gold, XnosValue.XGC_IS_DEBUG);
      URL url = new URL(path);
      
      con = (HttpURLConnection) url.openConnection();
      // One timeout value, in milliseconds, serves both the connect and each read.
      con.setReadTimeout(XnosValue.TIMEOUT);
      con.setConnectTimeout(XnosValue.TIMEOUT);
      con.setRequestMethod("GET");
      InputStream in = con.getInputStream();

      StringBuffer buf = new StringBuffer();

      BufferedReader br = new BufferedReader(new InputStreamReader(in, "UTF-8"));
      String s;
      while ((s = br.readLine()) != null)
        buf.append(s + "\n");
      br.close();
      in.close();
    }
    catch (UnsupportedEncodingException e)
    {

    }
    catch (IOException e)
    {

    }
    finally
    {
      // Runs on success and on a caught error alike, so the connection is always released.
      if (con != null)
        con.disconnect();
    }
    // Drops the Context reference once the request is done.
    _ctx = null;
    return null;
  }

}

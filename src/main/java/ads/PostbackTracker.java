/*
 * Reports one install postback to a tracking endpoint, keyed by the device advertising id. start2
 * stores the bundle and campaign ids and calls trackInstall. trackInstall polls every three
 * seconds until ChannelUtil returns a non-empty gaid, then sendPostback builds the GET URL that
 * requestUrl fires on a new thread. Only a 200 reply to the install action sets the FlatInstall
 * flag in EventLogger, and that flag stops every later attempt. A 200 reply also logs a Flat_gaid
 * Firebase event, while any other status or exception is only logged.
 */
package ads;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.nf.util.NFBundle;
import com.nf.util.debug.NFDebug;

import sdk.SdkManager;

import common.ChannelUtil;
import common.EventLogger;
import common.StringUtil;
import common.TimeUtil;

import analytics.EventChannel;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class PostbackTracker {
    /**
     * Starts empty, so sendPostback drops requests until trackInstall has filled it. The worker
     * thread reads it again when it builds the event.
     */
    String gaid = "";
    String bundleId;
    String campaignId;

    private void sendPostback(String action)
    {
        if( StringUtil.isEmpty(gaid) )
            return;
        // Values are concatenated without URL encoding and go into the query exactly as given. A
        // null bundleId or campaignId appears as the text null.
        String urlStr = "https://pb.postback.example/api/tracker/tracking/post_back?gaid="+gaid+"&bundle="+bundleId+"&cid="+campaignId+"&action="+action;
        requestUrl(urlStr,action);
    }

    private void requestUrl(final String urlStr,final String action)
    {
        // Each call starts a fresh thread, so the caller never blocks on network I/O, and nothing
        // keeps a handle to the thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    SdkManager.getInstance().log(EventChannel.FBCrashlytics,"LogNormal","urlStr="+urlStr);
                    NFDebug.LogD("nf_admob", "Flat ",urlStr );
                    URL url=new URL(urlStr);
                    conn = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
                    conn.setRequestProperty("Content-Type", "application/json");
                    conn.setRequestProperty("Accept", "application/json");
                    conn.setRequestProperty("Connection", "keep-alive");
                    // Both the connect and read timeouts are 1000 * 60 = 60000 ms.
                    conn.setConnectTimeout(1000 * 60);
                    conn.setRequestMethod("GET");
                    conn.setReadTimeout(1000 * 60);
                    conn.setUseCaches(false);
                    //用于读取流
                    conn.setDoInput(true);
                    // Sends the request and blocks until the status line arrives. A timeout or I/O
                    // error throws into the catch below.
                    int responseCode = conn.getResponseCode();

                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        InputStream in = conn.getInputStream();
                        BufferedReader reader = new BufferedReader(new InputStreamReader(in));

                        // the response body is read and discarded
                        while(reader.readLine() != null) {
                        }
                        in.close();

                        // Only the install action sets the flag, and only on HTTP 200. A failed
                        // attempt leaves the flag unset, so a later start2 call tries again.
                        if( action.equals("install"))
                        {
                            //200才算上报成功
                            EventLogger.putBoolean("FlatInstall",true);
                        }

                        NFBundle nfBundle = NFBundle.obtainWith("value", gaid);
                        String tagtype = "Flat_gaid";
                        nfBundle.tag = tagtype;

                        SdkManager.getInstance().logEvent(EventChannel.FirebaseEvent, tagtype, nfBundle);
                    }
                    else
                    {
                        NFDebug.LogE("nf_admob",new Exception("HttpURLConnection not HTTP_OK "));
                    }
                } catch (Exception e) {
                    NFDebug.LogE("nf_admob", e);
                }  finally {
                    // Runs after both success and exception, so the connection is released on
                    // every path.
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        }).start();
    }

    private void trackInstall()
    {
        // Reads the gaid before the flag check, so each delayed retry picks up an id that has
        // become available since the last try.
        gaid = ChannelUtil.getGaid();
        // Once an install postback has received a 200, no further attempts are made.
        if( EventLogger.getBoolean("FlatInstall")) return;
        if( StringUtil.isEmpty(gaid) )
        {
            // Without a gaid, the attempt reschedules itself 3000 ms later. It repeats with no
            // retry limit until ChannelUtil returns a non-empty id.
            TimeUtil.runDelayed(new Runnable() {
                @Override
                public void run() {
                    trackInstall();
                }
            }, 3000L);
            return;
        }
        sendPostback("install");
    }

    /**
     * The ids must be set before trackInstall, because sendPostback reads them when it builds the
     * URL. Calling again overwrites them and starts another retry chain if no gaid is known yet.
     */
    public void start2(String bundleId, String campaignId)
    {
        this.bundleId = bundleId;
        this.campaignId = campaignId;
        trackInstall();
    }
}

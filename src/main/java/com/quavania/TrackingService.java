/*
 * Handles broadcasts forwarded by CustomReceiver under the "intent" extra. When the broadcast
 * carries a "referrer" extra, a background thread sends one GET request to a fixed
 * install-tracking endpoint. The request carries the referrer's query pairs, the device's
 * advertising ID, manufacturer, model, OS release and a random number. The same broadcast is also
 * handed to the analytics library's CampaignTrackingReceiver. Exceptions at every level are
 * printed and swallowed, so a failed report never reaches the caller.
 */
package com.quavania;

import android.app.IntentService;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.analytics.CampaignTrackingReceiver;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.Random;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;

/**
 * An {@link IntentService} subclass for handling asynchronous task requests in
 * a service on a separate handler thread.
 */
public class TrackingService extends IntentService {

    public TrackingService() {
        super("com.quavania.TrackingService");
    }

    /**
     * Picks a value in [0, 1234566] by scaling a double in [0, 1) and truncating it; for example,
     * 0.5 gives 617283.5, which becomes 617283.
     */
    long randomNumber(){
        Random r = new Random();
        double randomValue = 1234567*r.nextDouble();
        return (long) randomValue;
    }
    @Override
    protected void onHandleIntent(Intent workIntent) {
        // Reads the original broadcast that CustomReceiver stored under "intent"; without it there
        // is nothing to report.
        Intent intent = workIntent.getExtras().getParcelable("intent");
        if (intent == null)
            return;
        try{
            if (intent.hasExtra("referrer")){
                final String referrerURL = intent.getStringExtra("referrer");

                // The network call runs on its own thread, and onHandleIntent does not wait for
                // it, so CampaignTrackingReceiver below runs right away.
                Thread thread = new Thread(new Runnable(){
                    @Override
                    public void run() {
                        try {
                            AdvertisingIdClient.Info adInfo = null;
                            // Any failure to fetch the advertising info leaves adInfo null, and
                            // ad_id then stays an empty string.
                            try {
                                adInfo = AdvertisingIdClient.getAdvertisingIdInfo(getApplicationContext());
                            } catch (GooglePlayServicesNotAvailableException e) {
                                e.printStackTrace();
                            } catch (GooglePlayServicesRepairableException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            String ad_id = "";
                            if (adInfo != null) {
                                ad_id= adInfo.getId();
                            }
                            // Spaces are stripped from the manufacturer, model and release because
                            // these values are concatenated into the URL as they are; for example,
                            // "Galaxy S10" becomes "GalaxyS10".
                            String device_type = Build.MANUFACTURER;
                            if (device_type.contains(" ")){
                                device_type = device_type.replace(" ", "");
                            }
                            String device_model = Build.MODEL;
                            if (device_model.contains(" ")){
                                device_model = device_model.replace(" ", "");
                            }
                            String os_version = Build.VERSION.RELEASE;
                            if (os_version.contains(" ")){
                                os_version = os_version.replace(" ", "");
                            }

                            DefaultHttpClient httpClient = new DefaultHttpClient();
                            BasicHttpContext localContext = new BasicHttpContext();
                            // The referrer's own parameters are passed on, each name and value encoded.
                            Uri referrer = Uri.parse("?" + referrerURL);
                            // The "?" prefix above makes the raw referrer parse as a query string,
                            // so "a=1&b=2" yields the names a and b. Every value of a repeated
                            // name is appended after the fixed productId parameter.
                            Uri.Builder url = Uri.parse("https://www.vendor.example/InstallTracking.aspx?productId=18").buildUpon();
                            for (String name : referrer.getQueryParameterNames()) {
                                for (String value : referrer.getQueryParameters(name)) url.appendQueryParameter(name, value);
                            }
                            // The device fields are appended as plain text after the encoded
                            // query; an empty ad_id produces "&ad_id=".
                            HttpGet httpGet = new HttpGet(url.build() + "&device_name=" +device_model + "&os_version=" +os_version + "&random_number=" +randomNumber()  + "&ad_id=" + ad_id + "&device_type=" +device_type);
                            HttpResponse response = httpClient.execute(httpGet, localContext);
                            System.out.print(response);
                            // Shutting down the connection manager releases the client's
                            // connections, since each client serves only this one request.
                            httpClient.getConnectionManager().shutdown();
                        } catch (MalformedURLException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                thread.start();

                try {
                    // The unmodified broadcast is passed to the analytics library's campaign
                    // receiver, which keeps its own referrer handling independent of the request
                    // above.
                    new CampaignTrackingReceiver().onReceive(this, intent);
                }
                catch (Exception e){
                    e.printStackTrace();
                }

            }

        }
        catch (Exception e){
            e.printStackTrace();
        }

    }

}

/*
 * Fetches a JSON array of app entries from R.string.app_list_url on a background thread, maps each
 * entry to an App_Model and saves the list through Constant.SavingSerializedObject. Back on the
 * main thread, the list replaces DataController's appDetailList and the listener's ShowAdsIcon is
 * called. A non-200 reply, a bad body or any exception gives null, which keeps the old list and
 * skips the listener.
 */
package com.quavania.services;

import android.content.Context;
import android.os.AsyncTask;

import com.duplicate.InterfacePkg.SystweakAdsInterface;
import com.quavania.R;
import com.quavania.constant.Constant;
import com.quavania.wrapper.App_Model;
import com.quavania.wrapper.DataController;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * Fetches the list of promoted apps (JSON) from the address in R.string.app_list_url, keeps it in
 * DataController and saved as "systweakfamily", then tells the listener. A failed fetch keeps the
 * old list.
 */
public class GetDataFromServer extends AsyncTask<Void, Void, ArrayList<App_Model>> {
    private final Context context;
    private final SystweakAdsInterface listener;

    /** The flag is passed as false by every caller and changes nothing. */
    public GetDataFromServer(Context context, boolean flag, SystweakAdsInterface listener) {
        // Keeps the application context rather than the caller's, since the task can outlive the
        // caller.
        this.context = context.getApplicationContext();
        this.listener = listener;
    }

    @Override
    protected ArrayList<App_Model> doInBackground(Void... voids) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(context.getString(R.string.app_list_url)).openConnection();
            // Both timeouts are 10 seconds; hitting one throws and ends in the catch.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) return null;
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[8192];
                // Copies the body in 8 KB chunks until read returns -1 at the end of the stream.
                for (int n; (n = in.read(buffer)) > 0; ) body.write(buffer, 0, n);
            }
            JSONArray apps = new JSONArray(body.toString("UTF-8"));
            ArrayList<App_Model> list = new ArrayList<>();
            for (int i = 0; i < apps.length(); i++) {
                JSONObject app = apps.getJSONObject(i);
                App_Model model = new App_Model();
                // app_name and app_link are required: getString throws if either is missing, which
                // fails the whole list. The other fields fall back to empty strings through
                // optString.
                model.setApp_name(app.getString("app_name"));
                model.setApp_des(app.optString("app_des"));
                model.setApp_link(app.getString("app_link"));
                model.setHeader_top(app.optString("header_top"));
                model.setSubheader_top(app.optString("subheader_top"));
                list.add(model);
            }
            // Saved only after every entry has parsed, so a partial list is never stored.
            Constant.SavingSerializedObject(context, "systweakfamily", list);
            return list;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(ArrayList<App_Model> list) {
        if (list == null) return;
        DataController.getInstance().appDetailList = list;
        listener.ShowAdsIcon();
    }
}

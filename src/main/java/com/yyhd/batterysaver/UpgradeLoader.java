/*
 * On start, fetches JSON on a background thread from the URL in R.string.upgrade_url, with pkgName
 * added as a query parameter. It reads the whole body and parses it into an UpgradeResponse. Any
 * exception is logged and gives null, whether from the network, an error status raised by
 * getInputStream, or bad JSON. The connection is always disconnected at the end.
 */
package com.yyhd.batterysaver;

import android.content.Context;
import android.net.Uri;
import android.support.v4.content.AsyncTaskLoader;

import com.ixvera.ws.cn.R;
import com.ixvera.ws.cn.saver.model.UpgradeResponse;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Asks the upgrade server for this package's newest release; null when that fails.
 */
public class UpgradeLoader extends AsyncTaskLoader<UpgradeResponse> {

    public UpgradeLoader(Context context) {
        super(context);
    }

    @Override
    protected void onStartLoading() {
        forceLoad();
    }

    @Override
    public UpgradeResponse loadInBackground() {
        HttpURLConnection connection = null;
        try {
            // buildUpon with appendQueryParameter encodes the package name and keeps any query
            // already in the resource URL.
            String url = Uri.parse(getContext().getString(R.string.upgrade_url)).buildUpon()
                    .appendQueryParameter("pkgName", getContext().getPackageName()).build().toString();
            connection = (HttpURLConnection) new URL(url).openConnection();
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Reads 4096-byte chunks until -1 marks the end of the stream. The body is decoded as
            // UTF-8 only once it is complete, so a multi-byte character split across two chunks
            // stays whole.
            for (int n; (n = in.read(buffer)) != -1; ) {
                body.write(buffer, 0, n);
            }
            in.close();
            return new UpgradeResponse(new JSONObject(body.toString("UTF-8")));
        } catch (Exception e) {
            LogUtil.log("upgrade check failed: " + e);
            return null;
        } finally {
            // The finally block runs on both success and failure, so the connection is released
            // either way.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}

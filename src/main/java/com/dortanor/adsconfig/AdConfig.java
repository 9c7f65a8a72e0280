/*
 * Fetches the ad configuration for the running app from the ad server, and shows a redirect
 * dialog. One shared instance holds a single listener. Callers register it with
 * setOnAdRetrievedListener before calling getAd, and the network callback reads that field only
 * when the response arrives. So if another screen sets its listener in between, that screen gets
 * the result. showRedirectDialog does not depend on the fetch and needs a Context that can start
 * activities.
 */
package com.dortanor.adsconfig;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.dortanor.adsconfig.model.Ad;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.ParsedRequestListener;
import com.crowdfire.cfalertdialog.CFAlertDialog;
import com.jacksonandroidnetworking.JacksonParserFactory;

public class AdConfig {

    /**
     * Created eagerly, so getInstance never returns null and every screen shares the same listener
     * slot.
     */
    private static AdConfig instance = new AdConfig();
    private OnAdRetrievedListener onAdRetrievedListener;

    public void setOnAdRetrievedListener(OnAdRetrievedListener onAdRetrievedListener) {
        this.onAdRetrievedListener = onAdRetrievedListener;
    }

    public static AdConfig getInstance() {
        return instance;
    }

    /**
     * Sends an asynchronous GET to the server's /ad/package/{packageName} path, filled with the
     * caller's package name. The Jackson parser factory set just before maps the JSON body to an
     * Ad. With a null context nothing is requested and no listener is called.
     */
    public void getAd(Context context) {
        if (context == null) {
            Log.e("AdConfig", "Passed Context is null! aborting...");
            return;
        }
        AndroidNetworking.initialize(context);
        AndroidNetworking.setParserFactory(new JacksonParserFactory());
        AndroidNetworking.get(Server.SERVER_BASE_URL + "/ad/package/{packageName}")
                .addPathParameter("packageName", context.getPackageName())
                .setTag(this)
                .setPriority(Priority.HIGH)
                .build()
                .getAsObject(Ad.class, new ParsedRequestListener<Ad>() {
                    @Override
                    public void onResponse(Ad ad) {
                        // A null body is only logged, so in that case the listener hears neither
                        // success nor failure.
                        if (ad != null) {
                            if (onAdRetrievedListener != null) {
                                onAdRetrievedListener.onSuccess(ad);
                            }
                        } else {
                            Log.w("AdConfig", "The retrieved Ad object is null!");
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        Log.e("AdConfig", anError.toString());
                        if (anError != null) {
                            if (onAdRetrievedListener != null) {
                                // The listener receives the error body text, not the error object
                                // itself.
                                onAdRetrievedListener.onFailed(anError.getErrorBody());
                            }
                        }
                    }
                });
    }

    public void showRedirectDialog(Context context, String message, String buttonText, String link) {
        CFAlertDialog.Builder builder = new CFAlertDialog.Builder(context)
                .setDialogStyle(CFAlertDialog.CFAlertStyle.ALERT)
                .setTitle("New Message for you")
                .setMessage(message)
                .setCancelable(false);

        // The single button opens the link in whatever app handles ACTION_VIEW, then finishes the
        // calling screen. If the context is not an Activity the cast fails, and that is caught and
        // printed so the dialog is still dismissed.
        builder.addButton(buttonText, -1, -1, CFAlertDialog.CFAlertActionStyle.POSITIVE, CFAlertDialog.CFAlertActionAlignment.END, (dialog, which) -> {

            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(link));
            context.startActivity(i);

            try {
                ((Activity) context).finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
            dialog.dismiss();
        });
        builder.show();
    }

}

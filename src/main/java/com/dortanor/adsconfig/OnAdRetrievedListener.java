/*
 * Callback pair through which AdConfig reports either a fetched Ad or an error body string.
 */
package com.dortanor.adsconfig;

import com.dortanor.adsconfig.model.Ad;

public interface OnAdRetrievedListener {
    void onSuccess(Ad ad);
    void onFailed(String error);
}

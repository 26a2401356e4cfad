/*
 * Reports the outcome of one submitted delta: success, or failure with a description.
 */
package com.wellaro.sdk.core.icore;

public interface CapiChangesListener {

    void onSuccess();
    void onFail(String description);
}

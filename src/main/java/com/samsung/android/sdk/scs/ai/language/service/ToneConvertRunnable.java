/*
 * Sends one tone-conversion request to a remote language service and settles a TaskCompletion with
 * the reply. The text, mode, request map and extras are set first and then read by execute.
 * execute passes them, with a ResultCallback, to convertTone on the object the executor's k()
 * returns. The first result bundle becomes a TextResult, an error bundle becomes an exception, and
 * a RemoteException from the call itself fails the completion directly.
 */
package com.samsung.android.sdk.scs.ai.language.service;

import android.os.Bundle;
import android.os.RemoteException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import errors.ResultException;
import logging.LogUtil;
import model.RequestParams;
import model.ServiceErrorException;
import model.TextResult;
import remote.RequestParamsConverter;
import remote.ResultCallback;
import tasks.TaskCompletion;
import tasks.TaskRunnable;

public class ToneConvertRunnable extends TaskRunnable {
    public String mode;
    public Map requestParams;
    public ToneConvertServiceExecutor serviceExecutor;
    public String text;
    /**
     * Extras start empty and only grow through putExtras.
     */
    public final Map extras = new HashMap();

    public ToneConvertRunnable(ToneConvertServiceExecutor toneConvertServiceExecutor, TaskCompletion completion) {
        super(completion);
        this.serviceExecutor = toneConvertServiceExecutor;
    }

    @Override
    public void execute() {
        try {
            // Nothing here checks the fields, so setText, setMode and setRequestParams must have
            // run first; extras may be left empty.
            this.serviceExecutor.k().convertTone(this.requestParams, this.text, this.mode, new ResultCallback() {
                @Override
                public void onError(Bundle bundle) {
                    if (bundle == null) {
                        LogUtil.log("ToneConvertRunnable", "onError= error is null");
                        ToneConvertRunnable.this.completion.setException(new ResultException(5, "error is null"));
                    } else {
                        LogUtil.log("ToneConvertRunnable", "onError= " + bundle.getInt("error_code") + bundle.getString("error_message"));
                        ToneConvertRunnable.this.completion.setException(new ServiceErrorException(500, bundle.getInt("error_code"), bundle.getString("error_message")));
                    }
                }

                @Override
                public void onComplete() {
                }

                // The first bundle carries the generated text and its safety information.
                @Override
                public void onResult(List list) {
                    // Content and safety both come from index 0; later bundles in the list play no
                    // part.
                    ToneConvertRunnable.this.completion.setResult(new TextResult(((Bundle) list.get(0)).getString("content"), ((Bundle) list.get(0)).getString("safety")));
                }
            }, this.extras);
        } catch (RemoteException e) {
            e.printStackTrace();
            this.completion.setException(e);
        }
    }

    @Override
    public String getFeatureName() {
        return "FEATURE_AI_GEN_TONE";
    }

    public void setRequestParams(RequestParams params) {
        this.requestParams = new RequestParamsConverter(params).toMap(this.serviceExecutor.r);
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setMode(String mode) {
        // The mode string is forwarded to convertTone without any validation.
        this.mode = mode;
    }

    public void putExtras(Map map) {
        this.extras.putAll(map);
    }
}

package com.samsung.vsf.bo;

import com.google.gson.annotations.SerializedName;

/** One document of the terms reply: the terms themselves or the privacy notice. */
public class Term {
    @SerializedName("url")
    private String url;

    public String getUrl() {
        return url;
    }
}

/*
 * Gson-mapped body of the terms-version reply returned through TosApiService. Each field is bound
 * by SerializedName to the JSON key of the same name and is exposed through a getter and a setter.
 * Any key missing from the JSON leaves its field null.
 */
package com.samsung.vsf.bo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TosResponse {
    @SerializedName("deviceModel")
    private String deviceModel;

    @SerializedName("version")
    private String version;

    @SerializedName("countryCode")
    private String countryCode;

    @SerializedName("cultureCode")
    private String cultureCode;

    /**
     * Integer rather than int, so an absent resultCode stays null instead of reading as 0, and
     * callers that unbox it must check first.
     */
    @SerializedName("resultCode")
    private Integer resultCode;

    @SerializedName("resultMessage")
    private String resultMessage;

    /**
     * Stays null when the JSON has no "terms" key, and becomes an empty list only when the JSON
     * array is empty.
     */
    @SerializedName("terms")
    private List<Term> terms = null;

    public TosResponse() {

    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getCultureCode() {
        return cultureCode;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public Integer getResultCode() {
        return resultCode;
    }

    public String getResultMessage() {
        return resultMessage;
    }

    public List<Term> getTerms() {
        return terms;
    }

    public String getVersion() {
        return version;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setCultureCode(String cultureCode) {
        this.cultureCode = cultureCode;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public void setResultCode(Integer resultCode) {
        this.resultCode = resultCode;
    }

    public void setResultMessage(String resultMessage) {
        this.resultMessage = resultMessage;
    }

    public void setTerms(List<Term> terms) {
        this.terms = terms;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}

package com.samsung.vsf.bo;

import S1.b_2;

import java.util.List;

/**
 * Terms-of-service reply. The annotation values match the field names one-for-one.
 */
public class TosResponse {
    @b_2("deviceModel")
    private String deviceModel;

    @b_2("version")
    private String version;

    @b_2("countryCode")
    private String countryCode;

    @b_2("cultureCode")
    private String cultureCode;

    /**
     * Boxed, so it stays null when the reply carries no result code.
     */
    @b_2("resultCode")
    private Integer resultCode;

    @b_2("resultMessage")
    private String resultMessage;

    /**
     * Stays null, not empty, when the reply has no terms list, so callers of getTerms must check
     * for null.
     */
    @b_2("terms")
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

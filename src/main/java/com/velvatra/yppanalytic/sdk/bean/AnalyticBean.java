/*
 * Carries one analytics record as a flat set of String fields that are filled through setters.
 * toString turns the record into JSON with Gson. Gson names each JSON key after its field, so the
 * field names are the wire format. No field is checked or derived here. A record holds only what
 * its caller set, and fields left null are dropped from the JSON.
 */
package com.velvatra.yppanalytic.sdk.bean;

import com.google.gson.Gson;

/**
 * One analytics record as uploaded: app, device and user fields from AnalyticDecorator, event
 * fields from the recorded params.
 */
public class AnalyticBean {
    /**
     * These field names, not the getter names, decide the JSON keys. The mix of snake_case and
     * camelCase must therefore stay as it is: app_id is written as "app_id" and pageId as
     * "pageId".
     */
    private String app_id;
    private String app_name;
    private String app_version;
    private String imei;
    private String brand;
    private String device_model;
    private String resolution;
    private String os;
    private String os_version;
    private String carrier;
    private String session_id;
    /**
     * local_timestamp, like longitude and latitude, is a String. Gson therefore writes it quoted,
     * so a value set as "123" goes out as the JSON string "123", not as a number.
     */
    private String local_time;
    private String local_timestamp;
    private String utdid;
    private String user_id;
    private String uid;
    private String channel;
    private String longitude;
    private String latitude;
    private String network_type;
    /**
     * Each value of AnalyticField is exactly the name of one of the fields from app_id to args. A
     * key stored under AnalyticField.ELEMENTID matches elementId, so renaming a field or an enum
     * value on one side alone breaks that match.
     */
    private String event_id;
    private String page;
    private String pageId;
    private String elementId;
    private String arg1;
    private String arg2;
    private String arg3;
    /**
     * args is one String like arg1 to arg3. Any structure inside it is up to whoever sets it.
     */
    private String args;

    /**
     * The accessors only read and write their field, with no checks or trimming. A null set here
     * means the key is absent from the JSON, because Gson skips null fields by default.
     */
    public String getApp_id() {
        return app_id;
    }

    public void setApp_id(String app_id) {
        this.app_id = app_id;
    }

    public String getApp_name() {
        return app_name;
    }

    public void setApp_name(String app_name) {
        this.app_name = app_name;
    }

    public String getApp_version() {
        return app_version;
    }

    public void setApp_version(String app_version) {
        this.app_version = app_version;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getDevice_model() {
        return device_model;
    }

    public void setDevice_model(String device_model) {
        this.device_model = device_model;
    }

    public String getResolution() {
        return resolution;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public String getOs() {
        return os;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public String getOs_version() {
        return os_version;
    }

    public void setOs_version(String os_version) {
        this.os_version = os_version;
    }

    public String getCarrier() {
        return carrier;
    }

    public void setCarrier(String carrier) {
        this.carrier = carrier;
    }

    public String getSession_id() {
        return session_id;
    }

    public void setSession_id(String session_id) {
        this.session_id = session_id;
    }

    public String getLocal_time() {
        return local_time;
    }

    public void setLocal_time(String local_time) {
        this.local_time = local_time;
    }

    public String getLocal_timestamp() {
        return local_timestamp;
    }

    public void setLocal_timestamp(String local_timestamp) {
        this.local_timestamp = local_timestamp;
    }

    public String getUtdid() {
        return utdid;
    }

    public void setUtdid(String utdid) {
        this.utdid = utdid;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getNetwork_type() {
        return network_type;
    }

    public void setNetwork_type(String network_type) {
        this.network_type = network_type;
    }

    public String getEvent_id() {
        return event_id;
    }

    public void setEvent_id(String event_id) {
        this.event_id = event_id;
    }

    public String getPage() {
        return page;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public String getPageId() {
        return pageId;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public String getElementId() {
        return elementId;
    }

    public void setElementId(String elementId) {
        this.elementId = elementId;
    }

    public String getArg1() {
        return arg1;
    }

    public void setArg1(String arg1) {
        this.arg1 = arg1;
    }

    public String getArg2() {
        return arg2;
    }

    public void setArg2(String arg2) {
        this.arg2 = arg2;
    }

    public String getArg3() {
        return arg3;
    }

    public void setArg3(String arg3) {
        this.arg3 = arg3;
    }

    public String getArgs() {
        return args;
    }

    public void setArgs(String args) {
        this.args = args;
    }

    /**
     * A new Gson is built on every call and reflects over all declared fields. A field added to
     * this class is therefore serialised without further changes, and a field removed drops its
     * key.
     */
    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}

// Stand-in for NetEase NIM SDK (msg.attachment.LocationAttachment).
package com.netease.nimlib.sdk.msg.attachment;

import com.alibaba.fastjson.JSONObject;

public class LocationAttachment implements MsgAttachment {
    private double latitude;
    private double longitude;
    private String address;

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    @Override
    public String toJson(boolean send) {
        JSONObject o = new JSONObject();
        o.put("lat", latitude);
        o.put("lng", longitude);
        o.put("title", address);
        return o.toJSONString();
    }
}

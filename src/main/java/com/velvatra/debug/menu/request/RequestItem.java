package com.velvatra.debug.menu.request;

import java.io.Serializable;

/** One recorded request, handed to the viewer page as the "requestData" extra. */
public class RequestItem implements Serializable {
    public String url;
    public int code;
    public long delay;
    public String header;
    public String request;
    public String response;
}

package com.velvatra.android.doricdownload.repository;

import java.io.Serializable;

/**
 * Body of the status report call.
 */
public class ReportRequest implements Serializable {

    public String compentKey;

    public String version;

    public String reportType;

    public String status;
}

package com.velvatra.android.doricdownload.repository;

import java.io.Serializable;
import java.util.List;

/**
 * Body of the loadBatch call: one request per component.
 */
public class BatchComponentRequest implements Serializable {

    public List<ComponentRequest> componentRequests;
}

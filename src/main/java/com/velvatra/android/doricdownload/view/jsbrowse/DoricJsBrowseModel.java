package com.velvatra.android.doricdownload.view.jsbrowse;

import com.elralix.ui.recycleview.entity.SectionEntity;
import com.velvatra.android.doricdownload.utils.ComponentCacheData;

/**
 * A row of the cache browser: a header with the component name, or its cache data.
 */
public class DoricJsBrowseModel extends SectionEntity<ComponentCacheData> {

    public DoricJsBrowseModel(boolean isHeader, String header) {
        super(isHeader, header);
    }

    public DoricJsBrowseModel(ComponentCacheData data) {
        super(data);
    }
}

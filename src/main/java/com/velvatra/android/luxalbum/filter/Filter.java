/*
 * Base for item filters: a subclass names the MIME types it handles and, given an AlbumItem,
 * returns an IncapableCause for that item.
 */
package com.velvatra.android.luxalbum.filter;

import android.content.Context;

import com.velvatra.android.luxalbum.helper.MimeType;
import com.velvatra.android.luxalbum.model.AlbumItem;
import com.velvatra.android.luxalbum.utils.IncapableCause;

import java.util.Set;

public abstract class Filter {
    public static final int MAX_COUNT = Integer.MAX_VALUE;
    public static final int MIN_COUNT = 0;
    public static final int KILOBYTE = 1024;

    protected abstract Set<MimeType> getSupportedTypes();

    public abstract IncapableCause filter(Context context, AlbumItem item);
}

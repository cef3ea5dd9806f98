/*
 * A category found by a search: its id, display name and scheme string, kept as public fields.
 */
package com.ixrovio.live.pages.api.bean.res;

import java.io.Serializable;

/**
 * 搜索结果里的分类
 */
public class SearchCategory implements Serializable {

    private static final long serialVersionUID = 1L;

    public String categoryId;
    public String categoryName;
    public String scheme;
}

/*
 * Declares one callback that applies a default theme to a LoadErrorEmptyView.
 */
package com.velvatra.paginglist.interfaces;

import com.velvatra.paginglist.widget.LoadErrorEmptyView;

/**
 * 默认的空页面状态加载主题设置
 */
public interface IDefaultThemeInitializer {
    void applyTheme(LoadErrorEmptyView loadErrorEmptyView);
}

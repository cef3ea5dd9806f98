package com.ixrovio.helper.container.h5.module

import com.velvatra.android.h5container.module.H5AppInfoModule

/**
 * 应用信息模块（容器未调用其成员）
 */
class XxqH5AppInfoModule : H5AppInfoModule

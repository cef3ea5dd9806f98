package com.ixrovio.helper.container.h5.module

import com.velvatra.android.h5container.module.H5ImageLoaderModule

/**
 * 图片加载模块（容器未调用其成员）
 */
class XxqH5ImageLoaderModule : H5ImageLoaderModule

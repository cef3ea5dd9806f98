/*
 * Copies the "filter2" asset folder into the on-disk assets folder and keeps a map from filter
 * style names to the model files inside it. copyModelFiles does the copy and then calls
 * initModelPaths. initModelPaths can also be called alone when the files are already on disk.
 * Until one of them runs, the map is empty and getModelPath returns "" for every name.
 */
package com.ixrovio.beauty.utils.file

import android.text.TextUtils
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.beauty.BeautyModule
import java.io.File

object FilterFileUtil {
    /**
     * Filled only by putModelPaths. Rerunning it overwrites the same nine keys instead of adding
     * entries.
     */
    private val modelPaths = HashMap<String, String>()

    /**
     * 复制滤镜文件
     */
    fun copyModelFiles() {
        AppMethodBeat.i(24364)
        // getModelDir(null) gives the bare filter2 directory, so the assets end up at <assets
        // folder>/filter2.
        BeautyFileUtil.copyAssetsToPath(BeautyModule.getContext(), "filter2", getModelDir(null))
        initModelPaths()
        AppMethodBeat.o(24364)
    }

    /**
     * 初始化滤镜路径
     */
    fun initModelPaths() {
        AppMethodBeat.i(24365)
        // An empty argument also takes getModelDir's base-directory branch. The separator is added
        // so file names can be appended directly, e.g.
        // ".../filter2/filter_style_calm_2.1.0.model".
        putModelPaths(getModelDir("") + File.separator)
        AppMethodBeat.o(24365)
    }

    private fun putModelPaths(modelDir: String) {
        AppMethodBeat.i(24366)
        modelPaths["幼龄"] = modelDir + "filter_style_babywhite_2.1.0.model"
        modelPaths["风铃"] = modelDir + "filter_style_bellflower_2.1.0.model"
        modelPaths["冷静"] = modelDir + "filter_style_calm_2.1.0.model"
        modelPaths["甜嫩"] = modelDir + "filter_style_icecream_2.1.0.model"
        modelPaths["天真"] = modelDir + "filter_style_native_1.5.0.model"
        modelPaths["水粉"] = modelDir + "filter_style_pastel_pink_1.5.0.model"
        modelPaths["可爱"] = modelDir + "filter_style_pretty_1.5.0.model"
        modelPaths["轻柔"] = modelDir + "filter_style_soft_2.1.0.model"
        modelPaths["日落"] = modelDir + "filter_style_sundown_2.1.0.model"
        AppMethodBeat.o(24366)
    }

    /**
     * 获取滤镜模型地址
     */
    fun getModelPath(styleName: String?): String? {
        AppMethodBeat.i(24367)
        var modelPath = modelPaths[styleName]
        // An unknown or null style name gives "" rather than null, even though the return type
        // allows null.
        if (TextUtils.isEmpty(modelPath)) modelPath = ""
        AppMethodBeat.o(24367)
        return modelPath
    }

    private fun getModelDir(relativePath: String?): String {
        AppMethodBeat.i(24368)
        val modelDir = BeautyFileUtil.getAssetsFolderPath(BeautyModule.getContext()) + File.separator + "filter2"
        // Both null and "" return the base directory without a trailing separator.
        if (relativePath.isNullOrEmpty()) {
            AppMethodBeat.o(24368)
            return modelDir
        }
        val relativeDir = modelDir + File.separator + relativePath
        AppMethodBeat.o(24368)
        return relativeDir
    }
}

/*
 * Copies seven makeup asset subfolders to <assets folder>/makeup/<category>, then fills one map
 * per category from option keys to absolute zip paths. getMakeupPath uses a category title to pick
 * the map and the option title to look up the path. copyMakeupFiles or initMakeupPaths must run
 * before any lookup can return a path. Unlike the filter lookup, a miss here returns null, not "".
 */
package com.ixrovio.beauty.utils.file

import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.beauty.BeautyModule
import java.io.File

object MakeupFileUtil {

    /**
     * Each of these maps is written only by its put function, with option names as keys and full
     * zip paths as values.
     */
    private val blushPaths = LinkedHashMap<String, String>()
    private val browPaths = LinkedHashMap<String, String>()
    private val eyelashPaths = LinkedHashMap<String, String>()
    private val eyelinerPaths = LinkedHashMap<String, String>()
    private val eyeshadowPaths = LinkedHashMap<String, String>()
    private val facePaths = LinkedHashMap<String, String>()
    private val lipsPaths = LinkedHashMap<String, String>()

    /**
     * 复制美妆模型文件
     */
    fun copyMakeupFiles() {
        AppMethodBeat.i(24370)
        // Each name is both the asset subfolder and the target subfolder. The names must match the
        // folder names used in initMakeupPaths.
        val list = listOf(
            "blush",
            "brow",
            "eyelash",
            "eyeliner",
            "eyeshadow",
            "face",
            "lips"
        )
        list.forEach {
            val assetsFolderPath = "makeup" + File.separator + it
            // The target mirrors the asset path, e.g. "makeup/brow" is copied to <assets
            // folder>/makeup/brow.
            val targetPath =
                BeautyFileUtil.getAssetsFolderPath(BeautyModule.getContext()) + File.separator + assetsFolderPath
            BeautyFileUtil.copyAssetsToPath(BeautyModule.getContext(), assetsFolderPath, targetPath)
        }
        // Paths are recorded after the copy, but initMakeupPaths only builds strings and never
        // checks that the files exist.
        initMakeupPaths()
        AppMethodBeat.o(24370)
    }

    /**
     * 初始化美妆模型文件路径
     */
    fun initMakeupPaths() {
        AppMethodBeat.i(24371)
        // The trailing separator lets each put function append just the category folder and then
        // the file name.
        val makeupDirPath =
            BeautyFileUtil.getAssetsFolderPath(BeautyModule.getContext()) + File.separator + "makeup" + File.separator
        putBlushPaths(makeupDirPath + "blush" + File.separator)
        putBrowPaths(makeupDirPath + "brow" + File.separator)
        putEyelashPaths(makeupDirPath + "eyelash" + File.separator)
        putEyelinerPaths(makeupDirPath + "eyeliner" + File.separator)
        putEyeshadowPaths(makeupDirPath + "eyeshadow" + File.separator)
        putFacePaths(makeupDirPath + "face" + File.separator)
        putLipsPaths(makeupDirPath + "lips" + File.separator)
        AppMethodBeat.o(24371)
    }

    private fun putBlushPaths(blushDirPath: String) {
        AppMethodBeat.i(24372)
        blushPaths["blusha"] = blushDirPath + "blusha.zip"
        blushPaths["blushb"] = blushDirPath + "blushb.zip"
        blushPaths["blushc"] = blushDirPath + "blushc.zip"
        blushPaths["blushd"] = blushDirPath + "blushd.zip"
        blushPaths["blushe"] = blushDirPath + "blushe.zip"
        blushPaths["blushf"] = blushDirPath + "blushf.zip"
        blushPaths["blushg"] = blushDirPath + "blushg.zip"
        AppMethodBeat.o(24372)
    }

    private fun putBrowPaths(browDirPath: String) {
        AppMethodBeat.i(24373)
        browPaths["browa"] = browDirPath + "browa.zip"
        browPaths["browb"] = browDirPath + "browb.zip"
        browPaths["browc"] = browDirPath + "browc.zip"
        browPaths["browd"] = browDirPath + "browd.zip"
        browPaths["browe"] = browDirPath + "browe.zip"
        browPaths["browf"] = browDirPath + "browf.zip"
        browPaths["browg"] = browDirPath + "browg.zip"
        browPaths["browh"] = browDirPath + "browh.zip"
        AppMethodBeat.o(24373)
    }

    private fun putEyelashPaths(eyelashDirPath: String) {
        AppMethodBeat.i(24374)
        // Only these three keys exist, so getMakeupPath("眼睫毛", "eyelasha") returns null.
        eyelashPaths["eyelashb"] = eyelashDirPath + "eyelashb.zip"
        eyelashPaths["eyelashk"] = eyelashDirPath + "eyelashk.zip"
        eyelashPaths["eyelashm"] = eyelashDirPath + "eyelashm.zip"
        AppMethodBeat.o(24374)
    }

    private fun putEyelinerPaths(eyelinerDirPath: String) {
        AppMethodBeat.i(24375)
        eyelinerPaths["eyelinera"] = eyelinerDirPath + "eyelinera.zip"
        eyelinerPaths["eyelinerb"] = eyelinerDirPath + "eyelinerb.zip"
        eyelinerPaths["eyelinerd"] = eyelinerDirPath + "eyelinerd.zip"
        eyelinerPaths["eyelinerg"] = eyelinerDirPath + "eyelinerg.zip"
        eyelinerPaths["eyelineri"] = eyelinerDirPath + "eyelineri.zip"
        eyelinerPaths["eyelinerj"] = eyelinerDirPath + "eyelinerj.zip"
        eyelinerPaths["eyelinern"] = eyelinerDirPath + "eyelinern.zip"
        AppMethodBeat.o(24375)
    }

    private fun putEyeshadowPaths(eyeshadowDirPath: String) {
        AppMethodBeat.i(24376)
        eyeshadowPaths["eyeshadowa"] = eyeshadowDirPath + "eyeshadowa.zip"
        eyeshadowPaths["eyeshadowb"] = eyeshadowDirPath + "eyeshadowb.zip"
        eyeshadowPaths["eyeshadowc"] = eyeshadowDirPath + "eyeshadowc.zip"
        eyeshadowPaths["eyeshadowd"] = eyeshadowDirPath + "eyeshadowd.zip"
        eyeshadowPaths["eyeshadowe"] = eyeshadowDirPath + "eyeshadowe.zip"
        eyeshadowPaths["eyeshadowf"] = eyeshadowDirPath + "eyeshadowf.zip"
        eyeshadowPaths["eyeshadowg"] = eyeshadowDirPath + "eyeshadowg.zip"
        eyeshadowPaths["eyeshadowh"] = eyeshadowDirPath + "eyeshadowh.zip"
        eyeshadowPaths["eyeshadowi"] = eyeshadowDirPath + "eyeshadowi.zip"
        AppMethodBeat.o(24376)
    }

    private fun putFacePaths(faceDirPath: String) {
        AppMethodBeat.i(24377)
        // Keys are lowercase but file names use an uppercase letter: "facea" maps to
        // ".../makeup/face/faceA.zip". Callers must pass the lowercase key, and the file name must
        // match the asset's exact case.
        facePaths["facea"] = faceDirPath + "faceA.zip"
        facePaths["faceb"] = faceDirPath + "faceB.zip"
        facePaths["facec"] = faceDirPath + "faceC.zip"
        facePaths["faced"] = faceDirPath + "faceD.zip"
        facePaths["facee"] = faceDirPath + "faceE.zip"
        AppMethodBeat.o(24377)
    }

    private fun putLipsPaths(lipsDirPath: String) {
        AppMethodBeat.i(24378)
        // Each key equals its file's base name, e.g. "10雾面" maps to ".../makeup/lips/10雾面.zip".
        lipsPaths["7金属"] = lipsDirPath + "7金属.zip"
        lipsPaths["7闪烁"] = lipsDirPath + "7闪烁.zip"
        lipsPaths["7水润"] = lipsDirPath + "7水润.zip"
        lipsPaths["7雾面"] = lipsDirPath + "7雾面.zip"
        lipsPaths["7自然"] = lipsDirPath + "7自然.zip"
        lipsPaths["1雾面"] = lipsDirPath + "1雾面.zip"
        lipsPaths["12自然"] = lipsDirPath + "12自然.zip"
        lipsPaths["3雾面"] = lipsDirPath + "3雾面.zip"
        lipsPaths["5雾面"] = lipsDirPath + "5雾面.zip"
        lipsPaths["10雾面"] = lipsDirPath + "10雾面.zip"
        lipsPaths["10自然"] = lipsDirPath + "10自然.zip"
        AppMethodBeat.o(24378)
    }

    /**
     * 根据美妆类型及选项，获取美妆模型文件地址
     */
    fun getMakeupPath(parentTitle: String, title: String): String? {
        AppMethodBeat.i(24379)
        // Titles must match exactly. An unknown category title gives null, and so does a known
        // category with an unknown option. Example: ("眉毛", "browc") selects browPaths and returns
        // <assets folder>/makeup/brow/browc.zip.
        val path = when (parentTitle) {
            "修容" -> { facePaths[title] }
            "口红" -> { lipsPaths[title] }
            "眼影" -> { eyeshadowPaths[title] }
            "眉毛" -> { browPaths[title] }
            "眼线" -> { eyelinerPaths[title] }
            "腮红" -> { blushPaths[title] }
            "眼睫毛" -> { eyelashPaths[title] }
            else -> null
        }
        // The single exit point keeps the trace exit paired with its entry for every input.
        AppMethodBeat.o(24379)
        return path
    }
}

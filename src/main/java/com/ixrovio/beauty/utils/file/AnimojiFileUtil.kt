/*
 * Builds the path of each animoji resource under the beauty assets folder, and copies the bundled
 * animoji asset folder there. Every getter goes through resolveAnimojiPath, so all paths share the
 * base from BeautyFileUtil.getAssetsFolderPath. The getters only build strings and never check
 * that a file exists, so the paths point at real files only after copyAnimojiAssets has run.
 */
package com.ixrovio.beauty.utils.file

import com.ixrovio.beauty.BeautyModule
import java.io.File

/**
 * animoji文件路径管理类，存放有关animoji等的相关路径
 *
 */
object AnimojiFileUtil {

    private const val ANIMOJI_ASSETS_FOLDER = "animoji"
    private const val BERRY_IMAGE_NAME = "berry.png"
    private const val BOOM_IMAGE_NAME = "boom.png"
    private const val BOOM_SOUND_NAME = "boom.mp3"
    private const val HEI_ZIP_NAME = "hei.zip"
    private const val JIA_ZIP_NAME = "jia.zip"
    private const val MISS_ZIP_NAME = "miss.zip"
    private const val PLUS1_SOUND_NAME = "plus1.mp3"

    // copy文件到指定路径
    fun copyAnimojiAssets() {
        // Passing null yields the animoji folder itself, which is the copy target. Files already
        // there with a non-zero size are kept, not overwritten.
        BeautyFileUtil.copyAssetsToPath(BeautyModule.getContext(), ANIMOJI_ASSETS_FOLDER, resolveAnimojiPath(null))
    }

    // berry.png
    fun getBerryImagePath(): String {
        return resolveAnimojiPath(BERRY_IMAGE_NAME)
    }

    // boom.png
    fun getBoomImagePath(): String {
        return resolveAnimojiPath(BOOM_IMAGE_NAME)
    }

    // boom.mp3
    fun getBoomSoundPath(): String {
        return resolveAnimojiPath(BOOM_SOUND_NAME)
    }

    // hei.zip
    fun getHeiZipPath(): String {
        return resolveAnimojiPath(HEI_ZIP_NAME)
    }

    // jia.zip
    fun getJiaZipPath(): String {
        return resolveAnimojiPath(JIA_ZIP_NAME)
    }

    // miss.zip
    fun getMissZipPath(): String {
        return resolveAnimojiPath(MISS_ZIP_NAME)
    }

    // plus1.mp3
    fun getPlus1SoundPath(): String {
        return resolveAnimojiPath(PLUS1_SOUND_NAME)
    }

    private fun resolveAnimojiPath(fileName: String?): String {
        val basePath = BeautyFileUtil.getAssetsFolderPath(BeautyModule.getContext()) + File.separator + ANIMOJI_ASSETS_FOLDER
        // Null and empty names both give the folder; for example, "berry.png" gives <assets
        // folder>/animoji/berry.png.
        return if (fileName.isNullOrEmpty()) basePath else basePath + File.separator + fileName
    }

    // 暂无需要清理的内容
    fun clearAnimojiAssets() {
    }
}

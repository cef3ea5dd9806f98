/*
 * Gives media-reading code one interface over either a local file or an app asset. File mode
 * checks the file at construction and reads through a RandomAccessFile opened by startRandomRead.
 * Asset mode opens an AssetFileDescriptor and a buffered stream at construction. A reader calls
 * startRandomRead, then read and skip, then closeRandomRead. setDataSource hands the same source
 * to a MediaExtractor, and close releases the asset handles.
 */
package com.tencent.qgame.animplayer

import android.content.res.AssetFileDescriptor
import android.content.res.AssetManager
import android.media.MediaExtractor
import java.io.File
import java.io.FileNotFoundException
import java.io.RandomAccessFile

/**
 * 将文件读取统一起来，兼容 File/Assets 读取
 */
class FileContainer {

    private var isAssets = false
    private var file: File? = null
    private var assetFd: AssetFileDescriptor? = null
    private var assetsInputStream: AssetManager.AssetInputStream? = null
    private var randomAccessFile: RandomAccessFile? = null

    constructor(file: File) {
        isAssets = false
        this.file = file
        // Fails at construction, so a missing path, a directory or an unreadable file throws
        // before any read.
        if (!file.exists() || !file.isFile || !file.canRead()) {
            throw FileNotFoundException("Unable to read $file")
        }
    }

    constructor(assetManager: AssetManager, assetsPath: String) {
        isAssets = true
        assetFd = assetManager.openFd(assetsPath)
        // The stream serves read and skip, while the descriptor serves only setDataSource.
        assetsInputStream = assetManager.open(assetsPath, AssetManager.ACCESS_BUFFER) as AssetManager.AssetInputStream
    }

    /**
     * 只有 File 的时候才需要调用
     */
    fun startRandomRead() {
        // In asset mode the stream is already open from the constructor.
        if (isAssets) {
            return
        }
        file?.let {
            randomAccessFile = RandomAccessFile(it, "r")
        }
    }

    /**
     * @param b 读取数据存放的buffer
     * @param off 存放偏移量
     * @param len 一次读取长度
     * @return 实际读取大小, 无法读取时返回 -1
     */
    fun read(b: ByteArray, off: Int, len: Int): Int {
        // In file mode, calling this before startRandomRead finds randomAccessFile null and
        // returns -1.
        return if (isAssets) {
            assetsInputStream?.read(b, off, len) ?: -1
        } else {
            randomAccessFile?.read(b, off, len) ?: -1
        }
    }

    /**
     * @param pos 跳过字节个数
     */
    fun skip(pos: Long) {
        if (isAssets) {
            assetsInputStream?.skip(pos)
        } else {
            // skipBytes takes an Int, so pos is narrowed with toInt().
            randomAccessFile?.skipBytes(pos.toInt())
        }
    }

    /**
     * 结束读取调用
     */
    fun closeRandomRead() {
        if (isAssets) {
            assetsInputStream?.close()
        } else {
            randomAccessFile?.close()
        }
    }

    /**
     * 用于关闭 Assets assetFd 和 assetsInputStream
     */
    fun close() {
        // In file mode both are null and this does nothing; only closeRandomRead closes the
        // RandomAccessFile.
        assetFd?.close()
        assetsInputStream?.close()
    }

    /**
     * 给 MediaExtractor setDataSource 用
     */
    fun setDataSource(extractor: MediaExtractor) {
        if (isAssets) {
            assetFd?.let {
                // A negative declaredLength means the length is unknown, so the whole descriptor
                // is used. Otherwise the asset's slice inside the package file is given by its
                // offset and length.
                if (it.declaredLength < 0) {
                    extractor.setDataSource(it.fileDescriptor)
                } else {
                    extractor.setDataSource(it.fileDescriptor, it.startOffset, it.declaredLength)
                }
            }
        } else {
            file?.let {
                extractor.setDataSource(it.toString())
            }
        }
    }

}

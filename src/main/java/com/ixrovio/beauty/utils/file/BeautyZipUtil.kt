/*
 * Packs a file or folder into a zip archive and extracts a zip into a folder, using java.util.zip
 * streams with 10 KB buffers. zipPath removes any old archive, then walks the source recursively.
 * Each entry is named relative to the source's parent, so the source folder's own name is the
 * first segment of every entry. extractZip checks each entry's canonical path against the target
 * folder before writing, and throws IOException at the first entry outside it. Entries written
 * before that one stay on disk.
 */
package com.ixrovio.beauty.utils.file

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream
import java.util.zip.ZipOutputStream

/**
 * 美颜模块文件压缩、解压工具类
 *
 */
object BeautyZipUtil {

    /**
     * 压缩文件&文件夹
     *
     * @param fromPath 需要压缩的文件路径，可以是文件夹
     * @param toPath 结果文件保存的路径
     */
    @Throws(Exception::class)
    fun zipPath(fromPath: String, toPath: String) {
        val file = File(toPath)
        if (file.exists()) {
            file.delete()
        }
        zipToFile(fromPath, toPath)
    }

    /**
     * 解压压缩文件
     *
     * @param fromPath 需要解压缩的zip文件路径
     * @param toPath 结果文件保存的路径
     */
    @Throws(Exception::class)
    fun unzipFile(fromPath: String, toPath: String) {
        extractZip(fromPath, toPath)
    }

    //解压zip文件
    @Throws(Exception::class)
    private fun extractZip(fromPath: String, toPath: String) {
        val inputStream = ZipInputStream(FileInputStream(fromPath))
        var zipEntry: ZipEntry?
        var name: String?
        var extractedFile: File?
        var fileOutputStream: FileOutputStream?
        var count: Int
        // canonicalPath drops the trailing separator, so isInsideFolder adds it back when it
        // compares.
        val basePath = File("$toPath${File.separator}").canonicalPath
        try {
        while (inputStream.nextEntry.also { zipEntry = it } != null) {
            name = zipEntry?.name
            if (zipEntry?.isDirectory == true) {
                extractedFile = File("$toPath${File.separator}$name")
                // An entry name such as ../x resolves above basePath, so it is refused before any
                // directory is made.
                if (!isInsideFolder(basePath, extractedFile)) {
                    inputStream.close()
                    throw IOException("Zip entry outside of target folder: $name")
                }
                extractedFile.mkdirs()
            } else {
                extractedFile = File("$toPath${File.separator}$name")
                if (!isInsideFolder(basePath, extractedFile)) {
                    inputStream.close()
                    throw IOException("Zip entry outside of target folder: $name")
                }
                // An existing file is replaced, not appended to.
                if (extractedFile.exists()) {
                    extractedFile.delete()
                }
                extractedFile.createNewFile()
                fileOutputStream = FileOutputStream(extractedFile)
                try {
                    val buffer = ByteArray(1024 * 10)
                    // ZipInputStream.read returns -1 at the end of the current entry, not of the
                    // whole archive, so this loop copies one entry.
                    while (inputStream.read(buffer).also { count = it } != -1) {
                        fileOutputStream.write(buffer, 0, count)
                    }
                    fileOutputStream.flush()
                } finally {
                    fileOutputStream.close()
                }
            }
        }
        } finally {
            inputStream.close()
        }
    }

    //判断文件是否位于指定目录内
    private fun isInsideFolder(basePath: String, file: File): Boolean {
        val filePath = file.canonicalPath
        // The separator suffix stops sibling folders that share a prefix: with base /data/out,
        // /data/out/a passes but /data/output/a does not.
        val prefix = if (basePath.endsWith(File.separator)) basePath else basePath + File.separator
        return filePath == basePath || filePath.startsWith(prefix)
    }

    // 把指定路径的内容压缩到目标文件
    // @param fromPath 需要压缩的文件路径，可以是文件夹
    @Throws(Exception::class)
    private fun zipToFile(fromPath: String, toPath: String) {
        val outputStream = ZipOutputStream(FileOutputStream(toPath))
        val file = File(fromPath)
        try {
            // Passing the source's parent and its name gives entries like folderName/child instead
            // of absolute paths.
            addToZip(outputStream, file.parent ?: "", file.name)
            outputStream.finish()
        } finally {
            outputStream.close()
        }
    }

    //压缩文件
    @Throws(Exception::class)
    private fun addToZip(outputStream: ZipOutputStream, parent: String, name: String) {
        val file = File("$parent${File.separator}$name")
        val inputStream: FileInputStream
        var count: Int
        if (file.isDirectory) {
            //写入目录条目
            outputStream.putNextEntry(ZipEntry("$name${File.separator}"))
            outputStream.closeEntry()
            // A folder whose listing is null gets only its own entry.
            val children = file.list() ?: return
            for (childName in children) {
                //递归压缩子文件夹
                addToZip(outputStream, parent, "$name${File.separator}$childName")
            }
        } else {
            val entry = ZipEntry(name)
            inputStream = FileInputStream(file)
            try {
                outputStream.putNextEntry(entry)
                val buffer = ByteArray(1024 * 10)
                while (inputStream.read(buffer).also { count = it } != -1) {
                    outputStream.write(buffer, 0, count)
                }
                outputStream.closeEntry()
            } finally {
                inputStream.close()
            }
        }
    }
}

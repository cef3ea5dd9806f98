/*
 * Text and byte file helpers that report failure through return values instead of throwing:
 * writers return false or swallow errors, and readers return null. Saving goes through saveToFile,
 * which first makes sure the file and its parent directories exist. Reading goes through
 * readBytes, which loads the whole file into memory, and readTextFromFileWithCharset decodes those
 * bytes; the path and File overloads only wrap these.
 */
package com.elralix.crashcatch.utils;

import android.util.Log;

import com.bx.soraka.trace.core.AppMethodBeat;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;

public class FileUtils {

    /**
     * 512 KiB, used both as the BufferedInputStream size and as the chunk array in readBytes, so
     * each read allocates that much on top of the file's own bytes.
     */
    private static int bufferSize = 512 * 1024;

    public static void printToFile(File file, String body) {
        AppMethodBeat.i(27335);
        PrintWriter output = null;
        try {
            // Encodes as UTF-8 and replaces any existing content; a failure to open or write is
            // printed and swallowed, and the caller gets no result.
            output = new PrintWriter(file, "utf-8");
            output.print(body);
            output.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (output != null) {
                try {
                    output.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            AppMethodBeat.o(27335);
        }
    }

    public static boolean saveToPath(String path, String content) {
        AppMethodBeat.i(27337);
        boolean result = saveToFile(new File(path), content, false);
        AppMethodBeat.o(27337);
        return result;
    }

    public static boolean saveToPathWithAppend(String path, String content, boolean append) {
        AppMethodBeat.i(27339);
        boolean result = saveToFile(new File(path), content, append);
        AppMethodBeat.o(27339);
        return result;
    }

    /**
     * 把文本保存到文件中
     *
     * @param file    写入的文件对象
     * @param content 写入的内容
     * @param append  是否追加写入
     * @return 成功返回true，否则返回false
     */
    public static boolean saveToFile(File file, String content, boolean append) {
        AppMethodBeat.i(27341);
        if (file == null || content == null) {
            AppMethodBeat.o(27341);
            return false;
        }

        // Runs before the writer is opened so missing parent directories get created; a false
        // result here means no write is attempted.
        if (!ensureFileExists(file)) {
            Log.e("FileUtils", "create file <" + file + "> failed.");
            AppMethodBeat.o(27341);
            return false;
        }

        BufferedWriter writer = null;
        try {
            // FileWriter uses the platform default charset, unlike printToFile's UTF-8; append
            // true adds to the end, and false truncates the file first.
            writer = new BufferedWriter(new FileWriter(file, append));
            writer.write(content);
        } catch (IOException e) {
            e.printStackTrace();
            AppMethodBeat.o(27341);
            return false;
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        AppMethodBeat.o(27341);
        return true;
    }

    /**
     * 保证指定的文件存在，如果文件不存在，则自动在文件系统中创建。
     *
     * @param file 检测的文件对象
     * @return 如果成功，返回true，否则返回false
     */
    private static boolean ensureFileExists(File file) {
        AppMethodBeat.i(27343);
        if (file == null) {
            AppMethodBeat.o(27343);
            return false;
        }

        // An existing path counts only if it is a regular file, so a directory with that name
        // returns false.
        if (file.exists()) {
            AppMethodBeat.o(27343);
            return file.isFile();
        }

        // 保证目录存在
        if (!ensureDirectoryExists(file.getParentFile())) {
            AppMethodBeat.o(27343);
            return false;
        }

        boolean created;
        try {
            // createNewFile returns false if the file appeared after the exists check, and that
            // false is passed on as failure.
            created = file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
            AppMethodBeat.o(27343);
            return false;
        }
        AppMethodBeat.o(27343);
        return created;
    }

    /**
     * 保证指定的目录存在，如果目录不存在，则自动在文件系统中创建。
     * 支持创建多层级目录。
     *
     * @param dir 检测的文件目录
     * @return 如果生成成功，返回true，否则返回false
     */
    private static boolean ensureDirectoryExists(File dir) {
        AppMethodBeat.i(27345);
        if (dir == null) {
            AppMethodBeat.o(27345);
            return false;
        }

        if (dir.exists()) {
            AppMethodBeat.o(27345);
            return dir.isDirectory();
        } else {
            AppMethodBeat.o(27345);
            // mkdirs creates every missing level, for example a/b/c when only a exists, and
            // returns false if any level cannot be made.
            return dir.mkdirs();
        }
    }

    /**
     * 判断文件是否存在
     *
     * @param file 要检查的文件对象
     * @return 如果存在，返回true，否则返回false
     */
    public static boolean fileExists(File file) {
        AppMethodBeat.i(27347);
        if (file == null) {
            AppMethodBeat.o(27347);
            return false;
        }

        // exists is also true for a directory; readBytes then fails to open it as a stream and
        // returns null.
        boolean exists = file.exists();
        AppMethodBeat.o(27347);
        return exists;
    }

    /**
     * 按默认编码方式读取文件的内容。
     *
     * @param path 文件路径
     * @return 成功的话，返回文件中的文本 失败的话，返回NULL
     */
    public static String readTextFromPath(String path) {
        AppMethodBeat.i(27349);
        String result = readTextFromFileWithCharset(new File(path), null);
        AppMethodBeat.o(27349);
        return result;
    }

    public static String readTextFromPathWithCharset(String path, String charset) {
        AppMethodBeat.i(27351);
        String result = readTextFromFileWithCharset(new File(path), charset);
        AppMethodBeat.o(27351);
        return result;
    }

    /**
     * 按默认编码方式读取文件的内容。
     *
     * @param file    文件对象
     * @return 成功的话，返回文件中的文本 失败的话，返回NULL
     */
    public static String readTextFromFile(File file) {
        AppMethodBeat.i(27353);
        String result = readTextFromFileWithCharset(file, null);
        AppMethodBeat.o(27353);
        return result;
    }

    /**
     * 按照特定编码方式读取文件的内容。
     *
     * @param file    文件对象
     * @param charset 文本的编码方式, 为空时使用默认编码
     * @return 成功的话，返回文件中的文本 读取失败返回NULL，编码不支持返回空字符串
     */
    public static String readTextFromFileWithCharset(File file, String charset) {
        AppMethodBeat.i(27355);
        // 首先获取文件内容的buffer
        byte[] buffer = readBytes(file);
        if (buffer == null) {
            AppMethodBeat.o(27355);
            return null;
        }

        // When StringUtils.isBlank(charset) holds, the bytes are decoded with the platform default
        // charset.
        if (StringUtils.isBlank(charset)) {
            String str = new String(buffer);
            AppMethodBeat.o(27355);
            return str;
        }

        String result;
        try {
            result = new String(buffer, charset);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            AppMethodBeat.o(27355);
            return "";
        }

        AppMethodBeat.o(27355);
        return result;
    }

    /**
     * 读取文件的内容。
     *
     * @param file 文件对象
     * @return 成功的话，返回文件中的内容 失败的话，返回NULL
     */
    public static byte[] readBytes(File file) {
        AppMethodBeat.i(27357);
        if (!fileExists(file)) {
            AppMethodBeat.o(27357);
            return null;
        }

        InputStream fin = null;
        ByteArrayOutputStream os = null;
        try {
            fin = new BufferedInputStream(new FileInputStream(file), bufferSize);

            os = new ByteArrayOutputStream();
            byte[] buffer = new byte[bufferSize];
            byte[] result;
            int numRead;

            // 循环读取内容
            while ((numRead = fin.read(buffer, 0, bufferSize)) != -1) {
                os.write(buffer, 0, numRead);
            }

            result = os.toByteArray();

            AppMethodBeat.o(27357);
            return result;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // 关闭IO操作
            if (fin != null) {
                try {
                    fin.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // Closing a ByteArrayOutputStream has no effect, so only the input stream's close
            // releases a resource.
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        AppMethodBeat.o(27357);
        return null;
    }
}

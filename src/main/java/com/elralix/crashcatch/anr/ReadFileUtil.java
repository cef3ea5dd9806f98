/*
 * Static helpers that turn a throwable or a file into one string; a null throwable, or a read that
 * throws IOException, yields an empty string instead.
 */
package com.elralix.crashcatch.anr;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Text of stack traces and of ANR trace files.
 */
public class ReadFileUtil {

    public static String getStackTraceString(Throwable throwable) {
        if (throwable == null) {
            return "";
        }
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        // printStackTrace writes the causes and suppressed exceptions too.
        throwable.printStackTrace(printWriter);
        printWriter.flush();
        return writer.toString();
    }

    /**
     * The whole file, or "" when it cannot be read.
     */
    public static String readFile(File file) {
        StringBuilder builder = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // readLine strips line endings, so each line gets '\n' back; a last line without
                // one still gains a final '\n'.
                builder.append(line).append('\n');
            }
        } catch (IOException e) {
            return "";
        }
        return builder.toString();
    }
}

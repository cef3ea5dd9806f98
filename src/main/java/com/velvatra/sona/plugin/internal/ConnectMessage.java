/*
 * Describes one message for the connect plugin as a type code plus either a name or a file, and a
 * string payload. The constructors are package-private, so code outside this package builds
 * messages through the static factories in MessageCreator, each of which fixes the type code.
 * Name-based types (text, raw, JSON) leave file null, and file-based types (file, raw file, image)
 * leave name null.
 */
package com.velvatra.sona.plugin.internal;

import com.bx.soraka.trace.core.AppMethodBeat;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.json.JSONObject;

public class ConnectMessage {

    public static final int typeJson = 100;
    public static final int typeText = 101;
    public static final int typeFile = 102;
    public static final int typeRaw  = 103;
    public static final int typeRawFile = 104;
    public static final int typeImage = 105;

    /**
     * Source retention only marks parameters as meant to take one of the type constants above; the
     * annotation itself enforces no range at compile time or at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface MessageType {}

    ConnectMessage(@MessageType int type, String name, String payload) {
        this.type = type;
        this.name = name;
        this.payload = payload;
    }

    /**
     * Leaves payload null.
     */
    ConnectMessage(@MessageType int type, String name) {
        this.type = type;
        this.name = name;
    }

    ConnectMessage(@MessageType int type, File file, String payload) {
        this.type = type;
        this.file = file;
        this.payload = payload;
    }

    public int type;
    public String name;
    public String payload;
    public File file;


    public static class MessageCreator {

        public static ConnectMessage createText(String name, String payload) {
            AppMethodBeat.i(5879);
            ConnectMessage message = new ConnectMessage(typeText, name, payload);
            AppMethodBeat.o(5879);
            return message;
        }

        public static ConnectMessage createFile(File file, String payload) {
            AppMethodBeat.i(5880);
            ConnectMessage message = new ConnectMessage(typeFile, file, payload);
            AppMethodBeat.o(5880);
            return message;
        }

        public static ConnectMessage createRaw(String name, String payload) {
            AppMethodBeat.i(5882);
            ConnectMessage message = new ConnectMessage(typeRaw, name, payload);
            AppMethodBeat.o(5882);
            return message;
        }

        public static ConnectMessage createRawFile(File file, String payload) {
            AppMethodBeat.i(5884);
            ConnectMessage message = new ConnectMessage(typeRawFile, file, payload);
            AppMethodBeat.o(5884);
            return message;
        }

        public static ConnectMessage createImage(File file, String payload) {
            AppMethodBeat.i(5887);
            ConnectMessage message = new ConnectMessage(typeImage, file, payload);
            AppMethodBeat.o(5887);
            return message;
        }

        /**
         * The name is the empty string and the payload is the object's serialized text. Any
         * Throwable, such as one from a null argument, is printed and the method returns null, so
         * callers must check the result.
         */
        public static ConnectMessage createJson(JSONObject payload) {
            AppMethodBeat.i(5890);
            ConnectMessage message = null;
            try {
                message = new ConnectMessage(typeJson, "", payload.toString());
            } catch (Throwable e) {
                e.printStackTrace();
            }
            AppMethodBeat.o(5890);
            return message;
        }
    }
}

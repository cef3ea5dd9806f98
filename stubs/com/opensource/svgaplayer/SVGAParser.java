// Stand-in for SVGAPlayer (com.opensource.svgaplayer, not served): decodes an SVGA file's movie parameters (view box,
// fps, frames) from the 2.x format (zlib-deflated protobuf) or the 1.x format (zip with movie.spec JSON), from the
// assets, a URL or a stream, off the main thread; the completion is called on the main thread.
package com.opensource.svgaplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.InflaterInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class SVGAParser {
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public interface ParseCompletion {
        void onComplete(SVGAVideoEntity videoItem);

        void onError();
    }

    public SVGAParser(Context context) {
        this.context = context == null ? null : context.getApplicationContext();
    }

    /** decodeFromAssets, or from the network when the name is an http(s) address */
    public void a(final String name, final ParseCompletion callback) {
        if (name != null && (name.startsWith("http://") || name.startsWith("https://"))) {
            try {
                a(new URL(name), callback);
            } catch (IOException e) {
                fail(callback);
            }
            return;
        }
        decodeFromAssets(name, callback);
    }

    public void parse(String assetsName, ParseCompletion callback) {
        a(assetsName, callback);
    }

    public void decodeFromAssets(final String name, final ParseCompletion callback) {
        EXECUTOR.execute(() -> {
            try (InputStream in = context.getAssets().open(name)) {
                complete(decode(readAll(in)), callback);
            } catch (Exception e) {
                fail(callback);
            }
        });
    }

    /** decodeFromURL */
    public void a(final URL url, final ParseCompletion callback) {
        EXECUTOR.execute(() -> {
            try (InputStream in = url.openStream()) {
                complete(decode(readAll(in)), callback);
            } catch (Exception e) {
                fail(callback);
            }
        });
    }

    /**
     * cacheKey is ignored in this stub; SVGAPlayer uses it as the key of its cache of decoded
     * files.
     */
    public void decodeFromInputStream(final InputStream in, String cacheKey, final ParseCompletion callback,
                                      final boolean closeInputStream) {
        EXECUTOR.execute(() -> {
            try {
                complete(decode(readAll(in)), callback);
            } catch (Exception e) {
                fail(callback);
            } finally {
                if (closeInputStream) {
                    try {
                        in.close();
                    } catch (IOException ignored) {
                        // closing is best effort
                    }
                }
            }
        });
    }

    public void a(InputStream in, String cacheKey, ParseCompletion callback, boolean closeInputStream) {
        decodeFromInputStream(in, cacheKey, callback, closeInputStream);
    }

    private void complete(final SVGAVideoEntity entity, final ParseCompletion callback) {
        mainHandler.post(() -> callback.onComplete(entity));
    }

    private void fail(final ParseCompletion callback) {
        mainHandler.post(callback::onError);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    static SVGAVideoEntity decode(byte[] bytes) throws Exception {
        if (bytes.length > 4 && bytes[0] == 'P' && bytes[1] == 'K') {
            try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(bytes))) {
                ZipEntry entry;
                while ((entry = zip.getNextEntry()) != null) {
                    if ("movie.spec".equals(entry.getName())) {
                        JSONObject movie = new JSONObject(new String(readAll(zip), "UTF-8")).getJSONObject("movie");
                        JSONObject viewBox = movie.getJSONObject("viewBox");
                        return new SVGAVideoEntity((float) viewBox.getDouble("width"),
                                (float) viewBox.getDouble("height"), movie.getInt("fps"), movie.getInt("frames"));
                    }
                }
            }
            throw new IOException("no movie.spec");
        }
        byte[] movie = readAll(new InflaterInputStream(new ByteArrayInputStream(bytes)));
        byte[] params = field(movie, 2);
        if (params == null) {
            throw new IOException("no movie params");
        }
        return new SVGAVideoEntity(floatField(params, 1), floatField(params, 2), (int) varintField(params, 3),
                (int) varintField(params, 4));
    }

    /** the bytes of a length-delimited protobuf field, or null */
    private static byte[] field(byte[] message, int number) {
        Reader reader = new Reader(message);
        while (reader.more()) {
            int key = (int) reader.varint();
            int wire = key & 7;
            if ((key >>> 3) == number && wire == 2) {
                return reader.bytes();
            }
            reader.skip(wire);
        }
        return null;
    }

    private static float floatField(byte[] message, int number) {
        Reader reader = new Reader(message);
        while (reader.more()) {
            int key = (int) reader.varint();
            int wire = key & 7;
            if ((key >>> 3) == number && wire == 5) {
                return ByteBuffer.wrap(reader.fixed(4)).order(ByteOrder.LITTLE_ENDIAN).getFloat();
            }
            reader.skip(wire);
        }
        return 0f;
    }

    private static long varintField(byte[] message, int number) {
        Reader reader = new Reader(message);
        while (reader.more()) {
            int key = (int) reader.varint();
            int wire = key & 7;
            if ((key >>> 3) == number && wire == 0) {
                return reader.varint();
            }
            reader.skip(wire);
        }
        return 0;
    }

    private static final class Reader {
        private final byte[] data;
        private int pos;

        Reader(byte[] data) {
            this.data = data;
        }

        boolean more() {
            return pos < data.length;
        }

        long varint() {
            long value = 0;
            int shift = 0;
            while (true) {
                byte b = data[pos++];
                value |= (long) (b & 0x7f) << shift;
                if ((b & 0x80) == 0) {
                    return value;
                }
                shift += 7;
            }
        }

        byte[] fixed(int length) {
            byte[] out = new byte[length];
            System.arraycopy(data, pos, out, 0, length);
            pos += length;
            return out;
        }

        byte[] bytes() {
            return fixed((int) varint());
        }

        void skip(int wire) {
            switch (wire) {
                case 0: varint(); break;
                case 1: pos += 8; break;
                case 2: pos += (int) varint(); break;
                case 5: pos += 4; break;
                default: throw new IllegalStateException("wire type " + wire);
            }
        }
    }
}

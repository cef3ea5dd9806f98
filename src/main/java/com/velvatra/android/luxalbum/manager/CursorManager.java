/*
 * Keeps one shared registry of open Cursor objects, keyed by an album id and a media-type string,
 * so a query result for an album can be stored and fetched again later. Callers store a cursor
 * with putCursor and fetch it with getCursor using the same album and type string. clear closes
 * every stored non-null cursor and then empties the map. The single instance is created by the
 * nested holder class the first time getInstance runs.
 */
package com.velvatra.android.luxalbum.manager;

import android.database.Cursor;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.velvatra.android.luxalbum.model.Album;

import java.util.HashMap;
import java.util.Map;

public class CursorManager {

    public static final String MEDIA_TYPE_IMAGE = "image";
    public static final String MEDIA_TYPE_VIDEO = "video";
    private Map<String, Cursor> cursors;

    private CursorManager() {
        AppMethodBeat.i(3736);
        this.cursors = new HashMap<>();
        AppMethodBeat.o(3736);
    }

    public static CursorManager getInstance() {
        AppMethodBeat.i(3737);
        CursorManager manager = Inner.INSTANCE;
        AppMethodBeat.o(3737);
        return manager;
    }

    /**
     * The key is the album id's string form followed by the type, so id 12 with MEDIA_TYPE_VIDEO
     * gives "12video". A second put for the same album and type replaces the stored cursor, and
     * the replaced one is not closed here.
     */
    public void putCursor(Album album, Cursor cursor, String mediaType) {
        AppMethodBeat.i(3738);
        String key = album.getId() + mediaType;
        cursors.put(key, cursor);
        AppMethodBeat.o(3738);
    }

    /**
     * album must be non-null because getId is called on it. Returns null when nothing was stored
     * under this album and type, or after clear has run.
     */
    public Cursor getCursor(Album album, String mediaType) {
        AppMethodBeat.i(3739);
        if (cursors == null) {
            AppMethodBeat.o(3739);
            return null;
        }
        String key = album.getId() + mediaType;
        Cursor cursor = this.cursors.get(key);
        AppMethodBeat.o(3739);
        return cursor;
    }

    /**
     * Cursors are closed before the map is emptied, so later getCursor calls return null rather
     * than a closed cursor. Cursors that callers fetched earlier are closed as well.
     */
    public void clear() {
        AppMethodBeat.i(3740);
        if (cursors == null) {
            AppMethodBeat.o(3740);
            return;
        }
        for (Cursor cursor : cursors.values()) {
            if (cursor != null) {
                cursor.close();
            }
        }
        cursors.clear();
        AppMethodBeat.o(3740);
    }

    /**
     * The JVM initialises Inner, and so builds INSTANCE, only when getInstance first reads it;
     * class initialisation runs once, which gives a single shared instance.
     */
    private static class Inner {
        private static final CursorManager INSTANCE;

        static {
            AppMethodBeat.i(3735);
            INSTANCE = new CursorManager();
            AppMethodBeat.o(3735);
        }
    }

}

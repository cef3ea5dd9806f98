// Stand-in for the media edit engine's "is audio playing" callback (native engine, not served).
package android.slkmedia.mediaeditengine;

public interface AudioIsPlayingListener {
    void isPlaying(boolean playing);
}

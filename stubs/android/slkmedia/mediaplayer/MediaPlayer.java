// Stand-in for the slkmedia player SDK's MediaPlayer (not served by any registry): only its options.
package android.slkmedia.mediaplayer;

public class MediaPlayer {

    /** How a VideoTextureView sets up its player. */
    public static class MediaPlayerOptions {
        public boolean isUseNewPrivateMediaPlayerCore;
        public int mediaPlayerMode;
        public int videoDecodeMode;
        public int externalRenderMode;
        public boolean enableAsyncDNSResolver;
        public String backupDir;
        public boolean isVideoOpaque = true;
    }
}

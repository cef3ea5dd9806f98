// Stand-in for the media streamer's audio-file mixing plugin (native engine, not served): it opens
// the named file, reports start, end and error to its listener, and passes pushed buffers through
// unchanged while a file "plays" (no decoder here).
package android.slkmedia.mediastreamer;

import java.io.File;
import java.nio.ByteBuffer;

public class MixAudioFilePlugin {

    public interface MixAudioFilePluginListener {
        void onMixAudioFilePluginStart();

        void onMixAudioFilePluginEnd();

        void onMixAudioFilePluginError();
    }

    private final int sampleRate;
    private final int channels;
    private MixAudioFilePluginListener listener;
    private boolean playing;
    private boolean released;

    public MixAudioFilePlugin(int sampleRate, int channels) {
        this.sampleRate = sampleRate;
        this.channels = channels;
    }

    public void setMixAudioFilePluginListener(MixAudioFilePluginListener listener) {
        this.listener = listener;
    }

    /** A local file that exists, or a remote url, starts; anything else is an error. */
    public void playAudioFile(String path) {
        if (released) return;
        boolean remote = path != null && (path.startsWith("http://") || path.startsWith("https://"));
        if (path == null || (!remote && !new File(path).isFile())) {
            playing = false;
            if (listener != null) listener.onMixAudioFilePluginError();
            return;
        }
        playing = true;
        if (listener != null) listener.onMixAudioFilePluginStart();
    }

    /** The pushed buffer is left as it is: the stand-in has no decoded samples to add. */
    public void mixWithExternalByteBuffer(ByteBuffer buffer, int length) {
    }

    public void stop() {
        if (!playing) return;
        playing = false;
        if (listener != null) listener.onMixAudioFilePluginEnd();
    }

    public void release() {
        playing = false;
        released = true;
        listener = null;
    }
}

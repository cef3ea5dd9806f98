// Stand-in for the slkmedia player SDK's MediaDataListener (not served by any registry): receives
// the SEI data carried in a stream.
package android.slkmedia.mediaplayer;

public interface MediaDataListener {
    void onVideoSEI(byte[] data, int type);
}

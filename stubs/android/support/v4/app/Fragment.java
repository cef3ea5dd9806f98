// Stand-in for the support library's Fragment (com.android.support:support-v4, not served), which
// ARouter's compiler and runtime look up by name; the app's fragments are androidx ones.
package android.support.v4.app;

public class Fragment {
}

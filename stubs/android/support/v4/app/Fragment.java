// Stand-in for the support library's Fragment (com.android.support:support-v4, not served), which
// ARouter's compiler looks up by name (its runtime's check is pointed at androidx's, build/androidx-libs); the app's
// fragments are androidx ones.
package android.support.v4.app;

public class Fragment {
}

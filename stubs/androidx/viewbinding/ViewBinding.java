// Stand-in for androidx.viewbinding:viewbinding (ViewBinding), which Maven Central does not serve.
package androidx.viewbinding;

import android.view.View;

/**
 * A generated class that holds the views of one layout.
 */
public interface ViewBinding {
    View getRoot();
}

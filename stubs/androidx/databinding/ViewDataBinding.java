// Stand-in for androidx.databinding:databinding-runtime (ViewDataBinding), which Maven Central does not serve.
package androidx.databinding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

/**
 * Base of the generated data bindings: holds the root view of the bound layout.
 */
public abstract class ViewDataBinding implements ViewBinding {
    private final View root;

    protected ViewDataBinding(Object bindingComponent, View root, int localFieldCount) {
        this.root = root;
    }

    @Override
    public View getRoot() {
        return root;
    }
}

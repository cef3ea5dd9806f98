// Stand-in for androidx.databinding:databinding-runtime (DataBindingComponent), which Maven Central does not serve.
package androidx.databinding;

/**
 * Supplies binding adapters to generated bindings; the app's bindings need none.
 */
public interface DataBindingComponent {
}

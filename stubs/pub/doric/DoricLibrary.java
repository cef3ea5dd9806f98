// Stand-in for Doric (pub.doric, not served): a library registers its plugins and view nodes into the registry.
package pub.doric;

public abstract class DoricLibrary {
    /** load: register this library's classes */
    public abstract void a(DoricRegistry registry);
}

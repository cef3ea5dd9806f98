// Stand-in for Doric (pub.doric, not served): pushes and pops Doric pages for a context.
package pub.doric.navigator;

public interface IDoricNavigator {
    /** push */
    void a(String source, String alias, String extra);

    /** pop */
    void aZ();
}

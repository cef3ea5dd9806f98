// Stand-in for Doric (pub.doric, not served): receives JS errors and log lines.
package pub.doric;

public interface IDoricMonitor {
    /** a JS exception in a context */
    void a(DoricContext context, Exception error);

    /** a log line at an android.util.Log priority */
    void a(int priority, String message);
}

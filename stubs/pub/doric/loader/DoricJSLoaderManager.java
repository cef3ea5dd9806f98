// Stand-in for Doric (pub.doric, not served): finds the loader for a JS source (the last added first; assets:// from
// the app's assets) and loads it.
package pub.doric.loader;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import pub.doric.Doric;
import pub.doric.async.AsyncResult;

public class DoricJSLoaderManager {
    private static final DoricJSLoaderManager INSTANCE = new DoricJSLoaderManager();
    private final List<IDoricJSLoader> loaders = new ArrayList<>();

    private DoricJSLoaderManager() {
        loaders.add(new IDoricJSLoader() {
            @Override
            public boolean a(String source) {
                return source.startsWith("assets://");
            }

            @Override
            public AsyncResult<String> b(String source) {
                AsyncResult<String> result = new AsyncResult<>();
                try (InputStream in = Doric.a().getAssets().open(source.substring("assets://".length()))) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                    result.a(out.toString("UTF-8"));
                } catch (Exception e) {
                    result.a(e);
                }
                return result;
            }
        });
    }

    public static DoricJSLoaderManager a() {
        return INSTANCE;
    }

    /** addJSLoader */
    public synchronized void a(IDoricJSLoader loader) {
        loaders.add(loader);
    }

    /** loadJSBundle */
    public AsyncResult<String> a(String source) {
        List<IDoricJSLoader> snapshot;
        synchronized (this) {
            snapshot = new ArrayList<>(loaders);
        }
        for (int i = snapshot.size() - 1; i >= 0; i--) {
            IDoricJSLoader loader = snapshot.get(i);
            if (source != null && loader.a(source)) {
                return loader.b(source);
            }
        }
        AsyncResult<String> result = new AsyncResult<>();
        result.a(new IllegalArgumentException("no loader for " + source));
        return result;
    }
}

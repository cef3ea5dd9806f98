/*
 * Downloads a batch of files requested by a Doric script into the app cache directory and returns
 * their local paths. download checks the infos array, downloadItemsBatch turns each valid entry
 * into a single-download Flowable through downloadItem, and combineLatest merges them. The promise
 * resolves once with an array of {path, type} objects, or rejects as soon as any download fails.
 */
package com.velvatra.doric.common;

import com.github.pengfeizhou.jscore.JSArray;
import com.github.pengfeizhou.jscore.JSObject;
import com.github.pengfeizhou.jscore.JSValue;
import com.github.pengfeizhou.jscore.JavaValue;
import com.velvatra.preload.PreloadService;
import com.velvatra.preload.PreloadTask;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pub.doric.DoricContext;
import pub.doric.extension.bridge.DoricMethod;
import pub.doric.extension.bridge.DoricPlugin;
import pub.doric.extension.bridge.DoricPromise;
import pub.doric.plugin.DoricJavaPlugin;

@DoricPlugin(name = "downloader")
public class DoricDownloaderPlugin extends DoricJavaPlugin {
    DoricDownloaderPlugin(DoricContext doricContext) {
        super(doricContext);
    }

    @DoricMethod
    public void download(JSObject object, DoricPromise promise) throws JSONException {
        JSValue data = object.a("infos");
        if (!data.q()) return;
        JSArray infos = data.w();
        if (!infos.q()) return;

        // Subscribing starts the downloads, because each Flowable.create source submits its task
        // only when subscribed; the first error from any source reaches the second handler and
        // rejects.
        downloadItemsBatch(infos)
                .subscribe(
                        (JSONObject[] objects) -> {
                            JSONArray array = new JSONArray(objects);
                            promise.resolve(new JavaValue(array));
                        },
                        throwable -> {
                            promise.reject();
                        });
    }

    private Flowable<JSONObject[]> downloadItemsBatch(JSArray infos) {
        List<Flowable<JSONObject>> flowableList = new ArrayList<>();

        // Entries that fail the object, url or type checks are dropped, so the result array can be
        // shorter than the input.
        for (JSValue item : infos.d()) {
            if (!item.p()) continue;
            JSObject itemObject = item.v();
            JSValue url = itemObject.a("url");
            JSValue type = itemObject.a("type");
            if (url.o() && type.m()) {
                Flowable<JSONObject> singleItem = downloadItem(url.u().toString(), type.s().c());
                flowableList.add(singleItem);
            }
        }

        // combineLatest emits only after every source has emitted, and keeps input order: with two
        // items where the second finishes first, the first emission is still [first, second].
        Flowable<JSONObject[]> flowable =
                Flowable.combineLatest(
                        flowableList.toArray(new Flowable[flowableList.size()]),
                        new Function<Object[], JSONObject[]>() {
                            @Override
                            public JSONObject[] apply(Object[] os) throws Exception {
                                // Copies the untyped combined values into a JSONObject array; each
                                // one is the object built in onLoadSuccess.
                                List<JSONObject> jsonObjects = new ArrayList<>();
                                for (Object item : os) {
                                    jsonObjects.add(((JSONObject) item));
                                }
                                return jsonObjects.toArray(new JSONObject[jsonObjects.size()]);
                            }
                        });
        // With no valid items combineLatest gets an empty source array and completes without
        // emitting, so this supplies an empty array and the script receives [].
        return flowable.defaultIfEmpty(new JSONObject[0]);
    }

    private Flowable<JSONObject> downloadItem(String url, int type) {
        // LATEST backpressure keeps only the newest unconsumed value if the combiner lags behind.
        return Flowable.create(
                emitter -> {
                    try {
                        PreloadTask item =
                                new PreloadTask() {
                                    @Override
                                    public String getSaveDir() {
                                        // Downloaded files are saved under the context's cache
                                        // directory.
                                        return getDoricContext()
                                                .f()
                                                .getCacheDir()
                                                .getAbsolutePath();
                                    }

                                    @Override
                                    public String getUrl() {
                                        return url;
                                    }

                                    @Override
                                    public void onLoadSuccess(String path) {
                                        // Each success emits one {path, type} object; type is
                                        // echoed back unchanged so the script can match results to
                                        // its requests.
                                        super.onLoadSuccess(path);
                                        JSONObject object = new JSONObject();
                                        try {
                                            object.put("path", path);
                                            object.put("type", type);
                                            emitter.onNext(object);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            emitter.onError(e);
                                        }
                                    }

                                    @Override
                                    public void onLoadError(Exception e) {
                                        super.onLoadError(e);
                                        // A load error fails this source and, through
                                        // combineLatest, the whole batch.
                                        emitter.onError(e);
                                    }
                                };
                        PreloadService.getInstance().submit(item);
                    } catch (Exception e) {
                        // Failures while building or submitting the task go to the emitter instead
                        // of being thrown to the subscriber.
                        emitter.onError(e);
                    }
                },
                BackpressureStrategy.LATEST);
    }
}

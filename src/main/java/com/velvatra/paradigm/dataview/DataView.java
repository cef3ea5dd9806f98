/*
 * Contract for a view that exposes its data, reloads it, and passes loaded data or errors to a
 * listener.
 */
package com.velvatra.paradigm.dataview;

public interface DataView<Data> {
    Data getData();
    void setOnDataListener(OnDataListener<Data> dataListener);
    void reload();
    interface OnDataListener<Data> {
        void onData(Data data);
        void onError(Throwable e);
    }
}

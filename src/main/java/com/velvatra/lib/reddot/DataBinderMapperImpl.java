/*
 * Registers this module with the data-binding runtime without supplying any bindings of its own.
 * The layout table and the tag-to-layout map are both empty, so getDataBinder returns null for
 * every layout. The only binding name is "_all" at id 0, and collectDependencies passes lookups on
 * to the base adapters mapper. Each method brackets its body with AppMethodBeat.i and
 * AppMethodBeat.o calls that share one number, and every return or throw path calls .o first so
 * the two stay paired.
 */
package com.velvatra.lib.reddot;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.bx.soraka.trace.core.AppMethodBeat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Maps a global layout id to a local one. It is created with capacity 0 and never filled, so get
   * returns the default 0 for any id.
   */
  private static final SparseIntArray layoutIds;

  static {
    AppMethodBeat.i(26578);
    layoutIds = new SparseIntArray(0);
    AppMethodBeat.o(26578);
  }

  private static class InnerBrLookup {
    static final SparseArray<String> brNames = new SparseArray<String>(1);

    static {
      AppMethodBeat.i(26567);
      brNames.put(0, "_all");
      AppMethodBeat.o(26567);
    }
  }

  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> layoutIdMap = new HashMap<String, Integer>(0);

    static {
      AppMethodBeat.i(26569);
      AppMethodBeat.o(26569);
    }
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
      int layoutId) {
    AppMethodBeat.i(26571);
    // Any layout id reads as 0 here, so the tag check is skipped and the method falls through to
    // return null.
    int localizedLayoutId = layoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        RuntimeException exception = new RuntimeException("view must have a tag");
        // .o is called before the throw so the traced pair stays balanced on the error path too.
        AppMethodBeat.o(26571);
        throw exception;
      }
    }
    ViewDataBinding vDBinding = null;
    AppMethodBeat.o(26571);
    return vDBinding;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views,
      int layoutId) {
    AppMethodBeat.i(26572);
    // A null or empty array returns null before views[0] is read, which would otherwise fail on an
    // empty array.
    if(views == null || views.length == 0) {
      ViewDataBinding vDBinding = null;
      AppMethodBeat.o(26572);
      return vDBinding;
    }
    int localizedLayoutId = layoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        RuntimeException exception = new RuntimeException("view must have a tag");
        AppMethodBeat.o(26572);
        throw exception;
      }
    }
    ViewDataBinding vDBinding = null;
    AppMethodBeat.o(26572);
    return vDBinding;
  }

  @Override
  public int getLayoutId(String tag) {
    AppMethodBeat.i(26574);
    if (tag == null) {
      AppMethodBeat.o(26574);
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.layoutIdMap.get(tag);
    // An unknown tag gives 0, the same answer as a null tag.
    int vInt = tmpVal == null ? 0 : tmpVal;
    AppMethodBeat.o(26574);
    return vInt;
  }

  @Override
  public String convertBrIdToString(int localId) {
    AppMethodBeat.i(26575);
    // Only id 0 is registered, so every other id returns null.
    String tmpVal = InnerBrLookup.brNames.get(localId);
    AppMethodBeat.o(26575);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    AppMethodBeat.i(26577);
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // Listing the base adapters mapper makes the runtime consult it too, since this mapper
    // resolves nothing itself.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    AppMethodBeat.o(26577);
    return result;
  }
}

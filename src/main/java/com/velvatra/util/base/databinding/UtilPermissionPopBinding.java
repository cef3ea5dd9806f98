/*
 * View binding for the util_permission_pop layout. It inflates or wraps a root view, finds the
 * commit and content text views by id, and exposes them as final fields next to the LinearLayout
 * root. Both inflate overloads end in bind, the only place where lookups happen and where a
 * missing view becomes an exception.
 */
package com.velvatra.util.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.velvatra.util.base.R;

public final class UtilPermissionPopBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView commit;

  @NonNull
  public final TextView content;

  private UtilPermissionPopBinding(@NonNull LinearLayout rootView, @NonNull TextView commit,
      @NonNull TextView content) {
    this.rootView = rootView;
    this.commit = commit;
    this.content = content;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    AppMethodBeat.i(16884);
    LinearLayout root = rootView;
    AppMethodBeat.o(16884);
    return root;
  }

  @NonNull
  public static UtilPermissionPopBinding inflate(@NonNull LayoutInflater inflater) {
    AppMethodBeat.i(16877);
    // Inflates with no parent, so the layout root is not attached to any container.
    UtilPermissionPopBinding binding = inflate(inflater, null, false);
    AppMethodBeat.o(16877);
    return binding;
  }

  @NonNull
  public static UtilPermissionPopBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    AppMethodBeat.i(16880);
    // The layout is always inflated with attachToParent false, so the returned view is the layout
    // root itself, and it is then added by hand. Calling with attachToParent true requires a
    // non-null parent, because addView is called on it.
    View root = inflater.inflate(R.layout.util_permission_pop, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    UtilPermissionPopBinding binding = bind(root);
    AppMethodBeat.o(16880);
    return binding;
  }

  @NonNull
  public static UtilPermissionPopBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    AppMethodBeat.i(16882);
    int id;
    // Each failed lookup breaks out of this labeled block to one shared error path, while id still
    // holds the id that was not found. For example, if commit is found but content is missing, id
    // equals R.id.content when the break happens.
    missingId: {
      id = R.id.commit;
      TextView commit = rootView.findViewById(id);
      if (commit == null) {
        break missingId;
      }

      id = R.id.content;
      TextView content = rootView.findViewById(id);
      if (content == null) {
        break missingId;
      }

      // The cast requires the root to be a LinearLayout; any other root type throws
      // ClassCastException here.
      UtilPermissionPopBinding binding = new UtilPermissionPopBinding((LinearLayout) rootView, commit,
          content);
      AppMethodBeat.o(16882);
      return binding;
    }
    // The numeric id is turned into its resource name, so the exception message names the missing
    // view rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    NullPointerException nullPointerException = new NullPointerException("Missing required view with ID: "
        .concat(missingId));
    AppMethodBeat.o(16882);
    throw nullPointerException;
  }
}

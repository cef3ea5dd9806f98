/*
 * Parses a JSON text into a tree of Node objects and shows it as a vertical list. bindJson builds
 * the tree with fill, and Adapter flattens it into the rows now visible, skipping the children of
 * folded nodes. Tapping an icon flips that node's folded flag, rebuilds the row list from the root
 * and refreshes the whole list. The tree therefore holds all fold state, and rows is derived from
 * it.
 */
package com.velvatra.debug.jsonviewer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velvatra.debug.jsonviewer.adapter.BaseJsonViewerAdapter;
import com.velvatra.debug.jsonviewer.view.JsonItemView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** Shows a JSON text as a tree, one row per key or element; an object's or array's icon folds it. */
public class JsonRecyclerView extends RecyclerView {

    public JsonRecyclerView(Context context) {
        this(context, null);
    }

    public JsonRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context));
    }

    /** A text that is not JSON is shown as one plain row. */
    public void bindJson(String json) {
        // The root has null text and is never shown; only its children become rows, and its null
        // text tells fill to give top-level values depth 0.
        Node root = new Node(null, 0);
        try {
            // nextValue parses only the first value, so any text after it is ignored; a null json
            // becomes an empty string, which fails to parse and falls to the plain row.
            fill(root, null, new JSONTokener(json == null ? "" : json).nextValue());
        } catch (Exception e) {
            root.children.add(new Node(json, 0));
        }
        setAdapter(new Adapter(root));
    }

    private static void fill(Node parent, String key, Object value) {
        // Object keys and array indexes get the same quoted label, so an array's first element
        // reads "0": ; the top-level value has no label.
        String label = key == null ? "" : "\"" + key + "\": ";
        // Depth is one more than the parent's, except under the root: in {"a":[1]} the object is
        // at depth 0, "a" at 1 and "0" at 2.
        Node node = new Node(label, parent.depth + (parent.text == null ? 0 : 1));
        parent.children.add(node);
        if (value instanceof JSONObject) {
            // A container shows its size, for example {2} for two keys, and keeps the braces
            // colour that Node starts with.
            node.value = "{" + ((JSONObject) value).length() + "}";
            for (Iterator<String> it = ((JSONObject) value).keys(); it.hasNext(); ) {
                String k = it.next();
                fill(node, k, ((JSONObject) value).opt(k));
            }
        } else if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            node.value = "[" + array.length() + "]";
            for (int i = 0; i < array.length(); i++) {
                fill(node, String.valueOf(i), array.opt(i));
            }
        } else {
            // Strings are quoted; anything else goes through String.valueOf, so JSONObject.NULL
            // shows as null and falls to NULL_COLOR as the last branch.
            node.value = value instanceof String ? "\"" + value + "\"" : String.valueOf(value);
            node.color = value instanceof String ? BaseJsonViewerAdapter.TEXT_COLOR
                    : value instanceof Number ? BaseJsonViewerAdapter.NUMBER_COLOR
                    : value instanceof Boolean ? BaseJsonViewerAdapter.BOOLEAN_COLOR : BaseJsonViewerAdapter.NULL_COLOR;
        }
    }

    /**
     * One tree entry. Children stay attached while folded, so unfolding restores them without
     * parsing again.
     */
    private static class Node {
        final String text;
        final int depth;
        String value = "";
        int color = BaseJsonViewerAdapter.BRACES_COLOR;
        boolean folded;
        final List<Node> children = new ArrayList<>();

        Node(String text, int depth) {
            this.text = text;
            this.depth = depth;
        }
    }

    private static class Adapter extends BaseJsonViewerAdapter<RecyclerView.ViewHolder> {
        private final Node root;
        /**
         * Display order is a depth-first walk of the tree that does not descend into folded nodes.
         */
        private final List<Node> rows = new ArrayList<>();

        Adapter(Node root) {
            this.root = root;
            flatten();
        }

        private void flatten() {
            rows.clear();
            add(root.children);
        }

        private void add(List<Node> nodes) {
            for (Node n : nodes) {
                rows.add(n);
                if (!n.folded) {
                    add(n.children);
                }
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(new JsonItemView(parent.getContext())) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            final Node node = rows.get(position);
            JsonItemView view = (JsonItemView) holder.itemView;
            StringBuilder indent = new StringBuilder();
            // Each depth level indents the left text by four spaces.
            for (int i = 0; i < node.depth; i++) {
                indent.append("    ");
            }
            view.setLeftText(indent + (node.text == null ? "" : node.text));
            view.setRightText(node.value);
            view.setRightColor(node.color);
            // Leaves and empty containers, such as {0}, get no icon.
            if (node.children.isEmpty()) {
                view.hideIcon();
            } else {
                view.setIconExpanded(node.folded);
                view.setIconClickListener(v -> {
                    node.folded = !node.folded;
                    // Rebuilding from the root keeps nested fold states, so a folded child is
                    // still folded when its parent opens again.
                    flatten();
                    notifyDataSetChanged();
                });
            }
        }

        @Override
        public int getItemCount() {
            return rows.size();
        }
    }
}

// Stand-in for mojito (net.mikaelzero.mojito, not served): a callback that ignores everything unless overridden.
package net.mikaelzero.mojito.impl;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import net.mikaelzero.mojito.interfaces.MojitoCallback;

public class SimpleMojitoViewCallback implements MojitoCallback {
    @Override
    public void a(FragmentActivity activity, View view, float x, float y, int position) {
    }
}

/*
 * Connects the activity's view fields and click handlers by resource id, and undoes that wiring on
 * unbind. The constructor looks up each required view in the given root and stores it on the
 * target. It attaches debounced listeners to the resend and voice buttons that forward to
 * onViewClicked and onVoiceClicked. unbind may run once only; it nulls the target's views and
 * detaches both listeners.
 */
package com.ixrovio.login.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.ixrovio.login.R;
import com.ixrovio.login.ui.view.VerificationCodeView;
import com.ixrovio.lux.widget.lux.XxqLuxToolbar;

public class VerificationCodeActivity_ViewBinding implements Unbinder {
    private VerificationCodeActivity target;

    /**
     * Kept here because unbind nulls the target's fields before it detaches the listeners from
     * these views.
     */
    private View againGetCodeView;
    private View voiceGetCodeView;

    public VerificationCodeActivity_ViewBinding(VerificationCodeActivity target) {
        // Uses the window's decor view as the lookup root, so the content layout must already be
        // set.
        this(target, target.getWindow().getDecorView());
        AppMethodBeat.i(690);
        AppMethodBeat.o(690);
    }

    public VerificationCodeActivity_ViewBinding(VerificationCodeActivity target, View source) {
        AppMethodBeat.i(691);
        this.target = target;

        // The findRequired calls throw if an id is missing or has the wrong type, and name the
        // field in the message.
        target.seccodePhoneTv = Utils.findRequiredViewAsType(source, R.id.seccodePhoneTv, "field 'seccodePhoneTv'", TextView.class);
        target.verificationCodeView = Utils.findRequiredViewAsType(source, R.id.verificationCodeView, "field 'verificationCodeView'", VerificationCodeView.class);
        target.verificationLint = Utils.findRequiredViewAsType(source, R.id.verificationLint, "field 'verificationLint'", TextView.class);
        View viewR = Utils.findRequiredView(source, R.id.againGetCode, "field 'againGetCode' and method 'onViewClicked'");
        target.againGetCode = Utils.castView(viewR, R.id.againGetCode, "field 'againGetCode'", TextView.class);
        againGetCodeView = viewR;
        // The debouncing listener drops rapid repeat taps, so one tap sends one resend request.
        viewR.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                AppMethodBeat.i(688);
                target.onViewClicked(clickedView);
                AppMethodBeat.o(688);
            }
        });
        viewR = Utils.findRequiredView(source, R.id.voiceGetCode, "field 'voiceGetCode' and method 'onVoiceClicked'");
        target.voiceGetCode = Utils.castView(viewR, R.id.voiceGetCode, "field 'voiceGetCode'", TextView.class);
        voiceGetCodeView = viewR;
        viewR.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                AppMethodBeat.i(689);
                target.onVoiceClicked();
                AppMethodBeat.o(689);
            }
        });
        target.ivVoiceGetCode = Utils.findRequiredViewAsType(source, R.id.ivVoiceGetCode, "field 'ivVoiceGetCode'", ImageView.class);
        target.luxToolbar = Utils.findRequiredViewAsType(source, R.id.verificationCodeToolbar, "field 'luxToolbar'", XxqLuxToolbar.class);

        AppMethodBeat.o(691);
    }

    @Override
    public void unbind() {
        AppMethodBeat.i(692);
        VerificationCodeActivity target = this.target;
        // A second unbind throws, and the trace exit call runs before the throw.
        if (target == null) {
            IllegalStateException e = new IllegalStateException("Bindings already cleared.");
            AppMethodBeat.o(692);
            throw e;
        }
        this.target = null;

        target.seccodePhoneTv = null;
        target.verificationCodeView = null;
        target.verificationLint = null;
        target.againGetCode = null;
        target.voiceGetCode = null;
        target.ivVoiceGetCode = null;
        target.luxToolbar = null;

        againGetCodeView.setOnClickListener(null);
        againGetCodeView = null;
        voiceGetCodeView.setOnClickListener(null);
        voiceGetCodeView = null;
        AppMethodBeat.o(692);
    }
}

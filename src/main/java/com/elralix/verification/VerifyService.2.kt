package com.elralix.verification

import com.bx.soraka.trace.core.AppMethodBeat
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers

internal const val TRACE_ID_KEY = "traceId"

internal const val SCENE_KEY = "scene"

private const val VERIFY_SCENE_ID = "200001"

internal fun createResultFlow(code: Int, extra: Int? = null): Flowable<VerifyResult> {
    AppMethodBeat.i(12682);
    // Always emits a single failed result carrying the given code; extra stays null unless passed.
    val flowable = Flowable.just(VerifyResult(false, code = code, extra = extra))
            .a(AndroidSchedulers.mainThread())
    AppMethodBeat.o(12682);
    return flowable
}

/*
 * Keeps one shared set of screen room UI containers, each fetched from Koin, and passes lifecycle
 * calls on to them. At construction, six containers go into a fixed list. Setup, onCreate and
 * onDestroy then reach them in list order. The preview container stays out of that list and has
 * its own three methods, so Koin resolves it only on the first of those calls. Nothing here
 * enforces the order of setup, create and destroy; each method only forwards the call.
 */
package com.ixrovio.streaming.room

import android.view.ViewGroup
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.base.BaseContainer
import com.ixrovio.streaming.base.ScreenHelperKoinComponent
import com.ixrovio.streaming.room.container.bottomcontainer.ScreenBottomContainer
import com.ixrovio.streaming.room.container.corecontainer.ScreenCoreContainer
import com.ixrovio.streaming.room.container.dialogcontainer.ScreenDialogContainer
import com.ixrovio.streaming.room.container.headercontainer.ScreenTopContainer
import com.ixrovio.streaming.room.container.middlecontainer.MiddleContainer
import com.ixrovio.streaming.screen.room.container.popupcontainer.ScreenPopupContainer
import com.ixrovio.streaming.room.container.previewcontainer.ScreenPreviewContainer
import com.ixrovio.streaming.room.manager.AudioVideoStatus
import kotlin.Lazy
import kotlin.LazyThreadSafetyMode

/**
 * The private constructor means the only way to get an instance is getInstance in the companion
 * object.
 */
class ScreenRoomDriver private constructor() : ScreenHelperKoinComponent {
    /**
     * Each container lazy uses LazyThreadSafetyMode.NONE, so first access is not synchronized. The
     * six list members are forced inside init anyway, which happens on whatever thread first calls
     * getInstance.
     */
    private val bottomContainer: Lazy<ScreenBottomContainer> = lazy(LazyThreadSafetyMode.NONE) {
        AppMethodBeat.i(25575);
        val bottomContainer: ScreenBottomContainer = getKoin().get<ScreenBottomContainer>();
        AppMethodBeat.o(25575);
        bottomContainer
    };
    private val dialogContainer: Lazy<ScreenDialogContainer> = lazy(LazyThreadSafetyMode.NONE) {
        AppMethodBeat.i(22482);
        val dialogContainer: ScreenDialogContainer = getKoin().get<ScreenDialogContainer>();
        AppMethodBeat.o(22482);
        dialogContainer
    };
    private val middleContainer: Lazy<MiddleContainer> = lazy(LazyThreadSafetyMode.NONE) {
        AppMethodBeat.i(25393);
        val middleContainer: MiddleContainer = getKoin().get<MiddleContainer>();
        AppMethodBeat.o(25393);
        middleContainer
    };
    private val topContainer: Lazy<ScreenTopContainer> = lazy(LazyThreadSafetyMode.NONE) {
        AppMethodBeat.i(25372);
        val topContainer: ScreenTopContainer = getKoin().get<ScreenTopContainer>();
        AppMethodBeat.o(25372);
        topContainer
    };
    private val popupContainer: Lazy<ScreenPopupContainer> = lazy(LazyThreadSafetyMode.NONE) {
        AppMethodBeat.i(25280);
        val popupContainer: ScreenPopupContainer = getKoin().get<ScreenPopupContainer>();
        AppMethodBeat.o(25280);
        popupContainer
    };
    private val previewContainer: Lazy<ScreenPreviewContainer> = lazy(LazyThreadSafetyMode.NONE) {
        AppMethodBeat.i(24471);
        val previewContainer: ScreenPreviewContainer = getKoin().get<ScreenPreviewContainer>();
        AppMethodBeat.o(24471);
        previewContainer
    };
    private val coreContainer: Lazy<ScreenCoreContainer> = lazy(LazyThreadSafetyMode.NONE) {
        AppMethodBeat.i(23195);
        val coreContainer: ScreenCoreContainer = getKoin().get<ScreenCoreContainer>();
        AppMethodBeat.o(23195);
        coreContainer
    };

    // Containers driven together; the preview container is handled on its own.
    private val containers: List<BaseContainer>

    /**
     * This block must stay below the lazy properties. Kotlin runs initializers in declaration
     * order, so if the block moved above them, the getters would read lazy fields that are still
     * null and throw.
     */
    init {
        AppMethodBeat.i(23230);
        // List order is bottom, dialog, middle, top, core, popup. Every loop below uses this
        // order, including destroyContainers. The preview container is left out on purpose.
        this.containers = listOf<BaseContainer>(getBottomContainer(), getDialogContainer(), getMiddleContainer(), getTopContainer(), getCoreContainer(), getPopupContainer());
        AppMethodBeat.o(23230);
    }

    /**
     * Only the bottom container receives audio/video status. The other containers are not told.
     */
    fun updateAudioVideoStatus(status: AudioVideoStatus) {
        AppMethodBeat.i(23218);
        getBottomContainer().updateAVSStatus(status);
        AppMethodBeat.o(23218);
    }

    fun setupContainers(rootView: ViewGroup) {
        AppMethodBeat.i(23220);
        // Calls are not guarded against repeats. Calling this twice runs setup twice on every
        // container with the given root view.
        for (container in containers) {
            container.setup(rootView);
        }
        AppMethodBeat.o(23220);
    }

    fun createContainers() {
        AppMethodBeat.i(23222);
        for (container in containers) {
            container.onCreate();
        }
        AppMethodBeat.o(23222);
    }

    /**
     * Teardown uses the same forward order as setup rather than reversing it. For example, bottom
     * is destroyed before popup.
     */
    fun destroyContainers() {
        AppMethodBeat.i(23223);
        for (container in containers) {
            container.onDestroy();
        }
        AppMethodBeat.o(23223);
    }

    /**
     * The first call to this method or to the other two preview methods is what resolves the
     * preview container from Koin.
     */
    fun setupPreview(rootView: ViewGroup) {
        AppMethodBeat.i(23224);
        getPreviewContainer().setup(rootView);
        AppMethodBeat.o(23224);
    }

    fun createPreview() {
        AppMethodBeat.i(23226);
        getPreviewContainer().onCreate();
        AppMethodBeat.o(23226);
    }

    fun destroyPreview() {
        AppMethodBeat.i(23228);
        getPreviewContainer().onDestroy();
        AppMethodBeat.o(23228);
    }

    /**
     * Each private getter just reads the matching lazy. After the first read, the same instance is
     * returned, whatever scope Koin gives that type.
     */
    private fun getBottomContainer(): ScreenBottomContainer {
        AppMethodBeat.i(23206);
        val value: ScreenBottomContainer = bottomContainer.value;
        AppMethodBeat.o(23206);
        return value;
    }

    private fun getDialogContainer(): ScreenDialogContainer {
        AppMethodBeat.i(23208);
        val value: ScreenDialogContainer = dialogContainer.value;
        AppMethodBeat.o(23208);
        return value;
    }

    private fun getMiddleContainer(): MiddleContainer {
        AppMethodBeat.i(23209);
        val value: MiddleContainer = middleContainer.value;
        AppMethodBeat.o(23209);
        return value;
    }

    private fun getTopContainer(): ScreenTopContainer {
        AppMethodBeat.i(23211);
        val value: ScreenTopContainer = topContainer.value;
        AppMethodBeat.o(23211);
        return value;
    }

    private fun getPopupContainer(): ScreenPopupContainer {
        AppMethodBeat.i(23213);
        val value: ScreenPopupContainer = popupContainer.value;
        AppMethodBeat.o(23213);
        return value;
    }

    private fun getPreviewContainer(): ScreenPreviewContainer {
        AppMethodBeat.i(23215);
        val value: ScreenPreviewContainer = previewContainer.value;
        AppMethodBeat.o(23215);
        return value;
    }

    private fun getCoreContainer(): ScreenCoreContainer {
        AppMethodBeat.i(23217);
        val value: ScreenCoreContainer = coreContainer.value;
        AppMethodBeat.o(23217);
        return value;
    }

    companion object {
        /**
         * This lazy uses the default synchronized mode, so concurrent first calls to getInstance
         * still build just one driver. Building it also resolves the six listed containers.
         */
        private val instanceLazy: Lazy<ScreenRoomDriver> = lazy {
            AppMethodBeat.i(25685);
            val driver = ScreenRoomDriver();
            AppMethodBeat.o(25685);
            driver
        };

        /**
         * Each call returns the same driver for the life of the process. No method here resets or
         * replaces it.
         */
        fun getInstance(): ScreenRoomDriver {
            AppMethodBeat.i(23689);
            val value: ScreenRoomDriver = instanceLazy.value;
            AppMethodBeat.o(23689);
            return value;
        }
    }
}

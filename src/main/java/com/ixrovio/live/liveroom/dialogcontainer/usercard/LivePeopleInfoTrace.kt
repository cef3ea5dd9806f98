/*
 * Reports analytics events for the user card through YppTracker, choosing between two page ids
 * according to whether LiveRepository reports itself initialized. A card id stored with setCardId
 * is state shared by every track call, so it should be set before the card's events fire. It stays
 * until replaced, and if it was never set, events carry a null cardId. Each track method builds a
 * fresh parameter map on every call, and most action methods add anchorId only on the
 * uninitialized branch.
 */
package com.ixrovio.live.liveroom.dialogcontainer.usercard

import androidx.fragment.app.Fragment
import com.ixrovio.live.liveroom.common.LiveRepository
import com.velvatra.tracker.YppTracker

object LivePeopleInfoTrace {
    /**
     * This is a single process-wide value held by the object, so a later setCardId overwrites it
     * for all callers, and nothing here clears it.
     */
    private var cardId: String? = null

    /**
     * Call this before any track method so that events carry the id; an empty string is stored as
     * given.
     */
    fun setCardId(cardId: String) {
        LivePeopleInfoTrace.cardId = cardId
    }

    /**
     * Registers the fragment as a page view, using the first page id when the repository is
     * initialized and the second otherwise; the same test picks the ids in the track methods
     * below.
     */
    fun trackPageView(f: Fragment) {
        if (LiveRepository.getInstance().isInitialized()) {
            YppTracker.onFragmentPage(f, "PageId-9FD9DC7B")
        } else {
            YppTracker.onFragmentPage(f, "PageId-3G37C887")
        }
    }


    fun trackCardClick() {
        // Unlike the action methods, the click event sends anchorId alongside cardId on both
        // branches; mapOf gives a read-only map, so no keys are added later.
        val map = mapOf(
            "anchorId" to LiveRepository.getInstance().anchorUid,
            "cardId" to cardId,
        )
        // isInitialized is checked at call time, so events from one open card can report under
        // different page ids if the repository's state changes in between.
        if (LiveRepository.getInstance().isInitialized()) {
            YppTracker.trackPage("ElementId-5HBFAE75", "PageId-9FD9DC7B", map)
        } else {
            YppTracker.trackPage("ElementId-3EDB4D65", "PageId-3G37C887", map)
        }
    }

    fun trackCardActionB() {
        // A new mutable map on each call lets the else branch add anchorId without it carrying
        // over into later events.
        val map = HashMap<String, String?>()
        map["cardId"] = cardId
        if (LiveRepository.getInstance().isInitialized()) {
            YppTracker.trackPage("ElementId-6967E4G9", "PageId-9FD9DC7B", map)
        } else {
            // anchorId is read only on this branch, so an initialized repository yields an event
            // with cardId alone; the methods from C through M repeat this pattern with their own
            // element ids.
            map["anchorId"] = LiveRepository.getInstance().anchorUid
            YppTracker.trackPage("ElementId-69CGEA5H", "PageId-3G37C887", map)
        }
    }


    fun trackCardActionC() {
        val map = HashMap<String, String?>()
        map["cardId"] = cardId
        if (LiveRepository.getInstance().isInitialized()) {
            YppTracker.trackPage("ElementId-6B6A5FDG", "PageId-9FD9DC7B", map)
        } else {
            map["anchorId"] = LiveRepository.getInstance().anchorUid
            YppTracker.trackPage("ElementId-G5588F37", "PageId-3G37C887", map)
        }
    }

    fun trackCardActionD() {
        val map = HashMap<String, String?>()
        map["cardId"] = cardId
        if (LiveRepository.getInstance().isInitialized()) {
            YppTracker.trackPage("ElementId-685795A9", "PageId-9FD9DC7B", map)
        } else {
            map["anchorId"] = LiveRepository.getInstance().anchorUid
            YppTracker.trackPage("ElementId-2B77498G", "PageId-3G37C887", map)
        }
    }

    fun trackCardActionE() {
        val map = HashMap<String, String?>()
        map["cardId"] = cardId
        if (LiveRepository.getInstance().isInitialized()) {
            YppTracker.trackPage("ElementId-CGAB7F8A", "PageId-9FD9DC7B", map)
        } else {
            map["anchorId"] = LiveRepository.getInstance().anchorUid
            YppTracker.trackPage("ElementId-GCG56C2H", "PageId-3G37C887", map)
        }
    }

    fun trackCardActionF() {
        val map = HashMap<String, String?>()
        map["cardId"] = cardId
        if (LiveRepository.getInstance().isInitialized()) {
            YppTracker.trackPage("ElementId-9G7785DD", "PageId-9FD9DC7B", map)
        } else {
            map["anchorId"] = LiveRepository.getInstance().anchorUid
            YppTracker.trackPage("ElementId-C9BA7HF5", "PageId-3G37C887", map)
        }
    }

    fun trackCardActionG() {
        val map = HashMap<String, String?>()
        map["cardId"] = cardId
        if (LiveRepository.getInstance().isInitialized()) {
            YppTracker.trackPage("ElementId-F7AFD4BH", "PageId-9FD9DC7B", map)
        } else {
            map["anchorId"] = LiveRepository.getInstance().anchorUid
            YppTracker.trackPage("ElementId-DDAC7E8B", "PageId-3G37C887", map)
        }
    }

    fun trackCardActionH() {
        val map = HashMap<String, String?>()
        map["cardId"] = cardId
        if (LiveRepository.getInstance().isInitialized()) {
            YppTracker.trackPage("ElementId-99G326DF", "PageId-9FD9DC7B", map)
        } else {
            map["anchorId"] = LiveRepository.getInstance().anchorUid
            YppTracker.trackPage("ElementId-C4C9G9A4", "PageId-3G37C887", map)
        }
    }

    fun trackCardActionI() {
        val map = HashMap<String, String?>()
        map["cardId"] = cardId
        if (LiveRepository.getInstance().isInitialized()) {
            YppTracker.trackPage("ElementId-835AGD4G", "PageId-9FD9DC7B", map)
        } else {
            map["anchorId"] = LiveRepository.getInstance().anchorUid
            YppTracker.trackPage("ElementId-HEDH8BD5", "PageId-3G37C887", map)
        }
    }

    fun trackCardActionJ() {
        val map = HashMap<String, String?>()
        map["cardId"] = cardId
        if (LiveRepository.getInstance().isInitialized()) {
            YppTracker.trackPage("ElementId-ED4DC453", "PageId-9FD9DC7B", map)
        } else {
            map["anchorId"] = LiveRepository.getInstance().anchorUid
            YppTracker.trackPage("ElementId-H3HFEE2B", "PageId-3G37C887", map)
        }
    }

    fun trackCardActionK() {
        val map = HashMap<String, String?>()
        map["cardId"] = cardId
        if (LiveRepository.getInstance().isInitialized()) {
            YppTracker.trackPage("ElementId-H734GBF7", "PageId-9FD9DC7B", map)
        } else {
            map["anchorId"] = LiveRepository.getInstance().anchorUid
            YppTracker.trackPage("ElementId-GE57CA2F", "PageId-3G37C887", map)
        }
    }

    fun trackCardActionL() {
        val map = HashMap<String, String?>()
        map["cardId"] = cardId
        if (LiveRepository.getInstance().isInitialized()) {
            YppTracker.trackPage("ElementId-6GBAFF8G", "PageId-9FD9DC7B", map)
        } else {
            map["anchorId"] = LiveRepository.getInstance().anchorUid
            YppTracker.trackPage("ElementId-434C8248", "PageId-3G37C887", map)
        }
    }

    fun trackCardActionM() {
        val map = HashMap<String, String?>()
        map["cardId"] = cardId
        if (LiveRepository.getInstance().isInitialized()) {
            YppTracker.trackPage("ElementId-9E67BEH9", "PageId-9FD9DC7B", map)
        } else {
            map["anchorId"] = LiveRepository.getInstance().anchorUid
            YppTracker.trackPage("ElementId-59F6297F", "PageId-3G37C887", map)
        }
    }

    /**
     * This has no branch: it always reports against the first page id with only cardId, even when
     * the repository is not initialized.
     */
    fun trackCardActionN() {
        val map = HashMap<String, String?>()
        map["cardId"] = cardId
        YppTracker.trackPage("ElementId-9B4F4G4F", "PageId-9FD9DC7B", map)
    }


}

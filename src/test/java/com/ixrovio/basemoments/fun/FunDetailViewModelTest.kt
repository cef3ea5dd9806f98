package com.ixrovio.basemoments.`fun`

import com.ixrovio.backendstub.BackendStub
import com.ixrovio.helper.container.init.TestApp
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A further page of a moment's comments that fails to load leaves the comments already shown. */
@RunWith(RobolectricTestRunner::class)
class FunDetailViewModelTest {

    @After
    fun dropTheComments() {
        BackendStub.state.funComments.remove("f-paged")
    }

    @Test
    fun failedFurtherPageKeepsTheShownComments() {
        val app = TestApp.startOnStandIn()
        // A first page of 20, then a comment whose time the app cannot read, so the second page fails.
        BackendStub.state.funComments["f-paged"] = (1..20).map { mapOf<String, Any?>("commentId" to "c$it", "content" to "第${it}条") }
            .plus(mapOf<String, Any?>("commentId" to "c21", "content" to "坏的", "createTime" to "昨天")).toMutableList()
        val model = FunDetailViewModel(app)
        model.loadComments("f-paged", "")
        TestApp.waitUntil { model.getCommentsLiveData().value != null }
        val shown = model.getCommentsLiveData().value!!
        assertEquals(20, shown.list.size)

        var pages = 0
        model.getPagedCommentsLiveData().observeForever { pages++ }
        model.loadMoreComments("f-paged")
        TestApp.waitUntil { pages > 0 || model.getCommentsLiveData().value == null }
        assertSame(shown, model.getCommentsLiveData().value)
        assertEquals(1, pages)
        assertNull(model.getPagedCommentsLiveData().value)
    }
}

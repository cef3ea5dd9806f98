/*
 * Wraps an ArrayList as a MutableList and republishes its size through sizeLiveData, so observers
 * can react to the list growing or shrinking without polling it. Every override hands the call to
 * innerList and brackets it with AppMethodBeat.i and AppMethodBeat.o, using one number per method.
 * Only add(element), addAll(elements), removeAt, remove, removeAll and clear write the new size.
 * Each writes it after innerList has changed, so an observer reads a size that matches the list.
 */
package com.ixrovio.lego.util

import androidx.lifecycle.MutableLiveData
import com.bx.soraka.trace.core.AppMethodBeat

/**
 * innerList is kept as given, not copied, so a list passed in is shared with the caller. Changes
 * made on innerList directly do not reach sizeLiveData.
 */
class LegoArrayListDelegate<T>(val innerList: ArrayList<T> = arrayListOf()) : MutableList<T> {
    /**
     * Holds no value until the first mutation that posts a size. It is written with setValue, so
     * those mutations must run on the main thread.
     */
    val sizeLiveData: MutableLiveData<Int> = MutableLiveData()

    init {
        AppMethodBeat.i(19748);
        AppMethodBeat.o(19748);
    }

    override fun add(element: T): Boolean {
        AppMethodBeat.i(19741);
        val result = innerList.add(element)
        // If innerList.add throws, the posting line is never reached and observers keep the old
        // size.
        sizeLiveData.value = size
        AppMethodBeat.o(19741);
        return result
    }

    override fun addAll(elements: Collection<T>): Boolean {
        AppMethodBeat.i(19742);
        val result = innerList.addAll(elements)
        // The size is posted even when addAll returns false. For example, adding an empty
        // collection to a list of 3 posts 3 again, so observers can receive the same number twice.
        sizeLiveData.value = size
        AppMethodBeat.o(19742);
        return result
    }

    override fun removeAt(index: Int): T {
        AppMethodBeat.i(19743);
        // removeAt throws IndexOutOfBoundsException for an index outside 0 until size, before
        // anything is posted.
        val result = innerList.removeAt(index)
        sizeLiveData.value = size
        AppMethodBeat.o(19743);
        return result
    }

    override fun remove(element: T): Boolean {
        AppMethodBeat.i(19745);
        // Only the first equal element is removed. If none matches, the result is false but the
        // unchanged size is still posted.
        val result = innerList.remove(element)
        sizeLiveData.value = size
        AppMethodBeat.o(19745);
        return result
    }

    override fun removeAll(elements: Collection<T>): Boolean {
        AppMethodBeat.i(19746);
        val result = innerList.removeAll(elements)
        sizeLiveData.value = size
        AppMethodBeat.o(19746);
        return result
    }

    override fun clear() {
        AppMethodBeat.i(19747);
        innerList.clear()
        // After clear the posted value is 0.
        sizeLiveData.value = size
        AppMethodBeat.o(19747);
    }

    override fun set(index: Int, element: T): T {
        AppMethodBeat.i(19764);
        val result = innerList.set(index, element)
        AppMethodBeat.o(19764);
        return result
    }

    override fun listIterator(index: Int): MutableListIterator<T> {
        AppMethodBeat.i(19762);
        val result = innerList.listIterator(index)
        AppMethodBeat.o(19762);
        return result
    }

    override fun listIterator(): MutableListIterator<T> {
        AppMethodBeat.i(19761);
        val result = innerList.listIterator()
        AppMethodBeat.o(19761);
        return result
    }

    override fun retainAll(elements: Collection<T>): Boolean {
        AppMethodBeat.i(19763);
        val result = innerList.retainAll(elements)
        AppMethodBeat.o(19763);
        return result
    }

    override fun isEmpty(): Boolean {
        AppMethodBeat.i(19758);
        val result = innerList.isEmpty()
        AppMethodBeat.o(19758);
        return result
    }

    override fun iterator(): MutableIterator<T> {
        AppMethodBeat.i(19759);
        // The iterator is innerList's own. A change made through this delegate during iteration
        // changes innerList too, so it trips the ArrayList's concurrent-modification check like
        // any other change.
        val result = innerList.iterator()
        AppMethodBeat.o(19759);
        return result
    }

    override fun lastIndexOf(element: T): Int {
        AppMethodBeat.i(19760);
        val result = innerList.lastIndexOf(element)
        AppMethodBeat.o(19760);
        return result
    }

    override val size: Int
        get() {
            AppMethodBeat.i(19751);
            // size reads through innerSize, which is the value the mutating methods post, so both
            // report innerList.size.
            val result = innerSize()
            AppMethodBeat.o(19751);
            return result
        }

    override fun add(index: Int, element: T) {
        AppMethodBeat.i(19752);
        innerList.add(index, element)
        AppMethodBeat.o(19752);
    }

    override fun addAll(index: Int, elements: Collection<T>): Boolean {
        AppMethodBeat.i(19753);
        val result = innerList.addAll(index, elements)
        AppMethodBeat.o(19753);
        return result
    }

    fun innerSize(): Int {
        AppMethodBeat.i(19750);
        val result = innerList.size
        AppMethodBeat.o(19750);
        return result
    }

    override fun contains(element: T): Boolean {
        AppMethodBeat.i(19754);
        val result = innerList.contains(element)
        AppMethodBeat.o(19754);
        return result
    }

    override fun containsAll(elements: Collection<T>): Boolean {
        AppMethodBeat.i(19755);
        val result = innerList.containsAll(elements)
        AppMethodBeat.o(19755);
        return result
    }

    override fun get(index: Int): T {
        AppMethodBeat.i(19756);
        val result = innerList.get(index)
        AppMethodBeat.o(19756);
        return result
    }

    override fun indexOf(element: T): Int {
        AppMethodBeat.i(19757);
        val result = innerList.indexOf(element)
        AppMethodBeat.o(19757);
        return result
    }

    override fun subList(fromIndex: Int, toIndex: Int): MutableList<T> {
        AppMethodBeat.i(19765);
        // Returns the ArrayList's view backed by innerList, not a copy.
        val result = innerList.subList(fromIndex, toIndex)
        AppMethodBeat.o(19765);
        return result
    }

}

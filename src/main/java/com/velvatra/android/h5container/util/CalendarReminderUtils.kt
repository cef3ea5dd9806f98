/*
 * Writes to the system calendar provider in three steps: find a calendar id, insert an event, then
 * insert a reminder that points at the event's id. Each step is wrapped in runCatching, so a
 * provider or permission error becomes a null result and ends in onFailure rather than an
 * exception.
 */
package com.velvatra.android.h5container.util

import android.content.ContentValues
import android.content.Context
import android.provider.CalendarContract
import java.util.TimeZone

/** Adds an event with a reminder to the first calendar of the device. */
object CalendarReminderUtils {

    /**
     * The event starts at startMillis and lasts an hour; the reminder fires previousMinutes before.
     * onSuccess runs when the event and its reminder are written, onFailure otherwise (no calendar).
     */
    @JvmStatic
    fun addCalendarEvent(
        context: Context, title: String?, description: String?, startMillis: Long, previousMinutes: Int,
        onSuccess: Runnable?, onFailure: Runnable?
    ) {
        val resolver = context.contentResolver
        val calendarId = runCatching {
            // Only the first row of the calendars query is used, since no selection is given. An
            // empty result counts as failure.
            resolver.query(CalendarContract.Calendars.CONTENT_URI, arrayOf(CalendarContract.Calendars._ID), null, null, null)
                ?.use { if (it.moveToFirst()) it.getLong(0) else null }
        }.getOrNull()
        if (calendarId == null) {
            onFailure?.run()
            return
        }
        val event = ContentValues().apply {
            put(CalendarContract.Events.CALENDAR_ID, calendarId)
            put(CalendarContract.Events.TITLE, title)
            put(CalendarContract.Events.DESCRIPTION, description)
            put(CalendarContract.Events.DTSTART, startMillis)
            // The end time is fixed at one hour after the start, which is 3,600,000 ms.
            put(CalendarContract.Events.DTEND, startMillis + 60 * 60 * 1000L)
            put(CalendarContract.Events.HAS_ALARM, 1)
            put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().id)
        }
        val eventUri = runCatching { resolver.insert(CalendarContract.Events.CONTENT_URI, event) }.getOrNull()
        // The inserted event's uri ends with its row id. A null uri or a non-numeric last segment
        // counts as failure.
        val eventId = eventUri?.lastPathSegment?.toLongOrNull()
        if (eventId == null) {
            onFailure?.run()
            return
        }
        val reminder = ContentValues().apply {
            put(CalendarContract.Reminders.EVENT_ID, eventId)
            put(CalendarContract.Reminders.MINUTES, previousMinutes)
            put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT)
        }
        // If only this insert fails, the event already written stays in the calendar while
        // onFailure runs.
        if (runCatching { resolver.insert(CalendarContract.Reminders.CONTENT_URI, reminder) }.getOrNull() != null) {
            onSuccess?.run()
        } else {
            onFailure?.run()
        }
    }
}

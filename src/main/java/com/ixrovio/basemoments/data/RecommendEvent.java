/*
 * Declares an empty class whose instances carry no data beyond their type.
 */
package com.ixrovio.basemoments.data;

public class RecommendEvent {
}

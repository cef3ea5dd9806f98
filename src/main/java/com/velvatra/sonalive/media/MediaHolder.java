/*
 * Declares an empty class that has no fields or methods.
 */
package com.velvatra.sonalive.media;

public class MediaHolder {
}

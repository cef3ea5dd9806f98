package com.velvatra.share.model;

import java.io.Serializable;

/**
 * Base of the share contents handed to the share page in a Bundle, so every content is
 * Serializable.
 */
public abstract class BaseShareContent implements Serializable {
}

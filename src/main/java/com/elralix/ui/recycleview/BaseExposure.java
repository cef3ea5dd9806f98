/*
 * Holds exposure-tracking state for one list entry, and subclasses supply its type, id and
 * identity. Equality and hash both use only getIdentity. So the mutable fields can change while
 * the object sits in a set or map, but the identity must not.
 */
package com.elralix.ui.recycleview;

import com.elralix.ui.recycleview.entity.MultiType;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public abstract class BaseExposure extends MultiType {

    static final String SEPARATOR = "-";

    public boolean exposed;
    public boolean exposureReported;
    public double maxExposure;
    public int position;
    public String exposureKey;
    public boolean enabled = true; // 是否可用
    public int limit = Integer.MAX_VALUE; //曝光上限（默认不限制曝光上限）

    /**
     * Keeps the larger of the stored and the new value; e.g. stored 0.6 and new 0.4 leaves 0.6.
     */
    public void updateMaxExposure(double maxExposure) {
        this.maxExposure = this.maxExposure > maxExposure ? this.maxExposure : maxExposure;
    }

    /**
     * 获取当前曝光类型
     */
    public abstract String getExposureType();

    /**
     * 获取当前曝光id
     */
    public abstract String getExposureId();

    /**
     * 获取当前曝光身份标识
     */
    public abstract String getIdentity();

    @Override
    public int hashCode() {
        return new HashCodeBuilder().append(getIdentity()).toHashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof BaseExposure)) {
            return false;
        }
        if (obj == this) {
            return true;
        }
        BaseExposure info = (BaseExposure) obj;
        return new EqualsBuilder().append(getIdentity(), info.getIdentity()).isEquals();
    }
}

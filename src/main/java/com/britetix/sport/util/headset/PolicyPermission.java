/*
 * Lists three policy permission values; declaration order fixes each ordinal.
 */
package com.britetix.sport.util.headset;

public enum PolicyPermission
{
    CROSS_TRAINING,
    FIRSTBEAT_LIMITED,
    FIRSTBEAT_FULL;
}

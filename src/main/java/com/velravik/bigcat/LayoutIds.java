/*
 * Holds fifteen int constants, each named resId plus its own value, running in declaration order
 * from 2130903040 through 2130903054 with no gaps.
 */
package com.velravik.bigcat;

public final class LayoutIds { 
    public static final int resId2130903040 = 2130903040;
    public static final int resId2130903041 = 2130903041;
    public static final int resId2130903042 = 2130903042;
    public static final int resId2130903043 = 2130903043;
    public static final int resId2130903044 = 2130903044;
    public static final int resId2130903045 = 2130903045;
    public static final int resId2130903046 = 2130903046;
    public static final int resId2130903047 = 2130903047;
    public static final int resId2130903048 = 2130903048;
    public static final int resId2130903049 = 2130903049;
    public static final int resId2130903050 = 2130903050;
    public static final int resId2130903051 = 2130903051;
    public static final int resId2130903052 = 2130903052;
    public static final int resId2130903053 = 2130903053;
    public static final int resId2130903054 = 2130903054;
}

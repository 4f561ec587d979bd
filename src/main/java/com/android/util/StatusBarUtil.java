/*
 * Holds only ViewType, an annotation kept in source and dropped from compiled classes.
 */
package com.android.util;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public final class StatusBarUtil {

    @Retention(RetentionPolicy.SOURCE)
    public @interface ViewType {
    }
}

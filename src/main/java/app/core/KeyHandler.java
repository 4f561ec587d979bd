/*
 * Declares one callback taking an Android key code and KeyEvent, returning a boolean.
 */
package app.core;

import android.view.KeyEvent;

public interface KeyHandler {
    boolean onKeyDown(int keyCode, KeyEvent event);
}

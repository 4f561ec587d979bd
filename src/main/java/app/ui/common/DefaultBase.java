/*
 * Dialog base whose protected no-argument constructor passes null to the BaseDialog constructor.
 */
package app.ui.common;

import app.ui.dialog.BaseDialog;

public class DefaultBase extends BaseDialog {
    protected DefaultBase() {
        super(null);
    }
}

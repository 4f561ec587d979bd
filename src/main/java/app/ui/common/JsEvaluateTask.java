/*
 * Runnable that evaluates a stored JavaScript string in the given WebView when run; no result
 * callback is passed, so any value the script returns is ignored.
 */
package app.ui.common;

import com.tencent.smtt.sdk.WebView;

public final class JsEvaluateTask implements Runnable {
  private final WebView webView;

  private final String script;

  @Override
  public final void run() {
		webView . evaluateJavascript ( script , null ) ;
	}

  public JsEvaluateTask(WebView webView, String js) {
        this.webView = webView;
        this.script = js;
    }
}

/*
 * Object exposed to web page JavaScript through its @JavascriptInterface methods. Each call logs
 * at debug level and, when a listener is set, forwards the same string unchanged to the matching
 * JsListener method, so the listener decides what happens. With no listener a call only logs.
 * goEditor only logs, since JsListener has no such method. The listener field is public and can be
 * replaced after construction.
 */
package app.bridge;

import android.webkit.JavascriptInterface;

import app.log.AppLog;

/**
 * Functions exposed to the web js bridge
 */
public class JsBridge implements JsListener
{
	//listener
	public JsListener listener;

	/**
	 * The listener may be null; each forwarding method checks it before use.
	 */
	public JsBridge(JsListener click){
		super();
		this.listener = click;
	}

	@Override
	@JavascriptInterface
	public void goDownPage(String arg){
		// This call logs fixed text rather than the argument.
		AppLog.debug("Go download page by web.");
		if(listener != null){
			listener.goDownPage(arg);
		}
	}

	@JavascriptInterface
	public void goEditor(String arg){
		AppLog.debug("Web:Go editor. arg="+arg);
	}
	@JavascriptInterface
	@Override
	public void goLogin(String arg){
		AppLog.debug("Web:Go login. arg="+arg);
		if(listener != null){
			listener.goLogin(arg);
		}
	}

	@JavascriptInterface
	@Override
	public void goShareApk(String arg){
		AppLog.debug("Go share apk page by web.");
		if(listener != null){
			listener.goShareApk(arg);
		}
	}
	@JavascriptInterface
	@Override
	public void loginOut(String arg){
		AppLog.debug("Web:Login out. arg="+arg);
		if(listener != null){
			listener.loginOut(arg);
		}
	}

	@JavascriptInterface
	@Override
	public void selectTab(String arg){
		//更新tab选中状态
		AppLog.debug("Web:Select tab. arg="+arg);
		if(listener != null){
			listener.selectTab(arg);
		}
	}

	@JavascriptInterface
	@Override
	public void setComment(String arg){
		AppLog.debug("Web:Set comment. arg="+arg);
		if(listener != null){
			listener.setComment(arg);
		}
	}

	@JavascriptInterface
	@Override
	public void setDownPkg(String arg){
		AppLog.debug("Web:Set down pkg. arg="+arg);
		if(listener != null){
			listener.setDownPkg(arg);
		}
	}
	
	@JavascriptInterface
	@Override
	public void startByUri(String arg){
		AppLog.debug("Web:Start by uri. arg="+arg);
		if(listener != null){
			listener.startByUri(arg);
		}
	}
	
	@JavascriptInterface
	@Override
	public void toggleTabBar(String arg){
		AppLog.debug("Web:toggle tab bar. arg="+arg);
		if(listener != null){
			listener.toggleTabBar(arg);
		}
	}
}

/*
 * Actions the JavaScript bridge forwards from the web page, each receiving the page's raw string
 * argument.
 */
package app.bridge;

public interface JsListener
{
	public void goDownPage(String arg);
	public void goShareApk(String arg);
	public void setComment(String arg);
	public void setDownPkg(String arg);
	public void selectTab(String arg);
	public void toggleTabBar(String arg);
	public void startByUri(String arg);
	
	public void loginOut(String arg);
	public void goLogin(String arg);
}

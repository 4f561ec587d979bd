package app.bridge;

public interface UrlLoadListener
{
	/** 普通模式的跳转功能
	 * @param url 跳转目标
	 * @return boolean
	 */
	public boolean load(String url);
}

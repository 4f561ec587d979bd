/*
 * Base class that opens the app's private preferences file once and shares it with subclasses.
 * removeValue deletes one key with a synchronous commit.
 */
package app.storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 关于配置文件存储的封装
 */
public class PrefsStore
{
	public final SharedPreferences prefs;
	
	public PrefsStore(Context context){
		super();
		//load
		prefs = context.getSharedPreferences("gamekee3", Context.MODE_PRIVATE);
	}
	
	/**
	 * 删除指定配置文件项
	 */
	public final boolean removeValue(String key){
		SharedPreferences prefs = this.prefs;
		return key != null && prefs != null && prefs.edit().remove(key).commit();
	}
}

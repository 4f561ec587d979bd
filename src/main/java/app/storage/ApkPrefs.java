/*
 * Persists three records in the shared preferences from PrefsStore. Downloading packages are
 * stored as one JSON object string, packages to upload as a JSON array string, and the newest
 * Version as Gson JSON. Each getter parses the stored string and falls back to the caller's
 * default when the key is missing, malformed or empty. Each saver removes its key when given
 * nothing to store and otherwise writes with a synchronous commit, returning the commit's result.
 * The userId parameters select no separate key, so all accounts share the same entries.
 */
package app.storage;

import android.content.Context;
import android.content.SharedPreferences;

import app.log.AppLog;

import app.util.text.MessageBuilder;

import com.android.bean.Version;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ApkPrefs extends PrefsStore
{
	public ApkPrefs(Context context){
		super(context);
	}
	/**
	 * 返回正在下载的包信息
	 * @param defVal 默认值
	 * @param userId 账号
	 * @return 包信息的映射关系，配置中以json String保存
	 */
	public Map<String, String> getDownloadingApks(Map<String, String> defVal, String userId){
		Map<String, String> result = null;
		//read
		SharedPreferences prefs = super.prefs;
		String json = prefs != null ? prefs.getString("downloadingApk", null) : null;
		//parse
		if(json != null && json.length() > 0 && json.startsWith("{") && json.endsWith("}")){
			try{
				JSONObject j = new JSONObject(json);
				//记录所有的键
				int N = j.length();
				// An empty object {} leaves result null, so the default is returned rather than an
				// empty map.
				Iterator<String> packageNames = N > 0 ? j.keys() : null;
				if(packageNames != null){
					Map<String, String> found = new HashMap<>(N);
					//保存下载包名得到资源信息
					while(packageNames.hasNext()){
						String next = packageNames.next();
						if(next != null){
							// getString coerces non-string values to text, e.g. {"a":1} yields
							// "1".
							found.put(next, j.getString(next));
						}
					}
					result = found;
				}
			}catch(JSONException e){
				e.printStackTrace();
			}
		}
		if(result == null){
			result = defVal;
		}
		return result;
	}
	/**
	 * 保存正在下载的包信息到配置
	 * @param pathes 包信息的映射关系
	 * @param userId 账号
	 * @return 写入成功与否
	 */
	public boolean saveDownloadingApks(Map<String, String> pathes, String userId){
		boolean ok = false;
		// A null or empty map clears the key instead of storing {}.
		if(pathes == null || pathes.size() <= 0){
			//移除所有
			ok = super.removeValue("downloadingApk");
		}else{
			SharedPreferences prefs = super.prefs;
			SharedPreferences.Editor editor = prefs != null ? prefs.edit() : null;
			if(editor != null){
				JSONObject j = null;
				Set<Map.Entry<String, String>> entries = pathes.entrySet();
				Iterator<Map.Entry<String, String>> entrys = entries != null ? entries.iterator() : null;
				if(entrys != null){
					j = new JSONObject();
					//写入正在下载的全部包
					while(entrys.hasNext()){
						Map.Entry<String, String> entry = entrys.next();
						try{
							//entry
							String key = entry != null ? entry.getKey() : null;
							if(key != null){
								// Putting a null value removes the key in org.json, so entries
								// with null values are dropped.
								j.put(key, entry.getValue());
							}
						}catch(JSONException e){
						}
					}
				}
				// If every entry was skipped, the key is removed rather than saving an empty
				// object.
				String json = j == null ? null : (j.length() > 0 ? j.toString() : null);
				//保存全部安装包得记录信息
				editor = json == null ? editor.remove("downloadingApk") 
					: editor.putString("downloadingApk", json);
				// commit writes synchronously and returns false on a failed write, which becomes
				// the result.
				ok = editor.commit();
			}
		}
		return ok;
	}
	
	/**
	 * 获取需要上传的apk包名列表
	 * @param defVal 默认返回值
	 * @param userId 账号
	 * @return 需要上传的包名字符串列表
	 */
	public List<String> getUploadingApks(List<String> defVal, String userId){
		List<String> packageList = null;
		//读取包名数据
		SharedPreferences prefs = super.prefs;
		String json = prefs != null ? prefs.getString("uploadingApk", null) : null;
		//保存数组定义
		JSONArray array = null;
		try{
			if(json != null && json.length() > 0
				&& json.startsWith("[") && json.endsWith("]")){
				//读取保存的包名列表
				array = new JSONArray(json);
			}
		}catch(JSONException e){
			e.printStackTrace();
		}
		//有效的长度
		int N = array != null ? array.length() : -1;
		//数据转换
		if(N > 0){
			packageList = new ArrayList<String>();
			for(int i = 0 ; i < N ; i++){
				Object val = null;
				try{
					val = array.get(i);
				}catch(JSONException e){
					e.printStackTrace();
				}
				// Only string elements are kept, e.g. ["a",1] gives ["a"]; if none are strings, an
				// empty list is returned, not the default.
				if(val != null && val instanceof String){
					packageList.add((String) val);
				}
			}
		}
		if(packageList == null){
			packageList = defVal;
		}
		return packageList;
	}
	/**
	 * 保存所有需要上传的apk包名
	 * @param packageList 包名列表
	 * @param userId 账号
	 * @return 是否保存成功
	 */
	public boolean saveUploadingApks(List<String> packageList, String userId){
		AppLog.debug(MessageBuilder.create("Set save upload apk ")
				.append(userId == null ? "." : userId).append(" ")
			.append(packageList)
			.toString());
		boolean ok = false;
		if(packageList == null || packageList.size() <= 0){
			//不需要上传安装包
			ok = super.removeValue("uploadingApk");
		}else{
			SharedPreferences.Editor editor = null;
			//需要上传安装包
			JSONArray array = new JSONArray();
			if(array != null){
				//进行数据存储
				for(String name : packageList){
					// Null names are skipped, so a list holding only nulls still writes "[]".
					if(name != null){
						array.put(name);
					}
				}
			}
			//写入数据
			SharedPreferences prefs = super.prefs;
			if(prefs != null){
				editor = prefs.edit();
			}
			
			if(editor != null){
				editor = array == null ? editor.remove("uploadingApk")
					: editor.putString("uploadingApk", array.toString());
				ok = editor.commit();
			}
		}
		return ok;
	}

	/**
	 * 保存新版本信息
	 */
	public boolean saveNewVersion(Version version, String userId){
		//gson转换
		String json = version != null ? new Gson().toJson(version) : null;
		//保存版本数据信息
		SharedPreferences prefs = super.prefs;
		SharedPreferences.Editor editor = prefs != null ? prefs.edit() : null;
		// A null version removes the stored entry; with no preferences object nothing is written
		// and false is returned.
		return editor != null && (json == null ? editor.remove("newVersion") 
			: editor.putString("newVersion", json)).commit();
	}
}

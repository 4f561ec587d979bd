/*
 * Runs upload, download, install, version-check and Google service transfer jobs as an Android
 * service, keeping them in one shared, synchronized task list and starting each on a pooled
 * thread. Work arrives through start intents whose "data" extra is mapped to a task type, through
 * uploads and downloads restored from saved preferences at creation, and through a binder. Each
 * queued task is marked -2008 and handed to the executor, which starts it with the token
 * interceptor and the status listener. Status events refresh notifications and fan out to
 * registered listeners. On finish, the listener starts the next waiting task, or stops the service
 * once the list is empty. Progress events are throttled per marker through the service handler.
 */
package com.android.task;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Parcelable;

import androidx.annotation.MainThread;
import androidx.annotation.Nullable;

import app.storage.ApkPrefs;
import app.core.Filter;
import app.core.Marker;
import app.network.BaseInterceptor;
import app.task.TaskRunner;
import app.task.Validatable;
import app.task.Completable;
import app.task.TaskListener;
import app.task.AbstractTask;
import app.task.TokenInterceptor;
import app.task.TaskBinder;
import app.log.AppLog;
import app.callback.Callbacks;
import app.update.VersionCheckTask;
import app.comment.upload.ApkUploadTask;
import app.install.ApkInstallTask;
import app.download.cloud.DownloadLogCommitTask;
import app.google.service.GoogleServiceUpload;
import app.google.service.GoogleServiceDownloadTask;
import app.util.text.MessageBuilder;

import com.android.apk.PackageMeta;
import com.android.download.CloudApkFile;
import com.android.google.GoogleApkUpload;
import com.android.google.GoogleServiceDownload;
import com.android.install.InstallApkFile;
import com.android.notification.NotificationService;
import com.android.rootless.RootlessInstallStatus;
import com.android.update.VersionCheck;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 在此执行添加任务、开始任务、停止任务、删除任务等操作。 
 */
public class TaskService extends NotificationService {
	/**
	 * Registered listeners, each mapped to an optional filter object; a non-null filter limits
	 * that listener to events whose task equals it. Keys are held weakly, so a listener no longer
	 * referenced elsewhere drops out without being removed, and all access here locks on the map
	 * itself.
	 */
	public final Map<TaskListener, Object> listeners = new WeakHashMap<TaskListener, Object>() ;
	/**
	 * Passed to every task start. On each event it first forwards the status; on -2001 it drops a
	 * finished valid task, then starts the first waiting task or stops the service when nothing
	 * remains in the list.
	 */
	public final TaskListener statusListener = (int actionStatus, int actionId, String actionCode, TaskRunner task, Object extra) -> {
		notifyStatus(actionStatus, actionId, actionCode, task, extra);
		// -2001: the task has finished
		if(actionStatus == -2001) {
			// Removal needs a non-null action code and a task that reports itself valid; otherwise
			// the finished task stays listed, so the list is not empty and stopSelf below is not
			// reached.
			if(actionCode != null && task instanceof Validatable && ((Validatable)task).isValid()) {
				removeTask(task, "After task status finish.") ;
			}
			
			AppLog.debug(MessageBuilder.build("One task finished ", actionStatus, " ", actionId, " ").append(actionCode).append(" ").append(task).toString());
			AbstractTask next = findWaitingTask();
			if(next != null) {
				executeTask(next) ;
			} else {
				List<AbstractTask> items = this.tasks ;
				if(items == null || items.isEmpty()) {
					AppLog.debug("Stopping task service " + "After task finish.");
					stopSelf();
				}
			}
		}
	} ;
	
	/**
	 * Up to 30 core threads; every task start and the restore work in onCreate run here rather
	 * than on the main thread.
	 */
	public final ScheduledExecutorService executor = Executors.newScheduledThreadPool(30) ; 
	/**
	 * Insertion-ordered task list, and also the lock object for every read or change of it;
	 * findWaitingTask picks the earliest queued entry by this order.
	 */
	public final List<AbstractTask> tasks = new ArrayList<AbstractTask>() ;
	/**
	 * Created once per service instance and shared by every task started through executeTask.
	 */
	public final BaseInterceptor taskEnvironment;

	public TaskService() {
		this.taskEnvironment =  new TokenInterceptor(this);
	}

	/**
	 * Returns the first task waiting in the queue (state -2008).
	 */
	public final AbstractTask findWaitingTask() {
		List<AbstractTask> items = tasks ;
		AbstractTask result = null ;
		if(items != null) {
			synchronized (items) {
				for(AbstractTask item : items) {
					if(item == null || item.state != -2008) continue ;
					result = item ;
					break ;
				}
			}
		}
		return result;
	}

	/**
	 * 提交任务（包括上传、下载、安装）。
	 */
	public static ComponentName startTaskService(Context context, Parcelable obj) {
		Bundle data = new Bundle() ;
		// The "notify" flag is always false here; onStartCommand in this class reads only the
		// "data" extra.
		data.putBoolean("notify", false) ;
		ComponentName result = null ;
		if(context != null) {
			Intent intent = new Intent(context, TaskService.class);
			intent.putExtras(data) ;
			if(obj != null) intent.putExtra("data", obj) ;
			if(Build.VERSION.SDK_INT >= 26) {
				// started in the foreground, as a background app may not start a plain service
				result = context.startForegroundService(intent);
			} else {
				result = context.startService(intent);
			}
		}
		// Null when the context is null; otherwise whatever the platform start call returned.
		return result;
	}

	/**
	 * Adds a task, or revives an equal one, then queues it and submits it at once. An entry
	 * already listed, matched by equals, blocks the start unless it has state -2001 and is a
	 * Completable reporting complete; in that case the existing instance is reused instead of the
	 * new one. The doing flag becomes the task's paused flag, so restored tasks (doing true) start
	 * paused, while intent-driven ones (doing false) first go through prepareTask.
	 */
	@MainThread
	public final boolean startTask(AbstractTask task, boolean doing, String actionCode) {
		List<AbstractTask> items = tasks ;
		if(items != null && task != null) {
			synchronized (items) {
				AbstractTask exist = null ;
				int index = items.indexOf(task) ;
				if(index >= 0) {
					exist = items.get(index) ;
				}
				if(exist != null) {
					if(exist.state != -2001 || !(exist instanceof Completable) || !((Completable)exist).isComplete()) {
						AppLog.warn("Transport task already exist."+task.state+" "+task);
						return false ;
					}
					task = exist ;
				} else {
					items.add(task) ;
				}
				if(!doing) {
					prepareTask(task, "While task start.") ;
				}
				if(doing != task.paused) {
					task.paused = doing ;
					AppLog.debug("Set task  doing disable " + (actionCode != null ? actionCode : "."));
				}
				AppLog.debug("Start transport task " + (exist == null) + " " + task + " " + (actionCode == null ? "." : actionCode));
				// -2008: queued, waiting to execute
				task.state = -2008 ;
				notifyStatusChange(-2008, 0, "Waiting to execute.", task, null, true) ;
				// Submitted immediately, whatever else is running; findWaitingTask in the status
				// listener only picks up tasks still in state -2008 when another finishes.
				executeTask(task) ;
				return true ;
			}
		} else {
			AppLog.warn("Can't transport task which is NULL.");
			return false ;
		}
	}

	/**
	 * Always requests throttling, so repeated progress events for one marker are coalesced.
	 */
	public final boolean notifyStatus(int actionStatus, int actionId, String actionCode, TaskRunner task, Object extra) {
		return notifyStatusChange(actionStatus, actionId, actionCode, task, extra, true);
	}

	/**
	 * Returns false only when a throttled progress event is dropped or its delayed message cannot
	 * be sent; every other path returns true, including when no listener is registered.
	 */
	public final boolean notifyStatusChange(int actionStatus, int actionId, String actionCode, final TaskRunner task, final Object extra, boolean min) {
		// Progress updates for the same marker are throttled through the handler.
		if(min && (actionStatus == -2002 || actionStatus == -2003) && extra != null && extra instanceof Marker) {
			Handler handler = getHandler();
			if(handler != null) {
				// Handler.hasMessages compares obj by identity, so throttling is per marker
				// instance. Example: an event at 0 ms schedules delivery at 500 ms; further events
				// for that marker before then are dropped, and the delivered one carries the first
				// event's values.
				if(handler.hasMessages(-2003, extra)) {
					return false ;
				}
				// The delayed replay calls back with min false, so it skips this branch; it is
				// skipped entirely if the task was removed in the meantime.
				Message msg = Message.obtain(handler, () -> {
					List<AbstractTask> items = tasks ;
					boolean contains = task != null && items != null &&  items.contains(task) ;
					if(contains) notifyStatusChange(actionStatus, actionId, actionCode, task, extra, false) ;
				});
				if(msg != null) {
					msg.obj = extra ;
					msg.what = -2003 ;
					// min is always true on this path, so the delay is always 500 ms.
					return handler.sendMessageDelayed(msg, min ? 500l : 0l) ;
				}
			}
		}
		List<AbstractTask> items = tasks ;
		boolean contains = task != null && items != null && items.contains(task) ;
		if(contains) {
			updateNotification(task, "While task status change.");
		}
		// Events with a null task reach no listener.
		Map<TaskListener, Object> callbacks = task != null ? listeners : null ;
		if(callbacks != null) {
			synchronized (callbacks) {
				Set<TaskListener> set = callbacks.keySet() ;
				if(set != null) {
					for(final TaskListener callback : set) {
						if(callback == null) continue ;
						Object filter = callbacks.get(callback);
						// A null filter means the listener receives events for every task.
						if(filter != null && !filter.equals(task)) continue ;
						postFor(() -> callback.onTaskEvent(actionStatus, actionId, actionCode, task, extra), task);
					}
				}
				return true;
			}
		}
		return true ;
	}

	/**
	 * Applies an action to every task the filter accepts, or to all tasks when the filter is null.
	 * Code -2009 removes then cancels, -2005 cancels in place, -2004 pauses and -2007 resumes; any
	 * other code touches nothing. Returns true if at least one task reported handling, and false
	 * at once for an empty list.
	 */
	public final boolean controlTasks(int action, Filter filter, String distinction) {
		List<AbstractTask> items = tasks ;
		boolean result = false ;
		int size = items != null ? items.size() : -1 ;
		if(size <= 0) return result;
		synchronized (items) {
			// Iterates over a copy because -2009 calls removeTask, which removes from this same
			// list; the lock is reentrant, so that nested synchronized call does not block.
			List<AbstractTask> matches = new ArrayList<AbstractTask>(size) ;
			matches.addAll(items) ;
			for(AbstractTask item : matches) {
				if(item == null || filter != null && !filter.matches(item)) continue ;
				boolean handle = false ;
				if(action == -2009) {
					removeTask(item, "Before delete task " + (distinction != null ? distinction : ".")) ;
					AppLog.debug("To cancel task " + item + "  Before delete it " + (distinction != null ? distinction : "."));
					handle = item.setCancelled(true, distinction) ;
				} else if(action == -2005) {
					AppLog.debug("To cancel task " + item + " " + (distinction != null ? distinction : "."));
					handle = item.setCancelled(true, distinction) ;
				} else if(action == -2004 || action == -2007) {
					AppLog.debug("To pause_start task " + item + " " + (distinction != null ? distinction : "."));
					// setPaused has no result used here, so a pause or resume always counts as
					// handled.
					item.setPaused(action == -2004, distinction) ; 
					handle = true ;
				} else {
					continue;
				}
				result |= handle ;
			}
			return result;
		}
	}

	/**
	 * Matches the exact runtime class, so subclasses of type are not returned; a null type accepts
	 * any class. Returns null rather than an empty list when nothing matches, and the cast to T is
	 * unchecked.
	 */
	public final <T extends TaskRunner> List<T> queryTasks(Class<T> type, Filter filter) {
		List<AbstractTask> items = tasks ;
		if(items == null) return null;
		List<T> result = new ArrayList<T>() ;
		synchronized (items) {
			for(AbstractTask item : items) {
				if(item == null) continue ;
				if(filter == null || filter.matches(item)) {
					if(type == null || type.equals(item.getClass())) {
						result.add((T) item) ;
					}
				}
			}
		}
		return result.size() > 0 ? result : null ;
	}

	/**
	 * Submits one start call to the pool and returns true once submitted, without checking state
	 * or whether the task is still listed; false comes back only for a null task.
	 */
	public final synchronized boolean executeTask(final AbstractTask task) {
		Executor executor = this.executor ;
		if(task != null && executor != null) {
			executor.execute(() -> {
				// The application context is passed rather than the service itself; each task gets
				// the shared environment and statusListener.
				task.start(TaskService.this.getApplicationContext(), taskEnvironment, statusListener) ;
			});
			return true ;
		}
		return false ;
	}

	/**
	 * Static delegates taking an explicit service; service must be non-null or the call throws
	 * NullPointerException.
	 */
	public static List queryTasksOn(TaskService service, Class type, Filter filter) {
		return service.queryTasks(type, filter) ;
	}

	public static boolean controlTasksOn(TaskService service, int action, Filter filter, String distinction) {
		return service.controlTasks(action, filter, distinction) ;
	}

	public static boolean manageListenerOn(TaskService service, String extra, Object maker, TaskListener listener) {
		return service.manageListener(extra, maker, listener) ;
	}

	/**
	 * Removes the first equal entry and cancels its notification only if something was actually
	 * removed; a second call for the same task does nothing and returns false.
	 */
	public final boolean removeTask(TaskRunner task, String actionCode) {
		List<AbstractTask> items = tasks ;
		boolean result = false ;
		if (task != null && items != null) {
			synchronized (items) {
				result = items.remove(task);
				if(result) {
					AppLog.debug("Removed task " + task + " " + (actionCode != null ? actionCode : "."));
					cancelNotification(task, "While task remove " + (actionCode != null ? actionCode : "."));
				}
			}
		}
		return result;
	}

	/**
	 * Wraps a supported payload in a new task of the matching type and passes it to startTask,
	 * which rejects it if an equal unfinished task is already listed. RootlessInstallStatus,
	 * unknown types and null return false without creating a task.
	 */
	public final boolean enqueueFile(Object actionTarget, boolean doing, String actionCode) {
		if(actionTarget != null) {
			AbstractTask task;
			if(actionTarget instanceof PackageMeta) {
				task = new ApkUploadTask((PackageMeta) actionTarget, null) ;
			} else if(actionTarget instanceof InstallApkFile) {
				task = new ApkInstallTask((InstallApkFile) actionTarget, null) ;
			} else if(actionTarget instanceof CloudApkFile) {
				task = new DownloadLogCommitTask((CloudApkFile) actionTarget, null) ;
			} else if(actionTarget instanceof VersionCheck) {
				task = new VersionCheckTask((VersionCheck) actionTarget) ;
			} else if(actionTarget instanceof GoogleApkUpload) {
				task = new GoogleServiceUpload((GoogleApkUpload) actionTarget) ;
			} else if(actionTarget instanceof GoogleServiceDownload) {
				task = new GoogleServiceDownloadTask((GoogleServiceDownload) actionTarget) ;
			} else if(actionTarget instanceof RootlessInstallStatus) {
				return false;
			}  else {
				return false;
			}
			return startTask(task, doing, actionCode) ;
		}
		return false ;
	}

	/**
	 * The extra string selects the operation: null or "remove" unregisters, "add" registers with
	 * maker as filter (replacing any earlier filter for that listener), and "check" reports
	 * membership. Any other string, or a null listener, returns false.
	 */
	public final boolean manageListener(String extra, Object maker, TaskListener listener) {
		Map<TaskListener, Object> items = listener != null ? listeners : null ;
		boolean result = false ;
		if(items != null) {
			synchronized (items) {
				if(extra == null || extra.equals("remove")) {
					result = items.remove(listener) != null ;
				} else if(extra.equals("add")) {
					items.put(listener, maker) ;
					result = true ;
				} else if(extra.equals("check")) {
					result = items.containsKey(listener) ;
				}
			}
		}
		return result;
	}

	@Override
	@Nullable
	public IBinder onBind(Intent intent) {
		// A new binder wrapping this service is returned on every bind.
		return new TaskBinder(this) ;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		AppLog.debug("Task service onCreate."+this);
		// Restoring runs on the pool, so preference reads and JSON parsing stay off the main
		// thread; restored tasks are enqueued with doing true.
		executor.execute(() -> {
			String actionCode = "While task activity onCreate." ;
			AppLog.debug("Loading saved task " + actionCode);
			Context context = getApplicationContext() ;
			ApkPrefs settings = new ApkPrefs(context) ;
			
			Callbacks.Callback fileCallback = (file) -> {
				if(file != null) {
					if(file instanceof PackageMeta) {
						enqueueFile(file, true, MessageBuilder.build("While load saved upload task ").append(actionCode != null ? actionCode : ".").toString()) ;
					}
				}
			} ;
			int size = 0 ;
			List<String> items = settings.getUploadingApks(null, "Before load upload task " + (actionCode != null ? actionCode : ".")) ;
			size = items != null ? items.size() : -1 ;
			if(size > 0) {
				List<String> files = new ArrayList<String>(size) ;
				for(String item : items) {
					// Duplicates are skipped, but a string is recorded only after a successful
					// parse, so a string that fails to parse is retried if it repeats.
					if(item == null || item.length() <= 0 || files.contains(item)) continue ;
					PackageMeta file = PackageMeta.parse(context, item) ;
					if(file == null) continue ;
					files.add(item) ;
					fileCallback.accept(file) ;
				}
			}
			
			Callbacks.Callback extraCallback = (extra) -> {
				if(extra != null) {
					if(extra instanceof CloudApkFile) {
						enqueueFile(extra, true, MessageBuilder.build("While load saved download task ").append(actionCode != null ? actionCode : ".").toString()) ;
					}
				}
			} ;
			Map<String, String> map = settings.getDownloadingApks(null, "Before load download task " + (actionCode != null ? actionCode : ".")) ;
			Set<String> keys = map != null ? map.keySet() : null ;
			size = keys != null ? keys.size() : -1 ;
			if(size > 0) {
				Iterator<String> iter = keys.iterator() ;
				while(iter != null && iter.hasNext()) {
					String key = iter.next() ;
					if(key == null) continue ;
					String item = map.get(key) ;
					// Only values that look like a JSON object are parsed; others are skipped
					// silently.
					if(item == null || !item.startsWith("{") || !item.endsWith("}")) continue;
					try {
						JSONObject json = new JSONObject(item) ;
						// optString yields an empty string and optLong yields 0 for a missing key,
						// so absent fields become "" or 0 rather than failing.
						String id = json.optString("id") ;
						String mainApk = json.optString("mainApk") ;
						String name = json.optString("name") ;
						String pkgName = json.optString("pkgName") ;
						String verName = json.optString("verName") ;
						// The stored key "verNum" feeds the version code, while "verName" feeds
						// the version name.
						String versionCode = json.optString("verNum") ;
						long apkSize = json.optLong("pkgSize") ;
						String iconUri = json.optString("iconUri") ;
						String gameGradeLogId = json.optString("gameGradeLogId") ;
						Uri icon ;
						// An empty or missing icon string gives a null icon instead of parsing an
						// empty Uri.
						if(iconUri != null && iconUri.length() > 0) {
							icon = Uri.parse(iconUri) ;
						} else {
							icon = null ;
						}
						
						extraCallback.accept(new CloudApkFile(id, name, pkgName, versionCode, verName, mainApk, icon, apkSize, gameGradeLogId)) ;
					} catch (JSONException jsone) {
						// A malformed entry is logged and skipped; the loop continues with the
						// next key.
						jsone.printStackTrace();
					}
				}
			}
		});
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);
		
		Object data = null ;
		Bundle params = intent != null ? intent.getExtras() : null ;
		if(params != null) {
			data = params.get("data") ;
			
			// Payloads from a start intent use doing false, so they go through prepareTask and
			// start unpaused.
			enqueueFile(data, false, "While task service onStart.") ;
		}
		
		// START_NOT_STICKY means the system does not recreate the service after killing it unless
		// start intents are pending; saved tasks come back only through the restore in onCreate on
		// a later start.
		return Service.START_NOT_STICKY;
	}
	
	@Override
	public void onDestroy() {
		// Tasks are stopped before the pool is shut down.
		stopAllTasks("While task service onDestroy.");
		// the pool's threads end with the service; tasks already handed to it still run
		executor.shutdown();
		super.onDestroy();
		AppLog.debug("Task service onDestroy."+this);
	}
}

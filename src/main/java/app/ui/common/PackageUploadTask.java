/*
 * Runnable that adds one PackageMeta to an AppMetaAdapter when run; AppListActivity posts one per
 * accepted package, so the adapter changes happen on the main thread.
 */
package app.ui.common;

import app.list.item.AppMetaAdapter;

import com.android.apk.PackageMeta;

public final class PackageUploadTask implements Runnable {
  private final AppMetaAdapter installer;

  private final PackageMeta meta;

  @Override
  public final void run() {
		installer . addItem ( meta , true ) ;
	}

  public PackageUploadTask(AppMetaAdapter installer, PackageMeta meta) {
        this.installer = installer;
        this.meta = meta;
        
    }
}

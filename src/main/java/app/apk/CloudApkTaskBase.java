/*
 * Base class for tasks that wrap a CloudApkInfo entity with a tag of type M and expose the
 * entity's package name.
 */
package app.apk;

import app.source.EntityWrapper;

public abstract class CloudApkTaskBase<T extends CloudApkInfo, M> extends EntityWrapper<T, M> implements CloudApkInfo {
    public CloudApkTaskBase(T entity, M tag) {
        super(entity, tag);
    }

    ///////////////////////////////////////////////////////////////////////////
    // implements Named, CloudApkInfo
    ///////////////////////////////////////////////////////////////////////////
    @Override
    public final String getPackageName() {
        // Returns null, rather than throwing, when no entity is wrapped.
        CloudApkInfo info = entity;
        return info != null ? info.getPackageName() : null;
    }
}

/*
 * Wraps a Named entity as an AbstractTask whose task name is the entity's name, or null when the
 * entity is null.
 */
package app.source;

import app.core.Named;
import app.task.AbstractTask;

public abstract class EntityWrapper<T extends Named,M> extends AbstractTask {
    public final T entity;

    public EntityWrapper(final T entity, final M meta) {
        this.entity = entity;
    }

    public final T getEntity() {
        return entity;
    }

    @Override
    public final String getName() {
        return null == entity ? null : entity.getName();
    }
}

package persistence;

import sqldriver.Statement;

/**
 * The update statement of an entity (createQuery), its parameters bound by bindEntity.
 */
public abstract class UpdateAdapter {

    protected abstract void bindEntity(Statement statement, Object entity);

    protected abstract String createQuery();
}

package persistence;

import sqldriver.Connection;
import sqldriver.Statement;

/**
 * Inserts one entity with the statement of createQuery, its parameters bound by bindEntity.
 */
public abstract class InsertAdapter {

    protected abstract void bindEntity(Statement statement, Object entity);

    protected abstract String createQuery();

    public void insert(Connection connection, Object entity) {
        if (entity == null) {
            return;
        }
        Statement statement = connection.prepare(createQuery());
        try {
            bindEntity(statement, entity);
            statement.step();
        } finally {
            statement.close();
        }
    }
}

/*
 * Three-method contract for components that can be started, stopped and released.
 */
package app.session;

public interface Lifecycle {
    void start();

    void stop();

    void release();

}

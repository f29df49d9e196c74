package io.tormera.sdk;

/**
 * Three hooks: pause, resume and stop. There is no start hook.
 */
public interface LifecycleHandler {
    void pause();

    void resume();

    void stop();
}

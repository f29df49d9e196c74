package io.tormera.sdk;

import kotlin.Unit;
import functions.Action;

public interface Scheduler {
    /**
     * Returns a ClickAction for the action it is given.
     */
    ClickAction schedule(Action<Unit> action);
}

package io.tormera.sdk;

/**
 * Joins the ObservableStorage operations with Repository's getAll for one element type.
 */
public abstract class BaseRepository<T> extends ObservableStorage<T> implements Repository<T> {
}

package async;

import java.util.concurrent.Executor;

/**
 * Dispatches work for a given result type onto an executor and reports to a callback.
 */
public interface Dispatcher {
    /**
     * @param responseClass The class of the expected result.
     * @param executor The executor to run on.
     * @param callback The callback to notify.
     * @param <T> The expected result type.
     */
    <T> void dispatch(Class<T> responseClass, Executor executor, ResultCallback<? super T> callback);
}

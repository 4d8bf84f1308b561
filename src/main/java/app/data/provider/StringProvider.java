package app.data.provider;

import androidx.annotation.NonNull;

import tasks.Task;

public interface StringProvider {
    /**
     * Starts loading a string; the returned task is never null.
     */
    @NonNull
    Task<String> load();
}

/*
 * Declares a single `load` method that hands back a string asynchronously as a Play services
 * `Task` that is never null.
 */
package app.data.provider;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;

public interface StringProvider {
    @NonNull
    Task<String> load();
}

/*
 * Finds the current process name by reading its /proc cmdline file and caches the pid and name in
 * static fields for later calls.
 */
package app.util;

import android.os.StrictMode;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

import javax.annotation.Nullable;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.common.util.IOUtils;

public class ProcessNames {

    @Nullable private static String processName;
    private static int cachedPid = 0;

    /**
     * Returns the name of the current process.
     */
    public static String getProcessName() {
        if (processName == null) {
            if (cachedPid == 0) {
                cachedPid = android.os.Process.myPid();
            }

            // Zero in cachedPid means not yet fetched; if the read yields null, processName stays
            // null and the next call reads again.
            if (cachedPid > 0) {
                processName = getProcessNameByFile(cachedPid);
            }
        }

        return processName;
    }

    private static String getProcessNameByFile(int pid) {
        final String procFile = "/proc/" + pid + "/cmdline";

        BufferedReader handle = null;
        String input = null;
        try {
            // Disk reads are allowed only while opening the file, and the prior policy is restored
            // in finally even when opening fails.
            final StrictMode.ThreadPolicy policy = StrictMode.allowThreadDiskReads();

            try {
                handle = new BufferedReader(new FileReader(procFile));
            } finally {
                StrictMode.setThreadPolicy(policy);
            }

            input = handle.readLine();
            Preconditions.checkNotNull(input);
            // trim also drops trailing NUL bytes, since it removes every character at or below a
            // space.
            return input.trim();
        } catch (IOException ignored) {
        } finally {
            IOUtils.closeQuietly(handle);
        }

        return input;
    }
}

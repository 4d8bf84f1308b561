/*
 * Mutable serializable holder for one long; `toString` prints it, e.g. 42L gives "42".
 */
package app.reflect.support;

import java.io.Serializable;

public final class LongRef implements Serializable {
    public long value;

    @Override
    public String toString() { return String.valueOf(value); }
}

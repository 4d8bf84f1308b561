/*
 * Interface with no methods, usable only as a type marker.
 */
package com.appnext.core;

public interface UserCallbacks {
}

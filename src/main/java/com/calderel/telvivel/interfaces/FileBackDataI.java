/*
 * Callback that reports a file path, a success flag and an extra object.
 */
package com.calderel.telvivel.interfaces;

/***
 * @package com.calderel.telvivel.interfaces
 */
public interface FileBackDataI {
    void onPostBack(String filePath, boolean result, Object obj);
}

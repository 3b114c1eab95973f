/*
 * Callback reporting either a downloaded file or a cancelled download.
 */
package com.mimeno.core.sdk;

import java.io.File;

public interface FileCallback {
    void onDownloaded(File file);

    void onCancel();
}

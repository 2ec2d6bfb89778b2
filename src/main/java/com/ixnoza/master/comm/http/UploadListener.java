/*
 * Upload callback with no-argument success and failure notifications.
 */
package com.ixnoza.master.comm.http;

public interface UploadListener {
    void onSuccess();
    void onFailure();
}

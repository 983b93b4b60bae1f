// Stand-in for Amplify (com.amplifyframework), whose storage plugin is not served here and whose
// Cognito sign-in and S3 bucket cannot be reached; see README.
package com.amplifyframework.storage.result;

import com.amplifyframework.storage.StorageItem;

import java.util.List;

public class StorageListResult {
    private final List<StorageItem> items;

    public StorageListResult(List<StorageItem> items) {
        this.items = items;
    }

    public List<StorageItem> getItems() {
        return items;
    }
}

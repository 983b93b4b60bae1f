// Stand-in for Amplify (com.amplifyframework), whose storage plugin is not served here and whose
// Cognito sign-in and S3 bucket cannot be reached; see README.
package com.amplifyframework.storage;

/**
 * Holds only the key; Amplify's item also has size and last-modified time.
 */
public class StorageItem {
    private final String key;

    public StorageItem(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}

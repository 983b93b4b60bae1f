// Stand-in for Amplify (com.amplifyframework), whose storage plugin is not served here and whose
// Cognito sign-in and S3 bucket cannot be reached; see README.
// The bucket is a local folder, files/bucket in the app's files folder, and Storage.list lists it.
package com.amplifyframework.core;

import android.content.Context;

import com.amplifyframework.AmplifyException;
import com.amplifyframework.storage.StorageException;
import com.amplifyframework.storage.StorageItem;
import com.amplifyframework.storage.result.StorageListResult;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class Amplify {
    public static final StorageCategory Storage = new StorageCategory();
    private static File bucket;

    private Amplify() {
    }

    /** The plugins stand for the sign-in and S3 storage that configure replaces with a local folder. */
    public static void addPlugin(Object plugin) throws AmplifyException {
    }

    public static void configure(Context context) throws AmplifyException {
        // Repeatable here; Amplify throws on a second call.
        bucket = new File(context.getFilesDir(), "bucket");
    }

    public static final class StorageCategory {
        private StorageCategory() {
        }

        /** Answers with every key under the prefix, as S3 does: none is an empty list, not an error. */
        public void list(String path, Consumer<StorageListResult> onSuccess, Consumer<StorageException> onError) {
            if (bucket == null) {
                onError.accept(new StorageException("Storage is not configured.", "Call Amplify.configure first."));
                return;
            }
            List<StorageItem> items = new ArrayList<>();
            collect(bucket, "", path, items);
            // Answers before returning, on the caller's thread; Amplify answers later on another
            // thread.
            onSuccess.accept(new StorageListResult(items));
        }

        private static void collect(File folder, String keyPrefix, String path, List<StorageItem> items) {
            File[] files = folder.listFiles();
            if (files == null) return;
            for (File file : files) {
                String key = keyPrefix + file.getName();
                if (file.isDirectory()) {
                    collect(file, key + "/", path, items);
                } else if (key.startsWith(path)) {
                    items.add(new StorageItem(key));
                }
            }
        }
    }
}

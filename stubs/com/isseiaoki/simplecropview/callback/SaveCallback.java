/* Stand-in for SimpleCropView's SaveCallback: outcome of CropImageView.saveAsync. */
package com.isseiaoki.simplecropview.callback;

import android.net.Uri;

public interface SaveCallback {
    void onSuccess(Uri outputUri);

    void onError(Throwable e);
}

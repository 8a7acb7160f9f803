// Stand-in for the photo library's SaveBitmapCallback (com.mask.photo.interfaces), which no registry here serves:
// the callback of a picture being saved, as the app calls it.
package com.mask.photo.interfaces;

import java.io.File;

public class SaveBitmapCallback {
    public void onSuccess(File file) {
    }

    public void onFail(Exception e) {
    }
}

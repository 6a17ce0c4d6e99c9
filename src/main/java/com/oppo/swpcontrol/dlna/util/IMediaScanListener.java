/*
 * Callback told when a media scan finishes, with a context and an integer length.
 */
package com.oppo.swpcontrol.dlna.util;

import android.content.Context;

public interface IMediaScanListener {
    
    void mediaScanDone(Context context, int length);

}

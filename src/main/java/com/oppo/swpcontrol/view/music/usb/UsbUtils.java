/*
 * Inflates the usb_file_header layout with a null root and returns the view, so the caller must
 * attach it itself, and the root's layout parameters are not applied.
 */
package com.oppo.swpcontrol.view.music.usb;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.oppo.swpcontrol.R;

public class UsbUtils{
    public View getUsbHeaderView(Context context){
        View view = LayoutInflater.from(context).inflate(R.layout.usb_file_header, null);
        return view;
    }
}

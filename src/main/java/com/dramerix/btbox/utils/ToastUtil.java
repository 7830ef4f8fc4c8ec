/*
 * Shows msg as a short toast using the application context from WanApplication, so no Activity is
 * needed.
 */
package com.dramerix.btbox.utils;

import android.widget.Toast;

import com.dramerix.btbox.WanApplication;

public class ToastUtil {

    public static void show(String msg){
        Toast.makeText(WanApplication.getContext(),msg, Toast.LENGTH_SHORT).show();
    }
}

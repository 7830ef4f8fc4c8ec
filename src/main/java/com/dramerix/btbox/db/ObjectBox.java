/*
 * Holds the one BoxStore for the process; get returns null until init has run, so init must be
 * called before any database use.
 */
package com.dramerix.btbox.db;

import android.content.Context;

import com.dramerix.btbox.MyObjectBox;

import io.objectbox.BoxStore;

/**
 * 全局 ObjectBox 存储，WanApplication 启动时 init
 */
public class ObjectBox {
    private static BoxStore boxStore;

    public static void init(Context context) {
        boxStore = MyObjectBox.builder().androidContext(context.getApplicationContext()).build();
    }

    public static BoxStore get() {
        return boxStore;
    }
}

/*
 * Receives the index and text of the row tapped in a popup list.
 */
package com.dramerix.btbox.popwindow;

public interface PopListViewCallback {
    void onClickItem(int position, String value);
}

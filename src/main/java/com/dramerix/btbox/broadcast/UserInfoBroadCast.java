/*
 * Keeps a process-wide list of user-info listeners; callers register with addUserInfoListener, and
 * upDateInfo pushes a new UserInfo to each registered listener in registration order.
 */
package com.dramerix.btbox.broadcast;

import com.dramerix.btbox.bean.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class UserInfoBroadCast {

    /**
     * Static and holding strong references, so a registered listener stays reachable until
     * removeUserInfoListener is called.
     */
    private static List<UserInfoUpdateListener> updateList = new ArrayList<>();

    public static void addUserInfoListener(UserInfoUpdateListener listener){
        if (!updateList.contains(listener)){
            updateList.add(listener);
        }
    }

    public static void removeUserInfoListener(UserInfoUpdateListener listener){
        updateList.remove(listener);
    }

    public static void upDateInfo(UserInfo info){
        for (UserInfoUpdateListener listener : updateList) {
            listener.update(info);
        }
    }

    public interface UserInfoUpdateListener {
        /**
         * 用户信息更新回调
         */
        void update(UserInfo info);
    }
}

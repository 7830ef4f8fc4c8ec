package com.dramerix.btbox.db;

import android.text.TextUtils;

import com.dramerix.btbox.bean.GameInfo;
import com.dramerix.btbox.bean.GameInfo_;

import io.objectbox.Box;

import java.util.List;

public class GameDbManager {
    private static Box<GameInfo> getInstance() {
        return ObjectBox.get().boxFor(GameInfo.class);
    }

    /**
     * Get game information based on id
     */
    public static GameInfo getGameInfo(int appId) {
        // findFirst gives null when nothing matches; with duplicate app_id values only the first
        // is returned.
        return getInstance().query().equal(GameInfo_.app_id, appId).build().findFirst();
    }

    /**
     * Get game information based on GamePackName
     */
    public static GameInfo getGameInfo(String packName) {
        return getInstance().query().equal(GameInfo_.pack_name, packName).build().findFirst();
    }

    /**
     * Get all game information in the database
     */
    public static List<GameInfo> getAllGameInfo() {
        return getInstance().query().build().find();
    }

    /**
     * Save game information, create a new one if it does not exist, and update the content if it exists
     */
    public static void saveGameInfo(GameInfo gameInfo) {
        // A null gameInfo is ignored; put inserts or overwrites by entity id.
        if(gameInfo!=null) {
            getInstance().put(gameInfo);
        }
    }

    /**
     * Delete game information, delete the corresponding record based on GamePackName
     */
    public static void deleteGameInfo(String GamePackName) {
        // A null or empty name does nothing. Otherwise only the first record with that pack_name
        // is removed.
        if(!TextUtils.isEmpty(GamePackName)) {
            GameInfo gameInfo = getInstance().query().equal(GameInfo_.pack_name,
                    GamePackName).build().findFirst();
            if(gameInfo!=null) getInstance().remove(gameInfo);
        }
    }
}

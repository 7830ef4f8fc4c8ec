/*
 * Keeps the search history in SpUtil as one JSON array string, newest first and capped at ten
 * entries. Also stores one H5 game URL per game id, each under its own key.
 */
package com.dramerix.btbox.utils;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索历史与H5游戏链接的本地缓存
 */
public class SpManager {
    private static final String KEY_SEARCH_HISTORY = "search_history";
    private static final String KEY_GAME_URL_H5 = "game_url_h5_";
    private static final int MAX_HISTORY = 10;

    /**
     * 最近的在前
     */
    public static List<String> getSearchHistory() {
        List<String> list = new ArrayList<>();
        try {
            // A missing key gives "[]"; a stored value that does not parse as an array throws and
            // leaves the list empty.
            JSONArray array = new JSONArray((String) SpUtil.get(KEY_SEARCH_HISTORY, "[]"));
            for (int i = 0; i < array.length(); i++) {
                list.add(array.getString(i));
            }
        } catch (Exception e) {
            // 无记录
        }
        return list;
    }

    /**
     * 重复的词移到最前，最多保留MAX_HISTORY条
     */
    public static void saveSearchHistory(String words) {
        List<String> list = getSearchHistory();
        // Removing before inserting at 0 moves an existing word to the front: saving b into [a, b,
        // c] gives [b, a, c]. An eleventh entry drops the oldest one at the end.
        list.remove(words);
        list.add(0, words);
        while (list.size() > MAX_HISTORY) {
            list.remove(list.size() - 1);
        }
        SpUtil.put(KEY_SEARCH_HISTORY, new JSONArray(list).toString());
    }

    public static void clearSearchHistory() {
        SpUtil.put(KEY_SEARCH_HISTORY, "[]");
    }

    public static String getGameUrlForH5(int gameId) {
        // Game 42 uses the key game_url_h5_42; a game with no stored URL gives "".
        return (String) SpUtil.get(KEY_GAME_URL_H5 + gameId, "");
    }

    public static void setGameUrlForH5(int gameId, String url) {
        SpUtil.put(KEY_GAME_URL_H5 + gameId, url);
    }
}

/*
 * Holds one game's data, persists it as an ObjectBox entity and binds it onto views. Scalar and
 * string fields are stored. Fields marked @Transient (the keyword and screenshot lists, key_info,
 * server_plan and downloadInfo) stay in memory only. getDownloadInfo links a game to its download
 * record: it looks one up by app_id, or builds a new one from pack_name and pack_version. Each
 * show* method returns at once on a null view; otherwise it writes one field onto the view, hiding
 * it or using a default when the data is empty.
 */
package com.dramerix.btbox.bean;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dramerix.btbox.R;
import com.dramerix.btbox.db.DownloadDbManager;
import com.dramerix.btbox.download.base.DownloadConfig;
import com.dramerix.btbox.download.bean.DownloadInfo;
import com.dramerix.btbox.image.ImageLoader;

import java.util.List;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;
import io.objectbox.annotation.Transient;

/**游戏信息实体类
 */
@Entity
public class GameInfo {
    /**
     * Store key. GameInfoCursor.put writes the key it gets back into this field through setId.
     */
    @Id
    private long id;
    private String rebate_desc;
    private int pack_version;
    private String open_time;
    private int deny_down;
    private int os_type;
    @Transient
    private OpenServer server_plan;
    private int app_id;
    private String mark;
    private String game_name;
    private String game_icon;
    private int game_level;
    private String pack_name;
    private String sub_game_name;
    @Transient
    private List<String> key_words;
    @Transient
    private List<String> screenshot;
    @Transient
    private List<String> screenshot_two;
    @Transient
    private List<String> key_info;
    private String wap_img;
    private String bg_img;
    private String intro;//游戏简介

    @Transient
    private DownloadInfo downloadInfo;

    /**
     * Returns app_id, not the id field. GameInfoCursor.put and GameInfo_'s id getter both read the
     * key through this method, so the key used in the store follows app_id.
     */
    public long getId() {
        return app_id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getRebate_desc() {
        return rebate_desc;
    }

    public void setRebate_desc(String rebate_desc) {
        this.rebate_desc = rebate_desc;
    }

    public int getPack_version() {
        return pack_version;
    }

    public void setPack_version(int pack_version) {
        this.pack_version = pack_version;
    }

    public String getOpen_time() {
        return open_time;
    }

    public void setOpen_time(String open_time) {
        this.open_time = open_time;
    }

    public int getDeny_down() {
        return deny_down;
    }

    public void setDeny_down(int deny_down) {
        this.deny_down = deny_down;
    }

    public int getOs_type() {
        return os_type;
    }

    public void setOs_type(int os_type) {
        this.os_type = os_type;
    }

    public OpenServer getServer_plan() {
        return server_plan;
    }

    public void setServer_plan(OpenServer server_plan) {
        this.server_plan = server_plan;
    }

    public int getApp_id() {
        return app_id;
    }

    public void setApp_id(int app_id) {
        this.app_id = app_id;
    }

    public String getMark() {
        return mark;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    public String getGame_name() {
        return game_name;
    }

    public void setGame_name(String game_name) {
        this.game_name = game_name;
    }

    public void setGame_icon(String game_icon) {
        this.game_icon = game_icon;
    }

    public String getGame_icon() {
        return game_icon;
    }

    public int getGame_level() {
        return game_level;
    }

    public void setGame_level(int game_level) {
        this.game_level = game_level;
    }

    public String getPack_name() {
        return pack_name;
    }

    public void setPack_name(String pack_name) {
        this.pack_name = pack_name;
    }

    public String getSub_game_name() {
        return sub_game_name;
    }

    public void setSub_game_name(String sub_game_name) {
        this.sub_game_name = sub_game_name;
    }

    public String getWap_img() {
        return wap_img;
    }

    public void setWap_img(String wap_img) {
        this.wap_img = wap_img;
    }

    public String getBg_img() {
        return bg_img;
    }

    public void setBg_img(String bg_img) {
        this.bg_img = bg_img;
    }

    public List<String> getKey_words() {
        return key_words;
    }

    public void setKey_words(List<String> key_words) {
        this.key_words = key_words;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public List<String> getScreenshot() {
        return screenshot;
    }

    public void setScreenshot(List<String> screenshot) {
        this.screenshot = screenshot;
    }

    public List<String> getScreenshot_two() {
        return screenshot_two;
    }

    public void setScreenshot_two(List<String> screenshot_two) {
        this.screenshot_two = screenshot_two;
    }

    public List<String> getKey_info() {
        return key_info;
    }

    public void setKey_info(List<String> key_info) {
        this.key_info = key_info;
    }

    /**
     * Loads the record lazily and caches it in downloadInfo, so the database is queried at most
     * once per object unless setDownloadInfo replaces the cached value.
     */
    public DownloadInfo getDownloadInfo() {
        //内存中没有时从数据库读取
        if(downloadInfo == null) {
            // Looks the record up by app_id, the same value getId returns.
            downloadInfo = DownloadDbManager.getDownloadInfo(app_id);
        }
        //不存在则需新建
        if (downloadInfo == null) {
            // Only builds the record; this method makes no DownloadDbManager call to store it.
            downloadInfo = new DownloadInfo();
            downloadInfo.setId(app_id);
            downloadInfo.setTag(pack_name);
            downloadInfo.setFileName(pack_name);
            downloadInfo.setVersion(pack_version);
            // The file sits directly under DownloadConfig.getParentFile() and is named after
            // pack_name; for example, pack_name "a.b.game" gives "<parent>/a.b.game".
            downloadInfo.setLocalFilePath(DownloadConfig.getParentFile() + "/" + downloadInfo.getFileName());
        }
        return downloadInfo;
    }

    public void setDownloadInfo(DownloadInfo downloadInfo) {
        this.downloadInfo = downloadInfo;
    }

    public void showTags(TextView tvTag, int index) {
        if (tvTag == null) {
            return;
        }
        // Hides the view first, so a reused view never keeps an older tag when this game has none
        // at that index.
        tvTag.setVisibility(View.GONE);
        // Shows the entry at index only when it exists and is non-empty; index 2 with three key
        // words shows the third one, while with two key words the view stays hidden.
        if (key_words != null && key_words.size() > index && !TextUtils.isEmpty(key_words.get(index))) {
            tvTag.setText(key_words.get(index));
            tvTag.setVisibility(View.VISIBLE);
        }
    }

    public void showMark(TextView v) {
        if (v == null) {
            return;
        }
        v.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(mark)) {
            v.setText(mark);
            v.setVisibility(View.VISIBLE);
        }
    }


    public void showName(TextView v) {
        if (v == null) {
            return;
        }
        String name = game_name;
        // Uses the fixed placeholder when game_name is null or empty, then appends sub_game_name
        // in parentheses when present; names "Alpha" and "Beta" give "Alpha(Beta)".
        if (TextUtils.isEmpty(name)) {
            name = "游戏名";
        }
        if (!TextUtils.isEmpty(sub_game_name)) {
            name = name + "(" + sub_game_name + ")";
        }
        v.setText(name);
    }

    public void showScore(RatingBar score) {
        if (score == null) {
            return;
        }
        // Passes game_level straight through as the rating, with no scaling.
        score.setRating(game_level);
    }

    public void showGameIcon(ImageView v) {
        if (v == null) {
            return;
        }
        // Loads game_icon and shows ic_default_icon if the load fails.
        ImageLoader.getInstance().load(game_icon)
                .error(R.mipmap.ic_default_icon)
                .into(v);
    }

    public void showGameBannerBg(ImageView v){
        if (v == null) {
            return;
        }
        // Replaces the view's layout params with RelativeLayout params that fill the parent in
        // both directions before the image loads.
        v.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));
        ImageLoader.getInstance().load(wap_img)
                .error(R.mipmap.ic_default_bg_duck)
                .setConner(12)
                .into(v);
    }

    public void showGameBg(ImageView v){
        if (v == null) {
            return;
        }
        v.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));
        // Same steps as showGameBannerBg, but reads bg_img instead of wap_img.
        ImageLoader.getInstance().load(bg_img)
                .error(R.mipmap.ic_default_bg_duck)
                .setConner(12)
                .into(v);
    }

}

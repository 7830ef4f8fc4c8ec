/*
 * Writes a GameInfo into an ObjectBox store. put hands the entity's stored fields to the store in
 * three collect calls. The property ids come from GameInfo_, and the key comes from
 * GameInfo.getId, which returns app_id. The key the store hands back is written into the entity's
 * id field. GameInfo_ reaches this cursor through its nested Factory.
 */
package com.dramerix.btbox.bean;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

/**
 * Cursor for "GameInfo" entity.
 */
public final class GameInfoCursor extends Cursor<GameInfo> {
    /**
     * Key accessor shared with GameInfo_; it reads the key through GameInfo.getId.
     */
    private final static GameInfo_.GameInfoIdGetter ID_GETTER = GameInfo_.__ID_GETTER;

    /**
     * Property ids read from GameInfo_. put passes each one beside its value so the store knows
     * which property a value belongs to.
     */
    private final static int __ID_app_id = GameInfo_.app_id.id;
    private final static int __ID_mark = GameInfo_.mark.id;
    private final static int __ID_game_name = GameInfo_.game_name.id;
    private final static int __ID_game_icon = GameInfo_.game_icon.id;
    private final static int __ID_game_level = GameInfo_.game_level.id;
    private final static int __ID_pack_name = GameInfo_.pack_name.id;
    private final static int __ID_sub_game_name = GameInfo_.sub_game_name.id;
    private final static int __ID_wap_img = GameInfo_.wap_img.id;
    private final static int __ID_bg_img = GameInfo_.bg_img.id;
    private final static int __ID_intro = GameInfo_.intro.id;
    private final static int __ID_os_type = GameInfo_.os_type.id;
    private final static int __ID_deny_down = GameInfo_.deny_down.id;
    private final static int __ID_open_time = GameInfo_.open_time.id;
    private final static int __ID_pack_version = GameInfo_.pack_version.id;
    private final static int __ID_rebate_desc = GameInfo_.rebate_desc.id;

    public GameInfoCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, GameInfo_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(GameInfo entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts an object into its box.
     *
     * @return The ID of the object within its box.
     */
    @Override
    public final long put(GameInfo entity) {
        // Sends the ten string properties in groups of four, four and two, and the five int
        // properties with the last group. None of the transient fields are written.
        String mark = entity.getMark();
        // A null string gets property id 0 instead of its real id, so the store receives no value
        // for that property.
        int __id3 = mark != null ? __ID_mark : 0;
        String game_name = entity.getGame_name();
        int __id4 = game_name != null ? __ID_game_name : 0;
        String game_icon = entity.getGame_icon();
        int __id5 = game_icon != null ? __ID_game_icon : 0;
        String pack_name = entity.getPack_name();
        int __id7 = pack_name != null ? __ID_pack_name : 0;
        // Opens the put with PUT_FLAG_FIRST and key 0; this call carries only property values.
        collect400000(cursor, 0, PUT_FLAG_FIRST,
                __id3, mark, __id4, game_name, __id5, game_icon, __id7, pack_name);

        String sub_game_name = entity.getSub_game_name();
        int __id8 = sub_game_name != null ? __ID_sub_game_name : 0;
        String wap_img = entity.getWap_img();
        int __id9 = wap_img != null ? __ID_wap_img : 0;
        String bg_img = entity.getBg_img();
        int __id10 = bg_img != null ? __ID_bg_img : 0;
        String intro = entity.getIntro();
        int __id11 = intro != null ? __ID_intro : 0;
        // Middle call with flags 0, carrying the next four strings.
        collect400000(cursor, 0, 0, __id8, sub_game_name, __id9, wap_img, __id10, bg_img, __id11, intro);

        String open_time = entity.getOpen_time();
        int __id14 = open_time != null ? __ID_open_time : 0;
        String rebate_desc = entity.getRebate_desc();
        int __id16 = rebate_desc != null ? __ID_rebate_desc : 0;
        // Closing call with PUT_FLAG_COMPLETE. It carries the key from getId (app_id) and every
        // int property. The trailing 0 and null pairs fill slots that have no property.
        long id = collect313311(cursor, entity.getId(), PUT_FLAG_COMPLETE,
                __id14, open_time, __id16, rebate_desc, 0, null, 0, null,
                __ID_app_id, entity.getApp_id(), __ID_game_level, entity.getGame_level(), __ID_os_type,
                entity.getOs_type(), __ID_deny_down, entity.getDeny_down(), __ID_pack_version, entity.getPack_version(), 0, 0,
                0, 0, 0, 0);
        // Stores the returned key in the id field; getId keeps returning app_id.
        entity.setId(id);
        return id;
    }

    /**
     * Creates a GameInfoCursor for a given transaction and native cursor handle; GameInfo_ exposes
     * it as __CURSOR_FACTORY.
     */
    @Internal
    static final class Factory implements CursorFactory<GameInfo> {
        @Override
        public Cursor<GameInfo> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new GameInfoCursor(tx, cursor, boxStore);
        }
    }
}

/*
 * Describes GameInfo to ObjectBox: its name, entity id, the list of stored properties, which
 * property is the key, how to read the key, and which cursor factory to use. The Property
 * constants also serve as query and name references. GameInfoCursor reads each property's id from
 * here, so the two classes must stay in step. Static fields are initialised in the order written,
 * and each Property needs __INSTANCE.
 */
package com.dramerix.btbox.bean;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Properties for entity "GameInfo". Can be used for QueryBuilder and for referencing DB names.
 */
public final class GameInfo_ implements EntityInfo<GameInfo> {
    @SuppressWarnings("unused")
    public final static String __DB_NAME = "GameInfo";

    /**
     * Entity id that ObjectBox uses for this type.
     */
    public final static int __ENTITY_ID = 2;

    public final static String __ENTITY_NAME = "GameInfo";

    public final static Class<GameInfo> __ENTITY_CLASS = GameInfo.class;

    public final static CursorFactory<GameInfo> __CURSOR_FACTORY = new GameInfoCursor.Factory();

    @Internal
    final static GameInfoIdGetter __ID_GETTER = new GameInfoIdGetter();

    /**
     * Must be declared before the Property constants: they pass __INSTANCE to their constructors
     * and would get null if it came later.
     */
    public final static GameInfo_ __INSTANCE = new GameInfo_();

    /**
     * The key property. The true flag marks it as the id, and __ID_PROPERTY also points to it.
     */
    public final static Property<GameInfo> id = new Property<>(__INSTANCE, 0, 1, long.class, "id",
            true, "id");

    /**
     * The second argument matches the property's position in __ALL_PROPERTIES. The third is the id
     * that GameInfoCursor reads through .id, and it need not equal the position, as wap_img (8 and
     * 16) shows.
     */
    public final static Property<GameInfo> app_id = new Property<>(__INSTANCE, 1, 2, int.class, "app_id");

    public final static Property<GameInfo> mark = new Property<>(__INSTANCE, 2, 3, String.class, "mark");

    public final static Property<GameInfo> game_name = new Property<>(__INSTANCE, 3, 4, String.class, "game_name");

    public final static Property<GameInfo> game_icon = new Property<>(__INSTANCE, 4, 5, String.class, "game_icon");

    public final static Property<GameInfo> game_level = new Property<>(__INSTANCE, 5, 6, int.class, "game_level");

    public final static Property<GameInfo> pack_name = new Property<>(__INSTANCE, 6, 7, String.class, "pack_name");

    public final static Property<GameInfo> sub_game_name = new Property<>(__INSTANCE, 7, 8, String.class, "sub_game_name");

    public final static Property<GameInfo> wap_img = new Property<>(__INSTANCE, 8, 16, String.class, "wap_img");

    public final static Property<GameInfo> bg_img = new Property<>(__INSTANCE, 9, 17, String.class, "bg_img");

    public final static Property<GameInfo> intro = new Property<>(__INSTANCE, 10, 10, String.class, "intro");

    public final static Property<GameInfo> os_type = new Property<>(__INSTANCE, 11, 11, int.class, "os_type");

    public final static Property<GameInfo> deny_down = new Property<>(__INSTANCE, 12, 12, int.class, "deny_down");

    public final static Property<GameInfo> open_time = new Property<>(__INSTANCE, 13, 13, String.class, "open_time");

    public final static Property<GameInfo> pack_version = new Property<>(__INSTANCE, 14, 14, int.class, "pack_version");

    public final static Property<GameInfo> rebate_desc = new Property<>(__INSTANCE, 15, 15, String.class, "rebate_desc");

    /**
     * The order here must match each property's second constructor argument, from id at 0 to
     * rebate_desc at 15.
     */
    @SuppressWarnings("unchecked")
    public final static Property<GameInfo>[] __ALL_PROPERTIES = new Property[]{
            id,
            app_id,
            mark,
            game_name,
            game_icon,
            game_level,
            pack_name,
            sub_game_name,
            wap_img,
            bg_img,
            intro,
            os_type,
            deny_down,
            open_time,
            pack_version,
            rebate_desc
    };

    public final static Property<GameInfo> __ID_PROPERTY = id;

    /**
     * The overrides below only return the static constants above, so all instances share the same
     * metadata.
     */
    @Override
    public Class<GameInfo> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public Property<GameInfo>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<GameInfo> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<GameInfo> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<GameInfo> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    /**
     * Used by GameInfoCursor as ID_GETTER. It returns GameInfo.getId, which is app_id rather than
     * the id field.
     */
    @Internal
    static final class GameInfoIdGetter implements IdGetter<GameInfo> {
        @Override
        public long getId(GameInfo entity) {
            return entity.getId();
        }
    }
}

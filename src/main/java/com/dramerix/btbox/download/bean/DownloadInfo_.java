/*
 * Describes the DownloadInfo entity to ObjectBox: its entity name and id, each stored property,
 * how to read an object's id and how to create the cursor that writes it. DownloadInfoCursor reads
 * the property ids declared here, so renumbering one changes where the cursor writes that field.
 */
package com.dramerix.btbox.download.bean;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class DownloadInfo_ implements EntityInfo<DownloadInfo> {
    public static final String __DB_NAME = "DownloadInfo";
    public static final int __ENTITY_ID = 1;
    public static final String __ENTITY_NAME = "DownloadInfo";
    public static final Class<DownloadInfo> __ENTITY_CLASS = DownloadInfo.class;
    public static final CursorFactory<DownloadInfo> __CURSOR_FACTORY = new DownloadInfoCursor.Factory();
    static final DownloadInfoIdGetter __ID_GETTER = new DownloadInfoIdGetter();
    /**
     * __INSTANCE must be assigned before the Property fields below, which pass it to their
     * constructors; static fields initialize top to bottom, so moving it lower would hand them
     * null.
     */
    public static final DownloadInfo_ __INSTANCE = new DownloadInfo_();

    /**
     * Arguments are entity, position, property id, type and name; only id carries the extra flag
     * marking it as the primary key.
     */
    public final static Property<DownloadInfo> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");
    public final static Property<DownloadInfo> tag = new Property<>(__INSTANCE, 1, 2, String.class, "tag");
    public final static Property<DownloadInfo> fileName = new Property<>(__INSTANCE, 2, 3, String.class, "fileName");
    public final static Property<DownloadInfo> url = new Property<>(__INSTANCE, 3, 4, String.class, "url");
    public final static Property<DownloadInfo> localFilePath = new Property<>(__INSTANCE, 4, 5, String.class, "localFilePath");
    /**
     * Position 5 but property id 9, so array order and stored id differ for this field.
     */
    public final static Property<DownloadInfo> version = new Property<>(__INSTANCE, 5, 9, int.class, "version");
    public final static Property<DownloadInfo> status = new Property<>(__INSTANCE, 6, 6, int.class, "status");
    public final static Property<DownloadInfo> downloadLength = new Property<>(__INSTANCE, 7, 7, long.class, "downloadLength");
    public final static Property<DownloadInfo> totalLength = new Property<>(__INSTANCE, 8, 8, long.class, "totalLength");

    /**
     * Listed in position order 0 to 8, matching each Property's second argument.
     */
    @SuppressWarnings("unchecked") public static final Property<DownloadInfo>[] __ALL_PROPERTIES = new Property[]{id,
        tag, fileName, url, localFilePath, version, status, downloadLength, totalLength};
    public static final Property<DownloadInfo> __ID_PROPERTY = id;

    @Override
    public Property<DownloadInfo>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<DownloadInfo> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<DownloadInfo> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<DownloadInfo> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public String getDbName() {
        // Same value as __DB_NAME; the two must change together.
        return "DownloadInfo";
    }

    @Override
    public Class<DownloadInfo> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getEntityName() {
        return "DownloadInfo";
    }

    @Override
    public int getEntityId() {
        // Matches __ENTITY_ID and must stay equal to it.
        return 1;
    }

    static final class DownloadInfoIdGetter implements IdGetter<DownloadInfo> {
        @Override
        public long getId(DownloadInfo object) {
            return object.getId();
        }
    }

}

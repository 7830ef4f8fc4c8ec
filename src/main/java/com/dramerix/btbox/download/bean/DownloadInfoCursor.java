/*
 * Writes DownloadInfo objects into an ObjectBox store, mapping each field to the property id
 * declared in DownloadInfo_. A put sends the four strings and then the four numbers in two native
 * calls on the same cursor handle, and the second call returns the id the store assigned.
 */
package com.dramerix.btbox.download.bean;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

public final class DownloadInfoCursor extends Cursor<DownloadInfo> {
    private static final DownloadInfo_.DownloadInfoIdGetter ID_GETTER = DownloadInfo_.__ID_GETTER;

    private final static int __ID_tag = DownloadInfo_.tag.id;

    private final static int __ID_fileName = DownloadInfo_.fileName.id;

    private final static int __ID_url = DownloadInfo_.url.id;

    private final static int __ID_localFilePath = DownloadInfo_.localFilePath.id;

    /**
     * This resolves to 9, not 6: ids come from the third Property argument, not from field order.
     */
    private final static int __ID_version = DownloadInfo_.version.id;

    private final static int __ID_status = DownloadInfo_.status.id;

    private final static int __ID_downloadLength = DownloadInfo_.downloadLength.id;

    private final static int __ID_totalLength = DownloadInfo_.totalLength.id;

    public DownloadInfoCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, DownloadInfo_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(DownloadInfo entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts an object into its box.
     *
     * @return The resulting ID of the object within its box.
     */
    @Override
    public final long put(DownloadInfo entity) {
        String tag = entity.getTag();
        // A property id of 0 tells the collect call to skip that slot, so null strings are not
        // written.
        int __id1 = tag != null ? __ID_tag : 0;
        String fileName = entity.getFileName();
        int __id2 = fileName != null ? __ID_fileName : 0;
        String url = entity.getUrl();
        int __id3 = url != null ? __ID_url : 0;
        String localFilePath = entity.getLocalFilePath();
        int __id4 = localFilePath != null ? __ID_localFilePath : 0;

        // PUT_FLAG_FIRST opens the put and PUT_FLAG_COMPLETE finishes it; both calls must run in
        // this order for one object.
        collect400000(cursor, 0, PUT_FLAG_FIRST,
                __id1, tag, __id2, fileName, __id3, url, __id4, localFilePath);

        long __assignedId = collect004000(cursor, entity.getId(), PUT_FLAG_COMPLETE,
                __ID_downloadLength, entity.getDownloadLength(), __ID_totalLength, entity.getTotalLength(), __ID_version, entity.getVersion(), __ID_status, entity.getStatus());

        // The assigned id is written back so a later put updates the same record instead of
        // inserting another.
        entity.setId(__assignedId);
        return __assignedId;
    }

    static final class Factory implements CursorFactory<DownloadInfo> {
        @Override
        public Cursor<DownloadInfo> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new DownloadInfoCursor(tx, cursor, boxStore);
        }
    }
}

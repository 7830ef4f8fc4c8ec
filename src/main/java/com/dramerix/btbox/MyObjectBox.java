/*
 * Describes the ObjectBox schema for the two stored entities, GameInfo and DownloadInfo, and hands
 * it to a store builder. builder() calls getModel(), which runs both entity builders on one
 * ModelBuilder and serializes the result to bytes. builder() then registers the GameInfo_ and
 * DownloadInfo_ entity info alongside those bytes. Names and id/uid pairs here describe the same
 * entities as those registered classes, so any edit to one side has to be matched on the other.
 */
package com.dramerix.btbox;

import com.dramerix.btbox.bean.GameInfo_;
import com.dramerix.btbox.download.bean.DownloadInfo_;

import io.objectbox.BoxStoreBuilder;
import io.objectbox.ModelBuilder;

public class MyObjectBox {

    /**
     * Returns a builder with no store opened yet; the caller sets its options and builds it. Each
     * entity registered here is also defined in the model bytes.
     */
    public static BoxStoreBuilder builder() {
        BoxStoreBuilder builder = new BoxStoreBuilder(getModel());
        builder.entity(GameInfo_.__INSTANCE);
        builder.entity(DownloadInfo_.__INSTANCE);
        return builder;
    }

    private static byte[] getModel() {
        ModelBuilder modelBuilder = new ModelBuilder();
        // The last-entity pair repeats GameInfo's id 2 and uid, the highest entity id declared
        // below; DownloadInfo has id 1.
        modelBuilder.lastEntityId(2, 5522503037619910057L);
        modelBuilder.lastIndexId(0, 0L);
        modelBuilder.lastRelationId(0, 0L);
        // Each entity builder closes itself with entityDone before the next one opens, and build()
        // runs only after both.
        buildEntityGameInfo(modelBuilder);
        buildEntityDownloadInfo(modelBuilder);
        return modelBuilder.build();
    }

    private static void buildEntityGameInfo(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("GameInfo");
        // lastPropertyId 17 repeats the bg_img pair, the highest property id in this entity. The
        // ids do not follow declaration order, and id 9 does not appear.
        entityBuilder.id(2, 5522503037619910057L).lastPropertyId(17, 8223604151058784729L);
        entityBuilder.flags(1);
        entityBuilder.property("id", 6).id(1, 8923652534774267450L).flags(129);
        entityBuilder.property("app_id", 5).id(2, 6511203207459934962L).flags(4);
        entityBuilder.property("mark", 9).id(3, 2464098328243405004L);
        entityBuilder.property("game_name", 9).id(4, 211143694009902219L);
        entityBuilder.property("game_icon", 9).id(5, 5629610989012688120L);
        entityBuilder.property("game_level", 5).id(6, 3685307443409259475L).flags(4);
        entityBuilder.property("pack_name", 9).id(7, 719004565945956908L);
        entityBuilder.property("sub_game_name", 9).id(8, 9097996820331607445L);
        entityBuilder.property("wap_img", 9).id(16, 5793651807227456946L);
        entityBuilder.property("bg_img", 9).id(17, 8223604151058784729L);
        entityBuilder.property("intro", 9).id(10, 5775373772905397326L);
        entityBuilder.property("os_type", 5).id(11, 1699344968083597594L).flags(4);
        entityBuilder.property("deny_down", 5).id(12, 8469538156946566621L).flags(4);
        entityBuilder.property("open_time", 9).id(13, 9168259230498045345L);
        entityBuilder.property("pack_version", 5).id(14, 263124205043423083L).flags(4);
        entityBuilder.property("rebate_desc", 9).id(15, 4252066229428133707L);
        entityBuilder.entityDone();
    }

    private static void buildEntityDownloadInfo(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("DownloadInfo");
        // lastPropertyId 9 repeats the pair of the version property, which is declared before
        // status even though status has the lower id 6.
        entityBuilder.id(1, 5696289341805258489L).lastPropertyId(9, 1454082438493625553L);
        entityBuilder.flags(1);
        entityBuilder.property("id", 6).id(1, 8812006516935604859L).flags(129);
        entityBuilder.property("tag", 9).id(2, 6304575644798463078L);
        entityBuilder.property("fileName", 9).id(3, 8301672156165604126L);
        entityBuilder.property("url", 9).id(4, 7076013598849617729L);
        entityBuilder.property("localFilePath", 9).id(5, 1619204301115142372L);
        entityBuilder.property("version", 5).id(9, 1454082438493625553L).flags(4);
        entityBuilder.property("status", 5).id(6, 8915089267594654206L).flags(4);
        entityBuilder.property("downloadLength", 6).id(7, 6314756756418556295L).flags(4);
        entityBuilder.property("totalLength", 6).id(8, 6160964792390680015L).flags(4);
        entityBuilder.entityDone();
    }
}

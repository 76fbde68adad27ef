/*
 * Maps each item class the relax list can hold to the binder that draws it, so one adapter can
 * show a list of mixed models. Most classes get one shared binder instance. Group2 and TypedAlbum
 * each get several binders, and a linker picks one for each item from that item's type field.
 * Exception objects placed in the list are drawn as error rows.
 */
package io.moreless.tide2.relax.view.binder;

import io.moreless.tide2.R;
import io.moreless.tide2.common.album.Article;
import io.moreless.tide2.common.album.Group2;
import io.moreless.tide2.relax.image.AlbumItemBinder;
import io.moreless.tide2.relax.image.BannersBinder;
import io.moreless.tide2.relax.image.DraggerAdapter;
import io.moreless.tide2.relax.image.ErrorAdapter;
import io.moreless.tide2.relax.image.FooterAdapter;
import io.moreless.tide2.relax.image.GroupSectionAdapter;
import io.moreless.tide2.relax.image.GroupSectionItemAdapter;
import io.moreless.tide2.relax.image.HeaderAdapter;
import io.moreless.tide2.relax.image.ListSectionAdapter;
import io.moreless.tide2.relax.image.MarketArticleBinder;
import io.moreless.tide2.relax.image.MeditationGroupBinder;
import io.moreless.tide2.relax.image.MiniAlbumsAdapter;
import io.moreless.tide2.relax.image.RecentMeditationBinder;
import io.moreless.tide2.relax.model.Banners;
import io.moreless.tide2.relax.model.EmptyHolder;
import io.moreless.tide2.relax.model.GroupDescription;
import io.moreless.tide2.relax.model.HeaderValue;
import io.moreless.tide2.relax.model.MiniAlbums;
import io.moreless.tide2.relax.model.RecentMeditations;
import io.moreless.tide2.relax.model.SimpleSection;
import io.moreless.tide2.relax.model.Toggle;
import io.moreless.tide2.relax.model.TypedAlbum;

import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.MultiTypeAdapter;

public class RelaxAdapter extends MultiTypeAdapter {
    public RelaxAdapter() {
        register(Exception.class, (ItemViewBinder) ErrorAdapter.INSTANCE);
        register(EmptyHolder.class, (ItemViewBinder) DraggerAdapter.INSTANCE);
        register(HeaderValue.class, (ItemViewBinder) HeaderAdapter.INSTANCE);
        register(Toggle.class, (ItemViewBinder) FooterAdapter.INSTANCE);
        register(Banners.class, (ItemViewBinder) BannersBinder.INSTANCE);
        register(GroupDescription.class, (ItemViewBinder) MeditationGroupBinder.INSTANCE);
        register(SimpleSection.class, (ItemViewBinder) ListSectionAdapter.INSTANCE);
        register(RecentMeditations.class, (ItemViewBinder) RecentMeditationBinder.INSTANCE);

        // The order of these binders matters because GroupViewType returns an index into this
        // list. Index 0, GroupSectionItemAdapter, is used for most groups; index 1,
        // GroupSectionAdapter, is used for style type 1.
        register(Group2.class)
                .to((ItemViewBinder) new GroupSectionItemAdapter(),
                        (ItemViewBinder) new GroupSectionAdapter())
                .withLinker(GroupViewType.INSTANCE);

        register(MiniAlbums.class, (ItemViewBinder) MiniAlbumsAdapter.INSTANCE);

        // Four binders share one class and differ only by layout. TypedAlbumViewType indexes this
        // list, so album type 1 gets the mini layout, 3 the single, 4 the multiple, and any other
        // type the base layout. Reordering the list breaks that mapping.
        register(TypedAlbum.class)
                .to((ItemViewBinder) new AlbumItemBinder(R.layout.item_meditation_album_base),
                        (ItemViewBinder) new AlbumItemBinder(R.layout.item_meditation_album_mini),
                        (ItemViewBinder) new AlbumItemBinder(R.layout.item_meditation_album_single),
                        (ItemViewBinder) new AlbumItemBinder(R.layout.item_meditation_album_multiple))
                .withLinker(TypedAlbumViewType.INSTANCE);

        register(Article.class, (ItemViewBinder) MarketArticleBinder.INSTANCE);
    }
}

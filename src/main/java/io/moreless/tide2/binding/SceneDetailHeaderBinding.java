/*
 * Concrete binding for the scene or album detail header: cover image and its aspect ratio, title,
 * subtitle, section or duration count, tags, user avatars with a count footer, and a play button.
 * Four variables feed it, with dirty bits 0x1 for selected, 0x2 for progress, 0x4 for the
 * ActivityReport passed to setAlbum and 0x8 for the Album2 item, plus 0x10 for a full
 * invalidation. The setters and setVariable set a bit and request a rebind. executeBindings takes
 * and clears the bits, records branch choices in scratch bits from 0x20 upward in its local copy,
 * and touches each group of views only when a mask naming its inputs is set.
 */
package io.moreless.tide2.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Space;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.facebook.drawee.view.SimpleDraweeView;

import io.moreless.tide2.R;
import io.moreless.tide2.common.model.ActivityReport;
import io.moreless.tide2.common.album.Album;
import io.moreless.tide2.common.album.Album2;
import io.moreless.tide2.common.view.AvatarsView;
import io.moreless.tide2.extension.databinding.RatioBindingKt;
import io.moreless.tide2.model.TextValue;
import io.moreless.tide2.relax.image.ImagesKt;
import io.moreless.tide2.scene.view.SceneDetailTagsView;

import java.util.List;

public class SceneDetailHeaderBinding
        extends
        MeditationAlbumHeaderBinding
{
    /**
     * No included layouts; only topDraggerSpace lacks a binding tag, so it is placed in slot 9 of
     * the 10-slot array.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes =
            null;

    private static final SparseIntArray
            sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.topDraggerSpace,
                9);
    }

    /**
     * -1 sets every bit until the constructor's invalidateAll replaces it with 0x10.
     */
    private long dirtyFlags = -1;

    public SceneDetailHeaderBinding(
            final DataBindingComponent bindingComponent,
            final View view) {
        this(
                bindingComponent,
                view,
                mapBindings(
                        bindingComponent,
                        view,
                        10,
                        SceneDetailHeaderBinding.sIncludes,
                        SceneDetailHeaderBinding.sViewsWithIds));
    }

    private SceneDetailHeaderBinding(
            final DataBindingComponent bindingComponent,
            final View view,
            final Object[] array) {
        // Slots 0 to 8 are tagged views and slot 9 is the dragger space; the cast order must match
        // the parent constructor's parameter order.
        super(
                bindingComponent,
                view,
                0,
                (SimpleDraweeView) array[1],
                (TextView) array[7],
                (TextView) array[2],
                (TextView) array[3],
                (SceneDetailTagsView) array[4],
                (ConstraintLayout) array[0],
                (Space) array[9],
                (AvatarsView) array[5],
                (TextView) array[6],
                (ImageButton) array[8]);
        // Clears the binding tags on the nine tagged views; the untagged space in slot 9 is left
        // alone.
        this.cover.setTag(null);
        this.title.setTag(null);
        this.subtitle.setTag(null);
        this.count.setTag(null);
        this.tagsView.setTag(null);
        this.rootLayout.setTag(null);
        this.avatarsView.setTag(null);
        this.footer.setTag(null);
        this.playButton.setTag(null);
        setRootTag(view);
        this.invalidateAll();
    }

    @Override
    public void invalidateAll(
    ) {
        synchronized (this) {
            // Every mask that executeBindings tests includes 0x10, so one pass rewrites all views.
            this.dirtyFlags = 16L;
        }
        this.requestRebind();
    }

    @Override
    public boolean hasPendingBindings(
    ) {
        synchronized (this) {
            return
                    this.dirtyFlags != 0L;
        }
    }

    @Override
    public boolean setVariable(
            final int index,
            final Object o) {
        // Ids 110, 91, 65 and 133 match the notifyPropertyChanged calls in the setters; the
        // unboxing casts for selected and progress throw on null or on a wrong type.
        if (110
                ==
                index) {
            this.setSelected(((boolean) o));
            return
                    true;
        }
        if (91
                ==
                index) {
            this.setProgress(((float) o));
            return
                    true;
        }
        if (65
                ==
                index) {
            this.setAlbum((ActivityReport) o);
            return
                    true;
        }
        if (133
                ==
                index) {
            this.setItem((Album2) o);
            return
                    true;
        }
        return
                false;
    }

    @Override
    public void setSelected(
            final boolean mSelected) {
        this.mSelected = mSelected;
        synchronized (this) {
            this.dirtyFlags |= 0x1L;
        }
        this.notifyPropertyChanged(110);
        super.requestRebind();
    }

    @Override
    public void setProgress(
            final float mProgress) {
        this.mProgress = mProgress;
        synchronized (this) {
            this.dirtyFlags |= 0x2L;
        }
        this.notifyPropertyChanged(91);
        super.requestRebind();
    }

    @Override
    public void setAlbum(
            final ActivityReport mAlbum) {
        // The ActivityReport variable is named album here; it drives only the avatars and the
        // footer (mask 0x14).
        this.mAlbum = mAlbum;
        synchronized (this) {
            this.dirtyFlags |= 0x4L;
        }
        this.notifyPropertyChanged(65);
        super.requestRebind();
    }

    @Override
    public void setItem(
            final Album2 mItem) {
        // The item drives the texts, the tags and the cover image, since masks 0x18 and 0x1a both
        // include 0x8.
        this.mItem = mItem;
        synchronized (this) {
            this.dirtyFlags |= 0x8L;
        }
        this.notifyPropertyChanged(133);
        super.requestRebind();
    }

    @Override
    protected void executeBindings(
    ) {
        long dirtyFlags;
        // Taking and clearing the bits under the lock keeps the bits set by a concurrent setter
        // for the next pass.
        synchronized (this) {
            dirtyFlags =
                    this.dirtyFlags;
            this.dirtyFlags =
                    0L;
        }
        final boolean mSelected =
                this.mSelected;
        final float mProgress =
                this.mProgress;
        final ActivityReport mAlbum =
                this.mAlbum;
        Album2 mItem =
                this.mItem;
        final long selectedMask =
                dirtyFlags
                        &
                        0x11L;
        int visibility;
        if (selectedMask
                !=
                0L) {
            if (selectedMask
                    !=
                    0L) {
                // Scratch bits 0x10000 and 0x8000 only record the branch. The visibility is 0
                // (View.VISIBLE) when selected and 8 (View.GONE) otherwise, and it is applied to
                // the play button under mask 0x11.
                if (mSelected) {
                    dirtyFlags |= 0x10000L;
                } else {
                    dirtyFlags |= 0x8000L;
                }
            }
            if (mSelected) {
                visibility =
                        0;
            } else {
                visibility =
                        8;
            }
        } else {
            // When neither selection nor invalidation changed, this value is never applied.
            visibility = 0;
        }
        final long progressMask =
                dirtyFlags
                        &
                        0x1aL;
        boolean hasProgress;
        if (progressMask
                !=
                0L) {
            // Any non-NaN value counts as present progress; for example, 1.5f is present, while
            // Float.NaN sends the cover to the fixed ratio below.
            hasProgress =
                    !Float.isNaN(mProgress);
            if (progressMask
                    !=
                    0L) {
                if (hasProgress) {
                    dirtyFlags |= 0x40L;
                } else {
                    dirtyFlags |= 0x20L;
                }
            }
            // 0x1000 (progress present) or 0x800 is recorded only when progress or invalidation
            // changed, because only the ratio text depends on it.
            if ((dirtyFlags
                    &
                    0x12L)
                    !=
                    0L) {
                if (hasProgress) {
                    dirtyFlags |= 0x1000L;
                } else {
                    dirtyFlags |= 0x800L;
                }
            }
        } else {
            // false here does no harm: the image and ratio updates run only under masks 0x1a and
            // 0x12, which are both clear in this branch.
            hasProgress = false;
        }
        final long albumMask =
                dirtyFlags
                        &
                        0x14L;
        String usersCountText;
        int userVisibility;
        List<String> avatars;
        if (albumMask
                !=
                0L) {
            // userVisibility follows hasAlbum, so the avatars and the footer show only when an
            // ActivityReport is set.
            final boolean hasAlbum =
                    (mAlbum
                            !=
                            null);
            if (albumMask
                    !=
                    0L) {
                if (hasAlbum) {
                    dirtyFlags |= 0x400L;
                } else {
                    dirtyFlags |= 0x200L;
                }
            }
            final int userCount;
            if (mAlbum
                    !=
                    null) {
                avatars =
                        mAlbum.getUserAvatars();
                userCount =
                        mAlbum.getUserCount();
            } else {
                avatars = null;
                // With no report the count becomes 0; the footer still gets a string for quantity
                // 0 but is hidden by userVisibility 8.
                userCount = 0;
            }
            if (hasAlbum) {
                userVisibility =
                        0;
            } else {
                userVisibility =
                        8;
            }
            this.footer.getResources()
                    .getQuantityString(
                            R.plurals.label_scene_detail_users_count,
                            userCount,
                            userCount);
            // The user count is both the quantity that picks the plural form and the format
            // argument; for example, 3 selects the form for 3 and inserts 3.
            usersCountText =
                    this.footer.getResources()
                            .getQuantityString(
                                    R.plurals.label_scene_detail_users_count,
                                    userCount,
                                    userCount);
        } else {
            avatars = null;
            usersCountText = null;
            userVisibility = 0;
        }
        final long itemMask =
                dirtyFlags
                        &
                        0x18L;
        int sectionCount;
        boolean isAlbum;
        boolean hasSections;
        CharSequence descriptionText;
        CharSequence nameText;
        if (itemMask
                !=
                0L) {
            final TextValue description;
            final TextValue name;
            if (mItem
                    !=
                    null) {
                sectionCount =
                        mItem.getSectionCount();
                description =
                        mItem.getDescription();
                name =
                        mItem.getName();
            } else {
                description = null;
                name = null;
                sectionCount = 0;
            }
            // instanceof is false for a null item, so a missing item never reaches the Album cast
            // below.
            isAlbum =
                    mItem instanceof Album;
            if (itemMask
                    !=
                    0L) {
                if (isAlbum) {
                    dirtyFlags |= 0x4000L;
                } else {
                    dirtyFlags |= 0x2000L;
                }
            }
            // More than one section selects the section-count text; for example, 1 section, or 0
            // for a null item, uses the duration description instead.
            hasSections =
                    sectionCount > 1;
            if ((dirtyFlags
                    &
                    0x18L)
                    !=
                    0L) {
                if (hasSections) {
                    dirtyFlags |= 0x100L;
                } else {
                    dirtyFlags |= 0x80L;
                }
            }
            if (description
                    !=
                    null) {
                descriptionText =
                        description.getText(
                                this.getRoot()
                                        .getContext());
            } else {
                descriptionText = null;
            }
            if (name
                    !=
                    null) {
                nameText =
                        name.getText(
                                this.getRoot()
                                        .getContext());
            } else {
                nameText = null;
            }
        } else {
            // These defaults apply when neither the item nor the invalidation bit changed; the
            // text views then keep their content, because textMask is clear.
            descriptionText = null;
            nameText = null;
            sectionCount = 0;
            isAlbum = false;
            hasSections = false;
        }
        String progressRatio;
        if ((dirtyFlags
                &
                0x1000L)
                !=
                0L) {
            // Reached only with 0x1000, that is, a non-NaN progress; for example, 1.5f becomes
            // "1.5" for the dimension ratio.
            progressRatio =
                    String.valueOf(mProgress);
        } else {
            progressRatio = null;
        }
        String countText;
        if ((dirtyFlags
                &
                0x100L)
                !=
                0L) {
            // The section count fills both the plural quantity and the format argument.
            countText =
                    this.count.getResources()
                            .getQuantityString(
                                    R.plurals.label_meditation_album_num_sections,
                                    sectionCount,
                                    sectionCount);
        } else {
            countText = null;
        }
        Album album;
        String singleCountText;
        if ((dirtyFlags
                &
                0x40c0L)
                !=
                0L) {
            // The cast runs only when the isAlbum bit was recorded and the item is non-null, so a
            // non-Album item cannot throw here.
            if ((dirtyFlags & 0x4000L) != 0L
                    && mItem != null) {
                album =
                        (Album) mItem;
            } else {
                album = null;
            }
            // The duration description is resolved only in the single-section case (0x80), the
            // only case in which it is shown.
            if ((dirtyFlags
                    &
                    0x80L)
                    !=
                    0L) {
                final TextValue countLabel;
                if (mItem
                        !=
                        null) {
                    countLabel =
                            mItem.getDurationDescription();
                } else {
                    countLabel = null;
                }
                if (countLabel
                        !=
                        null) {
                    singleCountText =
                            countLabel.resolveString(
                                    this.getRoot()
                                            .getContext());
                } else {
                    singleCountText = null;
                }
            } else {
                singleCountText = null;
            }
        } else {
            album = null;
            singleCountText = null;
        }
        final long imageMask =
                dirtyFlags
                        &
                        0x1aL;
        if (imageMask != 0L) {
            // Without progress, the image binding receives a null item instead of the real one.
            if (!hasProgress) {
                mItem = null;
            }
        } else {
            mItem = null;
        }
        final long textMask =
                dirtyFlags
                        &
                        0x18L;
        if (textMask != 0L) {
            // Chooses between the two count texts computed above, and drops the Album for
            // non-album items so that the tags view gets null.
            if (!hasSections) {
                countText = singleCountText;
            }
            if (!isAlbum) {
                album = null;
            }
        } else {
            countText = null;
            album = null;
        }
        final long ratioMask =
                dirtyFlags
                        &
                        0x12L;
        // Without a valid ratio value the cover falls back to 6:4.
        final String ratio;
        if (ratioMask != 0L) {
            if (hasProgress) {
                ratio =
                        progressRatio;
            } else {
                ratio =
                        "6:4";
            }
        } else {
            ratio = null;
        }
        if (ratioMask
                !=
                0L) {
            // The ratio and image updates share inputs: the ratio runs on progress or invalidation
            // (0x12), and the image also runs on item changes (0x1a).
            RatioBindingKt.setDimensionRatio(
                    this.cover,
                    ratio);
        }
        if (imageMask != 0L) {
            ImagesKt.setImageRatio(
                    this.cover,
                    mItem,
                    0,
                    mProgress);
        }
        if (textMask != 0L) {
            TextViewBindingAdapter.setText(
                    this.title,
                    nameText);
            TextViewBindingAdapter.setText(
                    this.subtitle,
                    descriptionText);
            TextViewBindingAdapter.setText(
                    this.count,
                    countText);
            this.tagsView.setAlbum(album);
        }
        if ((dirtyFlags & 0x14L) != 0L) {
            // The avatars, the footer text and both visibilities update together whenever the
            // report bit or the invalidation bit is set.
            this.avatarsView.setVisibility(userVisibility);
            this.avatarsView.setAvatars(avatars);
            TextViewBindingAdapter.setText(
                    this.footer,
                    usersCountText);
            this.footer.setVisibility(userVisibility);
        }
        if ((dirtyFlags & 0x11L) != 0L) {
            this.playButton.setVisibility(visibility);
        }
    }

    @Override
    protected boolean onFieldChange(
            final int localFieldId,
            final Object object,
            final int fieldId) {
        // No observable fields are registered, so no field change ever requests a rebind.
        return
                false;
    }
}

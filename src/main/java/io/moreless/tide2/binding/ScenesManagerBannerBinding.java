/*
 * Binds the scenes manager layout to a User, held in the scene variable. The screen shows either
 * the signed-in user's avatar, nickname, summary, membership button and vip details, or a sign-in
 * title. setScene and invalidateAll set dirty bits and request a rebind, and executeBindings swaps
 * those flags out under the instance lock. It derives null, vip-date, expiry and status checks
 * from the user, then writes every bound view in one block. Extra bits set on the local copy of
 * the flags only steer which derived values get computed.
 */
package io.moreless.tide2.binding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;

import com.friendnew.natr.R;

import io.moreless.tide2.extension.DimensionKt;
import io.moreless.tide2.extension.ViewStateChecksKt;
import io.moreless.tide2.extension.databinding.ImageBindings;
import io.moreless.tide2.model.User;
import io.moreless.tide2.scene.state.SceneViewsKt;

import java.util.Date;

public class ScenesManagerBannerBinding extends FragmentScenesManagerBinding  {

    private static final ViewDataBinding.IncludedLayouts INCLUDES = null;
    /**
     * Views with ids but no binding expressions go to slots 8 to 18. Slots 0 to 7 hold the root
     * and the bound views.
     */
    private static final SparseIntArray VIEWS_WITH_IDS = new SparseIntArray();
    // bit 0: scene changed, bit 1: full rebind
    private long mDirtyFlags = -1L;
    static {
        VIEWS_WITH_IDS.put(R.id.appBarLayout, 8);
        VIEWS_WITH_IDS.put(R.id.collapsingToolbarLayout, 9);
        VIEWS_WITH_IDS.put(R.id.bannerContainer, 10);
        VIEWS_WITH_IDS.put(io.moreless.tide2.R.id.bannerAnimation, 11);
        VIEWS_WITH_IDS.put(io.moreless.tide2.R.id.bannerTitle, 12);
        VIEWS_WITH_IDS.put(io.moreless.tide2.R.id.bannerSummary, 13);
        VIEWS_WITH_IDS.put(io.moreless.tide2.R.id.bannerButtonLayerStart, 14);
        VIEWS_WITH_IDS.put(io.moreless.tide2.R.id.bannerButtonLayerEnd, 15);
        VIEWS_WITH_IDS.put(R.id.toolbarContainer, 16);
        VIEWS_WITH_IDS.put(R.id.toolbar, 17);
        VIEWS_WITH_IDS.put(R.id.recyclerView, 18);
    }

    public ScenesManagerBannerBinding(DataBindingComponent bindingComponent, View root) {
        // 19 slots cover indices 0 to 18, split between the id map above and the bound views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 19, INCLUDES, VIEWS_WITH_IDS));
    }
    private ScenesManagerBannerBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The parent constructor takes views in its own declared order, so the indices here are
        // not ascending. Swapping two casts would give a field the wrong view or throw
        // ClassCastException.
        super(bindingComponent, root, 0
            , (com.google.android.material.appbar.AppBarLayout) bindings[8]
            , (android.widget.ImageView) bindings[11]
            , (android.view.View) bindings[15]
            , (android.widget.ImageView) bindings[14]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[10]
            , (io.moreless.tide2.common.view.TideTextView) bindings[13]
            , (io.moreless.tide2.common.view.TideTextView) bindings[12]
            , (com.google.android.material.appbar.CollapsingToolbarLayout) bindings[9]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (androidx.recyclerview.widget.RecyclerView) bindings[18]
            , (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0]
            , (androidx.appcompat.widget.Toolbar) bindings[17]
            , (android.widget.LinearLayout) bindings[16]
            , (io.moreless.tide2.common.view.TideButton) bindings[7]
            , (com.facebook.drawee.view.SimpleDraweeView) bindings[2]
            , (android.view.View) bindings[3]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[4]
            , (android.view.View) bindings[5]
            );
        // Only the root and bound views (slots 0 to 7) have their binding tags cleared.
        this.footerLayout.setTag(null);
        this.coordinator.setTag(null);
        this.actionButton.setTag(null);
        this.cover.setTag(null);
        this.divider.setTag(null);
        this.descriptionText.setTag(null);
        this.nameText.setTag(null);
        this.bottomSpace.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets only bit 1, which the 0x3 masks below treat like a scene change, so every
                // bound view is rewritten.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // 144 matches the id notifyPropertyChanged reports in setScene. Other ids return false.
        if (144 == variableId) {
            setScene((io.moreless.tide2.model.User) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setScene(io.moreless.tide2.model.User Scene) {
        this.scene = Scene;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(144);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        User scene = this.scene;
        // 0x3 covers a scene change or a full rebind. When neither is set, the write block at the
        // end is skipped entirely.
        long sceneDirty = dirtyFlags & 0x3L;
        // Starts at 1 and is cleared below unless the status check confirms EXPIRED for a non-null
        // user.
        int expired = 1;
        int visible = 0;
        int sceneNotNull;
        int userVisibility;
        int dateVisibility;
        String avatarUrl;
        boolean activated;
        if (sceneDirty != 0L) {
            User.Vip vip;
            if (scene != null) {
                vip = scene.getVip();
                activated = scene.isVipActive();
                // Width and height are both 32 dp converted to pixels with dpToPxInt against the
                // root view's context.
                avatarUrl = scene.getResizedAvatarUrl(DimensionKt.dpToPxInt(getRoot().getContext(), 32.0F),
                        DimensionKt.dpToPxInt(getRoot().getContext(), 32.0F));
            } else {
                avatarUrl = null;
                vip = null;
                activated = false;
            }
            if (scene != null) {
                sceneNotNull = 1;
            } else {
                sceneNotNull = 0;
            }
            if (sceneDirty != 0L) {
                if (sceneNotNull != 0) {
                    // For a non-null user, local bits 0x800, 0x2000 and 0x8000 enable the expiry
                    // check, nickname read and status check below. The null-user bits set in the
                    // other branch are not tested again in this method.
                    dirtyFlags = dirtyFlags | 0x20L | 0x800L | 0x2000L | 0x8000L;
                } else {
                    dirtyFlags = dirtyFlags | 0x10L | 0x400L | 0x1000L | 0x4000L;
                }
            }
            Date date;
            if (vip != null) {
                date = vip.getCreatedAt();
            } else {
                date = null;
            }
            if (sceneNotNull != 0) {
                userVisibility = 0;
            } else {
                userVisibility = 8;
            }
            int hasDate;
            // A missing vip or created date counts as time 0, so the divider shows only for a date
            // after the epoch. For example, a null vip gives hasDate 0 and dateVisibility 8.
            if ((date != null ? date.getTime() : 0L) > 0L) {
                hasDate = 1;
            } else {
                hasDate = 0;
            }
            if ((dirtyFlags & 0x3L) != 0L) {
                if (hasDate != 0) {
                    dirtyFlags |= 0x80L;
                } else {
                    dirtyFlags |= 0x40L;
                }
            }
            dateVisibility = hasDate != 0 ? 0 : 8;
        } else {
            avatarUrl = null;
            activated = false;
            sceneNotNull = 0;
            dateVisibility = 0;
            userVisibility = 0;
        }
        int hasStatus;
        if ((dirtyFlags & 0x8800L) != 0L) {
            // Reached only for a non-null user, because 0x800 and 0x8000 are set only on that
            // branch.
            User.Vip.ExpiryStatus status = ViewStateChecksKt.getStatus(scene);
            if ((0x8000L & dirtyFlags) != 0L) {
                if (status != User.Vip.ExpiryStatus.NONE) {
                    hasStatus = 1;
                } else {
                    hasStatus = 0;
                }
            } else {
                hasStatus = 0;
            }
            if ((0x800L & dirtyFlags) != 0L) {
                // expired stays 1 only for EXPIRED, while hasStatus is 1 for any status other than
                // NONE.
                if (status != User.Vip.ExpiryStatus.EXPIRED) {
                    expired = 0;
                }
            } else {
                expired = 0;
            }
        } else {
            hasStatus = 0;
            expired = 0;
        }
        // Read only for a non-null user. For a null user it is replaced just below with the
        // sign-in title string.
        String nickname = (0x2000L & dirtyFlags) != 0L && scene != null ? scene.getNickname() : null;
        long sceneDirtyAgain = dirtyFlags & 0x3L;
        Drawable bannerBackground;
        float alpha;
        int bottomVisibility;
        if (sceneDirtyAgain != 0L) {
            // A null user forces expired and hasStatus to 0, which gives the normal background,
            // full alpha and a hidden bottom space.
            if (sceneNotNull == 0) {
                expired = 0;
            }
            if (sceneNotNull == 0) {
                nickname = nameText.getResources().getString(io.moreless.tide2.R.string.label_scene_manager_user_title_login);
            }
            if (sceneNotNull == 0) {
                hasStatus = 0;
            }
            if (sceneDirtyAgain != 0L) {
                if (expired != 0) {
                    dirtyFlags = dirtyFlags | 0x8L | 0x200L;
                } else {
                    dirtyFlags = dirtyFlags | 0x4L | 0x100L;
                }
            }
            if ((dirtyFlags & 0x3L) != 0L) {
                if (hasStatus != 0) {
                    dirtyFlags |= 0x20000L;
                } else {
                    dirtyFlags |= 0x10000L;
                }
            }
            ConstraintLayout banner;
            int backgroundRes;
            // Worked case: EXPIRED gives expired 1 and hasStatus 1, so the expired background,
            // alpha 0.5 and a visible bottom space are used. NONE gives the normal background,
            // alpha 1.0 and bottomVisibility 8. Both branches resolve the drawable against
            // footerLayout.
            if (expired != 0) {
                banner = this.footerLayout;
                backgroundRes = io.moreless.tide2.R.drawable.bg_scenes_manager_member_banner_expired;
            } else {
                banner = this.footerLayout;
                backgroundRes = io.moreless.tide2.R.drawable.bg_scenes_manager_member_banner;
            }
            bannerBackground = getDrawableFromResource(banner, backgroundRes);
            alpha = expired != 0 ? 0.5F : 1.0F;
            // visible is 0, so the bottom space shows only when a status other than NONE exists.
            bottomVisibility = hasStatus == 0 ? 8 : visible;
        } else {
            // Defaults for a pass without a scene change. They are never applied, because the
            // write block below is skipped.
            bannerBackground = null;
            nickname = null;
            bottomVisibility = 0;
            alpha = 0.0F;
        }
        if ((dirtyFlags & 0x3L) != 0L) {
            ViewBindingAdapter.setBackground(this.footerLayout, bannerBackground);
            // The helpers receive the user itself, possibly null, rather than the derived values
            // above.
            SceneViewsKt.bindMembershipButton(actionButton, scene);
            cover.setVisibility(userVisibility);
            // For a signed-out user a null URL is passed to the image helper, with no controller
            // listener.
            ImageBindings.setDraweeUrl(cover, avatarUrl, (com.facebook.drawee.controller.ControllerListener) null);
            divider.setVisibility(dateVisibility);
            descriptionText.setVisibility(userVisibility);
            SceneViewsKt.bindUserSummary(descriptionText, scene);
            TextViewBindingAdapter.setText(nameText, nickname);
            bottomSpace.setVisibility(bottomVisibility);
            // On builds reporting 11 or higher, the divider's activated state follows isVipActive
            // and the bottom space takes the derived alpha.
            if (getBuildSdkInt() >= 11) {
                divider.setActivated(activated);
                bottomSpace.setAlpha(alpha);
            }
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered (localFieldCount 0), so no field change can require
        // a rebind.
        return false;
    }
}

/*
 * Binds a scene detail screen from five variables: a scene, a user, a scene detail, a scene state
 * and a download event. Each typed setter, or setVariable with its numeric id, stores the value,
 * ORs one bit into mDirtyFlags, notifies that property and requests a rebind. executeBindings
 * takes the flags and clears them under the lock, computes values only for the groups whose bits
 * are set, then writes them to the views. Bits are 0x1 scene, 0x2 user, 0x4 scene detail, 0x8
 * state (also set by setProgressVisibility), 0x10 download event and 0x20 rebind everything. Bits
 * from 0x40 up are set only inside a single pass to record branch results.
 */
package io.moreless.tide2.binding;

import android.text.format.DateUtils;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.friendnew.natr.R;

import io.moreless.tide2.common.view.ProgressIndicator;
import io.moreless.tide2.scene.view.SceneDetailTagsView;

import java.util.Date;

public class SceneDetailItemBindingImpl extends SceneDetailBinding  {

    /**
     * The layout includes no other binding layouts, so mapBindings gets no include table.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps views that have ids but no bound expressions to their slot in the bindings array, so
     * mapBindings can place them; slots 13 to 18 are these views.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.statusBarSpace, 13);
        sViewsWithIds.put(io.moreless.tide2.R.id.navigationBarSpace, 14);
        sViewsWithIds.put(R.id.toolbar, 15);
        sViewsWithIds.put(R.id.sceneDemo, 16);
        sViewsWithIds.put(R.id.sceneBufferIcon, 17);
        sViewsWithIds.put(io.moreless.tide2.R.id.bottomItemsSpace, 18);
    }
    // views
    private final ProgressIndicator progressIndicator;
    private final SceneDetailTagsView tagsView;

    public SceneDetailItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // 19 is the slot count, indices 0 to 18, and must match every index used in the cast list
        // below.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds));
    }
    /**
     * Each slot is cast to the type the superclass constructor expects in that argument position,
     * so reordering either list breaks the cast at runtime.
     */
    private SceneDetailItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.Space) bindings[18]
            , (android.widget.TextView) bindings[12]
            , (io.moreless.tide2.common.view.constraint.WindowInsetsSpace) bindings[14]
            , (io.moreless.tide2.common.view.TideButton) bindings[10]
            , (android.widget.ImageView) bindings[17]
            , (com.facebook.drawee.view.SimpleDraweeView) bindings[1]
            , (android.widget.Button) bindings[16]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[8]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (io.moreless.tide2.common.view.TideButton) bindings[9]
            , (io.moreless.tide2.common.view.constraint.WindowInsetsSpace) bindings[13]
            , (androidx.appcompat.widget.Toolbar) bindings[15]
            , (io.moreless.tide2.common.view.AvatarsView) bindings[5]
            , (android.widget.TextView) bindings[6]
            );
        // Slots 11 and 4 are kept as private fields here rather than passed to the superclass.
        this.progressIndicator = (io.moreless.tide2.common.view.ProgressIndicator) bindings[11];
        // Clears the tags that mapBindings used to locate each bound view.
        this.progressIndicator.setTag(null);
        this.tagsView = (io.moreless.tide2.scene.view.SceneDetailTagsView) bindings[4];
        this.tagsView.setTag(null);
        this.sceneNameText.setTag(null);
        this.sceneActionButton.setTag(null);
        this.coverImage.setTag(null);
        this.subtitleText.setTag(null);
        this.descriptionText.setTag(null);
        this.rootLayout.setTag(null);
        this.footerText.setTag(null);
        this.labelText.setTag(null);
        this.scenePurchaseButton.setTag(null);
        this.usersView.setTag(null);
        this.usersCountText.setTag(null);
        setRootTag(root);
        // mDirtyFlags starts as all ones from its initializer; this call replaces that with 0x20
        // and schedules the first full bind.
        invalidateAll();
    }

    /**
     * Assigns rather than ORs, so any bits already pending are dropped, but nothing is lost
     * because each group test below also passes on 0x20.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // bit 0x20 is part of every binding mask, so all views get rebound
                mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    /**
     * True while any dirty bit is still waiting for executeBindings.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Routes a generic variable id to its typed setter, for example 65 to setSceneDetail. An
     * unknown id changes nothing and returns false. A value of the wrong type throws
     * ClassCastException at the cast.
     */
    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        if (8 == variableId) {
            setScene((io.moreless.tide2.model.Scene) variable);
        }
        else if (144 == variableId) {
            setUser((io.moreless.tide2.model.User) variable);
        }
        else if (65 == variableId) {
            setSceneDetail((io.moreless.tide2.common.model.SceneDetail) variable);
        }
        else if (19 == variableId) {
            setState((io.moreless.tide2.scene.state.SceneState) variable);
        }
        else if (84 == variableId) {
            setDownloadEvent((io.moreless.tide2.event.SceneDownloadEvent) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * The field is written outside the lock, and the bit is set inside it, so a pass running
     * concurrently either sees the bit or is followed by another rebind.
     */
    @Override
    public void setScene(io.moreless.tide2.model.Scene Scene) {
        this.mScene = Scene;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(8);
        super.requestRebind();
    }
    @Override
    public void setUser(io.moreless.tide2.model.User SceneMember) {
        this.mUser = SceneMember;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(144);
        super.requestRebind();
    }
    @Override
    public void setSceneDetail(io.moreless.tide2.common.model.SceneDetail SceneDetail) {
        this.mSceneDetail = SceneDetail;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(65);
        super.requestRebind();
    }
    @Override
    public void setState(io.moreless.tide2.scene.state.SceneState DownloadState) {
        this.mState = DownloadState;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(19);
        super.requestRebind();
    }
    @Override
    public void setDownloadEvent(io.moreless.tide2.event.SceneDownloadEvent DownloadProgress) {
        this.mDownloadEvent = DownloadProgress;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(84);
        super.requestRebind();
    }

    /**
     * Shares bit 0x8 with setState, so a call reruns the state group: progress visibility, the
     * primary action button and the purchase button. Unlike the other setters it sends no property
     * notification.
     */
    @Override
    public void setProgressVisibility(int ProgressVisibility) {
        this.mProgressVisibility = ProgressVisibility;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Taking the flags and zeroing them in one locked step means a setter called during
            // this pass sets a fresh bit and gets its own rebind.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        io.moreless.tide2.model.Scene scene = mScene;
        io.moreless.tide2.model.User sceneMember = mUser;
        // The user avatars and count come from the scene detail's activity report; with no scene
        // detail this stays null and the users views are hidden.
        io.moreless.tide2.common.model.ActivityReport users = mSceneDetail != null ? mSceneDetail.getActivityReport() : null;
        io.moreless.tide2.scene.state.SceneState downloadState = mState;
        io.moreless.tide2.event.SceneDownloadEvent downloadProgress = mDownloadEvent;
        io.moreless.tide2.model.TextValue sceneName = null;
        io.moreless.tide2.model.TextValue sceneDescription = null;
        io.moreless.tide2.model.TextValue sceneSubtitle = null;
        io.moreless.tide2.model.TextValue sceneDescriptionAuthor = null;
        // These defaults apply when an input is null. For example, a null scene leaves color 0,
        // which as an ARGB value is fully transparent, and leaves every text null.
        int color = 0;
        java.lang.String sceneNameTextValue1 = null;
        java.lang.String sceneDescriptionTextValue0 = null;
        java.lang.String sceneSubtitleTextValue0 = null;
        java.lang.String sceneDescriptionAuthorTextValue0 = null;
        boolean downloadStateDownloading = false;
        int progressVisibility = 0;
        io.moreless.tide2.model.User.Vip sceneMemberVip = null;
        boolean hasMemberVip = false;
        Date sceneMemberVipExpiredAt = null;
        long sceneMemberVipExpiredAtTime = 0;
        java.lang.String memberExpiryDate = null;
        java.lang.String memberExpiryHint = null;
        boolean hasUsers = false;
        int usersVisibility = 0;
        java.util.List<java.lang.String> userUserAvatars = null;
        int countInt1 = 0;
        java.lang.String usersCountTextAndroidStringLabelSceneDetailUsersCount = null;
        double downloadedProgress = 0.0;
        int downloadProgressPercent = 0;
        boolean memberDownloadedSubscribedDownloadStateDOWNLOADED = false;
        int memberMemberSubscriptionVISIBLEViewGONE = 0;

        // 0x29 covers scene, state and the full rebind, the inputs behind every value computed
        // inside this block.
        if ((dirtyFlags & 0x29L) != 0) {

            if ((dirtyFlags & 0x21L) != 0) {

                if (scene != null) {
                    // read scene.name
                    sceneName = scene.getName();
                    // read scene.description
                    sceneDescription = scene.getDescription();
                    // read scene.subTitle
                    sceneSubtitle = scene.getSubTitle();
                    // read scene.descriptionAuthor
                    sceneDescriptionAuthor = scene.getDescriptionAuthor();
                    // read scene.displayColor
                    color = scene.getDisplayColor();
                }


                // Each TextValue is resolved against the root view's context; a null TextValue
                // leaves its string null.
                if (sceneName != null) {
                    // read scene.name.resolveString(context)
                    sceneNameTextValue1 = sceneName.resolveString(getRoot().getContext());
                }
                if (sceneDescription != null) {
                    // read scene.description.resolveString(context)
                    sceneDescriptionTextValue0 = sceneDescription.resolveString(getRoot().getContext());
                }
                if (sceneSubtitle != null) {
                    // read scene.subTitle.resolveString(context)
                    sceneSubtitleTextValue0 = sceneSubtitle.resolveString(getRoot().getContext());
                }
                if (sceneDescriptionAuthor != null) {
                    // read scene.descriptionAuthor.resolveString(context)
                    sceneDescriptionAuthorTextValue0 = sceneDescriptionAuthor.resolveString(getRoot().getContext());
                }
            }
            // While the state is DOWNLOADING the indicator is forced VISIBLE; otherwise it uses
            // whatever value setProgressVisibility last stored.
            if ((dirtyFlags & 0x28L) != 0) {

                    // read downloadState == io.moreless.tide2.scene.state.SceneState.DOWNLOADING
                    downloadStateDownloading = (downloadState) == (io.moreless.tide2.scene.state.SceneState.DOWNLOADING);
                if((dirtyFlags & 0x28L) != 0) {
                    if(downloadStateDownloading) {
                            dirtyFlags |= 0x200L;
                    }
                    else {
                            dirtyFlags |= 0x100L;
                    }
                }


                    // read downloadState == DOWNLOADING ? View.VISIBLE : View.GONE
                    progressVisibility = ((downloadStateDownloading) ? (android.view.View.VISIBLE) : (mProgressVisibility));
            }

        }
        if ((dirtyFlags & 0x2aL) != 0) {



                // A null user leaves vip null, so the user is treated as having no membership.
                if (sceneMember != null) {
                    // read sceneMember.vip
                    sceneMemberVip = sceneMember.getVip();
                }


                // read sceneMember.vip != null
                hasMemberVip = (sceneMemberVip) != (null);
            if((dirtyFlags & 0x2aL) != 0) {
                // 0x80 records that a VIP exists and is the only way the DOWNLOADED_SUBSCRIBED
                // check further down gets evaluated.
                if(hasMemberVip) {
                        dirtyFlags |= 0x80L;
                }
                else {
                        dirtyFlags |= 0x40L;
                }
            }
            // The expiry hint depends only on the user, so it runs on 0x22 and not on state
            // changes.
            if ((dirtyFlags & 0x22L) != 0) {

                    if (sceneMemberVip != null) {
                        // read sceneMember.vip.expiredAt
                        sceneMemberVipExpiredAt = sceneMemberVip.getExpiredAt();
                    }


                    // With no VIP or no expiry date the time stays 0, and the hint is built from a
                    // date formatted from time 0.
                    if (sceneMemberVipExpiredAt != null) {
                        // read sceneMember.vip.expiredAt.getTime()
                        sceneMemberVipExpiredAtTime = sceneMemberVipExpiredAt.getTime();
                    }


                    memberExpiryDate = DateUtils.formatDateTime(getRoot().getContext(), sceneMemberVipExpiredAtTime, DateUtils.FORMAT_SHOW_DATE);


                    // The formatted date is passed as the format argument of the hint string,
                    // which is looked up through sceneNameText's resources.
                    memberExpiryHint = sceneNameText.getResources().getString(io.moreless.tide2.R.string.label_scene_detail_member_expiry_hint, memberExpiryDate);
            }

        }
        // 0x24 covers scene detail and the full rebind.
        if ((dirtyFlags & 0x24L) != 0) {



                // read users != null
                hasUsers = (users) != (null);
            if((dirtyFlags & 0x24L) != 0) {
                if(hasUsers) {
                        dirtyFlags |= 0x2000L;
                }
                else {
                        dirtyFlags |= 0x1000L;
                }
            }

                // With a null report the avatars stay null and the count stays 0.
                if (users != null) {
                    // read users.userAvatars
                    userUserAvatars = users.getUserAvatars();
                    // read users.userCount
                    countInt1 = users.getUserCount();
                }


                // read users != null ? View.VISIBLE : View.GONE
                usersVisibility = ((hasUsers) ? (android.view.View.VISIBLE) : (android.view.View.GONE));


                usersCountText.getResources().getQuantityString(io.moreless.tide2.R.plurals.label_scene_detail_users_count, countInt1, countInt1);
                // getQuantityString picks the plural form from the count and also passes that
                // count as the format argument, so a count of 3 fills the other-form text with 3.
                usersCountTextAndroidStringLabelSceneDetailUsersCount = usersCountText.getResources().getQuantityString(io.moreless.tide2.R.plurals.label_scene_detail_users_count, countInt1, countInt1);
        }
        if ((dirtyFlags & 0x30L) != 0) {



                // A null event leaves progress at 0.0. The fraction is scaled by 100 and truncated
                // toward zero, so 0.457 becomes 45.
                if (downloadProgress != null) {
                    // read downloadProgress.progress
                    downloadedProgress = downloadProgress.getProgress();
                }


                // read (int) (downloadProgress.progress * 100)
                downloadProgressPercent = (int)(downloadedProgress * 100.0);
        }
        // Runs only in a pass where 0x80 was set above, that is when the user, state or
        // full-rebind bit is dirty and the user has a VIP.
        if ((dirtyFlags & 0x80L) != 0) {



                // read downloadState == io.moreless.tide2.scene.state.SceneState.DOWNLOADED_SUBSCRIBED
                memberDownloadedSubscribedDownloadStateDOWNLOADED = downloadState == io.moreless.tide2.scene.state.SceneState.DOWNLOADED_SUBSCRIBED;
        }
        // The view is VISIBLE only when the user has a VIP and the state is DOWNLOADED_SUBSCRIBED.
        // With a VIP and DOWNLOADING, or with no VIP at all, it is GONE.
        if ((dirtyFlags & 0x2aL) != 0) {



                // read sceneMember.vip != null ? downloadState == DOWNLOADED_SUBSCRIBED : false
                memberDownloadedSubscribedDownloadStateDOWNLOADED = ((hasMemberVip) ? (memberDownloadedSubscribedDownloadStateDOWNLOADED) : (false));
            if((dirtyFlags & 0x2aL) != 0) {
                if(memberDownloadedSubscribedDownloadStateDOWNLOADED) {
                        dirtyFlags |= 0x800L;
                }
                else {
                        dirtyFlags |= 0x400L;
                }
            }


                memberMemberSubscriptionVISIBLEViewGONE = ((memberDownloadedSubscribedDownloadStateDOWNLOADED) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }

        // The write phase runs after all values are computed, each view block guarded by the same
        // mask that produced its values.
        if ((dirtyFlags & 0x30L) != 0) {

            this.progressIndicator.setProgress(downloadProgressPercent);
        }
        if ((dirtyFlags & 0x28L) != 0) {

            this.progressIndicator.setVisibility(progressVisibility);
            // The primary action button is redrawn from the state alone, through
            // bindPrimaryAction.
            io.moreless.tide2.scene.state.SceneViewsKt.bindPrimaryAction(this.sceneActionButton, downloadState);
        }
        // The scene's strings go to these views: description to subtitleText, description author
        // to descriptionText, name to footerText and subtitle to labelText. The display color
        // becomes the root background.
        if ((dirtyFlags & 0x21L) != 0) {

            this.tagsView.setScene(scene);
            io.moreless.tide2.scene.state.SceneViewsKt.bindSceneImageWithPlaceholder(this.coverImage, scene);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.subtitleText, sceneDescriptionTextValue0);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.descriptionText, sceneDescriptionAuthorTextValue0);
            this.rootLayout.setBackgroundColor(color);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.footerText, sceneNameTextValue1);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.labelText, sceneSubtitleTextValue0);
        }
        // sceneNameText shows the membership expiry hint, and the next block sets its visibility
        // from the VIP and subscribed-download check.
        if ((dirtyFlags & 0x22L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.sceneNameText, memberExpiryHint);
        }
        if ((dirtyFlags & 0x2aL) != 0) {

            this.sceneNameText.setVisibility(memberMemberSubscriptionVISIBLEViewGONE);
        }
        // The purchase button needs both the state and the scene, so it reruns when either bit, or
        // 0x20, is set.
        if ((dirtyFlags & 0x29L) != 0) {

            io.moreless.tide2.scene.state.SceneViewsKt.bindBuyPrice(this.scenePurchaseButton, downloadState, scene);
        }
        // The avatars, the count text and both visibilities change together, so a missing activity
        // report hides the whole users row.
        if ((dirtyFlags & 0x24L) != 0) {

            this.usersView.setVisibility(usersVisibility);
            this.usersView.setAvatars(userUserAvatars);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.usersCountText, usersCountTextAndroidStringLabelSceneDetailUsersCount);
            this.usersCountText.setVisibility(usersVisibility);
        }
    }

    /**
     * No observable fields or objects are bound here, so a field change never marks anything
     * dirty.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}

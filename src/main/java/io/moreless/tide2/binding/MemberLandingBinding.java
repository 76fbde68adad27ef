/*
 * Concrete binding for the member landing screen that passes its variables on to five included
 * child bindings and two view-stub bindings. Each rebinding setter stores its value in a
 * superclass field, sets its own bit in mDirtyFlags and requests a rebind. Changes reported by the
 * included bindings arrive through onFieldChange and set the low bits. executeBindings snapshots
 * and clears the flags under the lock and pushes the changed values into the join button and the
 * child bindings. It then runs each child's pending bindings in the same pass, including the stub
 * bindings once their stubs are inflated.
 */
package io.moreless.tide2.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewStubProxy;

import io.moreless.tide2.R;
import io.moreless.tide2.activity.member.MemberLandingActivity;
import io.moreless.tide2.model.Scene;
import io.moreless.tide2.model.User;
import io.moreless.tide2.api.member.MemberActivities.Activity2;
import io.moreless.tide2.api.member.MemberLandingData;
import io.moreless.tide2.api.purchase.PaymentMethod;
import io.moreless.tide2.common.album.Album2;
import io.moreless.tide2.member.card.MemberCardViewKt;

import java.util.List;

public class MemberLandingBinding extends ActivityMemberLandingBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  private static final SparseIntArray sViewsWithIds;

  /**
   * Bits: 0x1 to 0x10 are included-binding changes, 0x20 playing scene, 0x40 selection listener,
   * 0x80 plan, 0x100 landing data, 0x200 user, 0x400 expanded, 0x2000 full refresh. All bits are
   * set until the constructor calls invalidateAll.
   */
  private long mDirtyFlags = -1L;

  private final CoordinatorLayout mboundView0;

  private final LinearLayout mboundView1;

  private final LinearLayout mboundView2;

  static {
    // 18 slots matches the count passed to mapBindings. Slot 2 holds one include (the card, slot
    // 5). Slot 1 holds four (payment plan, scenes, meditations and FAQ, in slots 6 to 9).
    sIncludes = new ViewDataBinding.IncludedLayouts(18);
    sIncludes.setIncludes(2, new String[] {"include_member_card_full"}, new int[] {5},
        new int[] {R.layout.include_member_card_full});
    sIncludes.setIncludes(1,
        new String[] {"include_member_payment_plan", "include_member_landing_scenes",
            "include_member_landing_meditations", "include_member_faq"}, new int[] {6, 7, 8, 9},
        new int[] {R.layout.include_member_payment_plan, R.layout.include_member_landing_scenes,
            R.layout.include_member_landing_meditations, R.layout.include_member_faq});
    // Views located only by id; each value is the view's slot in the bindings array.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.plusWallpapersGallery, 4);
    sViewsWithIds.put(R.id.navigationBarSpace, 10);
    sViewsWithIds.put(R.id.memberLandingScrollView, 11);
    sViewsWithIds.put(R.id.scrollableStatusBarSpace, 12);
    sViewsWithIds.put(R.id.toolbarSpace, 13);
    sViewsWithIds.put(R.id.memberPrivilegesGridStub, 14);
    sViewsWithIds.put(R.id.memberPrivilegesListStub, 15);
    sViewsWithIds.put(com.friendnew.natr.R.id.statusBarSpace, 16);
    sViewsWithIds.put(com.friendnew.natr.R.id.toolbar, 17);
  }

  public MemberLandingBinding(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 18, sIncludes, sViewsWithIds));
  }

  private MemberLandingBinding(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // The 5 is the number of local fields: the included bindings that onFieldChange watches as ids
    // 0 to 4. Slots 14 and 15 are wrapped in ViewStubProxy because their layouts are inflated
    // later.
    super(bindingComponent, root, 5
        , (io.moreless.tide2.common.view.TideButton) bindings[3]
        , (CardItemBinding) bindings[5]
        , (FlexboxTextBinding) bindings[9]
        , (androidx.core.widget.NestedScrollView) bindings[11]
        , new ViewStubProxy((ViewStub) bindings[14])
        , new ViewStubProxy((ViewStub) bindings[15])
        , (io.moreless.tide2.common.view.constraint.WindowInsetsSpace) bindings[10]
        , (PaymentBinding) bindings[6]
        , (AlbumsBinding) bindings[8]
        , (FragmentMemberLandingBinding) bindings[7]
        , (android.view.View) bindings[4]
        , (io.moreless.tide2.common.view.constraint.WindowInsetsSpace) bindings[12]
        , (io.moreless.tide2.common.view.constraint.WindowInsetsSpace) bindings[16]
        , (androidx.appcompat.widget.Toolbar) bindings[17]
        , (android.widget.Space) bindings[13]
        );
    this.buttonJoin.setTag(null);
    this.mboundView0 = (CoordinatorLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.mboundView1 = (LinearLayout) bindings[1];
    this.mboundView1.setTag(null);
    this.mboundView2 = (LinearLayout) bindings[2];
    this.mboundView2.setTag(null);
    // Links both stub proxies to this binding so that a stub's layout, once inflated, gets a
    // binding tied to this one.
    memberSpacer.setContainingBinding(this);
    memberCardSpace.setContainingBinding(this);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Only 0x2000 is needed because every mask in executeBindings includes it. The five
        // included bindings are also invalidated, so they refresh fully in the same pass.
        mDirtyFlags = 0x2000L;
    }
    includeMemberPaymentPlan.invalidateAll();
    paymentPanel.invalidateAll();
    memberLanding.invalidateAll();
    albums.invalidateAll();
    includeMemberFaq.invalidateAll();
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    // Pending work in any included binding counts, because executeBindings runs the children's
    // bindings as part of this binding's pass.
    if (includeMemberPaymentPlan.hasPendingBindings()) {
        return true;
    }
    if (paymentPanel.hasPendingBindings()) {
        return true;
    }
    if (memberLanding.hasPendingBindings()) {
        return true;
    }
    if (albums.hasPendingBindings()) {
        return true;
    }
    if (includeMemberFaq.hasPendingBindings()) {
        return true;
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, Object variable)  {
    // Unknown ids return false. setExpanded and setCompact take a boolean, so passing null for ids
    // 55 or 125 throws NullPointerException on unboxing.
    boolean variableSet = true;
    if (122 == variableId) {
      setPlayingScene((io.moreless.tide2.activity.member.MemberLandingActivity.PlayingScene) variable);
    }
    else if (16 == variableId) {
      setItemSelectionListener((io.moreless.tide2.activity.member.MemberLandingActivity.ItemSelectionListener) variable);
    }
    else if (9 == variableId) {
      setPlan((io.moreless.tide2.api.purchase.PaymentMethod.PaymentProduct) variable);
    }
    else if (72 == variableId) {
      setLandingState((io.moreless.tide2.api.member.MemberLandingData) variable);
    }
    else if (144 == variableId) {
      setScenes((io.moreless.tide2.model.User) variable);
    }
    else if (55 == variableId) {
      setExpanded((java.lang.Boolean) variable);
    }
    else if (125 == variableId) {
      setCompact((java.lang.Boolean) variable);
    }
    else if (26 == variableId) {
      setSceneSelection((io.moreless.tide2.api.member.MemberActivities.Activity2) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  /**
   * Each setter that requests a rebind keeps the same order: store the value, set its bit under
   * the lock, notify observers of the property id, then request the rebind.
   */
  public void setPlayingScene(MemberLandingActivity.PlayingScene playingScene) {
    this.mLandingActivityState = playingScene;
    synchronized(this) {
        mDirtyFlags |= 0x20L;
    }
    notifyPropertyChanged(122);
    super.requestRebind();
  }

  public void setItemSelectionListener(MemberLandingActivity.ItemSelectionListener itemSelectionListener) {
    this.mLandingActivityListener = itemSelectionListener;
    synchronized(this) {
        mDirtyFlags |= 0x40L;
    }
    notifyPropertyChanged(16);
    super.requestRebind();
  }

  public void setPlan(PaymentMethod.PaymentProduct plan) {
    this.mMemberCardState = plan;
    synchronized(this) {
        mDirtyFlags |= 0x80L;
    }
    notifyPropertyChanged(9);
    super.requestRebind();
  }

  public void setLandingState(MemberLandingData landingState) {
    this.mMemberViewModel = landingState;
    synchronized(this) {
        mDirtyFlags |= 0x100L;
    }
    notifyPropertyChanged(72);
    super.requestRebind();
  }

  public void setScenes(User scenes) {
    this.mPresenter = scenes;
    synchronized(this) {
        mDirtyFlags |= 0x200L;
    }
    notifyPropertyChanged(144);
    super.requestRebind();
  }

  public void setExpanded(boolean expanded) {
    this.mIsRefreshing = expanded;
    synchronized(this) {
        mDirtyFlags |= 0x400L;
    }
    notifyPropertyChanged(55);
    super.requestRebind();
  }

  public void setCompact(boolean compact) {
    this.mIsLoading = compact;
  }

  public void setSceneSelection(Activity2 sceneSelection) {
    this.mPaymentPlanState = sceneSelection;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Maps a local field id to the included binding registered under it. Returning true marks this
    // binding for a rebind; unknown ids return false.
    switch (localFieldId) {
      case 0 :
        return onChangeCardBinding((FragmentMemberLandingBinding) object, fieldId);
      case 1 :
        return onChangePlanBinding((CardItemBinding) object, fieldId);
      case 2 :
        return onChangeScenesBinding((FlexboxTextBinding) object, fieldId);
      case 3 :
        return onChangeMeditationsBinding((AlbumsBinding) object, fieldId);
      case 4 :
        return onChangeFaqBinding((PaymentBinding) object, fieldId);
    }
    return false;
  }
  /**
   * Each handler below sets one low bit (0x1 to 0x10) and returns true when the child reports
   * fieldId 0. Any other fieldId returns false and leaves the flags unchanged.
   */
  private boolean onChangeCardBinding(FragmentMemberLandingBinding CardBinding, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
          mDirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangePlanBinding(CardItemBinding PlanBinding, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
          mDirtyFlags |= 0x2L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeScenesBinding(FlexboxTextBinding ScenesBinding, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
          mDirtyFlags |= 0x4L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeMeditationsBinding(AlbumsBinding MeditationsBinding, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
          mDirtyFlags |= 0x8L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeFaqBinding(PaymentBinding FaqBinding, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
          mDirtyFlags |= 0x10L;
      }
      return true;
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    // Read and clear happen under the lock, so a setter running during this pass sets bits for the
    // next pass instead of losing them.
    synchronized(this) {
        dirtyFlags = mDirtyFlags;
        mDirtyFlags = 0;
    }
    MemberLandingActivity.PlayingScene landingActivityState = mLandingActivityState;
    MemberLandingActivity.ItemSelectionListener landingActivityListener = mLandingActivityListener;
    PaymentMethod.PaymentProduct memberCardState = mMemberCardState;
    MemberLandingData memberViewModel = mMemberViewModel;
    User presenter = mPresenter;
    boolean swipeRefreshLayoutExpanded = mIsRefreshing;
    String memberCardStateMembershipPlanSummaryContextPlan = null;
    List<Album2> presenterMeditations = null;
    List<Scene> presenterScenes = null;

    // 0x2080 means the plan changed or a full refresh is due. Example: after only setPlan,
    // dirtyFlags is 0x80, so the button text is recomputed and applied while the user, listener
    // and list blocks are skipped.
    if ((dirtyFlags & 0x2080L) != 0) {
      memberCardStateMembershipPlanSummaryContextPlan =
          MemberCardViewKt.getMembershipButtonText(getRoot().getContext(), memberCardState);
    }
    // With no landing data set, both lists stay null and are passed to the children as null.
    if ((dirtyFlags & 0x2100L) != 0) {
      if (memberViewModel != null) {
        presenterScenes = memberViewModel.getScenes();
        presenterMeditations = memberViewModel.getMeditations();
      }
    }

    if ((dirtyFlags & 0x2080L) != 0) {
      buttonJoin.setText(memberCardStateMembershipPlanSummaryContextPlan);
    }
    if ((dirtyFlags & 0x2200L) != 0) {
      includeMemberPaymentPlan.setItem(presenter);
    }
    if ((dirtyFlags & 0x2400L) != 0) {
      paymentPanel.setBusy(swipeRefreshLayoutExpanded);
    }
    // The FAQ binding is marked dirty only on a full refresh, not on any single variable change.
    if ((dirtyFlags & 0x2000L) != 0) {
      includeMemberFaq.setDirty(true);
    }
    if ((dirtyFlags & 0x2100L) != 0) {
      // Both lists come from the same MemberLandingData and share the 0x2100 mask, so they are
      // updated together.
      albums.setAlbums(presenterMeditations);
      memberLanding.setScenes(presenterScenes);
    }
    if ((dirtyFlags & 0x2040L) != 0) {
      memberLanding.setEventListener(landingActivityListener);
    }
    if ((dirtyFlags & 0x2020L) != 0) {
      memberLanding.setPlayingScene(landingActivityState);
    }
    // Child variables are set before their bindings run, so each child applies the new values in
    // this pass rather than waiting for its own rebind.
    executeBindingsOn(includeMemberPaymentPlan);
    executeBindingsOn(paymentPanel);
    executeBindingsOn(memberLanding);
    executeBindingsOn(albums);
    executeBindingsOn(includeMemberFaq);
    // A stub binding exists only after its ViewStub has been inflated, so each one runs only when
    // present.
    if(memberSpacer.getBinding() != null) {
      executeBindingsOn(memberSpacer.getBinding());
    }
    if(memberCardSpace.getBinding() != null) {
      executeBindingsOn(memberCardSpace.getBinding());
    }
  }
}

/*
 * Runs a screen for managing scenes: a reorderable list of local scenes, then the available
 * catalogue minus scenes already local, with placeholder and retry rows when the catalogue fails
 * to load. onCreate builds ScenesAdapter, onViewCreated binds the layout, and onActivityCreated
 * wires the list, the drag helper, both data sources and a Room observer that reloads local
 * scenes. Row buttons go through handleSceneAction, which downloads, asks for login or payment, or
 * opens the member page; login and payment come back through onActivityResult as requests 202 and
 * 201. Between onStart and onStop, EventBus download events patch rows in place.
 */
package io.moreless.tide2.scene.detail;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.graphics.ColorUtils;
import androidx.databinding.Observable;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.paging.AsyncPagedListDiffer;
import androidx.paging.PagedList;
import androidx.recyclerview.widget.AsyncDifferConfig;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.ListUpdateCallback;
import androidx.recyclerview.widget.RecyclerView;
import androidx.room.InvalidationTracker;

import com.google.android.material.appbar.AppBarLayout;

import io.moreless.tide2.R;
import io.moreless.tide2.activity.LoginActivity;
import io.moreless.tide2.activity.member.MemberLandingActivity;
import io.moreless.tide2.adapter.SectionedAdapter;
import io.moreless.tide2.binding.FragmentScenesManagerBinding;
import io.moreless.tide2.binding.ManageSceneItemBinding;
import io.moreless.tide2.binding.ManageSceneSectionAddedBinding;
import io.moreless.tide2.bundle.TideBundleKt;
import io.moreless.tide2.common.dialog.PaymentSelectorSheet;
import io.moreless.tide2.common.view.TideButton;
import io.moreless.tide2.common.view.constraint.WindowInsetsSpace;
import io.moreless.tide2.common.view.holder.BindingViewHolder;
import io.moreless.tide2.common.view.holder.ItemViewHolder;
import io.moreless.tide2.common.view2.ContextKt;
import io.moreless.tide2.config.DownloadManager;
import io.moreless.tide2.config.Logger;
import io.moreless.tide2.config.SessionManager;
import io.moreless.tide2.database.TideDatabase;
import io.moreless.tide2.database.dao.SceneDao;
import io.moreless.tide2.extension.FragmentNavKt;
import io.moreless.tide2.extension.RangeExtKt;
import io.moreless.tide2.extension.ViewExtKt;
import io.moreless.tide2.extension.databinding.DataBindingUtilsKt;
import io.moreless.tide2.extension.livedata.LiveDataKt;
import io.moreless.tide2.fragment.BaseDialogFragment;
import io.moreless.tide2.fragment.BaseFragment;
import io.moreless.tide2.model.Scene;
import io.moreless.tide2.model.SegmentCounts;
import io.moreless.tide2.model.TransitionConfig;
import io.moreless.tide2.model.User;
import io.moreless.tide2.event.SceneDownloadEvent;
import io.moreless.tide2.api.purchase.PaymentMethod;
import io.moreless.tide2.api.purchase.ProductInfo;
import io.moreless.tide2.api.purchase.SceneProductInfoHolder;
import io.moreless.tide2.scene.paging.LocalSceneSource;
import io.moreless.tide2.scene.paging.ScenePagedFactory;
import io.moreless.tide2.scene.state.SceneState;
import io.moreless.tide2.scene.state.SceneViewsKt;
import io.moreless.tide2.service.SceneDownloaderService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.collections.IntIterator;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.ranges.IntRange;
import kotlin.ranges.RangesKt;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Fragment for managing the local and the available scenes.
 */
public final class SceneManagerFragment extends BaseFragment implements PaymentSelectorSheet.PaymentSelectedListener {
    public static final Companion Companion = new Companion(null);
    /**
     * Created in onActivityCreated. Long-press dragging is switched off in its callback, so every
     * drag begins in startDragIfMovable.
     */
    private ItemTouchHelper itemTouchHelper;
    /**
     * Views keyed by id, filled lazily by findViewCached and emptied in onDestroyView because they
     * belong to one view hierarchy.
     */
    private HashMap viewCache;
    /**
     * Assigned in onViewCreated, so it can only be read from onActivityCreated onward. The user it
     * holds (read through getScene) feeds the toolbar action and the adapter account.
     */
    private FragmentScenesManagerBinding fragmentBinding;
    /**
     * Built in onCreate rather than with the view, so the same adapter and its data outlive a
     * destroyed view and are attached again to the new RecyclerView.
     */
    private ScenesAdapter scenesAdapter;
    /**
     * Emits the local scene list. It is reloaded on start, whenever Room reports a change to the
     * scenes table, and after a new order is saved.
     */
    private LocalSceneSource localLiveData;
    /**
     * Paged source of the available catalogue, reloaded on start and by the retry row after a
     * failure.
     */
    private ScenePagedFactory availLiveData;
    /**
     * Kept so onDestroyView can unregister the observer it added. Both fields are still null if
     * the view dies before onActivityCreated, and the removal checks for that.
     */
    private InvalidationTracker invalidationTracker;
    private InvalidationTracker.Observer scenesObserver;

    /**
     * These static accessors let the anonymous and local classes below call private members. The
     * property getters throw UninitializedPropertyAccessException instead of returning null when a
     * field is still unset.
     */
    public static final void access$persistSceneOrder(SceneManagerFragment fragment) {
        fragment.persistSceneOrder();
    }

    public static final void access$deleteScene(SceneManagerFragment fragment, Scene scene) {
        fragment.deleteScene(scene);
    }

    public static final void access$openSceneDetail(SceneManagerFragment fragment, Scene scene, SceneState status) {
        fragment.openSceneDetail(scene, status);
    }

    public static final boolean access$startDragIfMovable(SceneManagerFragment fragment, BindingViewHolder<ManageSceneItemBinding> holder) {
        return fragment.startDragIfMovable(holder);
    }

    public static final void access$reloadAvailableScenes(SceneManagerFragment fragment) {
        fragment.reloadAvailableScenes();
    }

    public static final void access$showDeleteDialog(SceneManagerFragment fragment, Scene scene) {
        fragment.showDeleteDialog(scene);
    }

    public static final void access$handleSceneAction(SceneManagerFragment fragment, Scene scene, SceneState status) {
        fragment.handleSceneAction(scene, status);
    }

    public static final ScenesAdapter access$getScenesAdapter$p(SceneManagerFragment fragment) {
        ScenesAdapter scenesAdapter = fragment.scenesAdapter;
        if (scenesAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("scenesAdapter");
        }
        return scenesAdapter;
    }

    public static final FragmentScenesManagerBinding access$getFragmentBinding$p(SceneManagerFragment fragment) {
        FragmentScenesManagerBinding binding = fragment.fragmentBinding;
        if (binding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("fragmentBinding");
        }
        return binding;
    }

    public static final LocalSceneSource access$getLocalLiveData$p(SceneManagerFragment fragment) {
        LocalSceneSource localSource = fragment.localLiveData;
        if (localSource == null) {
            Intrinsics.throwUninitializedPropertyAccessException("localLiveData");
        }
        return localSource;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // The adapter exists before any view callback, so onActivityCreated can attach it straight
        // away and observers can push data into it.
        this.scenesAdapter = new ScenesAdapter(this);
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        FragmentScenesManagerBinding binding = this.fragmentBinding;
        if (binding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("fragmentBinding");
        }
        // The binding is observed as a data-binding Observable for as long as this fragment's
        // lifecycle is active, so property changes reach the adapter without manual wiring.
        final Observable dataBinding = (Observable) binding;
        LifecycleOwner owner = (LifecycleOwner) this;

        // Passes the binding's user into the adapter as its account when the changed property id
        // is 144. Any other property id is ignored.
        final class UserChangedCallback extends Lambda implements Function2 {
            @Override
            public Object invoke(Object sender, Object propertyId) {
                this.onPropertyChanged((FragmentScenesManagerBinding) sender, ((Number) propertyId).intValue());
                return Unit.INSTANCE;
            }

            public final void onPropertyChanged(final FragmentScenesManagerBinding sender, final int propertyId) {
                Intrinsics.checkParameterIsNotNull(sender, "sender");
                if (propertyId == 144) {
                    SceneManagerFragment.access$getScenesAdapter$p(SceneManagerFragment.this).setAccount(sender.getScene());
                }
            }

            UserChangedCallback() {
                super(2);
            }
        }
        DataBindingUtilsKt.onPropertyChangedIn(dataBinding, owner, (Function2) new UserChangedCallback());
        RecyclerView recyclerView = (RecyclerView) this.findViewCached(R.id.recyclerView);
        Intrinsics.checkExpressionValueIsNotNull(recyclerView, "recyclerView");
        ScenesAdapter adapter = this.scenesAdapter;
        if (adapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("scenesAdapter");
        }
        recyclerView.setAdapter((RecyclerView.Adapter) adapter);
        // A drag-only callback: rows in section 1 (the local scenes) may be dragged vertically (UP
        // and DOWN make 3), every other row returns 0 and cannot move, and no swipe direction is
        // given.
        ItemTouchHelper.Callback touchCallback = (ItemTouchHelper.Callback) (new ItemTouchHelper.Callback() {
            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                Intrinsics.checkParameterIsNotNull(recyclerView, "recyclerView");
                Intrinsics.checkParameterIsNotNull(viewHolder, "viewHolder");
                int position = viewHolder.getAdapterPosition();
                if (SceneManagerFragment.access$getScenesAdapter$p(SceneManagerFragment.this).sectionOf(position) != 1) {
                    return 0;
                }
                return ItemTouchHelper.Callback.makeMovementFlags(3, 0);
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                Intrinsics.checkParameterIsNotNull(recyclerView, "recyclerView");
                Intrinsics.checkParameterIsNotNull(viewHolder, "viewHolder");
                Intrinsics.checkParameterIsNotNull(target, "target");
                // Each step of a drag becomes one swap in moveScene. The callback returns true
                // whatever moveScene returns.
                SceneManagerFragment.access$getScenesAdapter$p(SceneManagerFragment.this).moveScene(viewHolder.getAdapterPosition(), target.getAdapterPosition());
                return true;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                Intrinsics.checkParameterIsNotNull(viewHolder, "viewHolder");
            }

            @Override
            public boolean isLongPressDragEnabled() {
                return false;
            }

            @Override
            public boolean isItemViewSwipeEnabled() {
                return false;
            }
        });
        this.itemTouchHelper = new ItemTouchHelper(touchCallback);
        ItemTouchHelper touchHelper = this.itemTouchHelper;
        if (touchHelper == null) {
            Intrinsics.throwUninitializedPropertyAccessException("itemTouchHelper");
        }

        touchHelper.attachToRecyclerView((RecyclerView) this.findViewCached(R.id.recyclerView));
        // Each context!! on this screen throws NullPointerException if the fragment is detached.
        // Here it is always attached, because this callback runs while attached.
        Context context = this.getContext();
        if (context == null) {
            Intrinsics.throwNpe();
        }

        Intrinsics.checkExpressionValueIsNotNull(context, "context!!");
        this.localLiveData = new LocalSceneSource(context);
        Context context1 = this.getContext();
        if (context1 == null) {
            Intrinsics.throwNpe();
        }

        Intrinsics.checkExpressionValueIsNotNull(context1, "context!!");
        this.availLiveData = new ScenePagedFactory(context1);
        this.setupToolbar();
        // Reload the local scenes whenever the scenes table changes
        TideDatabase.Companion databaseCompanion = TideDatabase.Companion;
        Context context2 = this.getContext();
        if (context2 == null) {
            Intrinsics.throwNpe();
        }

        Intrinsics.checkExpressionValueIsNotNull(context2, "context!!");
        // The tracker belongs to the database singleton, not to this view, so the observer
        // registered below is removed again in onDestroyView.
        InvalidationTracker trackers = databaseCompanion.getInstance(context2).getInvalidationTracker();
        this.invalidationTracker = trackers;
        this.scenesObserver = (InvalidationTracker.Observer) (new InvalidationTracker.Observer(new String[]{"scenes"}) {
            @Override
            public void onInvalidated(Set<String> tables) {
                Intrinsics.checkParameterIsNotNull(tables, "tables");
                // Any invalidation of the scenes table re-queries the local list; the result then
                // flows through LocalScenesCallback into setScenes.
                SceneManagerFragment.access$getLocalLiveData$p(SceneManagerFragment.this).reload();
            }
        });
        trackers.addObserver(this.scenesObserver);

        LocalSceneSource localSource = this.localLiveData;
        if (localSource == null) {
            Intrinsics.throwUninitializedPropertyAccessException("localLiveData");
        }

        // Delivers each new local list to setScenes, which rebuilds the link from available items
        // to local positions before refreshing the sections.
        final class LocalScenesCallback extends Lambda implements Function1 {
            @Override
            public Object invoke(Object list) {
                this.invoke((List) list);
                return Unit.INSTANCE;
            }

            public final void invoke(List<Scene> list) {
                Intrinsics.checkParameterIsNotNull(list, "list");
                SceneManagerFragment.access$getScenesAdapter$p(SceneManagerFragment.this).setScenes(list);
            }

            LocalScenesCallback() {
                super(1);
            }
        }
        // Local results go to the adapter, while failures are only logged through the shared
        // ErrorLogCallback; the rows already shown stay as they are.
        LiveDataKt.observeResult((LiveData) localSource, owner, (Function1) new LocalScenesCallback(), (Function1) ErrorLogCallback.INSTANCE);
        ScenePagedFactory availSource = this.availLiveData;
        if (availSource == null) {
            Intrinsics.throwUninitializedPropertyAccessException("availLiveData");
        }

        // Each new paged catalogue list goes to setAvailableScenes, which clears a previous error
        // state and submits the list to the adapter's differ.
        final class AvailableScenesCallback extends Lambda implements Function1 {
            @Override
            public Object invoke(Object list) {
                this.invoke((PagedList) list);
                return Unit.INSTANCE;
            }

            public final void invoke(PagedList<Scene> list) {
                Intrinsics.checkParameterIsNotNull(list, "list");
                SceneManagerFragment.access$getScenesAdapter$p(SceneManagerFragment.this).setAvailableScenes(list);
            }

            AvailableScenesCallback() {
                super(1);
            }
        }
        // A failed catalogue load puts the adapter into its error layout (three placeholder rows
        // and a retry row) and also logs the exception.
        final class AvailableErrorCallback extends Lambda implements Function1 {
            @Override
            public Object invoke(Object it) {
                this.invoke((Exception) it);
                return Unit.INSTANCE;
            }

            public final void invoke(Exception it) {
                Intrinsics.checkParameterIsNotNull(it, "it");
                SceneManagerFragment.access$getScenesAdapter$p(SceneManagerFragment.this).showAvailableError();
                Logger.log(Logger.INSTANCE, null, null, (Throwable) it, 3, null);
            }

            AvailableErrorCallback() {
                super(1);
            }
        }
        LiveDataKt.observeResult((LiveData) availSource, owner, (Function1) new AvailableScenesCallback(),
                (Function1) new AvailableErrorCallback());
        LocalSceneSource localSource2 = this.localLiveData;
        if (localSource2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("localLiveData");
        }
        // Neither source delivers anything until reloaded, so both are started here once the
        // observers above are in place.
        localSource2.reload();
        ScenePagedFactory availSource2 = this.availLiveData;
        if (availSource2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("availLiveData");
        }
        availSource2.reload();
    }

    /**
     * Wires three toolbar behaviours: the user action button routes by membership status, the
     * navigation icon pops this fragment, and collapsing the app bar fades the banner out while
     * fading the toolbar title in.
     */
    private final void setupToolbar() {
        ((TideButton) this.findViewCached(R.id.userAction)).setOnClickListener((View.OnClickListener) (new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // The user is read from the binding at click time, so it reflects the value set in
                // onStart or after a login result.
                User user = SceneManagerFragment.access$getFragmentBinding$p(SceneManagerFragment.this).getScene();
                User.Membership.Status status;
                if (user != null) {
                    status = user.getStatus();
                } else {
                    status = null;
                }

                // Both a missing user and a user without a status go to login, with no extras.
                if (status == null) {
                    LoginActivity.Companion login = LoginActivity.Companion;
                    Context context = SceneManagerFragment.this.getContext();
                    if (context == null) {
                        Intrinsics.throwNpe();
                    }

                    Intrinsics.checkExpressionValueIsNotNull(context, "context!!");
                    login.start(context, null);
                } else {
                    // NONE and EXPIRED open the member page with true as the third argument, and
                    // ACTIVATED and WILL_EXPIRE with false. Any other status does nothing.
                    switch (status) {
                        case NONE: {
                            MemberLandingActivity.Launcher launcher = MemberLandingActivity.Launcher;
                            Context context = SceneManagerFragment.this.getContext();
                            if (context == null) {
                                Intrinsics.throwNpe();
                            }

                            Intrinsics.checkExpressionValueIsNotNull(context, "context!!");
                            MemberLandingActivity.Launcher.start$default(launcher, context, "scenes_card_vip", true, false, false, 24, null);
                            break;
                        }
                        case ACTIVATED: {
                            MemberLandingActivity.Launcher launcher = MemberLandingActivity.Launcher;
                            Context context = SceneManagerFragment.this.getContext();
                            if (context == null) {
                                Intrinsics.throwNpe();
                            }

                            Intrinsics.checkExpressionValueIsNotNull(context, "context!!");
                            MemberLandingActivity.Launcher.start$default(launcher, context, "scenes_card_vip", false, false, false, 24, null);
                            break;
                        }
                        case WILL_EXPIRE: {
                            MemberLandingActivity.Launcher launcher = MemberLandingActivity.Launcher;
                            Context context = SceneManagerFragment.this.getContext();
                            if (context == null) {
                                Intrinsics.throwNpe();
                            }

                            Intrinsics.checkExpressionValueIsNotNull(context, "context!!");
                            MemberLandingActivity.Launcher.start$default(launcher, context, "scenes_card_vip", false, false, false, 24, null);
                            break;
                        }
                        case EXPIRED: {
                            MemberLandingActivity.Launcher launcher = MemberLandingActivity.Launcher;
                            Context context = SceneManagerFragment.this.getContext();
                            if (context == null) {
                                Intrinsics.throwNpe();
                            }

                            Intrinsics.checkExpressionValueIsNotNull(context, "context!!");
                            MemberLandingActivity.Launcher.start$default(launcher, context, "scenes_card_vip", true, false, false, 24, null);
                            break;
                        }
                        default:
                            break;
                    }
                }
            }
        }));
        ((Toolbar) this.findViewCached(R.id.toolbar)).setNavigationOnClickListener((View.OnClickListener) (new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // The navigation icon leaves this screen through the app's fragment back helper.
                FragmentNavKt.popBack((Fragment) SceneManagerFragment.this);
            }
        }));
        final Toolbar toolbar = (Toolbar) this.findViewCached(R.id.toolbar);
        Intrinsics.checkExpressionValueIsNotNull(toolbar, "toolbar");
        Context toolbarContext = toolbar.getContext();
        Intrinsics.checkExpressionValueIsNotNull(toolbarContext, "toolbar.context");
        // Resolved once from the theme, falling back to 0 when the attribute is missing. The
        // listener below reuses this color and changes only its alpha.
        final int grayscale0Color = ContextKt.getThemeColor(toolbarContext, R.attr.colorGrayscale0, 0);
        ((AppBarLayout) this.findViewCached(R.id.appBarLayout)).addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) (new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout layout, int offset) {
                this.updateBanner(layout, offset);
            }

            public final void updateBanner(AppBarLayout layout, int offset) {
                // Offset callbacks can still arrive after the view is destroyed, when
                // findViewCached would return null, so the listener stops early.
                if (SceneManagerFragment.this.getView() == null) {
                    return;
                }
                ConstraintLayout bannerContainer = (ConstraintLayout) SceneManagerFragment.this.findViewCached(R.id.bannerContainer);
                Intrinsics.checkExpressionValueIsNotNull(bannerContainer, "bannerContainer");
                int bannerHeight = bannerContainer.getHeight();
                LinearLayout toolbarContainer = (LinearLayout) SceneManagerFragment.this.findViewCached(R.id.toolbarContainer);
                Intrinsics.checkExpressionValueIsNotNull(toolbarContainer, "toolbarContainer");
                // Progress is how far the bar has collapsed, relative to the banner height left
                // above the toolbar, clamped to 0..1. Example: a 300 px banner, a 100 px toolbar
                // and offset -100 give 100 / 200 = 0.5, so the banner alpha is 0.5 and the title
                // alpha is (int)(0.5 × 255) = 127.
                float progress = RangesKt.coerceIn(-(float) offset / (bannerHeight - toolbarContainer.getHeight()), 0.0F, 1.0F);
                ConstraintLayout banner = (ConstraintLayout) SceneManagerFragment.this.findViewCached(R.id.bannerContainer);
                Intrinsics.checkExpressionValueIsNotNull(banner, "bannerContainer");
                banner.setAlpha(1 - progress);
                ((Toolbar) SceneManagerFragment.this.findViewCached(R.id.toolbar))
                        .setTitleTextColor(ColorUtils.setAlphaComponent(grayscale0Color, (int) (progress * 255)));
            }
        }));
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering in onStart and unregistering in onStop means download events only reach the
        // list while the screen is visible.
        EventBus.getDefault().register(this);
        FragmentScenesManagerBinding binding = this.fragmentBinding;
        if (binding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("fragmentBinding");
        }
        SessionManager.Companion sessions = SessionManager.Companion;
        Context context = this.getContext();
        if (context == null) {
            Intrinsics.throwNpe();
        }
        Intrinsics.checkExpressionValueIsNotNull(context, "context!!");

        // The session user is reloaded on every start, so login or membership changes made on
        // other screens appear when the user returns here.
        binding.setScene(sessions.getInstance(context).getUser());
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Scene scene = null;
        switch (requestCode) {
            case 201:
                if (resultCode == -1) {
                    if (data == null) {
                        Intrinsics.throwNpe();
                    }
                    // The payment result must carry an Intent holding the scene id under this
                    // extra. A null Intent throws.
                    String sceneId = data.getStringExtra("tide:payment:requestTag");
                    TideDatabase.Companion databaseCompanion = TideDatabase.Companion;
                    Context context = this.getContext();
                    if (context == null) {
                        Intrinsics.throwNpe();
                    }

                    Intrinsics.checkExpressionValueIsNotNull(context, "context!!");
                    SceneDao sceneDao = databaseCompanion.getInstance(context).sceneDao();
                    // Marks the scene as purchased in the database on a Kovenant background task.
                    // The download is not made to wait for that write.
                    nl.komponents.kovenant.KovenantApi.task((Function0) (new SceneUpdateTask(sceneDao, sceneId)));
                    SceneDownloaderService.SceneLauncher launcher = SceneDownloaderService.LAUNCHER;
                    Context context1 = this.getContext();
                    if (context1 == null) {
                        Intrinsics.throwNpe();
                    }

                    Intrinsics.checkExpressionValueIsNotNull(context1, "context!!");
                    Intrinsics.checkExpressionValueIsNotNull(sceneId, "sceneId");
                    // The download starts straight away with both flags false, the same call
                    // handleSceneAction makes for an already purchased scene.
                    launcher.start(context1, sceneId, false, false);
                }
                break;
            case 202:
                if (resultCode == -1) {
                    SessionManager.Companion sessions = SessionManager.Companion;
                    Context context = this.getContext();
                    if (context == null) {
                        Intrinsics.throwNpe();
                    }
                    Intrinsics.checkExpressionValueIsNotNull(context, "context!!");
                    // Login has changed the session, so the binding gets the new user first and
                    // the status below is computed with it.
                    User user = sessions.getInstance(context).getUser();
                    FragmentScenesManagerBinding binding = this.fragmentBinding;
                    if (binding == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("fragmentBinding");
                    }
                    binding.setScene(user);
                    if (data == null) {
                        Intrinsics.throwNpe();
                    }
                    Bundle extras = data.getExtras();
                    if (extras == null) {
                        Intrinsics.throwNpe();
                    }
                    // handleSceneAction put the scene id into the login intent as its request tag.
                    // Here it is required, and a missing tag throws.
                    String requestTag = TideBundleKt.getRequestTag(extras);
                    if (requestTag == null) {
                        Intrinsics.throwNpe();
                    }
                    ScenesAdapter adapter = this.scenesAdapter;
                    if (adapter == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("scenesAdapter");
                    }
                    // A scene present in both lists resolves to its local row first; the available
                    // row is used only when there is no local one.
                    Pair<Integer, Integer> indexes = adapter.indexOfScene(requestTag);
                    int scenePos = ((Number) indexes.component1()).intValue();
                    int availPos = ((Number) indexes.component2()).intValue();
                    if (scenePos >= 0) {
                        ScenesAdapter adapter1 = this.scenesAdapter;
                        if (adapter1 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("scenesAdapter");
                        }
                        scene = adapter1.getSceneAt(scenePos);
                    } else if (availPos >= 0) {
                        ScenesAdapter adapter1 = this.scenesAdapter;
                        if (adapter1 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("scenesAdapter");
                        }
                        scene = adapter1.getSceneAt(availPos);
                    }

                    if (scene != null) {
                        DownloadManager.Companion downloads = DownloadManager.Companion;
                        Context context1 = this.getContext();
                        if (context1 == null) {
                            Intrinsics.throwNpe();
                        }
                        Intrinsics.checkExpressionValueIsNotNull(context1, "context!!");
                        // The status is worked out again with the fresh user and any running
                        // download task, then the original button action is repeated, so a tap
                        // that needed login carries on once login succeeds.
                        this.handleSceneAction(scene, SceneViewsKt.resolveSceneStatus(scene, user, downloads.getInstance(context1).getTask(scene.getId())));
                        break;
                    }
                    // Neither list holds the scene any more, so nothing is repeated.
                    return;
                }
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkParameterIsNotNull(inflater, "inflater");
        // Inflated without being attached, because the fragment manager adds the returned view to
        // the container itself.
        return inflater.inflate(R.layout.fragment_scenes_manager, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkParameterIsNotNull(view, "view");
        super.onViewCreated(view, savedInstanceState);
        // The binding wraps the view that was just inflated. onActivityCreated depends on it being
        // assigned here first.
        FragmentScenesManagerBinding binding = FragmentScenesManagerBinding.bind(view);
        Intrinsics.checkExpressionValueIsNotNull(binding, "FragmentScenesManagerBinding.bind(view)");
        this.fragmentBinding = binding;
    }

    @Override
    public void onPaymentSelected(PaymentSelectorSheet fragment, PaymentMethod method, ProductInfo info) {
        Intrinsics.checkParameterIsNotNull(fragment, "fragment");
        Intrinsics.checkParameterIsNotNull(method, "method");
        Intrinsics.checkParameterIsNotNull(info, "info");
        Bundle bundle = fragment.getArguments();
        if (bundle == null) {
            Intrinsics.throwNpe();
        }

        Intrinsics.checkExpressionValueIsNotNull(bundle, "fragment.arguments!!");
        Scene scene = TideBundleKt.getScene(bundle);
        if (scene == null) {
            Intrinsics.throwNpe();
        }

        Context context = this.getContext();
        if (context == null) {
            Intrinsics.throwNpe();
        }
        Intrinsics.checkExpressionValueIsNotNull(context, "context!!");

        // The payment method builds its activity intent from the product id, scene id and product
        // type; the result arrives in onActivityResult as request 201.
        this.startActivityForResult(method.createIntent(context, info.getId(), scene.getId(), info.getType()), 201);
    }

    @Subscribe
    public final void onSceneDownloadEvent(SceneDownloadEvent event) {
        Intrinsics.checkParameterIsNotNull(event, "event");
        if (event.getState() == SceneDownloadEvent.DownloadState.FINISHED) {
            if (event.getError() != null) {
                Toast.makeText(this.getContext(), R.string.message_toast_error_download_scene_failed, 0).show();
            } else {
                Toast.makeText(this.getContext(), R.string.message_toast_scene_downloaded, 0).show();
            }
        }
        ScenesAdapter adapter = this.scenesAdapter;
        if (adapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("scenesAdapter");
        }
        adapter.updateDownloadState(event);
    }

    /**
     * Opens the detail screen unless the scene's status is MEMBER and the session user is missing
     * or has no active VIP; in that case the member landing page opens instead. Example: a FREE
     * scene opens its detail page even when logged out, while a MEMBER scene for a logged-out user
     * opens the landing page.
     */
    private final void openSceneDetail(Scene scene, SceneState status) {
        SessionManager.Companion sessions = SessionManager.Companion;
        Context context = this.getContext();
        if (context == null) {
            Intrinsics.throwNpe();
        }
        Intrinsics.checkExpressionValueIsNotNull(context, "context!!");
        User user = sessions.getInstance(context).getUser();
        if (user != null && user.isVipActive() || status != SceneState.MEMBER) {
            Bundle bundle = new Bundle();
            TideBundleKt.setScene(bundle, scene);
            // The detail fragment is pushed under the tag "scene.detail" with the scene in its
            // arguments, using a fade transition configured for the sceneDetailFragment id.
            FragmentNavKt.pushFragmentOfClass((Fragment) this, SceneDetailFragment.class, "scene.detail", bundle,
                    TransitionConfig.Companion.fadeConfig(R.id.sceneDetailFragment, new int[0], false));
            return;
        }
        MemberLandingActivity.Launcher launcher = MemberLandingActivity.Launcher;
        Context context1 = this.getContext();
        if (context1 == null) {
            Intrinsics.throwNpe();
        }
        Intrinsics.checkExpressionValueIsNotNull(context1, "context!!");
        MemberLandingActivity.Launcher.start$default(launcher, context1, "scenes_item_vip", true, false, false, 24, null);
    }

    /**
     * Carries out a row's action button for its resolved status, using the adapter's account
     * rather than the session user. Statuses that need an account first start login with the scene
     * id as request tag, and onActivityResult calls back here after a successful login. If the
     * fragment is detached, or the status is not listed below, nothing happens.
     */
    private final void handleSceneAction(Scene scene, SceneState status) {
        Context context = this.getContext();
        if (context != null) {
            Intrinsics.checkExpressionValueIsNotNull(context, "this.context ?: return");
            ScenesAdapter adapter = this.scenesAdapter;
            if (adapter == null) {
                Intrinsics.throwUninitializedPropertyAccessException("scenesAdapter");
            }
            User user = adapter.getAccount();
            switch (status) {
                // An outdated download is fetched again with true as the last launcher flag; this
                // is the only path that passes it.
                case DOWNLOADED_OUTDATED:
                    if (user == null) {
                        Intent intent = new Intent(context, LoginActivity.class);
                        Bundle bundle = new Bundle();
                        TideBundleKt.setRequestTag(bundle, scene.getId());
                        Intent loginIntent = intent.putExtras(bundle);
                        Intrinsics.checkExpressionValueIsNotNull(loginIntent, "putExtras(bundle)");
                        this.startActivityForResult(loginIntent, 202);
                        return;
                    }
                    SceneDownloaderService.LAUNCHER.start(context, scene.getId(), false, true);
                    break;
                // Downloaded scenes whose access has lapsed, or that require membership, send the
                // user to the member landing page instead of acting.
                case DOWNLOADED_EXPIRED:
                case DOWNLOADED_NOT_MEMBER:
                case DOWNLOADED_PAID_EXPIRED:
                case DOWNLOADED_PAID_NOT_MEMBER:
                    MemberLandingActivity.Launcher.start$default(MemberLandingActivity.Launcher, context, "scenes_item_vip", true, false,
                            false, 24, null);
                    break;
                // A member-only scene downloads for an active VIP account. A missing or inactive
                // account opens the landing page instead, without asking for login.
                case MEMBER:
                    if (user != null && user.isVipActive()) {
                        SceneDownloaderService.LAUNCHER.start(context, scene.getId(), false, false);
                        return;
                    }
                    MemberLandingActivity.Launcher.start$default(MemberLandingActivity.Launcher, context, "scenes_item_vip", true, false,
                            false, 24, null);
                    break;
                // Already purchased: the only requirement is being logged in, after which the
                // scene downloads.
                case PAID_PURCHASED:
                    if (user == null) {
                        Intent intent = new Intent(context, LoginActivity.class);
                        Bundle bundle = new Bundle();
                        TideBundleKt.setRequestTag(bundle, scene.getId());
                        Intent loginIntent = intent.putExtras(bundle);
                        Intrinsics.checkExpressionValueIsNotNull(loginIntent, "putExtras(bundle)");
                        this.startActivityForResult(loginIntent, 202);
                        return;
                    }
                    SceneDownloaderService.LAUNCHER.start(context, scene.getId(), false, false);
                    break;
                // Free scenes still require login. This is the only path that passes true as the
                // first launcher flag.
                case FREE:
                    if (user == null) {
                        Intent intent = new Intent(context, LoginActivity.class);
                        Bundle bundle = new Bundle();
                        TideBundleKt.setRequestTag(bundle, scene.getId());
                        Intent loginIntent = intent.putExtras(bundle);
                        Intrinsics.checkExpressionValueIsNotNull(loginIntent, "putExtras(bundle)");
                        this.startActivityForResult(loginIntent, 202);
                        return;
                    }
                    SceneDownloaderService.LAUNCHER.start(context, scene.getId(), true, false);
                    break;
                // For a paid scene, an active VIP downloads it directly. Any other logged-in user
                // gets a payment sheet for this scene.
                case PAID:
                case PAID_SUBSCRIBED: {
                    if (user == null) {
                        Intent intent = new Intent(context, LoginActivity.class);
                        Bundle bundle = new Bundle();
                        TideBundleKt.setRequestTag(bundle, scene.getId());
                        Intent loginIntent = intent.putExtras(bundle);
                        Intrinsics.checkExpressionValueIsNotNull(loginIntent, "putExtras(bundle)");
                        this.startActivityForResult(loginIntent, 202);
                        return;
                    }
                    if (user.isVipActive()) {
                        SceneDownloaderService.LAUNCHER.start(context, scene.getId(), false, false);
                        return;
                    }

                    // The sheet gets the scene, a title and a SceneProductInfoHolder built from
                    // the scene, and is shown in the child fragment manager. The chosen method is
                    // handled in onPaymentSelected.
                    PaymentSelectorSheet sheet = new PaymentSelectorSheet();
                    Bundle bundle = new Bundle();
                    TideBundleKt.setScene(bundle, scene);
                    TideBundleKt.setDialogTitle(bundle, this.getString(R.string.title_purchase_scene));
                    TideBundleKt.setProductInfoHolder(bundle, (ProductInfo.ProductInfoProvider) (new SceneProductInfoHolder(scene)));
                    sheet.setArguments(bundle);
                    sheet.show(this.getChildFragmentManager(), "payment_type_selector");
                    break;
                }
                default:
                    break;
            }
            return;
        }
    }

    /**
     * The scene travels in the dialog's arguments and the dialog is a child fragment, so even
     * after recreation it can still find the scene and reach this fragment through
     * getParentFragment.
     */
    private final void showDeleteDialog(Scene scene) {
        DeleteConfirmDialog dialog = new DeleteConfirmDialog();
        Bundle bundle = new Bundle();
        TideBundleKt.setScene(bundle, scene);
        dialog.setArguments(bundle);
        dialog.show(this.getChildFragmentManager(), null);
    }

    /**
     * Only downloaded scenes can be dragged. Returning true consumes the touch that began the
     * drag, and returning false leaves the touch to normal view handling. A row whose binding has
     * no scene yet also returns false.
     */
    private final boolean startDragIfMovable(BindingViewHolder<ManageSceneItemBinding> holder) {
        Scene scene = holder.getBinding().getScene();
        if (scene != null) {
            Intrinsics.checkExpressionValueIsNotNull(scene, "holder.binding.scene ?: return false");
            if (!scene.isDownloaded()) {
                return false;
            }
            ItemTouchHelper touchHelper = this.itemTouchHelper;
            if (touchHelper == null) {
                Intrinsics.throwUninitializedPropertyAccessException("itemTouchHelper");
            }

            touchHelper.startDrag((RecyclerView.ViewHolder) holder);
            return true;
        }
        return false;
    }

    /**
     * Saves the local list's current order through presetDao().syncPositions with the key "sound".
     * Once that promise succeeds, the local list is reloaded on the main thread through Kovenant's
     * successUi.
     */
    private final void persistSceneOrder() {
        ScenesAdapter adapter = this.scenesAdapter;
        if (adapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("scenesAdapter");
        }

        // Positions are indexes in the local list as it stands after dragging. Example: the list
        // [a, b, c] gives {a=0, b=1, c=2}.
        Map<String, Integer> sceneIndexMap = adapter.getSceneIndexMap();
        TideDatabase.Companion databaseCompanion = TideDatabase.Companion;
        Context context = this.getContext();
        if (context == null) {
            Intrinsics.throwNpe();
        }

        Intrinsics.checkExpressionValueIsNotNull(context, "context!!");
        final class OrderSavedCallback extends Lambda implements Function1 {
            @Override
            public Object invoke(Object it) {
                this.invoke((Unit) it);
                return Unit.INSTANCE;
            }

            public final void invoke(Unit it) {
                Intrinsics.checkParameterIsNotNull(it, "it");
                SceneManagerFragment.access$getLocalLiveData$p(SceneManagerFragment.this).reload();
            }

            OrderSavedCallback() {
                super(1);
            }
        }
        nl.komponents.kovenant.ui.KovenantUiApi.successUi(databaseCompanion.getInstance(context).presetDao().syncPositions("sound", sceneIndexMap), (Function1) new OrderSavedCallback());
    }

    /**
     * Calls SceneDao.delete for the scene id with true as its third argument. Once it succeeds, on
     * the UI thread, the matching in-memory scene objects are marked not downloaded and their rows
     * are rebound, so their status changes at once.
     */
    private final void deleteScene(final Scene scene) {
        TideDatabase.Companion databaseCompanion = TideDatabase.Companion;
        Context context = this.getContext();
        if (context == null) {
            Intrinsics.throwNpe();
        }

        Intrinsics.checkExpressionValueIsNotNull(context, "context!!");
        SceneDao sceneDao = databaseCompanion.getInstance(context).sceneDao();
        Context context1 = this.getContext();
        if (context1 == null) {
            Intrinsics.throwNpe();
        }
        Intrinsics.checkExpressionValueIsNotNull(context1, "context!!");

        final class SceneDeletedCallback extends Lambda implements Function1 {
            @Override
            public Object invoke(Object deleted) {
                this.invoke(((Boolean) deleted).booleanValue());
                return Unit.INSTANCE;
            }

            public final void invoke(boolean deleted) {
                // findSceneIndexes returns indexes inside the two lists, used to change the scene
                // objects. indexOfScene returns adapter positions, used for notifyItemChanged. The
                // available position is -1 when that scene is also local and so its row is not
                // shown.
                Pair<Integer, Integer> indexes = SceneManagerFragment.access$getScenesAdapter$p(SceneManagerFragment.this).findSceneIndexes(scene.getId());
                int sceneIdx = ((Number) indexes.component1()).intValue();
                int availIdx = ((Number) indexes.component2()).intValue();
                Pair<Integer, Integer> positions = SceneManagerFragment.access$getScenesAdapter$p(SceneManagerFragment.this).indexOfScene(scene.getId());
                int sceneListIdx = ((Number) positions.component1()).intValue();
                int availListIdx = ((Number) positions.component2()).intValue();
                if (sceneIdx >= 0) {
                    List<Scene> scenes = SceneManagerFragment.access$getScenesAdapter$p(SceneManagerFragment.this).getScenes();
                    if (scenes != null) {
                        // getOrNull, so a list that has shrunk since the delete started does not
                        // throw.
                        Scene localScene = CollectionsKt.getOrNull(scenes, sceneIdx);
                        if (localScene != null) {
                            localScene.setDownloaded(false);
                        }
                    }
                }

                // No payload is passed, so the row is fully rebound and onBindViewHolder works out
                // a new status from the cleared downloaded flag.
                if (sceneListIdx >= 0) {
                    SceneManagerFragment.access$getScenesAdapter$p(SceneManagerFragment.this).notifyItemChanged(sceneListIdx);
                }

                if (availIdx >= 0) {
                    List<Scene> scenes = SceneManagerFragment.access$getScenesAdapter$p(SceneManagerFragment.this).getAvailableScenes();
                    if (scenes != null) {
                        Scene availScene = CollectionsKt.getOrNull(scenes, availIdx);
                        if (availScene != null) {
                            availScene.setDownloaded(false);
                        }
                    }
                }

                if (availListIdx >= 0) {
                    SceneManagerFragment.access$getScenesAdapter$p(SceneManagerFragment.this).notifyItemChanged(availListIdx);
                }
            }

            SceneDeletedCallback() {
                super(1);
            }
        }
        nl.komponents.kovenant.ui.KovenantUiApi.successUi(sceneDao.delete(context1, scene.getId(), true), (Function1) new SceneDeletedCallback());
    }

    /**
     * Called from the retry row. A new result reaches setAvailableScenes, which clears the error
     * layout.
     */
    private final void reloadAvailableScenes() {
        ScenePagedFactory availSource = this.availLiveData;
        if (availSource == null) {
            Intrinsics.throwUninitializedPropertyAccessException("availLiveData");
        }
        availSource.reload();
    }

    @Override
    public void clearFindViewCache() {
        HashMap cache = this.viewCache;
        if (cache != null) {
            cache.clear();
        }
    }

    @Override
    public View findViewCached(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap<>();
        }

        View view = (View) this.viewCache.get(id);
        if (view == null) {
            View root = this.getView();
            if (root == null) {
                return null;
            }
            view = root.findViewById(id);
            this.viewCache.put(id, view);
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (this.invalidationTracker != null && this.scenesObserver != null) {
            this.invalidationTracker.removeObserver(this.scenesObserver);
        }
        this.clearFindViewCache();
    }

    /**
     * Confirmation dialog for deleting one scene. It expects its arguments to hold the scene and
     * its parent to be a SceneManagerFragment.
     */
    public static final class DeleteConfirmDialog extends BaseDialogFragment {
        private HashMap viewCache;

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Context context = this.getContext();
            if (context == null) {
                Intrinsics.throwNpe();
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage(R.string.message_manage_scenes_delete_confirm);
            // A null listener means Cancel only dismisses the dialog.
            builder.setNegativeButton(R.string.action_cancel, null);
            builder.setPositiveButton(R.string.action_delete, (DialogInterface.OnClickListener) (new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialogInterface, int which) {
                    Fragment parent = DeleteConfirmDialog.this.getParentFragment();
                    // Under any other parent the Delete button just dismisses; nothing is deleted.
                    SceneManagerFragment fragment = (SceneManagerFragment) (!(parent instanceof SceneManagerFragment) ? null : parent);
                    if (fragment != null) {
                        Bundle bundle = DeleteConfirmDialog.this.getArguments();
                        if (bundle == null) {
                            Intrinsics.throwNpe();
                        }

                        Intrinsics.checkExpressionValueIsNotNull(bundle, "arguments!!");
                        Scene scene = TideBundleKt.getScene(bundle);
                        // A dialog created without a scene in its arguments throws here.
                        if (scene == null) {
                            Intrinsics.throwNpe();
                        }

                        SceneManagerFragment.access$deleteScene(fragment, scene);
                    }
                }
            }));
            AlertDialog dialog = builder.create();
            Intrinsics.checkExpressionValueIsNotNull(dialog, "dialog.create()");
            return (Dialog) dialog;
        }

        @Override
        public void clearFindViewCache() {
            HashMap cache = this.viewCache;
            if (cache != null) {
                cache.clear();
            }
        }

        @Override
        public View findViewCached(int id) {
            if (this.viewCache == null) {
                this.viewCache = new HashMap<>();
            }
            View view = (View) this.viewCache.get(id);
            if (view == null) {
                View root = this.getView();
                if (root == null) {
                    return null;
                }
                view = root.findViewById(id);
                this.viewCache.put(id, view);
            }
            return view;
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            this.clearFindViewCache();
        }
    }

    /**
     * Adapter with seven segments counted in sectionModel: 0 the local header whose button toggles
     * expanded, 1 local scenes, 2 the available header, 3 three placeholder rows on error, 4 the
     * retry row, 5 available scenes absent from the local list, and 6 a trailing inset space.
     * availIndexMap runs parallel to availableDiffer and gives each available item's local index,
     * or -1; only the -1 items become rows.
     */
    public static final class ScenesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements SectionedAdapter {
        public static final Companion Companion = new Companion(null);
        /**
         * The user used to resolve every row's status. It is set from the fragment binding, and
         * null means logged out.
         */
        private User account;
        /**
         * True while reordering. Sections 2 to 5 collapse to zero rows, so only local scenes can
         * be dragged, and every item is bound with busy set to this value.
         */
        private boolean expanded;
        /**
         * Set by showAvailableError and cleared by setAvailableScenes. While set (and not
         * expanded), sections 2 to 4 show the error layout and section 5 is empty.
         */
        private boolean availableFailed;
        /**
         * Null until the first local result arrives; section 1 then counts zero rows.
         */
        private List<Scene> scenes;
        private final SceneManagerFragment fragment;
        private final SegmentCounts sectionModel;
        /**
         * Same length and order as the differ's list. Entry i is the index of available item i in
         * scenes, or -1 when that scene is not local and so gets a row in section 5.
         */
        private final List<Integer> availIndexMap;
        /**
         * Holds the paged catalogue and diffs each new list off the main thread.
         */
        private final AsyncPagedListDiffer<Scene> availableDiffer;

        public ScenesAdapter(SceneManagerFragment fragment) {
            super();
            Intrinsics.checkParameterIsNotNull(fragment, "fragment");
            this.fragment = fragment;
            // Seven segments, numbered 0 to 6, as laid out by updateSections.
            this.sectionModel = new SegmentCounts(7);
            this.availIndexMap = (List) (new ArrayList<>());
            // Stable ids come from getItemId, which gives scene rows their id hash and fixed rows
            // constants.
            setHasStableIds(true);
            // The differ reports to AdapterUpdateCallback rather than to the adapter directly,
            // because its positions must be shifted by sectionStart(5) and availIndexMap has to
            // follow every insert, move and removal. Scene.SceneDiffCallback decides item identity
            // and contents.
            this.availableDiffer = new AsyncPagedListDiffer<>((ListUpdateCallback) new AdapterUpdateCallback(),
                    new AsyncDifferConfig.Builder((DiffUtil.ItemCallback) Scene.SceneDiffCallback.INSTANCE).build());
            // Set up here so getItemCount works before any data arrives: header 1, scenes 0,
            // sections 2 to 5 at 0 (not expanded, not failed, empty map) and trailing space 1,
            // giving 2 rows.
            this.updateSections();
        }

        /**
         * Static getters let the inner AdapterUpdateCallback reach the private differ and map.
         */
        public static final AsyncPagedListDiffer getAvailableDiffer(ScenesAdapter adapter) {
            return adapter.availableDiffer;
        }

        public static final List getAvailIndexMap(ScenesAdapter adapter) {
            return adapter.availIndexMap;
        }

        /**
         * Section lookups are delegated to the SectionedAdapter defaults over getSectionModel().
         */
        public int sectionOf(int position) {
            return SectionedAdapter.DefaultImpls.sectionOf(this, position);
        }

        public final SceneManagerFragment getFragment() {
            return this.fragment;
        }

        public int sectionStart(int section) {
            return SectionedAdapter.DefaultImpls.sectionStart(this, section);
        }

        @Override
        public SegmentCounts getSectionModel() {
            return this.sectionModel;
        }

        public final User getAccount() {
            return this.account;
        }

        public final void setAccount(User account) {
            this.account = account;
            // Every scene row's status depends on the account, so all rows are rebound.
            this.notifyDataSetChanged();
        }

        public final List<Scene> getScenes() {
            return this.scenes;
        }

        public final List<Scene> getAvailableScenes() {
            // The differ's current PagedList, which is null before the first submit and after
            // showAvailableError.
            return (List) this.availableDiffer.getCurrentList();
        }

        public final boolean isExpanded() {
            return this.expanded;
        }

        public final void setExpanded(boolean expanded) {
            // The sections are recomputed before notifying, so getItemCount already reflects the
            // collapsed or restored layout.
            this.expanded = expanded;
            this.updateSections();
            this.notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            // The total is the sum of all seven segment counts.
            return this.getSectionModel().total();
        }

        @Override
        public int getItemViewType(int position) {
            int viewType;
            switch (this.getSectionModel().segmentOf(position)) {
                case 0:
                    viewType = 1;
                    break;
                case 1:
                case 3:
                case 5:
                    viewType = 3;
                    break;
                case 2:
                    viewType = 2;
                    break;
                case 4:
                    viewType = 5;
                    break;
                case 6:
                    viewType = 4;
                    break;
                default:
                    throw new UnsupportedOperationException();
            }
            return viewType;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            Intrinsics.checkParameterIsNotNull(holder, "holder");
            int viewType = holder.getItemViewType();
            if (viewType != 1) {
                if (viewType == 3) {
                    BindingViewHolder bindingHolder = (BindingViewHolder) holder;
                    // getSceneAt returns null for error placeholder rows and for available items
                    // not yet paged in. Those rows show the placeholder scene with null state and
                    // null progress.
                    Scene scene = this.getSceneAt(position);
                    SceneState state = null;
                    SceneDownloadEvent progress;
                    // The current download task is read again on every full bind, so a row
                    // recycled mid-download still shows its progress.
                    if (scene != null) {
                        DownloadManager.Companion downloads = DownloadManager.Companion;
                        Context context = this.fragment.getContext();
                        if (context == null) {
                            Intrinsics.throwNpe();
                        }

                        Intrinsics.checkExpressionValueIsNotNull(context, "fragment.context!!");
                        progress = downloads.getInstance(context).getTask(scene.getId());
                    } else {
                        progress = null;
                    }

                    ((ManageSceneItemBinding) bindingHolder.getBinding()).setScene(scene != null ? scene : Scene.Companion.getPlaceholderScene());
                    ((ManageSceneItemBinding) bindingHolder.getBinding()).setDownloadState(scene != null ? SceneViewsKt.resolveSceneStatus(scene, this.account, progress) : state);
                    ((ManageSceneItemBinding) bindingHolder.getBinding()).setDownloadProgress(progress);
                    ((ManageSceneItemBinding) bindingHolder.getBinding()).setSceneMember(this.account);
                    ((ManageSceneItemBinding) bindingHolder.getBinding()).setBusy(this.expanded);
                    ((ManageSceneItemBinding) bindingHolder.getBinding()).executePendingBindings();
                }
            } else {
                ((ManageSceneSectionAddedBinding) ((BindingViewHolder) holder).getBinding()).setSelected(this.expanded);
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
            Intrinsics.checkParameterIsNotNull(holder, "holder");
            Intrinsics.checkParameterIsNotNull(payloads, "payloads");
            if (payloads.isEmpty()) {
                this.onBindViewHolder(holder, position);
                return;
            }
            if (holder.getItemViewType() == 3) {
                BindingViewHolder bindingHolder = (BindingViewHolder) holder;
                for (Object payload : payloads) {
                    if (payload instanceof SceneDownloadEvent) {
                        SceneDownloadEvent oldProgress = ((ManageSceneItemBinding) bindingHolder.getBinding()).getDownloadProgress();
                        ManageSceneItemBinding binding = (ManageSceneItemBinding) bindingHolder.getBinding();
                        SceneDownloadEvent progress = (SceneDownloadEvent) payload;
                        binding.setDownloadProgress(progress);
                        SceneState state = null;
                        // The status is resolved again only when the download state differs from
                        // the previous event's state. Plain progress ticks update only the
                        // progress and skip the status work.
                        if ((oldProgress != null ? oldProgress.getState() : null) != progress.getState()) {
                            ManageSceneItemBinding stateBinding = (ManageSceneItemBinding) bindingHolder.getBinding();
                            Scene scene = ((ManageSceneItemBinding) bindingHolder.getBinding()).getScene();
                            if (scene != null) {
                                state = SceneViewsKt.resolveSceneStatus(scene, this.account, progress);
                            }
                            stateBinding.setDownloadState(state);
                            ((ManageSceneItemBinding) bindingHolder.getBinding()).executePendingBindings();
                        }
                    }
                }
            }
        }

        /**
         * Builds one holder per view type. Click handlers read the binding when clicked, so they
         * always act on the scene and state of the latest bind.
         */
        @Override
        @SuppressLint("ClickableViewAccessibility")
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            Intrinsics.checkParameterIsNotNull(parent, "parent");
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            switch (viewType) {
                case 1: {
                    ManageSceneSectionAddedBinding sectionBinding = ManageSceneSectionAddedBinding.inflate(inflater, parent, false);
                    Intrinsics.checkExpressionValueIsNotNull(sectionBinding, "ItemManageSceneSectionAd\u2026(inflater, parent, false)");
                    sectionBinding.addButton.setOnClickListener((View.OnClickListener) (new View.OnClickListener() {
                        @Override
                        public final void onClick(View view) {
                            // Toggles reorder mode. Only the change from expanded back to normal
                            // saves the order, so a drag session is persisted once, when it ends.
                            boolean wasExpanded = ScenesAdapter.this.isExpanded();
                            ScenesAdapter.this.setExpanded(!wasExpanded);
                            // Leaving the edit mode saves the new order
                            if (wasExpanded) {
                                SceneManagerFragment.access$persistSceneOrder(ScenesAdapter.this.getFragment());
                            }
                        }
                    }));
                    return (RecyclerView.ViewHolder) new BindingViewHolder<>((ViewDataBinding) sectionBinding);
                }
                case 2:
                    return (RecyclerView.ViewHolder) new ItemViewHolder(ViewExtKt.inflateLayout(parent,
                            R.layout.item_manage_scene_section_avail, false));
                case 3: {
                    final ManageSceneItemBinding itemBinding = ManageSceneItemBinding.inflate(inflater, parent, false);
                    Intrinsics.checkExpressionValueIsNotNull(itemBinding, "ItemManageSceneBinding.i\u2026(inflater, parent, false)");
                    final BindingViewHolder holder = new BindingViewHolder<>((ViewDataBinding) itemBinding);
                    // Touching bufferIcon starts a drag for downloaded scenes; long press is
                    // disabled in the touch callback.
                    itemBinding.bufferIcon.setOnTouchListener((View.OnTouchListener) (new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View view, MotionEvent event) {
                            return isDragHandle(view, event);
                        }

                        public final boolean isDragHandle(View view, MotionEvent e) {
                            Intrinsics.checkExpressionValueIsNotNull(e, "e");
                            // Only ACTION_DOWN (0) can start a drag. Later events of the gesture
                            // return false.
                            if (e.getAction() != 0) {
                                return false;
                            }
                            return SceneManagerFragment.access$startDragIfMovable(ScenesAdapter.this.getFragment(), holder);
                        }
                    }));
                    // Tapping the row body opens the detail screen. Rows without a bound state,
                    // such as placeholders, ignore the tap.
                    itemBinding.getRoot().setOnClickListener((View.OnClickListener) (new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            this.onItemClick(view);
                        }

                        public final void onItemClick(View view) {
                            Scene scene = itemBinding.getScene();
                            if (scene != null) {
                                Intrinsics.checkExpressionValueIsNotNull(scene, "binding.scene ?: return@l");
                                SceneState sceneState = itemBinding.getDownloadState();
                                if (sceneState != null) {
                                    Intrinsics.checkExpressionValueIsNotNull(sceneState, "binding.state ?: return@l");
                                    SceneManagerFragment.access$openSceneDetail(ScenesAdapter.this.getFragment(), scene, sceneState);
                                }
                            }
                        }
                    }));
                    // The action button runs the same status-based action as a retried login,
                    // through handleSceneAction.
                    itemBinding.actionButton.setOnClickListener((View.OnClickListener) (new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            this.onItemClick(view);
                        }

                        public final void onItemClick(View view) {
                            Scene scene = itemBinding.getScene();
                            if (scene != null) {
                                Intrinsics.checkExpressionValueIsNotNull(scene, "binding.scene ?: return@l");
                                SceneState sceneState = itemBinding.getDownloadState();
                                if (sceneState != null) {
                                    Intrinsics.checkExpressionValueIsNotNull(sceneState, "binding.state ?: return@l");
                                    SceneManagerFragment.access$handleSceneAction(ScenesAdapter.this.getFragment(), scene, sceneState);
                                }
                            }
                        }
                    }));
                    // demoButton opens the delete confirmation for the bound scene; it does not
                    // need a state.
                    itemBinding.demoButton.setOnClickListener((View.OnClickListener) (new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            this.onItemClick(view);
                        }

                        public final void onItemClick(View view) {
                            Scene scene = itemBinding.getScene();
                            if (scene != null) {
                                Intrinsics.checkExpressionValueIsNotNull(scene, "binding.scene ?: return@l");
                                SceneManagerFragment.access$showDeleteDialog(ScenesAdapter.this.getFragment(), scene);
                            }
                        }
                    }));
                    return (RecyclerView.ViewHolder) holder;
                }
                case 4: {
                    Context context = parent.getContext();
                    Intrinsics.checkExpressionValueIsNotNull(context, "parent.context");
                    WindowInsetsSpace space = new WindowInsetsSpace(context, null);
                    // The trailing space is a WindowInsetsSpace with inset 2, kept in the layout
                    // even when it has no size.
                    space.setWindowInset(2);
                    space.setHideIfNoSize(false);
                    View spaceView = (View) space;
                    return (RecyclerView.ViewHolder) new ItemViewHolder(spaceView);
                }
                case 5: {
                    ItemViewHolder retryHolder = new ItemViewHolder(ViewExtKt.inflateLayout(parent,
                            R.layout.item_manage_scene_retry, false));
                    // The whole retry row reloads the available source.
                    retryHolder.itemView.setOnClickListener((View.OnClickListener) (new View.OnClickListener() {
                        @Override
                        public final void onClick(View view) {
                            SceneManagerFragment.access$reloadAvailableScenes(ScenesAdapter.this.getFragment());
                        }
                    }));
                    return (RecyclerView.ViewHolder) retryHolder;
                }
                default:
                    throw new UnsupportedOperationException();
            }
        }

        @Override
        public long getItemId(int position) {
            switch (this.sectionOf(position)) {
                case 0:
                    return 4294967296L;
                case 1: {
                    Scene scene = this.getSceneAt(position);
                    if (scene == null) {
                        Intrinsics.throwNpe();
                    }
                    return scene.getId().hashCode();
                }
                case 2:
                    return 8589934592L;
                case 3:
                    // Error placeholders get 5 << 32 plus their offset within section 3, so the
                    // three rows get distinct ids.
                    return 0x500000000L | position - this.sectionStart(3);
                case 4:
                    return 25769803776L;
                case 5: {
                    Scene scene = this.getSceneAt(position);
                    if (scene != null) {
                        return scene.getId().hashCode();
                    }
                    // An available item not yet loaded gets 3 << 32 plus its adapter position
                    // until its scene arrives.
                    return 0x300000000L | position;
                }
                case 6:
                    return 17179869184L;
                default:
                    throw new UnsupportedOperationException();
            }
        }

        /**
         * Recomputes every segment count from scenes, expanded, availableFailed and availIndexMap.
         * It must run before any notify call that changes the row count. Expanded wins over
         * failed, and failed wins over the normal available layout.
         */
        public void updateSections() {
            this.getSectionModel().setCount(0, 1);
            SegmentCounts model = this.getSectionModel();
            List<Scene> scenes = this.scenes;
            model.setCount(1, scenes != null ? scenes.size() : 0);
            if (this.expanded) {
                this.getSectionModel().setCount(2, 0);
                this.getSectionModel().setCount(3, 0);
                this.getSectionModel().setCount(4, 0);
                this.getSectionModel().setCount(5, 0);
            } else if (this.availableFailed) {
                this.getSectionModel().setCount(2, 1);
                this.getSectionModel().setCount(3, 3);
                this.getSectionModel().setCount(4, 1);
                this.getSectionModel().setCount(5, 0);
            } else {
                // Available scenes that are not in the local list
                Iterable<Integer> indexes = (Iterable) this.availIndexMap;
                // additionCount is the number of -1 entries, meaning available scenes with no
                // local copy. Example: the map [0, -1, -1] gives 2, so the header shows and
                // section 5 has 2 rows. An empty map gives 0 and hides the header.
                int additionCount;
                if (indexes instanceof Collection && ((Collection) indexes).isEmpty()) {
                    additionCount = 0;
                } else {
                    additionCount = 0;
                    for (Number number : indexes) {
                        if (number.intValue() < 0 && ++additionCount < 0) {
                            CollectionsKt.throwCountOverflow();
                        }
                    }
                }
                this.getSectionModel().setCount(2, additionCount > 0 ? 1 : 0);
                this.getSectionModel().setCount(3, 0);
                this.getSectionModel().setCount(4, 0);
                this.getSectionModel().setCount(5, additionCount);
            }
            this.getSectionModel().setCount(6, 1);
        }

        /**
         * Replaces the local list and works out again which available items are already local,
         * since local indexes may all have moved.
         */
        public final void setScenes(List<Scene> scenes) {
            this.scenes = scenes;
            if (!((Collection) this.availIndexMap).isEmpty()) {
                // Everything is reset to -1 first, so entries the loop skips (unloaded items)
                // count as not local.
                Collections.fill(this.availIndexMap, -1);
                // With no local list or an empty differ, every entry stays -1.
                if (scenes != null && this.availableDiffer.getItemCount() > 0) {
                    Iterator iterator = ((Iterable) CollectionsKt.getIndices((Collection) this.availIndexMap)).iterator();
                    while (iterator.hasNext()) {
                        int availIdx = ((IntIterator) iterator).nextInt();
                        Scene availScene = this.availableDiffer.getItem(availIdx);
                        if (availScene != null) {
                            Intrinsics.checkExpressionValueIsNotNull(availScene, "availableDiffer.getItem(\u2026ailIdx) ?: return@forEach");
                            List<Integer> indexMap = this.availIndexMap;
                            Iterator<Scene> sceneIterator = scenes.iterator();
                            int sceneIdx = 0;
                            while (true) {
                                if (sceneIterator.hasNext()) {
                                    // A linear search by id for each available item, giving the
                                    // first local index whose id matches. Example: local [a, b]
                                    // and available item b give 1.
                                    if (!Intrinsics.areEqual((Object) sceneIterator.next().getId(), (Object) availScene.getId())) {
                                        sceneIdx++;
                                        continue;
                                    }
                                } else {
                                    sceneIdx = -1;
                                }
                                indexMap.set(availIdx, sceneIdx);
                                break;
                            }
                        }
                    }
                }
            }
            this.updateSections();
            this.notifyDataSetChanged();
        }

        /**
         * Takes a new catalogue page list and leaves the error state. The map is first recomputed
         * against the differ's current list, before the new list is submitted.
         */
        public final void setAvailableScenes(PagedList<Scene> pagedList) {
            this.availableFailed = false;
            boolean wasNull = this.scenes == null;
            List<Scene> scenes = this.scenes;
            // Skipped before the first local list, when every entry is already -1 or the map is
            // empty.
            if (!wasNull && !((Collection) this.availIndexMap).isEmpty()) {
                Collections.fill(this.availIndexMap, -1);
                if (scenes != null && this.availableDiffer.getItemCount() > 0) {
                    Iterator iterator = ((Iterable) CollectionsKt.getIndices((Collection) this.availIndexMap)).iterator();
                    while (iterator.hasNext()) {
                        int availIdx = ((IntIterator) iterator).nextInt();
                        Scene availScene = this.availableDiffer.getItem(availIdx);
                        if (availScene != null) {
                            Intrinsics.checkExpressionValueIsNotNull(availScene, "availableDiffer.getItem(\u2026ailIdx) ?: return@forEach");
                            List<Integer> indexMap = this.availIndexMap;
                            Iterator<Scene> sceneIterator = scenes.iterator();
                            int sceneIdx = 0;
                            while (true) {
                                if (sceneIterator.hasNext()) {
                                    if (!Intrinsics.areEqual((Object) sceneIterator.next().getId(), (Object) availScene.getId())) {
                                        sceneIdx++;
                                        continue;
                                    }
                                } else {
                                    sceneIdx = -1;
                                }
                                indexMap.set(availIdx, sceneIdx);
                                break;
                            }
                        }
                    }
                }
            }
            this.updateSections();
            // submitList diffs asynchronously. The new items reach availIndexMap later through
            // AdapterUpdateCallback, which also updates the sections and notifies the adapter.
            this.availableDiffer.submitList(pagedList);
            this.notifyDataSetChanged();
        }

        /**
         * The sections are switched to the error layout before clearing. Submitting null empties
         * the differ, and the removal it reports trims availIndexMap through onRemoved.
         */
        public final void showAvailableError() {
            this.availableFailed = true;
            this.updateSections();
            this.availableDiffer.submitList((PagedList) null);
            this.notifyDataSetChanged();
        }

        /**
         * Applies one download event to both the local row and the available row of the same
         * scene, whichever exist.
         */
        public final void updateDownloadState(SceneDownloadEvent event) {
            Intrinsics.checkParameterIsNotNull(event, "event");
            Pair<Integer, Integer> positions = this.indexOfScene(event.getId());
            int scenePos = ((Number) positions.component1()).intValue();
            int availPos = ((Number) positions.component2()).intValue();
            if (scenePos >= 0) {
                if (event.isFinished()) {
                    Scene scene = this.getSceneAt(scenePos);
                    if (scene != null) {
                        scene.setDownloaded(true);
                    }
                }
                // Unfinished events travel as a payload for the cheap partial bind. A FINISHED
                // event sends no payload, so the row is fully rebound and its status is recomputed
                // from the downloaded flag set just above.
                this.notifyItemChanged(scenePos, event.getState() != SceneDownloadEvent.DownloadState.FINISHED ? event : null);
            }

            if (availPos >= 0) {
                if (event.isFinished()) {
                    Scene scene = this.getSceneAt(availPos);
                    if (scene != null) {
                        scene.setDownloaded(true);
                    }
                }
                this.notifyItemChanged(availPos, event.getState() != SceneDownloadEvent.DownloadState.FINISHED ? event : null);
            }
        }

        /**
         * Swaps two local scenes during a drag, given adapter positions. The target must fall
         * inside section 1, or the call returns false and nothing changes.
         */
        public final boolean moveScene(int from, int to) {
            List<Scene> list = this.scenes;
            if (list != null) {
                int sceneOffset = this.sectionStart(1);
                int membersCount = this.getSectionModel().getCount(1);
                int fromIdx = from - sceneOffset;
                int toIdx = to - sceneOffset;
                // Example: section 1 starting at 1 with 4 scenes, from 2 and to 3 give local
                // indexes 1 and 2, so the swap is allowed.
                if (toIdx >= 0 && membersCount > toIdx) {
                    Collections.swap(list, fromIdx, toIdx);
                    // Map entries that pointed at the two swapped local indexes are swapped too,
                    // so availIndexMap keeps pointing at the same scenes. Example: entries 1 and 2
                    // become 2 and 1.
                    int fromHidden = this.availIndexMap.indexOf(fromIdx);
                    int toHidden = this.availIndexMap.indexOf(toIdx);
                    if (fromHidden >= 0) {
                        this.availIndexMap.set(fromHidden, toIdx);
                    }

                    if (toHidden >= 0) {
                        this.availIndexMap.set(toHidden, fromIdx);
                    }

                    // Only a move is reported, not a rebind, so the dragged view stays under the
                    // finger.
                    this.notifyItemMoved(from, to);
                    return true;
                }
                return false;
            }
            return false;
        }

        /**
         * Builds scene id to current local index. Duplicate ids keep the last index, and a missing
         * local list gives an empty map.
         */
        public final Map<String, Integer> getSceneIndexMap() {
            HashMap<String, Integer> result = new HashMap<>();
            List<Scene> list = this.scenes;
            if (list != null) {
                Iterable<Scene> iterable = (Iterable) list;
                int index = 0;
                for (Object item : iterable) {
                    int nextIndex = index + 1;
                    if (index < 0) {
                        CollectionsKt.throwIndexOverflow();
                    }
                    Scene scene = (Scene) item;
                    ((Map) result).put(scene.getId(), index);
                    index = nextIndex;
                }
            }
            return (Map) result;
        }

        /**
         * Maps an adapter position to its scene. Section 1 reads the local list, which must be
         * loaded. Section 5 goes through availPositionOf to the differ. Any other section returns
         * null.
         */
        public final Scene getSceneAt(int position) {
            int section = this.sectionOf(position);
            if (section != 1) {
                if (section != 3) {
                    if (section == 5) {
                        int availPosition = position - this.sectionStart(5);
                        // Reading through the differ also asks the paged list to load around this
                        // index, so binding rows pulls in more pages.
                        return this.availableDiffer.getItem(this.availPositionOf(availPosition));
                    }
                } else {
                    Scene.Companion.getPlaceholderScene();
                }
                return null;
            }
            List<Scene> list = this.scenes;
            if (list == null) {
                Intrinsics.throwNpe();
            }
            return list.get(position - this.sectionStart(1));
        }

        /**
         * Converts a scene id into adapter positions in sections 1 and 5, with -1 where the scene
         * has no row. An available item that is also local gives -1, because it is not shown.
         */
        public final Pair<Integer, Integer> indexOfScene(String id) {
            Intrinsics.checkParameterIsNotNull(id, "id");
            Pair<Integer, Integer> indexes = this.findSceneIndexes(id);
            int sceneIdx = ((Number) indexes.component1()).intValue();
            int availIdx = ((Number) indexes.component2()).intValue();
            List<Scene> list = this.scenes;
            int availListIdx = -1;
            int sceneListIdx;
            if (list != null) {
                int sceneOffset = this.sectionStart(1);
                if (sceneIdx >= 0) {
                    sceneListIdx = sceneIdx + sceneOffset;
                } else {
                    sceneListIdx = -1;
                }
            } else {
                sceneListIdx = -1;
            }
            if (this.availableDiffer.getCurrentList() != null) {
                int availOffset = this.sectionStart(5);
                // The item's rank among shown items is the count of -1 entries from 0 to availIdx
                // inclusive.
                if (availIdx >= 0 && ((Number) this.availIndexMap.get(availIdx)).intValue() < 0) {
                    Iterable hiddenRange = (Iterable) CollectionsKt.slice(this.availIndexMap, new IntRange(0, availIdx));
                    int hiddenIndex;
                    if (hiddenRange instanceof Collection && ((Collection) hiddenRange).isEmpty()) {
                        hiddenIndex = 0;
                    } else {
                        hiddenIndex = 0;
                        for (Number number : (Iterable<Number>) hiddenRange) {
                            if (number.intValue() < 0 && ++hiddenIndex < 0) {
                                CollectionsKt.throwCountOverflow();
                            }
                        }
                    }
                    if (hiddenIndex > 0) {
                        // Example: the map [0, -1, 2, -1] and availIdx 3 count two -1 entries,
                        // giving sectionStart(5) + 1.
                        availListIdx = availOffset + hiddenIndex - 1;
                    }
                }
            }
            return new Pair<>(sceneListIdx, availListIdx);
        }

        /**
         * Returns the first index of the id in the local list and in the differ's list, each -1
         * when absent. These are list indexes, not adapter positions.
         */
        public final Pair<Integer, Integer> findSceneIndexes(String id) {
            Intrinsics.checkParameterIsNotNull(id, "id");
            List<Scene> list = this.scenes;
            int index = 0;
            int availIdx = -1;
            int sceneIdx;
            if (list != null) {
                Iterator<Scene> iterator = list.iterator();
                sceneIdx = 0;
                while (true) {
                    if (!iterator.hasNext()) {
                        sceneIdx = -1;
                        break;
                    }
                    if (Intrinsics.areEqual((Object) iterator.next().getId(), (Object) id)) {
                        break;
                    }
                    sceneIdx++;
                }
            } else {
                sceneIdx = -1;
            }
            PagedList<Scene> availSnapshot = this.availableDiffer.getCurrentList();
            if (availSnapshot != null) {
                this.sectionStart(5);
                for (Scene availableScene : availSnapshot) {
                    if (Intrinsics.areEqual((Object) availableScene.getId(), (Object) id)) {
                        availIdx = index;
                        break;
                    }
                    index++;
                }
            }
            return new Pair<>(sceneIdx, availIdx);
        }

        // Maps the rank among the hidden available scenes to the position in the available list
        private final int availPositionOf(int rank) {
            // The map must have exactly one entry per differ item, or the rank could point at the
            // wrong scene, so a mismatch throws AssertionError.
            if (this.availIndexMap.size() != this.availableDiffer.getItemCount()) {
                throw new AssertionError("Inconsistent indices");
            }
            Iterable<Integer> indexes = (Iterable) this.availIndexMap;
            int index = 0;
            int hiddenRank = -1;
            // Counts -1 entries until the rank-th one. Example: the map [0, -1, 2, -1] and rank 1
            // return index 3. A rank past the last shown item returns -1.
            for (Object item : indexes) {
                int nextIndex = index + 1;
                if (index < 0) {
                    CollectionsKt.throwIndexOverflow();
                }
                if (((Number) item).intValue() < 0) {
                    hiddenRank++;
                }
                if (hiddenRank == rank) {
                    return index;
                }
                index = nextIndex;
            }
            return -1;
        }

        /**
         * Receives the differ's changes in available-list indexes, keeps availIndexMap in step,
         * and forwards them to the adapter shifted by sectionStart(5).
         */
        public final class AdapterUpdateCallback implements ListUpdateCallback {
            @Override
            public void onChanged(int position, int count, Object payload) {
                // Changed items may have new ids, so their map entries are looked up again against
                // the local list before the adapter is notified.
                Iterator iterator = ((Iterable) RangeExtKt.rangeOf(position, count)).iterator();
                while (iterator.hasNext()) {
                    int availIdx = ((IntIterator) iterator).nextInt();
                    Scene availScene = (Scene) ScenesAdapter.getAvailableDiffer(ScenesAdapter.this).getItem(availIdx);
                    if (availScene != null) {
                        Intrinsics.checkExpressionValueIsNotNull(availScene, "availableDiffer.getItem(\u2026ailIdx) ?: return@forEach");
                        List<Scene> scenes = ScenesAdapter.this.getScenes();
                        if (scenes != null) {
                            List indexMap = ScenesAdapter.getAvailIndexMap(ScenesAdapter.this);
                            int sceneIdx = 0;
                            Iterator<Scene> sceneIterator = scenes.iterator();
                            while (true) {
                                if (sceneIterator.hasNext()) {
                                    if (!Intrinsics.areEqual((Object) sceneIterator.next().getId(), (Object) availScene.getId())) {
                                        sceneIdx++;
                                        continue;
                                    }
                                } else {
                                    sceneIdx = -1;
                                }
                                indexMap.set(availIdx, sceneIdx);
                                break;
                            }
                        }
                    }
                }
                // The payload is passed through so the adapter can do a partial bind.
                int changePos = ScenesAdapter.this.sectionStart(5) + position;
                ScenesAdapter.this.notifyItemRangeChanged(changePos, count, payload);
            }

            @Override
            public void onMoved(int from, int to) {
                // The entry moves with its item, keeping the map parallel to the differ's list.
                List indexMap = ScenesAdapter.getAvailIndexMap(ScenesAdapter.this);
                indexMap.add(to, indexMap.remove(from));
                int fromPos = ScenesAdapter.this.sectionStart(5) + from;
                int toPos = ScenesAdapter.this.sectionStart(5) + to;
                ScenesAdapter.this.notifyItemMoved(fromPos, toPos);
            }

            @Override
            public void onInserted(int position, int count) {
                Iterable<Integer> range = (Iterable) RangeExtKt.rangeOf(position, count);
                Collection destination = (Collection) new ArrayList<>(CollectionsKt.collectionSizeOrDefault(range, 10));
                Iterator<Integer> iterator = range.iterator();
                while (iterator.hasNext()) {
                    int availIdx = ((IntIterator) iterator).nextInt();
                    Scene availScene = (Scene) ScenesAdapter.getAvailableDiffer(ScenesAdapter.this).getItem(availIdx);
                    int sceneIdx = -1;
                    if (availScene != null) {
                        Intrinsics.checkExpressionValueIsNotNull(availScene, "availableDiffer.getItem(availIdx) ?: return@map -1");
                        List<Scene> scenes = ScenesAdapter.this.getScenes();
                        if (scenes != null) {
                            int index = 0;
                            for (Scene scene : scenes) {
                                if (Intrinsics.areEqual((Object) scene.getId(), (Object) availScene.getId())) {
                                    sceneIdx = index;
                                    break;
                                }
                                index++;
                            }
                        }
                    }
                    destination.add(sceneIdx);
                }
                List indexes = (List) destination;
                ScenesAdapter.getAvailIndexMap(ScenesAdapter.this).addAll(position, (Collection) indexes);
                // The sections are updated before the insert is reported, so the adapter's count
                // already includes the new rows.
                ScenesAdapter.this.updateSections();
                int insertPos = ScenesAdapter.this.sectionStart(5) + position;
                ScenesAdapter.this.notifyItemRangeInserted(insertPos, count);
            }

            @Override
            public void onRemoved(int position, int count) {
                for (int i = 0; i < count; i++) {
                    // Removing at the same index count times works because each removal shifts the
                    // rest left. Example: position 2 and count 3 remove the original entries 2, 3
                    // and 4.
                    ScenesAdapter.getAvailIndexMap(ScenesAdapter.this).remove(position);
                }
                // The counts shrink before notifyItemRangeRemoved, so getItemCount matches the
                // removal.
                ScenesAdapter.this.updateSections();
                int removePos = ScenesAdapter.this.sectionStart(5) + position;
                ScenesAdapter.this.notifyItemRangeRemoved(removePos, count);
            }
        }

        public static final class Companion {
            private Companion() {
            }

            public Companion(DefaultConstructorMarker marker) {
                this();
            }
        }
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}

/*
 * Shows one scene's details, plays a short preview of it, and turns the action and purchase
 * buttons into downloads, logins, membership screens or payments. onViewCreated must bind the
 * layout first. onActivityCreated then reads the scene from the arguments, builds the preview
 * player, wires the buttons and fetches the full detail. onStart loads the user and any existing
 * download task, resolves the button state and subscribes to download events; onStop unsubscribes
 * and stops the preview. The binding holds the shared state (scene, user, download event, resolved
 * SceneState) that refreshState, handleSceneState and showPaymentSelector read, and login or
 * payment results come back through onActivityResult.
 */
package io.moreless.tide2.scene.detail;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.google.android.exoplayer2.Player;

import io.moreless.tide2.R;
import io.moreless.tide2.activity.LoginActivity;
import io.moreless.tide2.activity.member.MemberLandingActivity;
import io.moreless.tide2.api.ApiClient;
import io.moreless.tide2.api.SceneApi;
import io.moreless.tide2.blur.BlurLevelTransition;
import io.moreless.tide2.bundle.TideBundleKt;
import io.moreless.tide2.common.dialog.PaymentSelectorSheet;
import io.moreless.tide2.common.model.SceneDetail;
import io.moreless.tide2.config.DownloadManager;
import io.moreless.tide2.config.PlayerController;
import io.moreless.tide2.config.SessionManager;
import io.moreless.tide2.database.TideDatabase;
import io.moreless.tide2.database.dao.SceneDao;
import io.moreless.tide2.binding.SceneDetailBinding;
import io.moreless.tide2.extension.CallExtKt;
import io.moreless.tide2.extension.FragmentNavKt;
import io.moreless.tide2.extension.PromiseExtensions;
import io.moreless.tide2.extension.ViewExtKt;
import io.moreless.tide2.extension.animation.AnimatorUtilsKt;
import io.moreless.tide2.fragment.BaseFragment;
import io.moreless.tide2.model.Scene;
import io.moreless.tide2.model.User;
import io.moreless.tide2.event.SceneDownloadEvent;
import io.moreless.tide2.api.purchase.PaymentMethod;
import io.moreless.tide2.api.purchase.ProductInfo;
import io.moreless.tide2.api.purchase.SceneProductInfoHolder;
import io.moreless.tide2.scene.state.SceneState;
import io.moreless.tide2.scene.state.SceneViewsKt;
import io.moreless.tide2.service.SceneDownloaderService;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import nl.komponents.kovenant.KovenantApi;
import nl.komponents.kovenant.ui.KovenantUiApi;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Also listens for the payment sheet it opens as a child fragment, so the chosen method returns to
 * onPaymentSelected.
 */
public final class SceneDetailFragment extends BaseFragment implements PaymentSelectorSheet.PaymentSelectedListener {
    public static final Companion Companion = new Companion(null);
    /**
     * Preview player created in onActivityCreated; the demo button and onStop read it and throw if
     * it was never set.
     */
    private PlayerController demoPlayer;
    /**
     * Created on first lookup, filled by findViewCached and emptied in onDestroyView.
     */
    private HashMap<Integer, View> viewCache;
    /**
     * Set in onViewCreated; the other methods read scene, user, state and download event through
     * it, so it must be bound before any of them run.
     */
    private SceneDetailBinding binding;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The scene must arrive in the arguments; a missing bundle or scene throws
        // NullPointerException here.
        Bundle arguments = getArguments();
        if (arguments == null) {
            Intrinsics.throwNpe();
        }
        final Scene scene = TideBundleKt.getScene(arguments);
        if (scene == null) {
            Intrinsics.throwNpe();
        }
        Context context = getContext();
        if (context == null) {
            Intrinsics.throwNpe();
        }
        // A new controller each time the activity is created; its listener keeps the demo button
        // and spinner in step with playback state.
        PlayerController player = new PlayerController(context, new android.os.Handler());
        player.getPlayer().addListener(new Player.EventListener() {
            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                // Playback callbacks can arrive after the view is gone, so nothing is looked up
                // then.
                if (getView() == null) {
                    return;
                }
                switch (playbackState) {
                    case Player.STATE_IDLE:
                    // Idle or ended shows the earphone icon and start label, and stops and hides
                    // any running spinner.
                    case Player.STATE_ENDED: {
                        ((Button) findViewCached(R.id.sceneDemo))
                                .setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_btn_scene_demo_earphone, 0, 0, 0);
                        ((Button) findViewCached(R.id.sceneDemo)).setText(R.string.label_scene_manager_demo_start);
                        ImageView bufferIcon = (ImageView) findViewCached(R.id.sceneBufferIcon);
                        Animator animator = ViewExtKt.getAttachedAnimator(bufferIcon);
                        if (animator != null) {
                            animator.cancel();
                        }
                        ViewExtKt.setVisible$default((ImageView) findViewCached(R.id.sceneBufferIcon), false, 0, 2, null);
                        break;
                    }
                    // While buffering, the button loses its icon and text so the spinner is the
                    // only thing shown.
                    case Player.STATE_BUFFERING: {
                        ((Button) findViewCached(R.id.sceneDemo))
                                .setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
                        ((Button) findViewCached(R.id.sceneDemo)).setText("");
                        ImageView bufferIcon = (ImageView) findViewCached(R.id.sceneBufferIcon);
                        // Any earlier spinner is cancelled first, so two animators never drive the
                        // same drawable.
                        Animator previous = ViewExtKt.getAttachedAnimator(bufferIcon);
                        if (previous != null) {
                            previous.cancel();
                        }
                        // Spins the buffering drawable by animating its level
                        ObjectAnimator animator = ObjectAnimator.ofInt(bufferIcon.getDrawable(), "level", 0, 10000);
                        // The level sweeps the full drawable range, 0 to 10000, once every 3
                        // seconds at a steady rate, and restarts from 0 until it is cancelled.
                        AnimatorUtilsKt.withInterpolator(animator, new LinearInterpolator());
                        AnimatorUtilsKt.withDuration(animator, 3L, TimeUnit.SECONDS);
                        animator.setRepeatCount(ValueAnimator.INFINITE);
                        animator.setRepeatMode(ValueAnimator.RESTART);
                        animator.start();
                        ImageView animatedIcon = (ImageView) findViewCached(R.id.sceneBufferIcon);
                        if (animatedIcon != null) {
                            // Storing the animator on the view lets the idle, ended and ready
                            // branches find it and cancel it later.
                            ViewExtKt.setAttachedAnimator(animatedIcon, animator);
                        }
                        ViewExtKt.setVisible$default((ImageView) findViewCached(R.id.sceneBufferIcon), true, 0, 2, null);
                        break;
                    }
                    // Ready means the preview is playing: show the pause icon and stop label, and
                    // hide the spinner.
                    case Player.STATE_READY: {
                        ((Button) findViewCached(R.id.sceneDemo))
                                .setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_btn_scene_demo_pause, 0, 0, 0);
                        ((Button) findViewCached(R.id.sceneDemo)).setText(R.string.label_scene_manager_demo_stop);
                        ImageView bufferIcon = (ImageView) findViewCached(R.id.sceneBufferIcon);
                        Animator animator = ViewExtKt.getAttachedAnimator(bufferIcon);
                        if (animator != null) {
                            animator.cancel();
                        }
                        ViewExtKt.setVisible$default((ImageView) findViewCached(R.id.sceneBufferIcon), false, 0, 2, null);
                        break;
                    }
                    default:
                        break;
                }
            }
        });
        demoPlayer = player;
        if (binding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("fragmentBinding");
        }
        // The scene from the arguments fills the layout right away; the fuller detail is set when
        // the request below completes.
        binding.setScene(scene);
        if (binding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("fragmentBinding");
        }
        // The button acts on the state refreshState last resolved; while that state is null, a
        // click does nothing.
        binding.sceneActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (binding == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("fragmentBinding");
                }
                SceneState state = binding.getState();
                if (state != null) {
                    handleSceneState(scene, state);
                }
            }
        });
        if (binding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("fragmentBinding");
        }
        // Only paid states open the payment sheet; showPaymentSelector ignores every other state.
        binding.scenePurchaseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (binding == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("fragmentBinding");
                }
                SceneState state = binding.getState();
                if (state != null) {
                    showPaymentSelector(scene, state);
                }
            }
        });
        Context apiContext = getContext();
        if (apiContext == null) {
            Intrinsics.throwNpe();
        }
        // Requests the scene detail by id and, on success, sets it on the binding on the UI
        // thread.
        KovenantUiApi.successUi(CallExtKt.bodyAsync(ApiClient.get(apiContext).create(SceneApi.class).getScene(scene.getId())),
                new Function1<SceneDetail, Unit>() {
                    @Override
                    public Unit invoke(SceneDetail it) {
                        if (binding == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("fragmentBinding");
                        }
                        binding.setSceneDetail(it);
                        return Unit.INSTANCE;
                    }
                });
        ((Toolbar) findViewCached(R.id.toolbar)).setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The toolbar's back arrow pops this fragment.
                FragmentNavKt.popBack(SceneDetailFragment.this);
            }
        });
        ((Button) findViewCached(R.id.sceneDemo)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PlayerController controller = demoPlayer;
                if (controller == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("demoPlayer");
                }
                // Buffering or ready counts as playing, so a click stops the preview; idle or
                // ended starts the preview of this scene.
                int playbackState = controller.getPlayer().getPlaybackState();
                if (playbackState != Player.STATE_IDLE && playbackState != Player.STATE_ENDED) {
                    controller.stop(false);
                } else {
                    controller.playScene(scene, true, false);
                }
            }
        });
    }

    /**
     * Download events reach this method only between onStart and onStop; events for any other
     * scene id are dropped.
     */
    @Subscribe
    public final void onSceneDownloadEvent(SceneDownloadEvent event) {
        Intrinsics.checkParameterIsNotNull(event, "event");
        String eventSceneId = event.getId();
        if (binding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("fragmentBinding");
        }

        Scene scene = binding.getScene();
        if (!Intrinsics.areEqual(eventSceneId, scene != null ? scene.getId() : null)) {
            return;
        }
        SceneDownloadEvent.DownloadState newState = event.getState();
        if (binding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("fragmentBinding");
        }

        SceneDownloadEvent previousEvent = binding.getDownloadEvent();
        // Compared before the new event is stored, so refreshState runs only when the download
        // state changes. Two events in the same state update the binding but resolve nothing
        // again.
        boolean stateChanged = newState != (previousEvent != null ? previousEvent.getState() : null);
        if (binding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("fragmentBinding");
        }

        binding.setDownloadEvent(event);
        // A finished download marks the in-memory scene downloaded and hides the progress view (8
        // is View.GONE), so the next resolve sees a downloaded scene.
        if (event.isFinished()) {
            if (binding == null) {
                Intrinsics.throwUninitializedPropertyAccessException("fragmentBinding");
            }

            Scene downloadedScene = binding.getScene();
            if (downloadedScene != null) {
                downloadedScene.setDownloaded(true);
            }

            if (binding == null) {
                Intrinsics.throwUninitializedPropertyAccessException("fragmentBinding");
            }

            binding.setProgressVisibility(8);
        }

        if (stateChanged) {
            this.refreshState();
        }
    }

    /**
     * Rebuilds the button state from the scene, the user and the latest download event through
     * resolveSceneStatus and stores it on the binding. With no scene the state becomes null, and
     * then both button clicks do nothing.
     */
    private final void refreshState() {
        SceneDetailBinding target = this.binding;
        if (target == null) {
            Intrinsics.throwUninitializedPropertyAccessException("fragmentBinding");
        }

        if (this.binding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("fragmentBinding");
        }

        Scene scene = this.binding.getScene();
        SceneState state;
        if (scene != null) {
            if (this.binding == null) {
                Intrinsics.throwUninitializedPropertyAccessException("fragmentBinding");
            }

            User user = this.binding.getUser();
            if (this.binding == null) {
                Intrinsics.throwUninitializedPropertyAccessException("fragmentBinding");
            }

            state = SceneViewsKt.resolveSceneStatus(scene, user, this.binding.getDownloadEvent());
        } else {
            state = null;
        }

        target.setState(state);
    }

    /**
     * Maps the resolved state to one action. Downloaded states notify a SceneListener host and
     * clear the back stack. Outdated, purchased and free scenes need a user and then start a
     * download. Member and paid scenes start a download only for an active VIP user and otherwise
     * open the membership screen. A missing user goes to login with code 202, and onActivityResult
     * runs this again once login succeeds.
     */
    private final void handleSceneState(Scene scene, SceneState state) {
        Context ctx = this.getContext();
        // With no context, the click is ignored.
        if (ctx == null) {
            return;
        }

        User user = SessionManager.Companion.getInstance(ctx).getUser();
        switch (state) {
            case DOWNLOADED:
            case DOWNLOADED_SUBSCRIBED: {
                FragmentActivity host = this.getActivity();
                // The host is told only if it implements SceneListener; other hosts just see the
                // back stack pop.
                SceneListener listener = host instanceof SceneListener ? (SceneListener) host : null;
                if (listener != null) {
                    listener.onSceneUpdated(scene);
                }

                FragmentManager fm = this.getFragmentManager();
                if (fm == null) {
                    return;
                }
                // Return to the bottom of the back stack
                if (fm.getBackStackEntryCount() > 0) {
                    // Popping up to the first entry's id, inclusively, removes that entry and
                    // every entry above it, which empties the back stack. The blur transition is
                    // set first so it plays as this fragment leaves.
                    FragmentManager.BackStackEntry entry = fm.getBackStackEntryAt(0);
                    int id = entry.getId();
                    this.setReturnTransition(new BlurLevelTransition());
                    fm.popBackStack(id, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                }
                break;
            }
            case DOWNLOADED_OUTDATED:
                if (user == null) {
                    startActivityForResult(new Intent(ctx, LoginActivity.class), 202);
                    return;
                }

                // An outdated scene is downloaded again with the flags false, true. This is the
                // only call in the method that passes them that way.
                SceneDownloaderService.LAUNCHER.start(ctx, scene.getId(), false, true);
                break;
            case DOWNLOADED_EXPIRED:
            case DOWNLOADED_NOT_MEMBER:
            case DOWNLOADED_PAID_EXPIRED:
            case DOWNLOADED_PAID_NOT_MEMBER:
                // Every expired or non-member downloaded state goes to the membership screen with
                // the same source tag.
                MemberLandingActivity.Launcher.start$default(MemberLandingActivity.Launcher, ctx, "scenes_detail_vip", true, false, false, 24, null);
                break;
            case MEMBER:
                // Both a null user and a user without active VIP reach the membership screen here,
                // not login.
                if (user != null && user.isVipActive()) {
                    SceneDownloaderService.LAUNCHER.start(ctx, scene.getId(), false, false);
                    return;
                }

                MemberLandingActivity.Launcher.start$default(MemberLandingActivity.Launcher, ctx, "scenes_detail_vip", true, false, false, 24, null);
                break;
            case PAID_PURCHASED:
                if (user == null) {
                    startActivityForResult(new Intent(ctx, LoginActivity.class), 202);
                    return;
                }

                SceneDownloaderService.LAUNCHER.start(ctx, scene.getId(), false, false);
                break;
            case PAID:
            case PAID_SUBSCRIBED:
                if (user != null && user.isVipActive()) {
                    SceneDownloaderService.LAUNCHER.start(ctx, scene.getId(), false, false);
                    return;
                }

                MemberLandingActivity.Launcher.start$default(MemberLandingActivity.Launcher, ctx, "scenes_detail_vip", true, false, false, 24, null);
                break;
            case FREE:
                if (user == null) {
                    startActivityForResult(new Intent(ctx, LoginActivity.class), 202);
                    return;
                }

                // Free scenes are the only case that starts the downloader with its first flag
                // true.
                SceneDownloaderService.LAUNCHER.start(ctx, scene.getId(), true, false);
                break;
            default:
                break;
        }
    }

    /**
     * Only the three paid, not yet owned states open the sheet; any other state returns without
     * effect. With no user it asks for login with code 203, and onActivityResult calls this again
     * after a successful login.
     */
    private final void showPaymentSelector(Scene scene, SceneState state) {
        SessionManager.Companion sessionCompanion = SessionManager.Companion;
        Context context = this.getContext();
        if (context == null) {
            Intrinsics.throwNpe();
        }

        User user = sessionCompanion.getInstance(context).getUser();
        switch (state) {
            case PAID:
            case DOWNLOADED_PAID_EXPIRED:
            case DOWNLOADED_PAID_NOT_MEMBER: {
                if (user == null) {
                    startActivityForResult(new Intent(this.getContext(), LoginActivity.class), 203);
                    return;
                }
                // The scene travels in the sheet's arguments, so onPaymentSelected reads it back
                // from the sheet, not from this fragment.
                PaymentSelectorSheet sheet = new PaymentSelectorSheet();
                Bundle arguments = new Bundle();
                TideBundleKt.setScene(arguments, scene);
                TideBundleKt.setDialogTitle(arguments, getString(R.string.title_purchase_scene));
                TideBundleKt.setProductInfoHolder(arguments, new SceneProductInfoHolder(scene));
                sheet.setArguments(arguments);
                // Shown through the child fragment manager, so its payment callback reaches this
                // fragment as the listener.
                sheet.show(this.getChildFragmentManager(), "payment_type_selector");
                break;
            }
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkParameterIsNotNull(inflater, "inflater");
        // Not attached here; the fragment framework adds the view to the container itself.
        return inflater.inflate(R.layout.fragment_scene_detail, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkParameterIsNotNull(view, "view");
        super.onViewCreated(view, savedInstanceState);
        // Binding here, before onActivityCreated and onStart run, is what lets those methods rely
        // on the binding being set.
        SceneDetailBinding viewBinding = SceneDetailBinding.bind(view);
        Intrinsics.checkExpressionValueIsNotNull(viewBinding, "FragmentSceneDetailBinding.bind(view)");
        this.binding = viewBinding;
    }

    /**
     * Builds the payment intent from the chosen method, the product id and type, and the scene
     * stored in the sheet's arguments. It starts the intent with code 201, so the result comes
     * back to onActivityResult.
     */
    @Override
    public void onPaymentSelected(PaymentSelectorSheet fragment, PaymentMethod method, ProductInfo info) {
        Intrinsics.checkParameterIsNotNull(fragment, "fragment");
        Intrinsics.checkParameterIsNotNull(method, "method");
        Intrinsics.checkParameterIsNotNull(info, "info");
        Bundle arguments = fragment.getArguments();
        if (arguments == null) {
            Intrinsics.throwNpe();
        }

        Scene scene = TideBundleKt.getScene(arguments);
        if (scene == null) {
            Intrinsics.throwNpe();
        }

        Context context = this.getContext();
        if (context == null) {
            Intrinsics.throwNpe();
        }

        Intent intent = method.createIntent(context, info.getId(), scene.getId(), info.getType());
        startActivityForResult(intent, 201);
    }

    @Override
    public void onStop() {
        // Pairs with the registration at the end of onStart, so events only arrive while the
        // fragment is started.
        EventBus.getDefault().unregister(this);
        PlayerController player = this.demoPlayer;
        if (player == null) {
            Intrinsics.throwUninitializedPropertyAccessException("demoPlayer");
        }

        // The preview never keeps playing after the fragment stops.
        player.stop(true);
        super.onStop();
    }

    @Override
    public void onStart() {
        super.onStart();
        SceneDetailBinding userTarget = this.binding;
        if (userTarget == null) {
            Intrinsics.throwUninitializedPropertyAccessException("fragmentBinding");
        }

        SessionManager.Companion sessionCompanion = SessionManager.Companion;
        Context context = this.getContext();
        if (context == null) {
            Intrinsics.throwNpe();
        }

        // The user is read again on every start, so a login done on another screen shows up when
        // this one comes back.
        userTarget.setUser(sessionCompanion.getInstance(context).getUser());
        SceneDetailBinding eventTarget = this.binding;
        if (eventTarget == null) {
            Intrinsics.throwUninitializedPropertyAccessException("fragmentBinding");
        }

        DownloadManager.Companion downloadCompanion = DownloadManager.Companion;
        context = this.getContext();
        if (context == null) {
            Intrinsics.throwNpe();
        }

        DownloadManager download = downloadCompanion.getInstance(context);
        if (this.binding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("fragmentBinding");
        }

        Scene scene = this.binding.getScene();
        if (scene == null) {
            Intrinsics.throwNpe();
        }

        // Seeds the binding with the download manager's current task for this scene, so the state
        // is right before any new event arrives.
        eventTarget.setDownloadEvent(download.getTask(scene.getId()));
        this.refreshState();
        // The state is resolved before subscribing, so the first incoming event is compared
        // against the seeded task.
        EventBus.getDefault().register(this);
    }

    // 201: payment finished, 202: login before an action, 203: login before a purchase
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 201:
                if (resultCode == Activity.RESULT_OK) {
                    if (data == null) {
                        Intrinsics.throwNpe();
                    }

                    // The payment screen returns the scene id in this extra. The purchase is then
                    // written to the database in a background task, and any failure there is only
                    // reported.
                    String sceneId = data.getStringExtra("tide:payment:requestTag");
                    Context context = this.getContext();
                    if (context == null) {
                        Intrinsics.throwNpe();
                    }

                    SceneDao sceneDao = TideDatabase.Companion.getInstance(context).sceneDao();
                    PromiseExtensions.reportFailures(KovenantApi.task(new SceneRecordUpdater(sceneDao, sceneId)));
                    if (this.binding == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("fragmentBinding");
                    }

                    Scene scene = this.binding.getScene();
                    if (scene != null) {
                        // The in-memory scene is marked purchased as well, so refreshState can
                        // resolve a purchased state without waiting for the database. The download
                        // of the bought scene then starts.
                        scene.setPurchased(true);
                    }

                    if (this.binding == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("fragmentBinding");
                    }

                    this.binding.setProgressVisibility(8);
                    this.refreshState();
                    Context serviceContext = this.getContext();
                    if (serviceContext == null) {
                        Intrinsics.throwNpe();
                    }

                    SceneDownloaderService.LAUNCHER.start(serviceContext, sceneId, false, false);
                }
                break;
            case 202:
                // After a successful login, the action is tried again with the current state.
                if (resultCode == Activity.RESULT_OK) {
                    if (this.binding == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("fragmentBinding");
                    }

                    Scene scene = this.binding.getScene();
                    if (scene != null) {
                        if (this.binding == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("fragmentBinding");
                        }

                        SceneState status = this.binding.getState();
                        if (status != null) {
                            this.handleSceneState(scene, status);
                        }
                    }
                }
                break;
            case 203:
                // After a successful login, the purchase sheet is offered again.
                if (resultCode == Activity.RESULT_OK) {
                    if (this.binding == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("fragmentBinding");
                    }

                    Scene scene = this.binding.getScene();
                    if (scene != null) {
                        if (this.binding == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("fragmentBinding");
                        }

                        SceneState status = this.binding.getState();
                        if (status != null) {
                            this.showPaymentSelector(scene, status);
                        }
                    }
                }
                break;
            default:
                // Request codes other than 201, 202 and 203 go to the base class.
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }

    }

    @Override
    public void clearViewCache() {
        // The cache exists only after the first lookup, so there may be nothing to clear.
        if (this.viewCache != null) {
            this.viewCache.clear();
        }

    }

    @Override
    public View findViewCached(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap<>();
        }

        View view = this.viewCache.get(id);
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
        // Clearing after the view is destroyed keeps the cache from handing out views of the old
        // hierarchy once a new view is created.
        this.clearViewCache();
    }

    /**
     * Optional host callback; handleSceneState calls it for downloaded scenes just before it
     * clears the back stack.
     */
    public interface SceneListener {
        void onSceneUpdated(Scene scene);
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}

/*
 * Runs a full-screen introduction: a looping video plays behind a three-page ViewPager with a tab
 * indicator and a single action button. onCreate builds the ExoPlayer, the adapter and the
 * listeners; onStart prepares the bundled video, onStop stops it, and onDestroy releases the
 * player. Page selection flows through PageChangeListener and goToPage into updateActionButton,
 * which restyles the button from the selected IntroPage's ButtonInfo via ButtonBinder. Pressing
 * the button advances one page, and on the last page it records that the intro was shown, returns
 * RESULT_OK and finishes.
 */
package io.moreless.tide2.activity;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.video.VideoListener;
import com.google.android.material.tabs.TabLayout;

import io.moreless.tide2.R;
import io.moreless.tide2.adapter.BaseRecyclerAdapter;
import io.moreless.tide2.adapter.RecyclerPagerAdapter;
import io.moreless.tide2.binding.PageIntroBinding;
import io.moreless.tide2.common.button.ButtonInfo;
import io.moreless.tide2.common.view.TideButtonAnimator;
import io.moreless.tide2.config.SharedPreferencesHolder;
import io.moreless.tide2.bundle.AppPrefs;
import io.moreless.tide2.extension.WindowExtensions;
import io.moreless.tide2.extension.player.PlayerExtensionsKt;

import java.util.HashMap;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class IntroActivity extends BaseActivity {
    /**
     * Built in onCreate and released in onDestroy; each access checks for null first and throws
     * the uninitialized-property error.
     */
    private SimpleExoPlayer exoPlayer;
    private ProgressiveMediaSource.Factory mediaSourceFactory;
    private IntroPagerAdapter pagerAdapter;
    /**
     * View cache for this class's findViewCached override, kept apart from BaseActivity's map.
     */
    private HashMap viewCache10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = (Context) this;

        this.exoPlayer = new SimpleExoPlayer.Builder(context).setTrackSelector((TrackSelector) (new DefaultTrackSelector())).build();
        // Media sources are built from a helper's data source factory; onStart uses it to create a
        // source for the asset video each time the activity starts.
        this.mediaSourceFactory = new ProgressiveMediaSource.Factory((com.google.android.exoplayer2.upstream.DataSource.Factory) PlayerExtensionsKt.createHttpDataSourceFactory$default(context, null, 2, null));
        this.getWindow().setBackgroundDrawable((Drawable) (new ColorDrawable('\uff00' << 16)));
        Window window = this.getWindow();
        Intrinsics.checkExpressionValueIsNotNull(window, "window");
        // The fullscreen flags go on the window before setContentView inflates the layout.
        WindowExtensions.applyFullscreenFlags(window);
        this.setContentView(R.layout.activity_intro);
        // Built with the activity context so it can read the button strings and colors; the click
        // listener and updateActionButton read this same instance through pagerAdapter.
        this.pagerAdapter = new IntroPagerAdapter(context);
        ViewPager pager = (ViewPager) this.findViewCached(R.id.introPager);
        Intrinsics.checkExpressionValueIsNotNull(pager, "introPager");
        IntroPagerAdapter adapter = this.pagerAdapter;
        if (adapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("pagerAdapter");
        }

        pager.setAdapter((PagerAdapter) adapter);
        ((ViewPager) this.findViewCached(R.id.introPager)).addOnPageChangeListener((ViewPager.OnPageChangeListener) (new PageChangeListener()));
        ((TabLayout) this.findViewCached(R.id.introPagerIndicator)).setupWithViewPager((ViewPager) this.findViewCached(R.id.introPager));
        SimpleExoPlayer player = this.exoPlayer;
        if (player == null) {
            Intrinsics.throwUninitializedPropertyAccessException("exoPlayer");
        }

        // Rendering into a TextureView lets onVideoSizeChanged apply a transform matrix that crops
        // the video.
        player.setVideoTextureView((TextureView) this.findViewCached(R.id.introVideo));
        player = this.exoPlayer;
        if (player == null) {
            Intrinsics.throwUninitializedPropertyAccessException("exoPlayer");
        }

        // With playWhenReady set, playback begins as soon as onStart prepares the source, with no
        // separate play call.
        player.setPlayWhenReady(true);
        player = this.exoPlayer;
        if (player == null) {
            Intrinsics.throwUninitializedPropertyAccessException("exoPlayer");
        }

        player.setRepeatMode(2);
        player = this.exoPlayer;
        if (player == null) {
            Intrinsics.throwUninitializedPropertyAccessException("exoPlayer");
        }

        player.setVideoScalingMode(2);
        player = this.exoPlayer;
        if (player == null) {
            Intrinsics.throwUninitializedPropertyAccessException("exoPlayer");
        }

        player.addVideoListener((VideoListener) (new VideoListener() {
            @Override
            public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
                // Runs whenever the player reports the video size; the matrix uses the texture
                // view's width and height at that moment.
                TextureView texView = (TextureView) IntroActivity.this.findViewCached(R.id.introVideo);
                if (texView != null) {
                    Matrix transform = new Matrix();
                    this.fitVideoToView(transform, texView.getWidth(), texView.getHeight(), width, height);
                    ((TextureView) IntroActivity.this.findViewCached(R.id.introVideo)).setTransform(transform);
                }

            }

            @Override
            public void onRenderedFirstFrame() {
            }

            // Scales the video so that it fills the view, cropping what overflows.
            private final void fitVideoToView(Matrix matrix, int vw, int vh, int width, int height) {
                // TextureView stretches each frame to fill the view, so only one axis needs
                // rescaling to restore the video's aspect ratio while the other keeps filling the
                // view. Example: a 1080 by 1920 view (ratio 0.5625) and a 1920 by 1080 video
                // (ratio 1.778) take the else branch; sx is about 3.16, so the video spans about
                // 3413 px, and the x shift of 1080 × (1 − 3.16) / 2 ≈ −1167 centres it, cropping
                // about 1167 px off each side.
                float viewScale = (float) vw / (float) vh;
                float videoScale = (float) width / (float) height;
                float sx;
                float sy;
                // A view wider than the video keeps full width and grows the height by viewScale /
                // videoScale; the y shift, negative when sy exceeds 1, leaves equal overflow above
                // and below.
                if (viewScale > videoScale) {
                    sx = 1.0F;
                    sy = viewScale / videoScale;
                    matrix.setScale(sx, sy);
                    matrix.postTranslate(0.0F, (float) vh * ((float) 1 - sy) / (float) 2);
                } else {
                    sx = videoScale / viewScale;
                    sy = 1.0F;
                    matrix.setScale(sx, sy);
                    matrix.postTranslate((float) vw * ((float) 1 - sx) / (float) 2, 0.0F);
                }

            }
        }));
        player = this.exoPlayer;
        if (player == null) {
            Intrinsics.throwUninitializedPropertyAccessException("exoPlayer");
        }

        // Playback errors go to PlayerErrorListener, which only logs them.
        player.addListener((Player.EventListener) (new PlayerErrorListener()));
        ((TideButtonAnimator) this.findViewCached(R.id.introAction)).setOnClickListener((View.OnClickListener) (new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                ViewPager pager = (ViewPager) IntroActivity.this.findViewCached(R.id.introPager);
                Intrinsics.checkExpressionValueIsNotNull(pager, "introPager");
                // The last index is getCount() - 1, so with three pages indices 0 and 1 advance
                // and index 2 finishes.
                int currentItem = pager.getCurrentItem();
                IntroPagerAdapter adapter = IntroActivity.getPagerAdapter(IntroActivity.this);
                if (currentItem < adapter.getCount() - 1) {
                    ViewPager nextPager = (ViewPager) IntroActivity.this.findViewCached(R.id.introPager);
                    Intrinsics.checkExpressionValueIsNotNull(nextPager, "introPager");
                    nextPager.setCurrentItem(nextPager.getCurrentItem() + 1);
                } else {
                    // Marks the intro as shown by storing true under the state preferences'
                    // intro-shown key.
                    org.mariotaku.kpreferences.KPreferencesKt.set(SharedPreferencesHolder.INSTANCE.get((Context) IntroActivity.this), (org.mariotaku.kpreferences.KPreferenceKey) AppPrefs.StatePrefs.instance.getIntroShownPref(), Boolean.valueOf(true));
                    // -1 is RESULT_OK, delivered to an activity that started this one for a
                    // result.
                    IntroActivity.this.setResult(-1);
                    // Only when the launching intent carries a true "tide.intro.fade" extra does
                    // the exit use a fade instead of the default transition.
                    if (IntroActivity.this.getIntent().getBooleanExtra("tide.intro.fade", false)) {
                        IntroActivity.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    }

                    IntroActivity.this.finish();
                }

            }
        }));
        ViewPager currentPager = (ViewPager) this.findViewCached(R.id.introPager);
        Intrinsics.checkExpressionValueIsNotNull(currentPager, "introPager");
        // The button is styled here for the page shown first; later pages are styled through
        // PageChangeListener.
        this.updateActionButton(currentPager.getCurrentItem());
    }

    @Override
    protected void onStart() {
        super.onStart();
        SimpleExoPlayer player = this.exoPlayer;
        if (player == null) {
            Intrinsics.throwUninitializedPropertyAccessException("exoPlayer");
        }

        ProgressiveMediaSource.Factory factory = this.mediaSourceFactory;
        if (factory == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mediaSourceFactory");
        }

        // onStop stops the player, so each start creates a new source from the bundled asset and
        // prepares it again.
        Uri uri = Uri.parse("asset:///videos/intro.webm");
        player.prepare((MediaSource) factory.createMediaSource(uri));
    }

    @Override
    protected void onStop() {
        SimpleExoPlayer player = this.exoPlayer;
        if (player == null) {
            Intrinsics.throwUninitializedPropertyAccessException("exoPlayer");
        }

        player.stop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        SimpleExoPlayer player = this.exoPlayer;
        if (player == null) {
            Intrinsics.throwUninitializedPropertyAccessException("exoPlayer");
        }

        // A released player cannot be prepared again, so this belongs only in onDestroy, after
        // which nothing touches exoPlayer.
        player.release();
        super.onDestroy();
    }

    private final void updateActionButton(int position) {
        IntroPagerAdapter adapter = this.pagerAdapter;
        if (adapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("pagerAdapter");
        }

        // position must be 0 to 2, or getPage throws ArrayIndexOutOfBoundsException. The
        // ButtonInfo is wrapped in a ButtonBinder that copies text and colors onto whatever
        // TideButton setupNextButton hands it.
        ButtonInfo buttonInfo = adapter.getPage(position).getButtonInfo();
        ((TideButtonAnimator) this.findViewCached(R.id.introAction)).setupNextButton((Function1) (new ButtonBinder(buttonInfo)));
    }

    @Override
    public View findViewCached(int id) {
        // Same lookup-and-store logic as BaseActivity.findViewCached but on viewCache10, so ids
        // looked up here are cached once per activity; a null result is stored and searched again
        // on the next call.
        if (this.viewCache10 == null) {
            this.viewCache10 = new HashMap();
        }

        View view = (View) this.viewCache10.get(id);
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache10.put(id, view);
        }

        return view;
    }

    private final class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {
        @Override
        public void onPageSelected(int position) {
            // Each newly selected page, whether reached by swiping or by the action button,
            // restyles the button.
            IntroActivity.goToPage(IntroActivity.this, position);
        }
    }

    /**
     * Immutable description of one page: drawable and string resource ids plus the button style
     * for that page; equality and hashing cover all four fields.
     */
    public static final class IntroPage {
        private final int icon;
        private final int title;
        private final int summary;
        private final ButtonInfo buttonInfo;

        public final int getIcon() {
            return this.icon;
        }

        public final int getTitle() {
            return this.title;
        }

        public final int getSummary() {
            return this.summary;
        }

        public final ButtonInfo getButtonInfo() {
            return this.buttonInfo;
        }

        public IntroPage(int icon, int title, int summary, ButtonInfo buttonInfo) {
            // buttonInfo must be non-null; the resource ids are stored unchecked.
            Intrinsics.checkParameterIsNotNull(buttonInfo, "buttonInfo");
            this.icon = icon;
            this.title = title;
            this.summary = summary;
            this.buttonInfo = buttonInfo;
        }

        @Override
        public boolean equals(Object o) {
            if (this != o) {
                if (o instanceof IntroPage) {
                    IntroPage page = (IntroPage) o;
                    if (this.icon == page.icon && this.title == page.title && this.summary == page.summary
                            && Intrinsics.areEqual(this.buttonInfo, page.buttonInfo)) {
                        return true;
                    }
                }
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            // Each field is folded in with multiplier 31; for example icon 1, title 2, summary 3
            // give ((1·31 + 2)·31 + 3)·31 = 31806, to which the ButtonInfo hash is added. Integer
            // overflow wraps around without error.
            int result = ((this.icon * 31 + this.title) * 31 + this.summary) * 31;
            ButtonInfo info = this.buttonInfo;
            return result + (info != null ? info.hashCode() : 0);
        }

        @Override
        public String toString() {
            return "IntroPage(icon=" + this.icon + ", title=" + this.title + ", summary=" + this.summary + ", buttonInfo=" + this.buttonInfo + ")";
        }
    }

    /**
     * Holds the data binding for one inflated page; the binding's root view goes to the base
     * holder.
     */
    private static final class PageViewHolder extends BaseRecyclerAdapter.BaseViewHolder {
        private final PageIntroBinding binding;

        public final PageIntroBinding getBinding() {
            return this.binding;
        }

        public PageViewHolder(PageIntroBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

    private static final class IntroPagerAdapter extends BaseRecyclerAdapter {
        /**
         * Fixed at three pages in constructor order; a pager position is used directly as the
         * array index.
         */
        private final IntroPage[] pages;

        @Override
        public PageViewHolder onCreateViewHolder(ViewGroup container, int viewType, int adapterPosition) {
            Intrinsics.checkParameterIsNotNull(container, "container");
            // attachToParent is false, so the view is not added to container here.
            PageIntroBinding binding = PageIntroBinding.inflate(LayoutInflater.from(container.getContext()), container, false);
            Intrinsics.checkExpressionValueIsNotNull(binding, "LayoutPageIntroBinding.i\u2026ntext), container, false)");
            return new PageViewHolder(binding);
        }

        @Override
        public void onBindViewHolder(RecyclerPagerAdapter.ViewHolder holder, int position, int viewType) {
            // Passes the base holder on to the typed overload. The cast fails for any holder not
            // made by onCreateViewHolder.
            this.bindPage((PageViewHolder) holder, position, viewType);
        }

        public void bindPage(PageViewHolder holder, int position, int viewType) {
            Intrinsics.checkParameterIsNotNull(holder, "holder");
            // Hands the whole IntroPage to the binding as its intro variable; a position outside
            // the array throws.
            holder.getBinding().setIntro(this.pages[position]);
        }

        @Override
        public int getCount() {
            // Always 3 for this adapter; the click handler uses it to find the last page.
            return this.pages.length;
        }

        public final IntroPage getPage(int position) {
            return this.pages[position];
        }

        public IntroPagerAdapter(Context context) {
            super();
            Intrinsics.checkParameterIsNotNull(context, "context");
            // The first two buttons share the continue label, the light primary text color and a
            // border of that same color, with no background; the last uses the finish label with
            // the TideRed background and no border. A null text color fails at once with
            // NullPointerException, while a null border or background color is passed on as is.
            String focusText = context.getString(R.string.label_intro_continue);
            Intrinsics.checkExpressionValueIsNotNull(focusText, "context.getString(R.string.label_intro_continue)");
            ColorStateList focusTextColor = ContextCompat.getColorStateList(context, R.color.tide_primary_text_light);
            if (focusTextColor == null) {
                Intrinsics.throwNpe();
            }

            Intrinsics.checkExpressionValueIsNotNull(focusTextColor, "ContextCompat.getColorSt\u2026ide_primary_text_light)!!");
            ColorStateList focusBorderColor = ContextCompat.getColorStateList(context, R.color.tide_primary_text_light);
            ButtonInfo focusButton = new ButtonInfo((CharSequence) focusText, focusTextColor, (ColorStateList) null, focusBorderColor, 0.0F, 0, 0.0F, 112, (DefaultConstructorMarker) null);

            String sleepText = context.getString(R.string.label_intro_continue);
            Intrinsics.checkExpressionValueIsNotNull(sleepText, "context.getString(R.string.label_intro_continue)");
            ColorStateList sleepTextColor = ContextCompat.getColorStateList(context, R.color.tide_primary_text_light);
            if (sleepTextColor == null) {
                Intrinsics.throwNpe();
            }

            Intrinsics.checkExpressionValueIsNotNull(sleepTextColor, "ContextCompat.getColorSt\u2026ide_primary_text_light)!!");
            ColorStateList sleepBorderColor = ContextCompat.getColorStateList(context, R.color.tide_primary_text_light);
            ButtonInfo sleepButton = new ButtonInfo((CharSequence) sleepText, sleepTextColor, (ColorStateList) null, sleepBorderColor, 0.0F, 0, 0.0F, 112, (DefaultConstructorMarker) null);

            String finishText = context.getString(R.string.label_intro_finish);
            Intrinsics.checkExpressionValueIsNotNull(finishText, "context.getString(R.string.label_intro_finish)");
            ColorStateList finishTextColor = ContextCompat.getColorStateList(context, R.color.tide_primary_text_light);
            if (finishTextColor == null) {
                Intrinsics.throwNpe();
            }

            Intrinsics.checkExpressionValueIsNotNull(finishTextColor, "ContextCompat.getColorSt\u2026ide_primary_text_light)!!");
            ColorStateList finishBackgroundColor = ContextCompat.getColorStateList(context, R.color.TideRed);
            ButtonInfo finishButton = new ButtonInfo((CharSequence) finishText, finishTextColor, finishBackgroundColor, (ColorStateList) null, 0.0F, 0, 0.0F, 112, (DefaultConstructorMarker) null);

            // The order is focus, sleep, then the tide page; the third, with finishButton, is the
            // page whose button press finishes the activity.
            this.pages = new IntroPage[]{new IntroPage(R.drawable.ic_intro_focus, R.string.label_intro_focus_title, R.string.label_intro_focus_summary, focusButton), new IntroPage(R.drawable.ic_intro_sleep, R.string.label_intro_sleep_title, R.string.label_intro_sleep_summary, sleepButton), new IntroPage(R.drawable.ic_intro_meditation, R.string.label_intro_tide_title, R.string.label_intro_tide_summary, finishButton)};
        }
    }

    /**
     * Static accessor so the anonymous click listener can read pagerAdapter with the same
     * uninitialized check.
     */
    public static final IntroPagerAdapter getPagerAdapter(IntroActivity $this) {
        IntroPagerAdapter adapter = $this.pagerAdapter;
        if (adapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("pagerAdapter");
        }

        return adapter;
    }

    public static final void goToPage(IntroActivity $this, int position) {
        // Called by PageChangeListener; it only restyles the action button.
        $this.updateActionButton(position);
    }
}

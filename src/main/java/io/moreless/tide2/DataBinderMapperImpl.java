/*
 * Maps an inflated layout's root view to the binding object that drives it. A static table turns
 * each of 96 layout ids into a dense index from 1 to 96. getDataBinder looks up that index,
 * requires the root view to carry a tag, and hands off to one of two switch helpers split at 50.
 * Each helper checks that the tag names the same layout and then constructs the matching binding
 * class. Layouts missing from the table give null instead of an error, the multi-view overload
 * never builds a binding, and collectDependencies returns a one-element list holding the data
 * binding library's base adapters mapper.
 */
package io.moreless.tide2;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import io.moreless.tide2.binding.ActionsBinding;
import io.moreless.tide2.binding.AboutActionsBinding;
import io.moreless.tide2.binding.AlbumsBindingImpl;
import io.moreless.tide2.binding.ImageFrameBindingImpl;
import io.moreless.tide2.binding.BottomItemsBindingImpl;
import io.moreless.tide2.binding.BreathReportBinding;
import io.moreless.tide2.binding.BubbleBinding;
import io.moreless.tide2.binding.CardItemBinding2;
import io.moreless.tide2.binding.CardItemBindingImpl;
import io.moreless.tide2.binding.ChoiceItemBindingImpl;
import io.moreless.tide2.binding.ClickableTextBindingImpl;
import io.moreless.tide2.binding.DialogEmojiAlertBinding2;
import io.moreless.tide2.binding.FocusFragmentBinding;
import io.moreless.tide2.binding.FocusFragmentBinding2;
import io.moreless.tide2.binding.FocusReportBinding;
import io.moreless.tide2.binding.FragmentMeditationMarketBinding2;
import io.moreless.tide2.binding.FragmentMemberBinding;
import io.moreless.tide2.binding.FragmentMemberLandingBindingImpl;
import io.moreless.tide2.binding.FragmentUserInfoBindingImpl;
import io.moreless.tide2.binding.ReportButtonBinding;
import io.moreless.tide2.binding.GuidePagerBinding;
import io.moreless.tide2.binding.HomeBindingImpl;
import io.moreless.tide2.binding.HomeMenuBindingImpl;
import io.moreless.tide2.binding.ImmersiveAllowedAppBindingImpl;
import io.moreless.tide2.binding.IncludeMemberLandingBannerBinding;
import io.moreless.tide2.binding.IncludeRelaxSettingsPanelBindingImpl;
import io.moreless.tide2.binding.ItemActionSheetBinding;
import io.moreless.tide2.binding.ItemAlarmSetupSleepOptionBinding;
import io.moreless.tide2.binding.ItemAnnouncementPageBinding;
import io.moreless.tide2.binding.ItemDiaryBinding;
import io.moreless.tide2.binding.ItemHeaderMeditationAlbumBinding2;
import io.moreless.tide2.binding.ItemMeditationAlbumBindingImpl;
import io.moreless.tide2.binding.ItemMeditationAlbumMiniBindingImpl;
import io.moreless.tide2.binding.LayoutAlertBarBinding2;
import io.moreless.tide2.binding.LayoutCommonDailyNoteBinding;
import io.moreless.tide2.binding.LayoutItemShareCardBindingImpl;
import io.moreless.tide2.binding.LayoutShareFocusReportBindingImpl;
import io.moreless.tide2.binding.LayoutShareMeditationReportBindingImpl;
import io.moreless.tide2.binding.LayoutShareSleepReportBinding;
import io.moreless.tide2.binding.ListSceneWidgetBindingImpl;
import io.moreless.tide2.binding.LoginBindingImpl;
import io.moreless.tide2.binding.ManageSceneSectionAddedBindingImpl;
import io.moreless.tide2.binding.MarketErrorIncludeBindingImpl;
import io.moreless.tide2.binding.MeditationAlbumItemBindingImpl;
import io.moreless.tide2.binding.MeditationAlbumItemBindingImpl2;
import io.moreless.tide2.binding.MeditationBinding;
import io.moreless.tide2.binding.MeditationBinding2;
import io.moreless.tide2.binding.MeditationGroupDescriptionBindingImpl;
import io.moreless.tide2.binding.MeditationGroupSectionSimpleBindingImpl;
import io.moreless.tide2.binding.MeditationMarketArticleBindingImpl;
import io.moreless.tide2.binding.MeditationSectionAllBinding;
import io.moreless.tide2.binding.MemberCardBindingImpl;
import io.moreless.tide2.binding.MemberLandingBinding;
import io.moreless.tide2.binding.MemberLandingBinding2;
import io.moreless.tide2.binding.MemberLandingBindingImpl;
import io.moreless.tide2.binding.MemberPlanPaymentBinding;
import io.moreless.tide2.binding.ModeBreathBinding;
import io.moreless.tide2.binding.ModeEntryBindingImpl;
import io.moreless.tide2.binding.ModeSceneItemBindingImpl;
import io.moreless.tide2.binding.NapTimeBindingImpl;
import io.moreless.tide2.binding.OptimizationGuideItemBindingImpl;
import io.moreless.tide2.binding.PageFeatureIntroductionBinding2;
import io.moreless.tide2.binding.PageIntroBindingImpl;
import io.moreless.tide2.binding.PageMeditationMarketBannerBinding;
import io.moreless.tide2.binding.PageMemberBannerBinding2;
import io.moreless.tide2.binding.PageOptimizationGuideBinding2;
import io.moreless.tide2.binding.PageRelaxSceneBindingImpl;
import io.moreless.tide2.binding.PaymentMethodsBinding;
import io.moreless.tide2.binding.PaymentPlanItemBinding;
import io.moreless.tide2.binding.RecentMeditationItemBindingImpl;
import io.moreless.tide2.binding.RemindersBinding2;
import io.moreless.tide2.binding.ReminderItemBindingImpl;
import io.moreless.tide2.binding.ReportContentMeditationBinding;
import io.moreless.tide2.binding.ReportContentSleepBinding;
import io.moreless.tide2.binding.ReportSceneBindingImpl;
import io.moreless.tide2.binding.SceneDetailHeaderBinding;
import io.moreless.tide2.binding.SceneDetailItemBindingImpl;
import io.moreless.tide2.binding.SceneFooterBinding;
import io.moreless.tide2.binding.SceneItemBinding;
import io.moreless.tide2.binding.ScenesManagerBannerBinding;
import io.moreless.tide2.binding.SettingsPanelBindingImpl;
import io.moreless.tide2.binding.ShareDailyNoteBindingImpl;
import io.moreless.tide2.binding.ShareDailyNoteSquareBindingImpl;
import io.moreless.tide2.binding.SleepAlarmSetupBindingImpl;
import io.moreless.tide2.binding.SleepModeBinding;
import io.moreless.tide2.binding.SleepModeBindingImpl;
import io.moreless.tide2.binding.SleepSettingsWakeScenesBindingImpl;
import io.moreless.tide2.binding.SleepSetupBindingImpl;
import io.moreless.tide2.binding.SleepWakeTaskShakeBindingImpl;
import io.moreless.tide2.binding.SoundCardBinding;
import io.moreless.tide2.binding.SoundPanelBindingImpl;
import io.moreless.tide2.binding.SubscribeItemBinding;
import io.moreless.tide2.binding.SuggestionWidgetBindingImpl;
import io.moreless.tide2.binding.TideDetailBindingImpl;
import io.moreless.tide2.binding.TitleSubtitleBinding;
import io.moreless.tide2.binding.TitledListBinding;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no instance state, so every lookup reads the shared static table. For a layout to resolve,
 * the table and both switch helpers must agree on its index: an index stored in the table but
 * missing from its helper's switch yields null.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * Keys are layout ids and values are the dense indices 1 to 96. The initial capacity of 96
     * equals the number of entries put below, so the array is sized for all of them up front. An
     * id that was never put reads back as 0, which getDataBinder treats as unknown.
     */
    private static final SparseIntArray LAYOUT_IDS = new SparseIntArray(96);

    //region LAYOUT_IDS SparseIntArray
    static {
        // Indices start at 1, not 0, because SparseIntArray.get returns 0 for a missing key. A
        // real layout given index 0 would look the same as an unknown one. Entries follow the
        // ascending alphabetical order of the layout names, which is why the activity_ names come
        // first.
        LAYOUT_IDS.put(R.layout.activity_diary, 1);
        LAYOUT_IDS.put(R.layout.activity_home_content, 2);
        LAYOUT_IDS.put(R.layout.activity_member_landing, 3);
        LAYOUT_IDS.put(R.layout.activity_member_landing_simple, 4);
        LAYOUT_IDS.put(R.layout.activity_member_landing_simple_cn, 5);
        LAYOUT_IDS.put(R.layout.activity_optimization_guide_pages, 6);
        LAYOUT_IDS.put(R.layout.activity_reminders, 7);
        LAYOUT_IDS.put(R.layout.activity_screen_lock_focus, 8);
        LAYOUT_IDS.put(R.layout.adapter_item_int_value_picker, 9);
        LAYOUT_IDS.put(R.layout.adapter_item_reminder, 10);
        LAYOUT_IDS.put(R.layout.dialog_emoji_alert, 11);
        LAYOUT_IDS.put(R.layout.dialog_payment_selector, 12);
        LAYOUT_IDS.put(R.layout.footer_meditation_market, 13);
        LAYOUT_IDS.put(R.layout.fragment_alarm_setup_nap, 14);
        LAYOUT_IDS.put(R.layout.fragment_alarm_setup_sleep, 15);
        LAYOUT_IDS.put(R.layout.fragment_breath_mode, 16);
        LAYOUT_IDS.put(R.layout.fragment_dialog_action_sheet, 17);
        LAYOUT_IDS.put(R.layout.fragment_focus_timer, 18);
        LAYOUT_IDS.put(R.layout.fragment_home_menu, 19);
        LAYOUT_IDS.put(R.layout.fragment_meditation, 20);
        LAYOUT_IDS.put(R.layout.fragment_meditation_album, 21);
        LAYOUT_IDS.put(R.layout.fragment_meditation_market, 22);
        LAYOUT_IDS.put(R.layout.fragment_mode_report, 23);
        LAYOUT_IDS.put(R.layout.fragment_relax, 24);
        LAYOUT_IDS.put(R.layout.fragment_scene_detail, 25);
        LAYOUT_IDS.put(R.layout.fragment_scenes_manager, 26);
        LAYOUT_IDS.put(R.layout.fragment_sleep_alarm_setup, 27);
        LAYOUT_IDS.put(R.layout.fragment_sleep_settings_wake_scenes, 28);
        LAYOUT_IDS.put(R.layout.fragment_sleep_timer, 29);
        LAYOUT_IDS.put(R.layout.fragment_sleep_wake_task_shake, 30);
        // From header_ onward the same ascending order holds. Inserting a new layout in the middle
        // shifts every later index by one, and each shifted case label in the two helpers would
        // then need the same shift to keep the table and switches in step.
        LAYOUT_IDS.put(R.layout.header_meditation_album, 31);
        LAYOUT_IDS.put(R.layout.header_meditation_market, 32);
        LAYOUT_IDS.put(R.layout.include_meditation_market_error, 33);
        LAYOUT_IDS.put(R.layout.include_member_card_full, 34);
        LAYOUT_IDS.put(R.layout.include_member_card_mini, 35);
        LAYOUT_IDS.put(R.layout.include_member_faq, 36);
        LAYOUT_IDS.put(R.layout.include_member_landing_banner, 37);
        LAYOUT_IDS.put(R.layout.include_member_landing_meditations, 38);
        LAYOUT_IDS.put(R.layout.include_member_landing_scenes, 39);
        LAYOUT_IDS.put(R.layout.include_member_payment_plan, 40);
        LAYOUT_IDS.put(R.layout.include_relax_settings_panel, 41);
        LAYOUT_IDS.put(R.layout.item_action_sheet, 42);
        LAYOUT_IDS.put(R.layout.item_alarm_setup_sleep_option, 43);
        LAYOUT_IDS.put(R.layout.item_announcement_page, 44);
        LAYOUT_IDS.put(R.layout.item_avatar_carousel, 45);
        LAYOUT_IDS.put(R.layout.item_dialog_payment_method_selection, 46);
        LAYOUT_IDS.put(R.layout.item_guide_page, 47);
        LAYOUT_IDS.put(R.layout.item_header_meditation_album, 48);
        LAYOUT_IDS.put(R.layout.item_immersive_allowed_app, 49);
        // item_manage_scene at 50 is the last index handled by getBindingFor1to50. The next entry,
        // 51, is the first one that the division in getDataBinder routes to getBindingFor51to96.
        LAYOUT_IDS.put(R.layout.item_manage_scene, 50);
        LAYOUT_IDS.put(R.layout.item_manage_scene_section_added, 51);
        LAYOUT_IDS.put(R.layout.item_meditation_album_base, 52);
        LAYOUT_IDS.put(R.layout.item_meditation_album_mini, 53);
        LAYOUT_IDS.put(R.layout.item_meditation_album_multiple, 54);
        LAYOUT_IDS.put(R.layout.item_meditation_album_single, 55);
        LAYOUT_IDS.put(R.layout.item_meditation_group_description, 56);
        LAYOUT_IDS.put(R.layout.item_meditation_group_section_simple, 57);
        LAYOUT_IDS.put(R.layout.item_meditation_group_section_twoline, 58);
        LAYOUT_IDS.put(R.layout.item_meditation_market_article, 59);
        LAYOUT_IDS.put(R.layout.item_meditation_section, 60);
        LAYOUT_IDS.put(R.layout.item_member_landing_meditation_album, 61);
        LAYOUT_IDS.put(R.layout.item_member_payment_plan, 62);
        LAYOUT_IDS.put(R.layout.item_member_scenes_gallery, 63);
        LAYOUT_IDS.put(R.layout.item_mode_entry, 64);
        LAYOUT_IDS.put(R.layout.item_mode_scene, 65);
        LAYOUT_IDS.put(R.layout.item_optimization_guide, 66);
        LAYOUT_IDS.put(R.layout.item_recent_meditation, 67);
        LAYOUT_IDS.put(R.layout.item_settings_panel_duration, 68);
        LAYOUT_IDS.put(R.layout.item_settings_panel_volume, 69);
        LAYOUT_IDS.put(R.layout.item_sleep_preference_wake_task, 70);
        // preference_ sorts before preferences_ because the underscore character comes before the
        // letter s. That is why the wake task item gets 70 and the wake scene item gets 71.
        LAYOUT_IDS.put(R.layout.item_sleep_preferences_wake_scene, 71);
        LAYOUT_IDS.put(R.layout.item_stat_summary, 72);
        LAYOUT_IDS.put(R.layout.layout_alert_bar, 73);
        LAYOUT_IDS.put(R.layout.layout_common_daily_note, 74);
        LAYOUT_IDS.put(R.layout.layout_home_menu_login_container, 75);
        LAYOUT_IDS.put(R.layout.layout_home_menu_user_info, 76);
        LAYOUT_IDS.put(R.layout.layout_item_share_card, 77);
        LAYOUT_IDS.put(R.layout.layout_page_intro, 78);
        LAYOUT_IDS.put(R.layout.layout_share_daily_note, 79);
        LAYOUT_IDS.put(R.layout.layout_share_daily_note_square, 80);
        LAYOUT_IDS.put(R.layout.layout_share_focus_report, 81);
        LAYOUT_IDS.put(R.layout.layout_share_meditation_report, 82);
        LAYOUT_IDS.put(R.layout.layout_share_sleep_report, 83);
        LAYOUT_IDS.put(R.layout.page_feature_introduction, 84);
        LAYOUT_IDS.put(R.layout.page_meditation_market_banner, 85);
        LAYOUT_IDS.put(R.layout.page_member_banner, 86);
        LAYOUT_IDS.put(R.layout.page_optimization_guide, 87);
        LAYOUT_IDS.put(R.layout.page_relax_banner_suggestion, 88);
        LAYOUT_IDS.put(R.layout.page_relax_scene, 89);
        LAYOUT_IDS.put(R.layout.page_sleep_scene, 90);
        LAYOUT_IDS.put(R.layout.preference_widget_list_scene, 91);
        LAYOUT_IDS.put(R.layout.report_content_breath, 92);
        LAYOUT_IDS.put(R.layout.report_content_focus, 93);
        LAYOUT_IDS.put(R.layout.report_content_meditation, 94);
        LAYOUT_IDS.put(R.layout.report_content_sleep, 95);
        // 96 is the highest index and matches the last case in getBindingFor51to96. A 97th layout
        // would still pass the division as (97 - 1) / 50 = 1 and reach that helper, which returns
        // null for it unless a case is added.
        LAYOUT_IDS.put(R.layout.share_image_report_breath, 96);
    }
    //endregion

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent mapper, View view, int layoutId) {
        // Translates the incoming layout id through the table before touching the view, so an
        // unknown layout returns early. Example: an id never put above reads as 0, fails the test
        // below and yields null without the view's tag ever being read.
        int localizedLayoutId = LAYOUT_IDS.get(layoutId);
        // The <= 0 test catches the 0 that SparseIntArray.get returns for missing keys. Every
        // stored value is at least 1, so 0 is the only value from this table that can take this
        // branch.
        if (localizedLayoutId <= 0) return null;

        // A known layout whose root view has no tag is a hard error rather than a null result. The
        // helpers below need the tag to confirm that the view was inflated from the layout the id
        // names.
        Object tag = view.getTag();
        if (null == tag) {
            throw new RuntimeException("view must have a tag");
        }

        // Integer division splits the 96 indices into blocks of 50, which keeps each helper's
        // switch to at most 50 cases. Worked: index 1 gives 0 / 50 = 0, index 50 gives 49 / 50 =
        // 0, index 51 gives 50 / 50 = 1, and index 96 gives 95 / 50 = 1.
        switch ((localizedLayoutId - 1) / 50) {
            case 0:
                // Passes the dense index, not the original layout id, so the helper's layoutId
                // parameter holds a value from 1 to 50 on this path.
                return getBindingFor1to50(mapper, view, localizedLayoutId, tag);
            case 1:
                // Indices 51 through 96 land here. The tag already fetched is passed along, so the
                // helper does not read it from the view again.
                return getBindingFor51to96(mapper, view, localizedLayoutId, tag);
        }
        // Fallback for a quotient other than 0 or 1. That would take an index of 101 or more in
        // the table, since (101 - 1) / 50 = 2.
        return null;
    }

    /**
     * Overload for a binding that spans several root views. It validates its input much like the
     * single-view path but never builds a binding, so every call that does not throw returns null.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent mapper, View[] views, int layoutId) {
        // A null or empty array returns null before the table is consulted, so views[0] below is
        // never read from an empty array.
        if (views == null || views.length == 0) {
            return null;
        }
        // Same translation as in the single-view overload. An unknown id stays 0 and skips the tag
        // check that follows.
        int localizedLayoutId = LAYOUT_IDS.get(layoutId);
        // Only the first view's tag is checked, and only for a known layout. The remaining views
        // in the array are never inspected.
        if (localizedLayoutId > 0 && null == views[0].getTag()) {
            throw new RuntimeException("view must have a tag");
        }
        // Returned for known and unknown layouts alike, because this mapper has no multi-view case
        // to construct.
        return null;
    }

    /**
     * Lists the other mappers this one depends on. A new list is built on each call, so a caller
     * that modifies it does not affect later calls.
     */
    @Override
    public List<DataBinderMapper> collectDependencies() {
        // Capacity 1 matches the single mapper added below.
        List<DataBinderMapper> mappers = new ArrayList<>(1);
        // The fully qualified name is required because the base adapters mapper has the same
        // simple name as this class. Importing it would clash with DataBinderMapperImpl itself.
        mappers.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return mappers;
    }

    //region getBindingFor methods
    private ViewDataBinding getBindingFor1to50(DataBindingComponent mapper, View view, int layoutId, Object tag) {
        // layoutId here is the dense index from the table, not a layout id, and tag is already
        // known to be non-null. Every case follows one pattern: compare the tag with layout/ plus
        // the layout name plus _0, build the binding on a match, and otherwise throw. Calling
        // equals on the literal means a tag that is not a String simply fails the match.
        switch (layoutId) {
            case 1: {
                // Index 1, activity_diary, binds through TideDetailBindingImpl. The match is exact
                // and case-sensitive, so a tag such as layout/activity_diary_1 fails and reaches
                // the throw below.
                if ("layout/activity_diary_0".equals(tag)) {
                    return new TideDetailBindingImpl(mapper, view);
                }
                // The message names the expected layout and appends the received tag through
                // string concatenation, which renders a non-String tag through its toString.
                throw new IllegalArgumentException("The tag for activity_diary is invalid. Received: " + tag);
            }
            case 2: {
                if ("layout/activity_home_content_0".equals(tag)) {
                    // Each binding receives the DataBindingComponent unchanged, exactly as
                    // getDataBinder received it, together with the tagged root view.
                    return new HomeBindingImpl(mapper, view);
                }
                throw new IllegalArgumentException("The tag for activity_home_content is invalid. Received: " + tag);
            }
            // Indices 3, 4 and 5 are three member landing layouts, each mapped to a different
            // class: MemberLandingBinding, MemberLandingBindingImpl and FragmentMemberBinding.
            // Index 63 uses yet another, MemberLandingBinding2, so changing one layout's binding
            // means editing only its own case.
            case 3: {
                if ("layout/activity_member_landing_0".equals(tag)) {
                    return new MemberLandingBinding(mapper, view);
                }
                throw new IllegalArgumentException("The tag for activity_member_landing is invalid. Received: " + tag);
            }
            case 4: {
                if ("layout/activity_member_landing_simple_0".equals(tag)) {
                    return new MemberLandingBindingImpl(mapper, view);
                }
                throw new IllegalArgumentException("The tag for activity_member_landing_simple is invalid. Received: " + tag);
            }
            case 5: {
                if ("layout/activity_member_landing_simple_cn_0".equals(tag)) {
                    return new FragmentMemberBinding(mapper, view);
                }
                throw new IllegalArgumentException("The tag for activity_member_landing_simple_cn is invalid. Received: " + tag);
            }
            // The optimization guide pager at 6 builds GuidePagerBinding. Its single guide row,
            // index 66, and its page, index 87, are handled in the second helper with their own
            // classes.
            case 6: {
                if ("layout/activity_optimization_guide_pages_0".equals(tag)) {
                    return new GuidePagerBinding(mapper, view);
                }
                throw new IllegalArgumentException("The tag for activity_optimization_guide_pages is invalid. Received: " + tag);
            }
            // The reminders screen at 7 and its list row at 10 map to RemindersBinding2 and
            // ReminderItemBindingImpl. Both sit in this helper because 6 / 50 and 9 / 50 are both
            // 0.
            case 7: {
                if ("layout/activity_reminders_0".equals(tag)) {
                    return new RemindersBinding2(mapper, view);
                }
                throw new IllegalArgumentException("The tag for activity_reminders is invalid. Received: " + tag);
            }
            // Index 8 builds FocusFragmentBinding2, while index 18, fragment_focus_timer, builds
            // FocusFragmentBinding. Each case names its own class, so the two are never swapped by
            // the routing.
            case 8: {
                if ("layout/activity_screen_lock_focus_0".equals(tag)) {
                    return new FocusFragmentBinding2(mapper, view);
                }
                throw new IllegalArgumentException("The tag for activity_screen_lock_focus is invalid. Received: " + tag);
            }
            // The int value picker row at index 9 binds through ClickableTextBindingImpl. The
            // adapter_ prefix sorts after activity_, which places it right after the eight
            // activity layouts.
            case 9: {
                if ("layout/adapter_item_int_value_picker_0".equals(tag)) {
                    return new ClickableTextBindingImpl(mapper, view);
                }
                throw new IllegalArgumentException("The tag for adapter_item_int_value_picker is invalid. Received: " + tag);
            }
            case 10: {
                if ("layout/adapter_item_reminder_0".equals(tag)) {
                    return new ReminderItemBindingImpl(mapper, view);
                }
                throw new IllegalArgumentException("The tag for adapter_item_reminder is invalid. Received: " + tag);
            }
            // The emoji alert dialog at 11 builds DialogEmojiAlertBinding2. Like every other case,
            // it throws if the dialog root carries any tag but its own.
            case 11: {
                if ("layout/dialog_emoji_alert_0".equals(tag)) {
                    return new DialogEmojiAlertBinding2(mapper, view);
                }
                throw new IllegalArgumentException("The tag for dialog_emoji_alert is invalid. Received: " + tag);
            }
            // Payment UI spans three indices: the selector dialog at 12 uses
            // PaymentMethodsBinding, the method row at 46 uses ChoiceItemBindingImpl, and the plan
            // row at 62 uses PaymentPlanItemBinding.
            case 12: {
                if ("layout/dialog_payment_selector_0".equals(tag)) {
                    return new PaymentMethodsBinding(mapper, view);
                }
                throw new IllegalArgumentException("The tag for dialog_payment_selector is invalid. Received: " + tag);
            }
            // The market footer at 13 builds SceneFooterBinding. The same market screen also draws
            // on index 22 for the fragment, 32 for the header, 33 for the error include and 85 for
            // the banner page.
            case 13: {
                if ("layout/footer_meditation_market_0".equals(tag)) {
                    return new SceneFooterBinding(mapper, view);
                }
                throw new IllegalArgumentException("The tag for footer_meditation_market is invalid. Received: " + tag);
            }
            // Indices 14 and 15 cover the nap and sleep alarm setup fragments with
            // NapTimeBindingImpl and SleepAlarmSetupBindingImpl. Index 27,
            // fragment_sleep_alarm_setup, is a separate layout with its own class.
            case 14: {
                if ("layout/fragment_alarm_setup_nap_0".equals(tag)) {
                    return new NapTimeBindingImpl(mapper, view);
                }
                throw new IllegalArgumentException("The tag for fragment_alarm_setup_nap is invalid. Received: " + tag);
            }
            case 15: {
                if ("layout/fragment_alarm_setup_sleep_0".equals(tag)) {
                    return new SleepAlarmSetupBindingImpl(mapper, view);
                }
                throw new IllegalArgumentException("The tag for fragment_alarm_setup_sleep is invalid. Received: " + tag);
            }
            // The breath mode fragment at 16 builds ModeBreathBinding. Breath reporting is spread
            // over index 92 for the report content and index 96 for the share image.
            case 16: {
                if ("layout/fragment_breath_mode_0".equals(tag)) {
                    return new ModeBreathBinding(mapper, view);
                }
                throw new IllegalArgumentException("The tag for fragment_breath_mode is invalid. Received: " + tag);
            }
            // The action sheet dialog at 17 builds TitledListBinding, and each of its rows, index
            // 42, builds ItemActionSheetBinding.
            case 17: {
                if ("layout/fragment_dialog_action_sheet_0".equals(tag)) {
                    return new TitledListBinding(mapper, view);
                }
                throw new IllegalArgumentException("The tag for fragment_dialog_action_sheet is invalid. Received: " + tag);
            }
            case 18: {
                if ("layout/fragment_focus_timer_0".equals(tag)) {
                    return new FocusFragmentBinding(mapper, view);
                }
                throw new IllegalArgumentException("The tag for fragment_focus_timer is invalid. Received: " + tag);
            }
            // The home menu fragment at 19 uses HomeMenuBindingImpl. Its login container and user
            // info sections, indices 75 and 76, are resolved separately with LoginBindingImpl and
            // FragmentUserInfoBindingImpl.
            case 19: {
                if ("layout/fragment_home_menu_0".equals(tag)) {
                    return new HomeMenuBindingImpl(mapper, view);
                }
                throw new IllegalArgumentException("The tag for fragment_home_menu is invalid. Received: " + tag);
            }
            // fragment_meditation at 20 uses MeditationBinding and fragment_relax at 24 uses
            // MeditationBinding2. Both reach this helper because 19 / 50 and 23 / 50 are both 0.
            case 20: {
                if ("layout/fragment_meditation_0".equals(tag)) {
                    return new MeditationBinding(mapper, view);
                }
                throw new IllegalArgumentException("The tag for fragment_meditation is invalid. Received: " + tag);
            }
            // The meditation album fragment at 21 builds BottomItemsBindingImpl. Its header, index
            // 31, builds SceneDetailHeaderBinding.
            case 21: {
                if ("layout/fragment_meditation_album_0".equals(tag)) {
                    return new BottomItemsBindingImpl(mapper, view);
                }
                throw new IllegalArgumentException("The tag for fragment_meditation_album is invalid. Received: " + tag);
            }
            case 22: {
                if ("layout/fragment_meditation_market_0".equals(tag)) {
                    return new FragmentMeditationMarketBinding2(mapper, view);
                }
                throw new IllegalArgumentException("The tag for fragment_meditation_market is invalid. Received: " + tag);
            }
            // The mode report fragment at 23 uses ReportSceneBindingImpl. The per-mode report
            // bodies at 92 to 95 are bound independently in the second helper.
            case 23: {
                if ("layout/fragment_mode_report_0".equals(tag)) {
                    return new ReportSceneBindingImpl(mapper, view);
                }
                throw new IllegalArgumentException("The tag for fragment_mode_report is invalid. Received: " + tag);
            }
            case 24: {
                if ("layout/fragment_relax_0".equals(tag)) {
                    return new MeditationBinding2(mapper, view);
                }
                throw new IllegalArgumentException("The tag for fragment_relax is invalid. Received: " + tag);
            }
            // The scene detail fragment at 25 builds SceneDetailItemBindingImpl, and the scenes
            // manager at 26 builds ScenesManagerBannerBinding. Their rows at 50 and 51 fall on
            // either side of the helper split.
            case 25: {
                if ("layout/fragment_scene_detail_0".equals(tag)) {
                    return new SceneDetailItemBindingImpl(mapper, view);
                }
                throw new IllegalArgumentException("The tag for fragment_scene_detail is invalid. Received: " + tag);
            }
            case 26: {
                if ("layout/fragment_scenes_manager_0".equals(tag)) {
                    return new ScenesManagerBannerBinding(mapper, view);
                }
                throw new IllegalArgumentException("The tag for fragment_scenes_manager is invalid. Received: " + tag);
            }
            // Index 27 produces SleepModeBindingImpl and index 29, fragment_sleep_timer, produces
            // SleepModeBinding. The Impl suffix alone does not tell which layout each class
            // serves.
            case 27: {
                if ("layout/fragment_sleep_alarm_setup_0".equals(tag)) {
                    return new SleepModeBindingImpl(mapper, view);
                }
                throw new IllegalArgumentException("The tag for fragment_sleep_alarm_setup is invalid. Received: " + tag);
            }
            // The wake scenes settings fragment at 28 and the shake wake task at 30 use
            // SleepSettingsWakeScenesBindingImpl and SleepWakeTaskShakeBindingImpl. The related
            // preference rows are at 70 and 71.
            case 28: {
                if ("layout/fragment_sleep_settings_wake_scenes_0".equals(tag)) {
                    return new SleepSettingsWakeScenesBindingImpl(mapper, view);
                }
                throw new IllegalArgumentException("The tag for fragment_sleep_settings_wake_scenes is invalid. Received: " + tag);
            }
            case 29: {
                if ("layout/fragment_sleep_timer_0".equals(tag)) {
                    return new SleepModeBinding(mapper, view);
                }
                throw new IllegalArgumentException("The tag for fragment_sleep_timer is invalid. Received: " + tag);
            }
            case 30: {
                if ("layout/fragment_sleep_wake_task_shake_0".equals(tag)) {
                    return new SleepWakeTaskShakeBindingImpl(mapper, view);
                }
                throw new IllegalArgumentException("The tag for fragment_sleep_wake_task_shake is invalid. Received: " + tag);
            }
            case 31: {
                if ("layout/header_meditation_album_0".equals(tag)) {
                    return new SceneDetailHeaderBinding(mapper, view);
                }
                throw new IllegalArgumentException("The tag for header_meditation_album is invalid. Received: " + tag);
            }
            // The market header at 32 builds TitleSubtitleBinding. Both header_ layouts sort
            // between fragment_ and include_, which gives them 31 and 32.
            case 32: {
                if ("layout/header_meditation_market_0".equals(tag)) {
                    return new TitleSubtitleBinding(mapper, view);
                }
                throw new IllegalArgumentException("The tag for header_meditation_market is invalid. Received: " + tag);
            }
            // The include_ layouts, indices 33 to 41, each need a tag carrying their own name. An
            // included root tagged with the parent layout's name would fail the match and throw.
            case 33: {
                if ("layout/include_meditation_market_error_0".equals(tag)) {
                    return new MarketErrorIncludeBindingImpl(mapper, view);
                }
                throw new IllegalArgumentException("The tag for include_meditation_market_error is invalid. Received: " + tag);
            }
            // 34 and 35 map the full and mini member cards to CardItemBindingImpl and
            // MemberCardBindingImpl. CardItemBinding2, at index 60, belongs to
            // item_meditation_section instead.
            case 34: {
                if ("layout/include_member_card_full_0".equals(tag)) {
                    return new CardItemBindingImpl(mapper, view);
                }
                throw new IllegalArgumentException("The tag for include_member_card_full is invalid. Received: " + tag);
            }
            case 35: {
                if ("layout/include_member_card_mini_0".equals(tag)) {
                    return new MemberCardBindingImpl(mapper, view);
                }
                throw new IllegalArgumentException("The tag for include_member_card_mini is invalid. Received: " + tag);
            }
            // The member FAQ include at 36 builds AboutActionsBinding, and the landing banner
            // include at 37 builds IncludeMemberLandingBannerBinding.
            case 36: {
                if ("layout/include_member_faq_0".equals(tag)) {
                    return new AboutActionsBinding(mapper, view);
                }
                throw new IllegalArgumentException("The tag for include_member_faq is invalid. Received: " + tag);
            }
            case 37: {
                if ("layout/include_member_landing_banner_0".equals(tag)) {
                    return new IncludeMemberLandingBannerBinding(mapper, view);
                }
                throw new IllegalArgumentException("The tag for include_member_landing_banner is invalid. Received: " + tag);
            }
            // The member landing meditations and scenes includes, 38 and 39, build
            // AlbumsBindingImpl and FragmentMemberLandingBindingImpl. Their list rows come back at
            // 61 and 63 in the second helper.
            case 38: {
                if ("layout/include_member_landing_meditations_0".equals(tag)) {
                    return new AlbumsBindingImpl(mapper, view);
                }
                throw new IllegalArgumentException("The tag for include_member_landing_meditations is invalid. Received: " + tag);
            }
            case 39: {
                if ("layout/include_member_landing_scenes_0".equals(tag)) {
                    return new FragmentMemberLandingBindingImpl(mapper, view);
                }
                throw new IllegalArgumentException("The tag for include_member_landing_scenes is invalid. Received: " + tag);
            }
            // The payment plan include at 40 builds MemberPlanPaymentBinding, while each plan row
            // inside it resolves at index 62.
            case 40: {
                if ("layout/include_member_payment_plan_0".equals(tag)) {
                    return new MemberPlanPaymentBinding(mapper, view);
                }
                throw new IllegalArgumentException("The tag for include_member_payment_plan is invalid. Received: " + tag);
            }
            // The relax settings panel include at 41 uses IncludeRelaxSettingsPanelBindingImpl.
            // Its duration and volume rows are indices 68 and 69.
            case 41: {
                if ("layout/include_relax_settings_panel_0".equals(tag)) {
                    return new IncludeRelaxSettingsPanelBindingImpl(mapper, view);
                }
                throw new IllegalArgumentException("The tag for include_relax_settings_panel is invalid. Received: " + tag);
            }
            case 42: {
                if ("layout/item_action_sheet_0".equals(tag)) {
                    return new ItemActionSheetBinding(mapper, view);
                }
                throw new IllegalArgumentException("The tag for item_action_sheet is invalid. Received: " + tag);
            }
            // The alarm setup sleep option row at 43 and the announcement page at 44 each get a
            // binding named after their layout, with the usual exact tag check.
            case 43: {
                if ("layout/item_alarm_setup_sleep_option_0".equals(tag)) {
                    return new ItemAlarmSetupSleepOptionBinding(mapper, view);
                }
                throw new IllegalArgumentException("The tag for item_alarm_setup_sleep_option is invalid. Received: " + tag);
            }
            case 44: {
                if ("layout/item_announcement_page_0".equals(tag)) {
                    return new ItemAnnouncementPageBinding(mapper, view);
                }
                throw new IllegalArgumentException("The tag for item_announcement_page is invalid. Received: " + tag);
            }
            // The avatar carousel item at 45 builds ImageFrameBindingImpl. A missing tag never
            // gets this far, because getDataBinder has already thrown for it.
            case 45: {
                if ("layout/item_avatar_carousel_0".equals(tag)) {
                    return new ImageFrameBindingImpl(mapper, view);
                }
                throw new IllegalArgumentException("The tag for item_avatar_carousel is invalid. Received: " + tag);
            }
            case 46: {
                if ("layout/item_dialog_payment_method_selection_0".equals(tag)) {
                    return new ChoiceItemBindingImpl(mapper, view);
                }
                throw new IllegalArgumentException("The tag for item_dialog_payment_method_selection is invalid. Received: " + tag);
            }
            // The guide page item at 47 builds ReportButtonBinding. item_header_meditation_album
            // at 48 is a different layout from header_meditation_album at 31, and each has its own
            // class.
            case 47: {
                if ("layout/item_guide_page_0".equals(tag)) {
                    return new ReportButtonBinding(mapper, view);
                }
                throw new IllegalArgumentException("The tag for item_guide_page is invalid. Received: " + tag);
            }
            case 48: {
                if ("layout/item_header_meditation_album_0".equals(tag)) {
                    return new ItemHeaderMeditationAlbumBinding2(mapper, view);
                }
                throw new IllegalArgumentException("The tag for item_header_meditation_album is invalid. Received: " + tag);
            }
            // The immersive mode allowed-app row at 49 builds ImmersiveAllowedAppBindingImpl.
            case 49: {
                if ("layout/item_immersive_allowed_app_0".equals(tag)) {
                    return new ImmersiveAllowedAppBindingImpl(mapper, view);
                }
                throw new IllegalArgumentException("The tag for item_immersive_allowed_app is invalid. Received: " + tag);
            }
            // Index 50 is the top of this helper's range: (50 - 1) / 50 = 0 in getDataBinder sends
            // it here, while 51 goes to the other helper.
            case 50: {
                if ("layout/item_manage_scene_0".equals(tag)) {
                    return new SceneItemBinding(mapper, view);
                }
                throw new IllegalArgumentException("The tag for item_manage_scene is invalid. Received: " + tag);
            }
        }
        // Reached only for an index with no case above, such as a value above 50 passed in
        // directly. getDataBinder never routes such a value here.
        return null;
    }

    /**
     * Mirrors getBindingFor1to50 for indices 51 to 96, with the same tag pattern and the same
     * throw on a mismatch. A value of 50 or less passed here matches no case and yields null.
     */
    private ViewDataBinding getBindingFor51to96(DataBindingComponent mapper, View view, int layoutId, Object tag) {
        switch (layoutId) {
            case 51: {
                // Index 51, item_manage_scene_section_added, comes right after item_manage_scene
                // in the table, yet it is handled here because (51 - 1) / 50 = 1.
                if ("layout/item_manage_scene_section_added_0".equals(tag)) {
                    return new ManageSceneSectionAddedBindingImpl(mapper, view);
                }
                throw new IllegalArgumentException("The tag for item_manage_scene_section_added is invalid. Received: " + tag);
            }
            // The album item variants run 52 to 55: base, mini, multiple and single. Each one's
            // tag must spell out its own suffix, so a mini tag on a base root throws.
            case 52: {
                if ("layout/item_meditation_album_base_0".equals(tag)) {
                    return new SubscribeItemBinding(mapper, view);
                }
                throw new IllegalArgumentException("The tag for item_meditation_album_base is invalid. Received: " + tag);
            }
            case 53: {
                if ("layout/item_meditation_album_mini_0".equals(tag)) {
                    return new ItemMeditationAlbumMiniBindingImpl(mapper, view);
                }
                throw new IllegalArgumentException("The tag for item_meditation_album_mini is invalid. Received: " + tag);
            }
            case 54: {
                if ("layout/item_meditation_album_multiple_0".equals(tag)) {
                    return new ItemMeditationAlbumBindingImpl(mapper, view);
                }
                throw new IllegalArgumentException("The tag for item_meditation_album_multiple is invalid. Received: " + tag);
            }
            // Index 55, the single meditation album item, builds MeditationAlbumItemBindingImpl.
            // Index 61, the member landing album item, builds MeditationAlbumItemBindingImpl2.
            case 55: {
                if ("layout/item_meditation_album_single_0".equals(tag)) {
                    return new MeditationAlbumItemBindingImpl(mapper, view);
                }
                throw new IllegalArgumentException("The tag for item_meditation_album_single is invalid. Received: " + tag);
            }
            // The meditation group rows at 56 to 58 are the description, the simple section and
            // the two-line section. The two-line section uses MeditationSectionAllBinding rather
            // than a class named after its layout.
            case 56: {
                if ("layout/item_meditation_group_description_0".equals(tag)) {
                    return new MeditationGroupDescriptionBindingImpl(mapper, view);
                }
                throw new IllegalArgumentException("The tag for item_meditation_group_description is invalid. Received: " + tag);
            }
            case 57: {
                if ("layout/item_meditation_group_section_simple_0".equals(tag)) {
                    return new MeditationGroupSectionSimpleBindingImpl(mapper, view);
                }
                throw new IllegalArgumentException("The tag for item_meditation_group_section_simple is invalid. Received: " + tag);
            }
            case 58: {
                if ("layout/item_meditation_group_section_twoline_0".equals(tag)) {
                    return new MeditationSectionAllBinding(mapper, view);
                }
                throw new IllegalArgumentException("The tag for item_meditation_group_section_twoline is invalid. Received: " + tag);
            }
            // The market article row at 59 builds MeditationMarketArticleBindingImpl, and the
            // meditation section row at 60 builds CardItemBinding2.
            case 59: {
                if ("layout/item_meditation_market_article_0".equals(tag)) {
                    return new MeditationMarketArticleBindingImpl(mapper, view);
                }
                throw new IllegalArgumentException("The tag for item_meditation_market_article is invalid. Received: " + tag);
            }
            case 60: {
                if ("layout/item_meditation_section_0".equals(tag)) {
                    return new CardItemBinding2(mapper, view);
                }
                throw new IllegalArgumentException("The tag for item_meditation_section is invalid. Received: " + tag);
            }
            case 61: {
                if ("layout/item_member_landing_meditation_album_0".equals(tag)) {
                    return new MeditationAlbumItemBindingImpl2(mapper, view);
                }
                throw new IllegalArgumentException("The tag for item_member_landing_meditation_album is invalid. Received: " + tag);
            }
            case 62: {
                if ("layout/item_member_payment_plan_0".equals(tag)) {
                    return new PaymentPlanItemBinding(mapper, view);
                }
                throw new IllegalArgumentException("The tag for item_member_payment_plan is invalid. Received: " + tag);
            }
            case 63: {
                if ("layout/item_member_scenes_gallery_0".equals(tag)) {
                    return new MemberLandingBinding2(mapper, view);
                }
                throw new IllegalArgumentException("The tag for item_member_scenes_gallery is invalid. Received: " + tag);
            }
            // Mode entry and mode scene rows, 64 and 65, build ModeEntryBindingImpl and
            // ModeSceneItemBindingImpl.
            case 64: {
                if ("layout/item_mode_entry_0".equals(tag)) {
                    return new ModeEntryBindingImpl(mapper, view);
                }
                throw new IllegalArgumentException("The tag for item_mode_entry is invalid. Received: " + tag);
            }
            case 65: {
                if ("layout/item_mode_scene_0".equals(tag)) {
                    return new ModeSceneItemBindingImpl(mapper, view);
                }
                throw new IllegalArgumentException("The tag for item_mode_scene is invalid. Received: " + tag);
            }
            case 66: {
                if ("layout/item_optimization_guide_0".equals(tag)) {
                    return new OptimizationGuideItemBindingImpl(mapper, view);
                }
                throw new IllegalArgumentException("The tag for item_optimization_guide is invalid. Received: " + tag);
            }
            // The recent meditation row at 67 builds RecentMeditationItemBindingImpl.
            case 67: {
                if ("layout/item_recent_meditation_0".equals(tag)) {
                    return new RecentMeditationItemBindingImpl(mapper, view);
                }
                throw new IllegalArgumentException("The tag for item_recent_meditation is invalid. Received: " + tag);
            }
            // 68 and 69 are the duration and volume rows of the settings panel, bound through
            // SettingsPanelBindingImpl and SoundPanelBindingImpl.
            case 68: {
                if ("layout/item_settings_panel_duration_0".equals(tag)) {
                    return new SettingsPanelBindingImpl(mapper, view);
                }
                throw new IllegalArgumentException("The tag for item_settings_panel_duration is invalid. Received: " + tag);
            }
            case 69: {
                if ("layout/item_settings_panel_volume_0".equals(tag)) {
                    return new SoundPanelBindingImpl(mapper, view);
                }
                throw new IllegalArgumentException("The tag for item_settings_panel_volume is invalid. Received: " + tag);
            }
            // Index 70 builds ActionsBinding and 71 builds SoundCardBinding. Their order follows
            // the underscore-before-s sort noted at the table.
            case 70: {
                if ("layout/item_sleep_preference_wake_task_0".equals(tag)) {
                    return new ActionsBinding(mapper, view);
                }
                throw new IllegalArgumentException("The tag for item_sleep_preference_wake_task is invalid. Received: " + tag);
            }
            case 71: {
                if ("layout/item_sleep_preferences_wake_scene_0".equals(tag)) {
                    return new SoundCardBinding(mapper, view);
                }
                throw new IllegalArgumentException("The tag for item_sleep_preferences_wake_scene is invalid. Received: " + tag);
            }
            // The stat summary row at 72 builds ItemDiaryBinding, separate from the diary screen
            // at index 1.
            case 72: {
                if ("layout/item_stat_summary_0".equals(tag)) {
                    return new ItemDiaryBinding(mapper, view);
                }
                throw new IllegalArgumentException("The tag for item_stat_summary is invalid. Received: " + tag);
            }
            // layout_alert_bar at 73 and layout_common_daily_note at 74 begin the layout_ block,
            // which runs up to index 83.
            case 73: {
                if ("layout/layout_alert_bar_0".equals(tag)) {
                    return new LayoutAlertBarBinding2(mapper, view);
                }
                throw new IllegalArgumentException("The tag for layout_alert_bar is invalid. Received: " + tag);
            }
            case 74: {
                if ("layout/layout_common_daily_note_0".equals(tag)) {
                    return new LayoutCommonDailyNoteBinding(mapper, view);
                }
                throw new IllegalArgumentException("The tag for layout_common_daily_note is invalid. Received: " + tag);
            }
            case 75: {
                if ("layout/layout_home_menu_login_container_0".equals(tag)) {
                    return new LoginBindingImpl(mapper, view);
                }
                throw new IllegalArgumentException("The tag for layout_home_menu_login_container is invalid. Received: " + tag);
            }
            case 76: {
                if ("layout/layout_home_menu_user_info_0".equals(tag)) {
                    return new FragmentUserInfoBindingImpl(mapper, view);
                }
                throw new IllegalArgumentException("The tag for layout_home_menu_user_info is invalid. Received: " + tag);
            }
            // The share card item at 77 and the page intro at 78 build
            // LayoutItemShareCardBindingImpl and PageIntroBindingImpl.
            case 77: {
                if ("layout/layout_item_share_card_0".equals(tag)) {
                    return new LayoutItemShareCardBindingImpl(mapper, view);
                }
                throw new IllegalArgumentException("The tag for layout_item_share_card is invalid. Received: " + tag);
            }
            case 78: {
                if ("layout/layout_page_intro_0".equals(tag)) {
                    return new PageIntroBindingImpl(mapper, view);
                }
                throw new IllegalArgumentException("The tag for layout_page_intro is invalid. Received: " + tag);
            }
            // 79 and 80 are the plain and square daily note share layouts. Each tag must carry the
            // full name, so layout/layout_share_daily_note_0 on the square variant's root throws
            // at case 80.
            case 79: {
                if ("layout/layout_share_daily_note_0".equals(tag)) {
                    return new ShareDailyNoteBindingImpl(mapper, view);
                }
                throw new IllegalArgumentException("The tag for layout_share_daily_note is invalid. Received: " + tag);
            }
            case 80: {
                if ("layout/layout_share_daily_note_square_0".equals(tag)) {
                    return new ShareDailyNoteSquareBindingImpl(mapper, view);
                }
                throw new IllegalArgumentException("The tag for layout_share_daily_note_square is invalid. Received: " + tag);
            }
            // The three share report layouts, 81 to 83, cover focus, meditation and sleep. Only
            // the sleep one, at 83, uses a class without the Impl suffix.
            case 81: {
                if ("layout/layout_share_focus_report_0".equals(tag)) {
                    return new LayoutShareFocusReportBindingImpl(mapper, view);
                }
                throw new IllegalArgumentException("The tag for layout_share_focus_report is invalid. Received: " + tag);
            }
            case 82: {
                if ("layout/layout_share_meditation_report_0".equals(tag)) {
                    return new LayoutShareMeditationReportBindingImpl(mapper, view);
                }
                throw new IllegalArgumentException("The tag for layout_share_meditation_report is invalid. Received: " + tag);
            }
            case 83: {
                if ("layout/layout_share_sleep_report_0".equals(tag)) {
                    return new LayoutShareSleepReportBinding(mapper, view);
                }
                throw new IllegalArgumentException("The tag for layout_share_sleep_report is invalid. Received: " + tag);
            }
            // The page_ layouts run from 84 to 90. The feature introduction, member banner and
            // optimization guide pages use classes ending in 2.
            case 84: {
                if ("layout/page_feature_introduction_0".equals(tag)) {
                    return new PageFeatureIntroductionBinding2(mapper, view);
                }
                throw new IllegalArgumentException("The tag for page_feature_introduction is invalid. Received: " + tag);
            }
            case 85: {
                if ("layout/page_meditation_market_banner_0".equals(tag)) {
                    return new PageMeditationMarketBannerBinding(mapper, view);
                }
                throw new IllegalArgumentException("The tag for page_meditation_market_banner is invalid. Received: " + tag);
            }
            case 86: {
                if ("layout/page_member_banner_0".equals(tag)) {
                    return new PageMemberBannerBinding2(mapper, view);
                }
                throw new IllegalArgumentException("The tag for page_member_banner is invalid. Received: " + tag);
            }
            case 87: {
                if ("layout/page_optimization_guide_0".equals(tag)) {
                    return new PageOptimizationGuideBinding2(mapper, view);
                }
                throw new IllegalArgumentException("The tag for page_optimization_guide is invalid. Received: " + tag);
            }
            // The relax banner suggestion page at 88 builds SuggestionWidgetBindingImpl.
            case 88: {
                if ("layout/page_relax_banner_suggestion_0".equals(tag)) {
                    return new SuggestionWidgetBindingImpl(mapper, view);
                }
                throw new IllegalArgumentException("The tag for page_relax_banner_suggestion is invalid. Received: " + tag);
            }
            case 89: {
                if ("layout/page_relax_scene_0".equals(tag)) {
                    return new PageRelaxSceneBindingImpl(mapper, view);
                }
                throw new IllegalArgumentException("The tag for page_relax_scene is invalid. Received: " + tag);
            }
            // page_sleep_scene at 90 yields SleepSetupBindingImpl, while page_relax_scene at 89
            // has its own PageRelaxSceneBindingImpl.
            case 90: {
                if ("layout/page_sleep_scene_0".equals(tag)) {
                    return new SleepSetupBindingImpl(mapper, view);
                }
                throw new IllegalArgumentException("The tag for page_sleep_scene is invalid. Received: " + tag);
            }
            // The scene list preference widget at 91 builds ListSceneWidgetBindingImpl.
            case 91: {
                if ("layout/preference_widget_list_scene_0".equals(tag)) {
                    return new ListSceneWidgetBindingImpl(mapper, view);
                }
                throw new IllegalArgumentException("The tag for preference_widget_list_scene is invalid. Received: " + tag);
            }
            // The four report_content_ layouts, 92 to 95, each get a distinct class: BubbleBinding
            // for breath, then FocusReportBinding, ReportContentMeditationBinding and
            // ReportContentSleepBinding.
            case 92: {
                if ("layout/report_content_breath_0".equals(tag)) {
                    return new BubbleBinding(mapper, view);
                }
                throw new IllegalArgumentException("The tag for report_content_breath is invalid. Received: " + tag);
            }
            case 93: {
                if ("layout/report_content_focus_0".equals(tag)) {
                    return new FocusReportBinding(mapper, view);
                }
                throw new IllegalArgumentException("The tag for report_content_focus is invalid. Received: " + tag);
            }
            case 94: {
                if ("layout/report_content_meditation_0".equals(tag)) {
                    return new ReportContentMeditationBinding(mapper, view);
                }
                throw new IllegalArgumentException("The tag for report_content_meditation is invalid. Received: " + tag);
            }
            case 95: {
                if ("layout/report_content_sleep_0".equals(tag)) {
                    return new ReportContentSleepBinding(mapper, view);
                }
                throw new IllegalArgumentException("The tag for report_content_sleep is invalid. Received: " + tag);
            }
            // Index 96 is the last entry in both the table and this switch.
            case 96: {
                if ("layout/share_image_report_breath_0".equals(tag)) {
                    return new BreathReportBinding(mapper, view);
                }
                // As in every case, this throw fires only after the layout id was found in the
                // table. A failure here means the view's tag disagrees with the id passed in, not
                // that the layout is unknown.
                throw new IllegalArgumentException("The tag for share_image_report_breath is invalid. Received: " + tag);
            }
        }
        // Only an index outside 51 to 96 reaches this null.
        return null;
    }
    //endregion

}

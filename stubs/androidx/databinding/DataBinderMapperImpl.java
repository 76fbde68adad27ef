// Stand-in for the bootstrap androidx.databinding.DataBinderMapperImpl that data binding generates for an app, which
// no registry serves: hands each layout on to the app's mapper, io.moreless.tide2.DataBinderMapperImpl (loaded by
// name, the runtime's way for module mappers), and through it to the mappers it depends on. The table below is the
// app mapper's layouts, for the tag lookup that the app's mapper lacks.
package androidx.databinding;

import java.util.HashMap;
import java.util.Map;

public class DataBinderMapperImpl extends MergedDataBinderMapper {
    private static final String APP_PACKAGE = "io.moreless.tide2";

    DataBinderMapperImpl() {
        addMapper(APP_PACKAGE);
    }

    /** The app mapper's table: layout name, binding class in APP_PACKAGE.binding; in the app mapper's order. */
    private static final String[] LAYOUT_BINDINGS = {
            "activity_diary", "TideDetailBindingImpl",
            "activity_home_content", "HomeBindingImpl",
            "activity_member_landing", "MemberLandingBinding",
            "activity_member_landing_simple", "MemberLandingBindingImpl",
            "activity_member_landing_simple_cn", "FragmentMemberBinding",
            "activity_optimization_guide_pages", "GuidePagerBinding",
            "activity_reminders", "RemindersBinding2",
            "activity_screen_lock_focus", "FocusFragmentBinding2",
            "adapter_item_int_value_picker", "ClickableTextBindingImpl",
            "adapter_item_reminder", "ReminderItemBindingImpl",
            "dialog_emoji_alert", "DialogEmojiAlertBinding2",
            "dialog_payment_selector", "PaymentMethodsBinding",
            "footer_meditation_market", "SceneFooterBinding",
            "fragment_alarm_setup_nap", "NapTimeBindingImpl",
            "fragment_alarm_setup_sleep", "SleepAlarmSetupBindingImpl",
            "fragment_breath_mode", "ModeBreathBinding",
            "fragment_dialog_action_sheet", "TitledListBinding",
            "fragment_focus_timer", "FocusFragmentBinding",
            "fragment_home_menu", "HomeMenuBindingImpl",
            "fragment_meditation", "MeditationBinding",
            "fragment_meditation_album", "BottomItemsBindingImpl",
            "fragment_meditation_market", "FragmentMeditationMarketBinding2",
            "fragment_mode_report", "ReportSceneBindingImpl",
            "fragment_relax", "MeditationBinding2",
            "fragment_scene_detail", "SceneDetailItemBindingImpl",
            "fragment_scenes_manager", "ScenesManagerBannerBinding",
            "fragment_sleep_alarm_setup", "SleepModeBindingImpl",
            "fragment_sleep_settings_wake_scenes", "SleepSettingsWakeScenesBindingImpl",
            "fragment_sleep_timer", "SleepModeBinding",
            "fragment_sleep_wake_task_shake", "SleepWakeTaskShakeBindingImpl",
            "header_meditation_album", "SceneDetailHeaderBinding",
            "header_meditation_market", "TitleSubtitleBinding",
            "include_meditation_market_error", "MarketErrorIncludeBindingImpl",
            "include_member_card_full", "CardItemBindingImpl",
            "include_member_card_mini", "MemberCardBindingImpl",
            "include_member_faq", "AboutActionsBinding",
            "include_member_landing_banner", "IncludeMemberLandingBannerBinding",
            "include_member_landing_meditations", "AlbumsBindingImpl",
            "include_member_landing_scenes", "FragmentMemberLandingBindingImpl",
            "include_member_payment_plan", "MemberPlanPaymentBinding",
            "include_relax_settings_panel", "IncludeRelaxSettingsPanelBindingImpl",
            "item_action_sheet", "ItemActionSheetBinding",
            "item_alarm_setup_sleep_option", "ItemAlarmSetupSleepOptionBinding",
            "item_announcement_page", "ItemAnnouncementPageBinding",
            "item_avatar_carousel", "ImageFrameBindingImpl",
            "item_dialog_payment_method_selection", "ChoiceItemBindingImpl",
            "item_guide_page", "ReportButtonBinding",
            "item_header_meditation_album", "ItemHeaderMeditationAlbumBinding2",
            "item_immersive_allowed_app", "ImmersiveAllowedAppBindingImpl",
            "item_manage_scene", "SceneItemBinding",
            "item_manage_scene_section_added", "ManageSceneSectionAddedBindingImpl",
            "item_meditation_album_base", "SubscribeItemBinding",
            "item_meditation_album_mini", "ItemMeditationAlbumMiniBindingImpl",
            "item_meditation_album_multiple", "ItemMeditationAlbumBindingImpl",
            "item_meditation_album_single", "MeditationAlbumItemBindingImpl",
            "item_meditation_group_description", "MeditationGroupDescriptionBindingImpl",
            "item_meditation_group_section_simple", "MeditationGroupSectionSimpleBindingImpl",
            "item_meditation_group_section_twoline", "MeditationSectionAllBinding",
            "item_meditation_market_article", "MeditationMarketArticleBindingImpl",
            "item_meditation_section", "CardItemBinding2",
            "item_member_landing_meditation_album", "MeditationAlbumItemBindingImpl2",
            "item_member_payment_plan", "PaymentPlanItemBinding",
            "item_member_scenes_gallery", "MemberLandingBinding2",
            "item_mode_entry", "ModeEntryBindingImpl",
            "item_mode_scene", "ModeSceneItemBindingImpl",
            "item_optimization_guide", "OptimizationGuideItemBindingImpl",
            "item_recent_meditation", "RecentMeditationItemBindingImpl",
            "item_settings_panel_duration", "SettingsPanelBindingImpl",
            "item_settings_panel_volume", "SoundPanelBindingImpl",
            "item_sleep_preference_wake_task", "ActionsBinding",
            "item_sleep_preferences_wake_scene", "SoundCardBinding",
            "item_stat_summary", "ItemDiaryBinding",
            "layout_alert_bar", "LayoutAlertBarBinding2",
            "layout_common_daily_note", "LayoutCommonDailyNoteBinding",
            "layout_home_menu_login_container", "LoginBindingImpl",
            "layout_home_menu_user_info", "FragmentUserInfoBindingImpl",
            "layout_item_share_card", "LayoutItemShareCardBindingImpl",
            "layout_page_intro", "PageIntroBindingImpl",
            "layout_share_daily_note", "ShareDailyNoteBindingImpl",
            "layout_share_daily_note_square", "ShareDailyNoteSquareBindingImpl",
            "layout_share_focus_report", "LayoutShareFocusReportBindingImpl",
            "layout_share_meditation_report", "LayoutShareMeditationReportBindingImpl",
            "layout_share_sleep_report", "LayoutShareSleepReportBinding",
            "page_feature_introduction", "PageFeatureIntroductionBinding2",
            "page_meditation_market_banner", "PageMeditationMarketBannerBinding",
            "page_member_banner", "PageMemberBannerBinding2",
            "page_optimization_guide", "PageOptimizationGuideBinding2",
            "page_relax_banner_suggestion", "SuggestionWidgetBindingImpl",
            "page_relax_scene", "PageRelaxSceneBindingImpl",
            "page_sleep_scene", "SleepSetupBindingImpl",
            "preference_widget_list_scene", "ListSceneWidgetBindingImpl",
            "report_content_breath", "BubbleBinding",
            "report_content_focus", "FocusReportBinding",
            "report_content_meditation", "ReportContentMeditationBinding",
            "report_content_sleep", "ReportContentSleepBinding",
            "share_image_report_breath", "BreathReportBinding",
    };

    private static final Map<String, String> BINDING_BY_LAYOUT = new HashMap<>();

    static {
        for (int i = 0; i < LAYOUT_BINDINGS.length; i += 2) {
            BINDING_BY_LAYOUT.put(LAYOUT_BINDINGS[i], APP_PACKAGE + ".binding." + LAYOUT_BINDINGS[i + 1]);
        }
    }

    /**
     * The app's mapper has no tag lookup of its own, so a root tag "layout/name_0" of one of its layouts is turned
     * into R.layout.name here (DataBindingUtil.bind(root) needs it).
     */
    @Override
    public int getLayoutId(String tag) {
        int layoutId = super.getLayoutId(tag);
        // Unlike the generated bootstrap mapper, which only registers the module mappers and
        // leaves tag lookup to them, this stub falls back to its own layout table when the merged
        // mappers return 0.
        return layoutId != 0 ? layoutId : layoutIdOf(tag);
    }

    static int layoutIdOf(String tag) {
        // Only tags shaped layout/<name>_0 are accepted; for example, layout/fragment_relax_0
        // yields the name fragment_relax, while a null tag or layout/fragment_relax gives 0.
        if (tag == null || !tag.startsWith("layout/") || !tag.endsWith("_0")) {
            return 0;
        }
        String layout = tag.substring("layout/".length(), tag.length() - "_0".length());
        if (!BINDING_BY_LAYOUT.containsKey(layout)) {
            return 0;
        }
        try {
            // The id is the static field of that name in io.moreless.tide2.R$layout; only names
            // listed in LAYOUT_BINDINGS reach this point, and a missing class or field yields 0.
            return Class.forName(APP_PACKAGE + ".R$layout").getField(layout).getInt(null);
        } catch (ReflectiveOperationException e) {
            return 0;
        }
    }
}

/*
 * Observable state for a meditation's settings panels: the album behind the player panel and
 * timer, the chosen language section, that section's filtered resources and the selected resource.
 * Setting a language section derives the filtered list, and its first entry is selected only while
 * nothing is selected yet. getTimerLabel and getPanelLabel turn the current album and section into
 * display text, and they return null whenever a needed piece is missing.
 */
package io.moreless.tide2.relax.viewmodel;

import android.app.Application;

import io.moreless.tide2.R;
import io.moreless.tide2.common.lifecycle.ObservableAndroidViewModel;
import io.moreless.tide2.common.album.Album;
import io.moreless.tide2.common.album.Resource;
import io.moreless.tide2.common.album.Section;
import io.moreless.tide2.common.album.Album2;
import io.moreless.tide2.common.model.meditation.MeditationMetadata;
import io.moreless.tide2.model.TextValue;

import java.util.List;

public final class RelaxSettingsViewModel extends ObservableAndroidViewModel {
    private Album panelSettings;
    private Album2 timerSettings;
    private Section language;
    private Resource selectedLanguage;
    private List<Resource> languages;
    private MeditationMetadata metadata;


    public RelaxSettingsViewModel(Application application) {
        super(application);
    }

    public MeditationMetadata getMetadata() {
        return metadata;
    }

    public void setMetadata(MeditationMetadata metadata) {
        this.metadata = metadata;
    }

    public void setPanelSettings(Album settings) {
        this.panelSettings = settings;
        // The same album also becomes the timer settings, so both getters return it and the timer
        // change codes fire.
        setTimerSettings(settings);
    }

    public Album getPanelSettings() {
        return panelSettings;
    }

    public Album2 getTimerSettings() {
        return timerSettings;
    }

    public void setTimerSettings(Album2 timerSettings) {
        this.timerSettings = timerSettings;
        // Notifies on every call, even when the same value is set again.
        notifyChange(2);
        notifyChange(96);
    }

    public Section getLanguage() {
        return language;
    }

    /**
     * 设置语言
     *
     * @param language 语言section
     */
    public void setLanguage(Section language) {
        this.language = language;
        notifyChange(78);
        notifyChange(96);

        notifyChange(51);

        final List<Resource> languages;
        if (language != null) {
            // 按偏好语言列表筛选section中的资源
            final Application app = this.getApplication();
            final String[] preferredLanguages = app.getResources().getStringArray(R.array.value_languages_key_iso639);
            // The section's resources are filtered against the language codes from the resource
            // array; a null section gives a null list.
            languages = language.filterResourcesByLocale(preferredLanguages);
        } else {
            languages = null;
        }

        // 设置活跃语言列表, 尚未选择语言时选择第一个
        setLanguages(languages);
    }

    public List<Resource> getLanguages() {
        return languages;
    }

    private void setLanguages(List<Resource> languages) {
        this.languages = languages;
        // 尚未选择语言时, 选择第一个
        if (selectedLanguage == null) {
            // An existing selection is kept, so switching sections leaves the earlier selected
            // resource in place; an empty or null list selects null.
            setSelectedLanguage(languages != null && !languages.isEmpty() ? languages.get(0) : null);
        }
        notifyChange(136);
    }

    /**
     * 当前活跃语言
     *
     * @return 活跃语言
     */
    public Resource getSelectedLanguage() {
        return selectedLanguage;
    }

    private void setSelectedLanguage(Resource language) {
        this.selectedLanguage = language;
        notifyChange(90);
    }

    /**
     * 获取计时设置的label
     *
     * @return label
     */
    public String getTimerLabel() {

        final Album2 timerSettings = this.timerSettings;
        if (timerSettings == null) return null;

        final Section language = this.language;
        if (language == null) return null;

        final Application application = this.getApplication();

        // section少于2个时, 使用album名字
        if (timerSettings.getSectionCount() < 2) {
            return timerSettings.getName().resolveString(application);
        }


        return language.getName().resolveString(application);
    }

    /**
     * 获取播放面板文字
     *
     * @return 播放面板文字
     */
    public String getPanelLabel() {
        final Album panelSettings = this.panelSettings;
        if (panelSettings == null) return null;

        // section不多于1个时不显示
        if (panelSettings.getSectionCount() <= 1) return null;

        final Section language = this.language;
        if (language == null) return null;

        final TextValue nameText = language.getName();
        if (nameText == null) return null;

        final Application application = this.getApplication();
        return nameText.resolveString(application);
    }


    public void selectLanguage(int position) {
        final List<Resource> languages = this.languages;
        if (languages != null) {
            // position must lie within the list or List.get throws; without a list the call does
            // nothing.
            setSelectedLanguage(languages.get(position));
        }
    }
}

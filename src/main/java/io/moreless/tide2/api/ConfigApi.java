package io.moreless.tide2.api;

import android.content.Context;

import io.moreless.tide2.config.ChannelConfig;
import io.moreless.tide2.config.HttpClientProvider;
import io.moreless.tide2.config.MoshiHolder;
import io.moreless.tide2.model.AllowedAppsSuggestions;
import io.moreless.tide2.model.UpdateAlert;
import io.moreless.tide2.api.member.MemberLandingData;

import java.util.List;

import llI.l.lIIlI;

/**
 * Fetches static JSON from the pics host and is built outside ApiClient, so it gets no
 * CookieInterceptor and no lIIlI converter.
 */
public interface ConfigApi {
    Factory FACTORY = Factory.INSTANCE;

    @llI.l.lIl_2(I = "config/android/allowed_apps_suggestions.json")
    llI.l_2<AllowedAppsSuggestions> getDefaultAllowedApps();

    /**
     * For example, locale "zh-Hans" requests allowed_apps_suggestions_zh-Hans.json.
     */
    @llI.l.lIl_2(I = "config/android/allowed_apps_suggestions_{bcp47}.json")
    llI.l_2<AllowedAppsSuggestions> getAllowedAppsSuggestionsForLocale(@lIIlI(I = "bcp47") String locale);

    @llI.l.lIl_2(I = "config/member_landing_data.json")
    llI.l_2<MemberLandingData> getMemberLandingData();

    @llI.l.lIl_2(I = "config/android/update_alerts.json")
    llI.l_2<List<UpdateAlert>> getUpdateAlerts();

    final class Factory {
        static final Factory INSTANCE = new Factory();

        private Factory() {
        }

        public final ConfigApi create2(Context context) {
            lI.lll.l.llII.l(context, "context");
            llI.llII.I_2 builder = new llI.llII.I_2()
                    .I((llI.lII_2.I_2) llI.I.I.I_2.I(MoshiHolder.INSTANCE.getMoshi()))
                    .I(HttpClientProvider.instance.getClient(context));
            // The promo flag is read once per create2 call, so a ConfigApi already built keeps its
            // host. Paths here lack a leading slash, so they resolve under debug/ too.
            if (ChannelConfig.instance.isPromoEnabled(context)) {
                builder.I("https://pics.service.example/debug/");
            } else {
                builder.I("https://pics.service.example/");
            }
            Object api = builder
                    .I()
                    .I(ConfigApi.class);
            lI.lll.l.llII.I(api, "builder.build().create(S\u2026ticResources::class.java)");
            return (ConfigApi) api;
        }
    }
}

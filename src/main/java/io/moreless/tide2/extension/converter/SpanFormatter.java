/*
 * Formats one FocusRecord.SceneSpan as sceneId:start-end, for example rain:100-200; formatSpans
 * passes INSTANCE to joinToString, and parseSpans reads the form back by splitting on ':' and '-'.
 */
package io.moreless.tide2.extension.converter;

import io.moreless.tide2.model.FocusRecord;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class SpanFormatter extends Lambda<String> implements Function1<FocusRecord.SceneSpan, String> {
    public static final SpanFormatter INSTANCE = new SpanFormatter();

    SpanFormatter() {
        super(1);
    }

    @Override
    public final String invoke(FocusRecord.SceneSpan scene) {
        Intrinsics.checkParameterIsNotNull(scene, "scene");
        return scene.getSceneId() + ":" + scene.getStartTime() + "-" + scene.getEndTime();
    }
}

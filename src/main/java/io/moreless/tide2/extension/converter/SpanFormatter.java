package io.moreless.tide2.extension.converter;

import io.moreless.tide2.model.FocusRecord;

import lI.lll.I.l_2;
import lI.lll.l.llII;
import lI.lll.l.llIl;

final class SpanFormatter extends llIl implements l_2<FocusRecord.SceneSpan, String> {
    public static final SpanFormatter INSTANCE = new SpanFormatter();

    SpanFormatter() {
        super(1);
    }

    @Override
    public final String I(FocusRecord.SceneSpan scene) {
        llII.l(scene, "scene");
        return scene.getSceneId() + ":" + scene.getStart() + "-" + scene.getEnd();
    }
}

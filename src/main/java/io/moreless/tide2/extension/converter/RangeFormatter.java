package io.moreless.tide2.extension.converter;

import io.moreless.tide2.model.FocusRecord;

import lI.lll.I.l_2;
import lI.lll.l.llII;
import lI.lll.l.llIl;

final class RangeFormatter extends llIl implements l_2<FocusRecord.Interruption, String> {
    public static final RangeFormatter INSTANCE = new RangeFormatter();

    RangeFormatter() {
        super(1);
    }

    @Override
    public final String I(FocusRecord.Interruption range) {
        llII.l(range, "interruption");
        return range.getStart() + "-" + range.getEnd();
    }
}

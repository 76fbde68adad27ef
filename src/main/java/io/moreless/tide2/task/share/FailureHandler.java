package io.moreless.tide2.task.share;

import lI.lIIlI;
import lI.lll.l.llIl;

import ll.I.I.llII;

final class FailureHandler extends llIl implements lI.lll.I.l_2 {
    final llII deferred;

    FailureHandler(llII deferred) {
        super(1);
        this.deferred = deferred;
    }

    @Override
    public Object I(Object o) {
        invoke((Exception) o);
        return lIIlI.I;
    }

    /**
     * Hands the exception from any failed stage to deferred, the same object renderShareReport
     * returned.
     */
    public final void invoke(Exception it) {
        lI.lll.l.llII.l(it, "it");
        this.deferred.l(it);
    }
}

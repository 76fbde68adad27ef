package io.moreless.tide2.common.view.behavior

/** Gives the panel [state] back as a restored saved state does: no settling and no callback; the next layout places it. */
fun ModeBottomPanelBehavior.restoreState(state: Int) {
    this.state = state
}

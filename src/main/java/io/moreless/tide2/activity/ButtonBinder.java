/*
 * Function that styles a TideButton from one ButtonInfo, copying its text, text color, background
 * color and border color; IntroActivity builds one per selected page and passes it to
 * setupNextButton.
 */
package io.moreless.tide2.activity;

import io.moreless.tide2.common.button.ButtonInfo;
import io.moreless.tide2.common.view.TideButton;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class ButtonBinder extends Lambda implements Function1 {
    final ButtonInfo $buttonInfo;

    public final void bindButton(TideButton it) {
        Intrinsics.checkParameterIsNotNull(it, "it");
        it.setText(this.$buttonInfo.getText());
        it.setTextColor(this.$buttonInfo.getTextColor());
        it.setButtonBackgroundColor(this.$buttonInfo.getBackgroundColor());
        it.setButtonBackgroundBorderColor(this.$buttonInfo.getBackgroundBorderColor());
    }

    ButtonBinder(ButtonInfo buttonInfo) {
        super(1);
        this.$buttonInfo = buttonInfo;
    }

    @Override
    public Object invoke(Object button) {
        // The argument is cast to TideButton, so any other type throws ClassCastException, and a
        // null fails the parameter check in bindButton.
        this.bindButton((TideButton) button);
        return Unit.INSTANCE;
    }
}

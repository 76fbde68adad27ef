package io.moreless.tide2.extension.network.converter;

import lI.lIIlI;
import lI.lll.l.llII;

import llI.lII_2;

import okhttp3.ResponseBody;

public final class ResponseBodyValidator implements lII_2<ResponseBody, lIIlI> {
    public static final ResponseBodyValidator INSTANCE = new ResponseBodyValidator();

    private ResponseBodyValidator() {
    }

    @Override
    public lIIlI I(ResponseBody responseBody) {
        validate(responseBody);
        return lIIlI.I;
    }

    public void validate(ResponseBody responseBody) {
        llII.l(responseBody, "value");
    }
}

package io.moreless.tide2.extension.network.converter;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

import retrofit2.Converter;

import okhttp3.ResponseBody;

public final class ResponseBodyValidator implements Converter<ResponseBody, Unit> {
    public static final ResponseBodyValidator INSTANCE = new ResponseBodyValidator();

    private ResponseBodyValidator() {
    }

    @Override
    public Unit convert(ResponseBody responseBody) {
        validate(responseBody);
        // Nothing is read from the body, so it is closed here and its connection freed.
        responseBody.close();
        return Unit.INSTANCE;
    }

    public void validate(ResponseBody responseBody) {
        Intrinsics.checkParameterIsNotNull(responseBody, "value");
    }
}

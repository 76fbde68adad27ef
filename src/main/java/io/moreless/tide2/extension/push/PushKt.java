/*
 * Adapts the push SDK's callback-style alias and tag calls into Kovenant promises. Each public
 * method creates a Deferred on Kovenant's default context and hands the SDK a callback that
 * settles it through PromiseExtensions. It then returns the promise at once, before the SDK
 * answers. Alias calls resolve with Unit, getTags resolves with the tag list, and addTags and
 * deleteTags share onTagResult, which also checks the result's status. Failures reported by the
 * SDK reach the caller as rejections, not as thrown exceptions.
 */
package io.moreless.tide2.extension.push;

import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.umeng.message.common.inter.ITagManager;
import com.umeng.message.tag.TagManager;

import io.moreless.tide2.extension.PromiseExtensions;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

import nl.komponents.kovenant.Promise;
import nl.komponents.kovenant.Deferred;
import nl.komponents.kovenant.Kovenant;
import nl.komponents.kovenant.KovenantApi;

/**
 * Compat with Umeng push
 */

public final class PushKt {
    /**
     * Wraps the callback-based alias call so the caller gets a Promise that settles when the push
     * SDK reports back.
     */
    public static final Promise<Unit, Exception> addAlias(PushAgent receiver$0, String alias, String type) {
        Intrinsics.checkParameterIsNotNull(receiver$0, "receiver$0");
        Intrinsics.checkParameterIsNotNull(alias, "alias");
        Intrinsics.checkParameterIsNotNull(type, "type");
        // The callback below captures this deferred; the caller only ever sees its promise.
        final Deferred<Unit, Exception> deferred = KovenantApi.deferred(Kovenant.INSTANCE.getContext());
        receiver$0.addAlias(alias, type, new UTrack.ICallBack() {

            @Override
            public final void onMessage(boolean z, String s) {
                if (z) {
                    PromiseExtensions.tryResolveUnit(deferred);
                } else {
                    // A failed alias call rejects with the SDK's message, or with an empty message
                    // when the SDK passes null.
                    PromiseExtensions.tryReject(deferred, new Exception(s != null ? s : ""));
                }
            }
        });
        return deferred.getPromise();
    }

    /**
     * Removes an alias under the same settling rules as addAlias: it resolves with Unit on success
     * and otherwise rejects with the SDK message, or an empty one.
     */
    public static final Promise<Unit, Exception> deleteAlias(PushAgent receiver$0, String alias, String type) {
        Intrinsics.checkParameterIsNotNull(receiver$0, "receiver$0");
        Intrinsics.checkParameterIsNotNull(alias, "alias");
        Intrinsics.checkParameterIsNotNull(type, "type");
        final Deferred<Unit, Exception> deferred = KovenantApi.deferred(Kovenant.INSTANCE.getContext());
        receiver$0.deleteAlias(alias, type, new UTrack.ICallBack() {
            @Override
            public final void onMessage(boolean z, String s) {
                if (z) {
                    PromiseExtensions.tryResolveUnit(deferred);
                } else {
                    PromiseExtensions.tryReject(deferred, new Exception(s != null ? s : ""));
                }
            }
        });
        return deferred.getPromise();
    }

    /**
     * Resolves with the SDK's tag list. A reported success that carries a null list counts as a
     * failure, so a resolved list is never null.
     */
    public static final Promise<List<String>, Exception> getTags(TagManager receiver$0) {
        Intrinsics.checkParameterIsNotNull(receiver$0, "receiver$0");
        final Deferred<List<String>, Exception> deferred = KovenantApi.deferred(Kovenant.INSTANCE.getContext());
        receiver$0.getTags(new TagManager.TagListCallBack() {

            @Override
            public final void onMessage(boolean z, List<String> strings) {
                if (z && strings != null) {
                    PromiseExtensions.tryResolve(deferred, strings);
                } else {
                    // Rejects with an Exception that has no message, so callers cannot tell a
                    // failed call from a missing list.
                    PromiseExtensions.tryReject(deferred, new Exception());
                }
            }
        });
        return deferred.getPromise();
    }

    /**
     * The tags go to the SDK as the varargs argument after the callback; the result is judged by
     * onTagResult.
     */
    public static final Promise<ITagManager.Result, Exception> addTags(TagManager receiver$0, String... tags) {
        Intrinsics.checkParameterIsNotNull(receiver$0, "receiver$0");
        Intrinsics.checkParameterIsNotNull(tags, "tags");
        final Deferred<ITagManager.Result, Exception> deferred = KovenantApi.deferred(Kovenant.INSTANCE.getContext());
        receiver$0.addTags(new TagManager.TCallBack() {

            @Override
            public final void onMessage(boolean z, ITagManager.Result it) {
                PushKt.onTagResult(deferred, z, it);
            }
        }, tags);
        return deferred.getPromise();
    }

    public static final Promise<ITagManager.Result, Exception> deleteTags(TagManager receiver$0, String... tags) {
        Intrinsics.checkParameterIsNotNull(receiver$0, "receiver$0");
        Intrinsics.checkParameterIsNotNull(tags, "tags");
        final Deferred<ITagManager.Result, Exception> deferred = KovenantApi.deferred(Kovenant.INSTANCE.getContext());
        receiver$0.deleteTags(new TagManager.TCallBack() {

            @Override
            public final void onMessage(boolean z, ITagManager.Result it) {
                PushKt.onTagResult(deferred, z, it);
            }
        }, tags);
        return deferred.getPromise();
    }

    /**
     * Public bridge called from the addTags and deleteTags callbacks; it only forwards to
     * resolveTagResult.
     */
    public static final void onTagResult(Deferred<ITagManager.Result, Exception> $receiver, boolean z, ITagManager.Result it) {
        resolveTagResult($receiver, z, it);
    }

    private static final void resolveTagResult(Deferred<ITagManager.Result, Exception> $receiver, boolean z, ITagManager.Result it) {
        // Success needs both the SDK flag and a non-null result. The status must then equal "ok"
        // under a null-safe comparison, so a null or different status rejects with the result's
        // errors as the message. For example, z true with status "ok" resolves with the result
        // object itself.
        if (z && it != null) {
            if (!Intrinsics.areEqual(it.status, "ok")) {
                PromiseExtensions.tryReject($receiver, new Exception(it.errors));
            } else {
                PromiseExtensions.tryResolve($receiver, it);
            }
        } else {
            PromiseExtensions.tryReject($receiver, new Exception());
        }
    }
}

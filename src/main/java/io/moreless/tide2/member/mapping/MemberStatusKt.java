/*
 * Maps a User's VIP record to a MemberStatus. A missing record gives NOT_MEMBER, and the lifetime
 * flag wins over the expiry status. Otherwise each expiry status maps to one value, and ACTIVATED
 * and WILL_EXPIRE both become ACTIVE.
 */
package io.moreless.tide2.member.mapping;

import io.moreless.tide2.member.model.MemberStatus;
import io.moreless.tide2.model.User;

import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.internal.Intrinsics;

public final class MemberStatusKt {
    public static final MemberStatus toMemberStatus(User user) {
        Intrinsics.checkParameterIsNotNull(user, "receiver$0");
        User.Vip vip = user.getVip();
        MemberStatus status;
        MemberStatus result;
        if (vip != null) {
            if (vip.isLifetimeMember()) {
                result = MemberStatus.LIFETIME;
            } else {
                User.Vip.ExpiryStatus expiryStatus = vip.getStatus();
                // A null expiry status makes this enum switch throw NullPointerException before
                // any case is tried.
                switch (expiryStatus) {
                    case NONE:
                        status = MemberStatus.NOT_MEMBER;
                        break;
                    case ACTIVATED:
                        status = MemberStatus.ACTIVE;
                        break;
                    case LIFETIME:
                        status = MemberStatus.LIFETIME;
                        break;
                    case WILL_EXPIRE:
                        status = MemberStatus.ACTIVE;
                        break;
                    case EXPIRED:
                        status = MemberStatus.EXPIRED;
                        break;
                    // Any enum constant not listed above throws NoWhenBranchMatchedException, so a
                    // new expiry status needs its own case here.
                    default:
                        throw new NoWhenBranchMatchedException();
                }

                result = status;
            }

            status = result;
        } else {
            status = MemberStatus.NOT_MEMBER;
        }

        return status;
    }
}

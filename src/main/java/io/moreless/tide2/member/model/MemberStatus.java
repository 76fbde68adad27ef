/*
 * Five membership states; toMemberStatus returns all of them except NEED_LOGIN.
 */
package io.moreless.tide2.member.model;

public enum MemberStatus {
    NEED_LOGIN,
    NOT_MEMBER,
    ACTIVE,
    LIFETIME,
    EXPIRED
}

/*
 * Declares two boolean queries on a page: isActive and isReady.
 */
package io.moreless.tide2.fragment.sleep;

public interface PageState {
    boolean isActive();

    boolean isReady();
}

package io.moreless.tide2.model;

import lI.lll.l.llII;

/**
 * Generic target url response
 */
public final class UrlResponse {
    /**
     * url is not final and no constructor sets it, so it stays null until assigned. hashCode then
     * returns 0.
     */
    @com.l.I.llI_2(I = "url")
    private String url;

    public final String getUrl() {
        return this.url;
    }

    public boolean equals(Object o) {
        if (this != o) {
            if (o instanceof UrlResponse) {
                UrlResponse response = (UrlResponse) o;

                return llII.I(this.url, response.url);
            } else {
                return false;
            }
        } else {
            return true;
        }
    }

    public int hashCode() {
        String value = this.url;
        return value != null ? value.hashCode() : 0;
    }

    public String toString() {
        return "UrlResponse(url=" + this.url + ")";
    }
}

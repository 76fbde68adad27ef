package io.moreless.tide2.model;

/**
 * One row of the country-code picker: a country, its dialling code and sort key, and whether it
 * opens a new letter section.
 */
public final class CountryInfo {
    private final String name;
    private final String phoneCode;
    private final String sortKey;
    private final boolean header;

    public CountryInfo(String name, String phoneCode, String sortKey, boolean header) {
        this.name = name;
        this.phoneCode = phoneCode;
        this.sortKey = sortKey;
        this.header = header;
    }

    public String name() {
        return name;
    }

    public String phoneCode() {
        return phoneCode;
    }

    public String sortKey() {
        return sortKey;
    }

    public boolean isHeader() {
        return header;
    }
}

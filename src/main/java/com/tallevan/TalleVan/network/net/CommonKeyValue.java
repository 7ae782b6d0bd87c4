package com.tallevan.TalleVan.network.net;

public class CommonKeyValue {
    /**
     * Preferences file that holds the stored cloud login.
     */
    public static final String CloudInfoDir = "cloud_login";
}

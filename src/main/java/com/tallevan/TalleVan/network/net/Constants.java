package com.tallevan.TalleVan.network.net;

public class Constants {
    /**
     * The router's firmware update state; the ordinal is the status of reply 0001.
     */
    public enum FirmwareUpdateStatus {
        PREPARING,
        WAITING,
        DOWNLOADING,
        UPGRADE_STARTED
    }
}

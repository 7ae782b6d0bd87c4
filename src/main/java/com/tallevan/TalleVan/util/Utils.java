package com.tallevan.TalleVan.util;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.Editable;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.tallevan.TalleVan.cons.TenApplication;
import com.tallevan.TalleVan.network.net.data.protocal.body.Protocal0100Parser;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

public class Utils {

    /**
     * True when the text holds a Chinese character.
     */
    public static boolean isChinese(String text) {
        return text.matches(".*[\\u4e00-\\u9fa5].*");
    }

    private static int byteLength(CharSequence text) {
        return text.toString().getBytes(StandardCharsets.UTF_8).length;
    }

    /**
     * An InputFilter body that keeps the text at most max bytes long: null keeps the input, else
     * the part of it that fits.
     */
    public static CharSequence editTextFilter(int max, CharSequence source, int start, int end, Spanned dest) {
        int room = max - byteLength(dest);
        CharSequence input = source.subSequence(start, end);
        if (byteLength(input) <= room) {
            return null;
        }
        int keep = input.length();
        while (keep > 0 && byteLength(input.subSequence(0, keep)) > room) {
            keep--;
        }
        return input.subSequence(0, keep);
    }

    /**
     * Cuts the text back to max bytes as it changes.
     */
    public static class EditChangedListener implements TextWatcher {
        private final int max;

        public EditChangedListener(int max) {
            this.max = max;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            while (byteLength(s) > max) {
                s.delete(s.length() - 1, s.length());
            }
        }
    }

    public static int dip2px(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    private static WifiInfo wifiInfo() {
        WifiManager wifiManager = (WifiManager) TenApplication.getApplication().getSystemService(Context.WIFI_SERVICE);
        return wifiManager.getConnectionInfo();
    }

    /**
     * This phone's Wi-Fi MAC address.
     */
    public static String getMacAddr() {
        return wifiInfo().getMacAddress();
    }

    /**
     * This phone's address on the Wi-Fi.
     */
    public static String getWlanCurrentIp() {
        return intToIp(wifiInfo().getIpAddress());
    }

    /**
     * An IPv4 address as Android's Wi-Fi API gives it (first byte lowest), in dotted form.
     */
    public static String intToIp(int ip) {
        return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "." + ((ip >> 24) & 0xFF);
    }

    /**
     * The MAC address (BSSID) of the access point the phone is on.
     */
    public static String getConnectedWifiMacAddress(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wifiManager.getConnectionInfo().getBSSID();
    }

    /**
     * The language key of the bundled lists: the locale's language, with "tw" for traditional
     * Chinese, "br" for Portuguese, "id" for Indonesian and "cz" for Czech.
     */
    public static String getLanguageForPlugin() {
        Locale locale = Locale.getDefault();
        switch (locale.getLanguage()) {
            case "zh":
                return "TW".equals(locale.getCountry()) || "HK".equals(locale.getCountry()) ? "tw" : "zh";
            case "pt":
                return "br";
            case "in":
                return "id";
            case "cs":
                return "cz";
            default:
                return locale.getLanguage();
        }
    }

    public static void hideSoft(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * True when the router's basic info lists command module cmd.
     */
    public static boolean IsModleCmdAlive(int cmd) {
        Protocal0100Parser basicInfo = TenApplication.getApplication().getBasicInfo();
        return basicInfo != null && basicInfo.modules.contains(cmd);
    }

    public static ArrayList<String> converStringArrToList(String[] array) {
        return new ArrayList<>(Arrays.asList(array));
    }

    /**
     * The product type key of a device: its product name in lower case.
     */
    public static String getProductType(String product, String sn) {
        return product == null ? "" : product.toLowerCase(Locale.ENGLISH);
    }
}

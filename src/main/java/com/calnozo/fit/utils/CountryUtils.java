/*
 * Derives a country code and a SIM operator code from the telephony service, falling back to the
 * default locale when the SIM gives nothing. getCountryIso also handles a comma-separated SIM
 * value by taking its first non-blank part. Telephony failures are swallowed and treated as no
 * value.
 */
package com.calnozo.fit.utils;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Locale;

public class CountryUtils {

    public static String getCountryIso(Context context) {
        String simCountryIso = "";


        // A null telephony service makes the call throw, and the catch leaves the value empty so
        // the locale fallback below is used.
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            simCountryIso = telephonyManager.getSimCountryIso();// 国家码
        } catch (Exception ex) {
        }

        // A blank or whitespace-only SIM value counts as missing.
        if (simCountryIso == null || simCountryIso.trim().equals("")) {
            simCountryIso = getLocaleCountry(context);
        } else {
            // For ",us" the first part is blank, so "us" is used; "fr,de" gives "fr"; if both
            // parts are blank, getLocaleCountry decides. A value without a comma is returned
            // exactly as given.
            if (simCountryIso.contains(",")) {
                String[] countryArr = simCountryIso.split(",");
                if (countryArr != null && countryArr.length > 1) {
                    if (countryArr[0] == null || countryArr[0].trim().equals("")) {
                        if (countryArr[1] == null || countryArr[1].trim().equals("")) {
                            simCountryIso = getLocaleCountry(context);
                        } else {
                            simCountryIso = countryArr[1];
                        }
                    } else {
                        simCountryIso = countryArr[0];
                    }
                }
            }
        }
        return simCountryIso;
    }

    /**
     * Tries the lower-cased SIM country first. The default locale's country, also lower-cased, is
     * used only when that is null or empty or the lookup throws; a null SIM value throws at
     * toLowerCase and so also falls back.
     */
    public static String getLocaleCountry(Context context) {
        String localeCountry = null;
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (manager != null) {
                localeCountry = manager.getSimCountryIso().toLowerCase();
            }
        } catch (Throwable e) {
        }

        if (localeCountry == null || localeCountry.equals("")) {
            Locale locale = Locale.getDefault();
            localeCountry = locale.getCountry().toLowerCase();
        }
        return localeCountry;
    }

    public static String getSimOperatorCode(Context context) {
        // Stays "000" when the context is null or the lookup throws, and is reset to "000" when
        // the operator string is null or empty.
        String simOperatorCode = "000";

        try {
            if (context != null) {
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                simOperatorCode = telephonyManager.getSimOperator();
            }
        } catch (Throwable e) {
        }

        if (TextUtils.isEmpty(simOperatorCode)) {
            simOperatorCode = "000";
        }

        return simOperatorCode;
    }
}

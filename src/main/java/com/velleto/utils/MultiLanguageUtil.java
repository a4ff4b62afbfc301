/*
 * Sets the locale of a context's resources from the language type held in ConfigUtils.
 */
package com.velleto.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.velleto.CzInitInfo;

import java.util.Locale;

public class MultiLanguageUtil {

    /**
     * Applies ConfigUtils' language type (CzInitInfo's LANGAGE_TYPE_*) to the context's resources.
     * Any other type leaves them as they are.
     */
    public static void setLanguage(Context context) {
        Locale locale;
        switch (ConfigUtils.getLanguageType()) {
            case CzInitInfo.LANGAGE_TYPE_SIMPLIFIED:
                locale = Locale.SIMPLIFIED_CHINESE;
                break;
            case CzInitInfo.LANGAGE_TYPE_TRADITIONAL:
                locale = Locale.TRADITIONAL_CHINESE;
                break;
            case CzInitInfo.LANGAGE_TYPE_ENGLISH:
                locale = Locale.ENGLISH;
                break;
            default:
                // Returning here skips updateConfiguration, so an unknown type changes nothing.
                return;
        }
        // The configuration is changed in place and then pushed back with updateConfiguration, so
        // later string lookups through these Resources use the chosen locale.
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}

/*
 * Holds two display modes parsed from a config map: the reaction to a policy-broken native ad,
 * read from native_reminder, and the ad-corner mode, read from adcorner_mode. Each enum matches
 * its text case-insensitively and falls back to a default.
 */
package net.vallara.ads.base;

import com.drabevik.max.core.CollectionUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Policy settings read from a config map. A null map gives a null config, so callers must
 * null-check, as registerView does.
 */
public class AcbPolicyConfig {
    private PolicyBreakingMode policyBreakingMode = PolicyBreakingMode.NONE;
    private AdCornerShowMode adCornerShowMode = AdCornerShowMode.POLICY;

    private AcbPolicyConfig(Map<String, ?> config) {
        // A missing or unknown value falls back through the enums' get, to NONE and to POLICY.
        policyBreakingMode = PolicyBreakingMode.get(CollectionUtils.getString(config, "", new String[]{"native_reminder"}));
        adCornerShowMode = AdCornerShowMode.get(CollectionUtils.getString(config, "", new String[]{"adcorner_mode"}));
    }

    public static AcbPolicyConfig parse(Map<String, ?> config) {
        return config == null ? null : new AcbPolicyConfig(config);
    }

    public AdCornerShowMode getAdCornerShowMode() {
        return adCornerShowMode;
    }

    public PolicyBreakingMode getPolicyBreakingMode() {
        return policyBreakingMode;
    }

    @Override
    public String toString() {
        return super.toString() + ": { " + "\n\tpolicyMode=" + policyBreakingMode.toString() + "\n\tadCornerShow=" + adCornerShowMode.toString() + "\n" + "}";
    }

    public enum AdCornerShowMode {
        POLICY, ALLSHOW, ALLHIDE;

        /**
         * Keys are the upper-cased constant names, so "allshow" resolves to ALLSHOW.
         */
        private static final HashMap<String, AdCornerShowMode> modeMap = new HashMap<>();

        static {
            for (AdCornerShowMode policyBreakingMode : AdCornerShowMode.values()) {
                modeMap.put(policyBreakingMode.toString().toUpperCase(Locale.ENGLISH), policyBreakingMode);
            }
        }

        /**
         * A null key or an unmatched name gives POLICY.
         */
        public static AdCornerShowMode get(String key) {
            if (key == null) {
                return POLICY;
            }
            AdCornerShowMode mode = modeMap.get(key.toUpperCase(Locale.ENGLISH));
            return mode == null ? POLICY : mode;
        }
    }

    public enum PolicyBreakingMode {
        TOAST, MIDDLEPAGE, NONE;

        private static final HashMap<String, PolicyBreakingMode> modeMap = new HashMap<>();

        static {
            for (PolicyBreakingMode policyBreakingMode : PolicyBreakingMode.values()) {
                modeMap.put(policyBreakingMode.toString().toUpperCase(Locale.ENGLISH), policyBreakingMode);
            }
        }

        /**
         * "toast" or "Toast" gives TOAST. A null key or an unknown name gives NONE, which
         * registerView treats as no toast.
         */
        public static PolicyBreakingMode get(String key) {
            if (key == null) {
                return NONE;
            }
            PolicyBreakingMode mode = modeMap.get(key.toUpperCase(Locale.ENGLISH));
            return mode == null ? NONE : mode;
        }
    }
}

/*
 * Turns one vendor entry of a map-based ad configuration into an AcbVendorConfig. The factory
 * methods route the map through fill, which reads each key with a fallback and pushes it into a
 * Builder; build then returns null unless both an adapter and an id array were set. createBidding
 * makes a synthetic raw map for a bid result and then overwrites the prices on the built object.
 * After construction, callers read prices, ids and limits, ask canUseNetwork for a connectivity
 * type, and reach the shared placement-level settings through adPlacementConfig.
 */
package net.vallara.ads.base;

import android.net.ConnectivityManager;

import com.drabevik.max.core.CollectionUtils;
import com.drabevik.max.core.RemoteConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.vallara.ads.loadcontroller.AcbAdPlacementConfig;

/**
 * Holds one vendor's settings for one placement; fields start at the constructor defaults and are
 * then overwritten only through Builder, the two price setters and the adapter-level update
 * methods.
 */
public class AcbVendorConfig implements Cloneable {
    public static final Float defaultShowPreemptionRatio = 2.0F;
    private final static NetworkType defaultNetworkType = NetworkType.ALL;
    private boolean bidding;
    private float ecpm;
    private float cpmInfo;
    private float realtimeBiddingPrice;
    private int loadCount;
    private int countPerLoad;
    private NetworkType networkType;
    private float priceRatio;
    private int adContentType;
    private String[] ids;
    private String uiStyle;
    private String closeButtonStyle;
    private boolean flashEnable;
    private long flashInterval;
    private AdapterConfig adapterConfig;
    private int flashCount;
    private int expectedCount;
    private AcbAdPlacementConfig.VendorCommonConfig adPlacementConfig;
    private AcbAdPlacementConfig.WaterfallItem placementType;
    private Map<String, ?> rawConfig;// 原始数据
    private Map<String, Object> extras;
    private String placement;
    private String contentUrl;
    /**
     * 奖励内容：币
     */
    private int rewardedCoinsMax;
    private int rewardedCoinsMin;
    private int sortOrder;
    private float showPreemptionRatio;

    /**
     * The -1 starting values for ecpm, realtimeBiddingPrice and expectedCount stay in place when
     * nothing overwrites them; cpmInfo starts at 0, which is also where setCpmInfo clamps negative
     * input.
     */
    public AcbVendorConfig() {
        cpmInfo = 0;
        ecpm = -1;
        realtimeBiddingPrice = -1;
        expectedCount = -1;
        countPerLoad = 1;
        loadCount = 1;
        networkType = defaultNetworkType;
        priceRatio = 1F;
        ids = null;
        uiStyle = "";
        closeButtonStyle = "";
        bidding = false;
        extras = new HashMap<>();
        // 1 = App, 2 = Link, 3 = Both
        adContentType = 3;
        // The placement default is the four-letter text "null", not a null reference, so string
        // operations on it do not throw before setPlacement runs.
        placement = "null";
        contentUrl = "";
        rewardedCoinsMax = 1;
        rewardedCoinsMin = 1;
        sortOrder = 0;
        showPreemptionRatio = defaultShowPreemptionRatio;
    }

    /**
     * Because the "bidding" entry holds the text "bidding", fill marks the result as bidding, and
     * the one-element id list lets build pass its id check. Once built, both cpmInfo and ecpm are
     * forced to cpm directly, skipping the builder's clamping, so a negative cpm stays negative
     * here. A null result from create is passed back unchanged.
     */
    public static AcbVendorConfig createBidding(String biddingType, String vendorFactoryKey, float cpm, AcbAdPlacementConfig.VendorCommonConfig adPlacementConfig, String biddingId) {
        HashMap<String, Object> rawConfig = new HashMap<>();
        rawConfig.put("adType", biddingType);
        rawConfig.put("bidding", "bidding");
        rawConfig.put("id_constrain", "adcaffepanda_000");
        ArrayList<String> ids = new ArrayList<>();
        ids.add(biddingId);
        rawConfig.put("id", ids);
        AcbVendorConfig biddingConfig = AcbVendorConfig.create(rawConfig, vendorFactoryKey, adPlacementConfig);
        if (biddingConfig != null) {
            biddingConfig.setCpmAndEcpm(cpm, cpm);
        }
        return biddingConfig;
    }

    /**
     * May return null: build rejects a config whose id array was never set, for example when the
     * "id" lookup yields null.
     */
    public static AcbVendorConfig create(Map<String, ?> config, String placementName, AcbAdPlacementConfig.VendorCommonConfig adPlacementConfig) {
        Builder builder = new Builder();
        AcbVendorConfig.fill(builder, config, placementName, adPlacementConfig);
        return builder.build();
    }

    private void setCpmAndEcpm(float cpm, float ecpm) {
        this.cpmInfo = cpm;
        this.ecpm = ecpm;
    }

    /**
     * Fills every builder field from config, falling back to a default whenever a key is missing.
     * All top-level entries of config are also copied into extras.
     */
    protected static void fill(Builder builder, Map<String, ?> config, String placementName, AcbAdPlacementConfig.VendorCommonConfig adPlacementConfig) {

        // 配置文件解析
        builder.setRawConfig(config);

        String adTypeString = CollectionUtils.getString(config, "", "adType");
        builder.setAdapter(adTypeString);

        String contentUrlString = CollectionUtils.getString(config, "", "contentUrl");
        builder.setContentUrl(contentUrlString);

        // Keeps only String elements, so a list such as ["a", 5, "b"] becomes ids {"a","b"}; an
        // empty list still yields a non-null empty array and passes build.
        List<?> ids = CollectionUtils.getList(config, "id");
        if (ids != null) {
            List<String> items = new ArrayList<>();
            for (Object o : ids) {
                if (o instanceof String) {
                    items.add((String) o);
                }
            }

            String[] clientIds = new String[items.size()];
            items.toArray(clientIds);
            builder.setIds(clientIds);
        }

        // 设置 cpm
        String countryCode = RemoteConfig.getString("CN", "country");
        if (countryCode == null) {
            countryCode = Locale.getDefault().getCountry();
        }

        // Tries cpmInfo.<country> first and then cpmInfo.others. Example: with
        // {"US":1.5,"others":0.8} and country "DE", the first read gives -1, so 0.8 is used; if
        // neither entry exists the result is 0.
        float cpmInfo = CollectionUtils.getFloat(config, -1F, "cpmInfo", countryCode);
        if (cpmInfo < 0) {
            cpmInfo = CollectionUtils.getFloat(config, 0F, "cpmInfo", "others");
        }
        builder.setCpmInfo(cpmInfo);

        // The -2 sentinel separates a missing value from a configured -1. A flat "ecpm" of -1 or
        // more is used as is; otherwise ecpm.<country> is tried, then ecpm.others, which defaults
        // to -1.
        float ecpm = CollectionUtils.getFloat(config, -2F, "ecpm");
        if (ecpm < -1F) {
            ecpm = CollectionUtils.getFloat(config, -2F, "ecpm", countryCode);
            if (ecpm < -1F) {
                ecpm = CollectionUtils.getFloat(config, -1F, "ecpm", "others");
            }
        }
        builder.setEcpm(ecpm);

        // Values below 1 for countPerLoad and loadCount are raised to 1 by the builder setters.
        int countPerLoad = CollectionUtils.getInt(config, 1, "countPerLoad");
        builder.setCountPerLoad(countPerLoad);
        int loadCount = CollectionUtils.getInt(config, 1, "loadCount");
        builder.setLoadCount(loadCount);
        // Only the strings "0", "1" and "2" choose a restriction; a missing or unrecognised value
        // resolves to ALL.
        String networkTypeString = CollectionUtils.findString(config, "networkType");
        builder.setNetworkType(NetworkType.get(networkTypeString));

        float priceRatio = CollectionUtils.getFloat(config, 1F, "priceRatio");
        builder.setPriceRatio(priceRatio);

        String uiStyle = CollectionUtils.getString(config, "", "uiStyle");
        builder.setUiStyle(uiStyle);

        // If the key is missing this gives "TYPE_2", not the constructor's empty string.
        String closeButtonStyle = CollectionUtils.getString(config, "TYPE_2", "closeButtonStyle");
        builder.setCloseButtonStyle(closeButtonStyle);

        builder.setPlacement(placementName);

        builder.setFlashEnable(CollectionUtils.getBoolean(config, false, "flashEnable"));
        builder.setFlashCount(CollectionUtils.getInt(config, -1, "flashCount"));
        // Read as an int with a default of 1000 and widened to long.
        builder.setFlashInterval(CollectionUtils.getInt(config, 1000, "flashInterval"));

        builder.setRewardedCoinsMax(CollectionUtils.getInt(config, 1, "rewardedCoins", "max"));
        builder.setRewardedCoinsMin(CollectionUtils.getInt(config, 1, "rewardedCoins", "min"));
        // True only for the exact, case-sensitive text "bidding"; a missing key reads as
        // "non-bidding".
        builder.setBidding(CollectionUtils.getString(config, "non-bidding", "bidding").equals("bidding"));
        builder.setAdPlacementConfig(adPlacementConfig);
        builder.config.extras.putAll(config);

        // 1 = App, 2 = Link, 3 = Both
        String adContentType = CollectionUtils.getString(config, "", "adContentType", "adTypeFilter");
        if (adContentType.equalsIgnoreCase("app")) {
            builder.setAdContentType(1);
        } else if (adContentType.equalsIgnoreCase("link")) {
            builder.setAdContentType(2);
        } else if (adContentType.equalsIgnoreCase("both")) {
            builder.setAdContentType(3);
        } else {
            builder.setAdContentType(3);
        }

        float showPreemptionRatio = CollectionUtils.getFloat(config, defaultShowPreemptionRatio.floatValue(), "showPreemptionRatio");
        // Ratios below 1 are replaced by the default 2.0, so 0.5 becomes 2.0 while 1.5 is kept.
        showPreemptionRatio = showPreemptionRatio >= 1f ? showPreemptionRatio : defaultShowPreemptionRatio;
        builder.setShowPreemptionRatio(showPreemptionRatio);
    }

    public float getShowPreemptionRatio() {
        return showPreemptionRatio;
    }

    /**
     * Returns the adapter name, which AdapterConfig stores in upper case.
     */
    public String getAdType() {
        return adapterConfig.name();
    }

    public int getFlashCount() {
        return flashCount;
    }

    public String getPlacementId() {
        return adPlacementConfig.getTagId();
    }

    /**
     * Wraps each id in braces, joins them with underscores and deletes the leading underscore: ids
     * {"a","b"} become "{a}_{b}". A null or empty array gives "".
     */
    public String getIdsBraced() {
        if (ids == null || ids.length == 0) {
            return "";
        }

        StringBuilder idsBraced = new StringBuilder();
        for (int i = 0; i < ids.length; i++) {
            idsBraced.append("_" + '{' + ids[i] + '}');
        }
        idsBraced.deleteCharAt(0);
        return idsBraced.toString();
    }

    public float getCpmInfo() {
        return cpmInfo;
    }

    public AdapterConfig getAdapterConfig() {
        return adapterConfig;
    }

    public float getEcpm() {
        return ecpm;
    }

    /**
     * Like getIdsBraced but without braces: {"a","b"} gives "a_b".
     */
    public String getIdsJoined() {
        if (ids == null || ids.length == 0) {
            return "";
        }

        StringBuilder result = new StringBuilder();
        for (int i = 0; i < ids.length; i++) {
            result.append("_" + ids[i]);
        }
        result.deleteCharAt(0);
        return result.toString();
    }

    public String getCloseButtonStyle() {
        return closeButtonStyle;
    }

    /**
     * Returns the remote-configured expire time when it is not negative, and otherwise the
     * adapter's locally stored value.
     */
    public int getLiveTime() {
        return adapterConfig.getLiveTime();
    }

    /**
     * Both this and getFrequencyControl read placement-level settings, so every vendor sharing
     * that placement config sees the same values.
     */
    public IntPair getPair() {
        return getAdPlacementConfig().getSizeConfig();
    }

    /**
     * The only write to realtimeBiddingPrice outside the constructor, which starts it at -1.
     */
    public void setRealtimeBiddingPrice(float realtimeBiddingPrice) {
        this.realtimeBiddingPrice = realtimeBiddingPrice;
    }

    /**
     * Forwards to the three-argument AdapterConfig update, which leaves the minimum show time
     * unchanged.
     */
    @Deprecated
    public void updateAdapterConfig(int liveTime, int frequencyCap, int frequencyTime) {
        adapterConfig.updateAdapterConfig(liveTime, frequencyCap, frequencyTime);
    }

    public void setAdType(String adType) {
        adapterConfig.setAdType(adType);
    }

    public void setPlacementType(AcbAdPlacementConfig.WaterfallItem placementType) {
        this.placementType = placementType;
    }

    /**
     * networkType is compared with ConnectivityManager.TYPE_WIFI only, so ONLY_NOT_WIFI accepts
     * every other connection type, mobile included.
     */
    public boolean canUseNetwork(int networkType) {
        switch (this.networkType) {
        case ALL:
            return true;
        case ONLY_NOT_WIFI:
            return networkType != ConnectivityManager.TYPE_WIFI;
        case ONLY_WIFI:
            return networkType == ConnectivityManager.TYPE_WIFI;
        default:
            return false;
        }
    }

    public AcbVendorConfig.FrequencyControl getFrequencyControl() {
        return getAdPlacementConfig().getFlashButtonConfig();
    }

    public AcbPolicyConfig getPolicyConfig() {
        return adPlacementConfig.getPolicyConfig();
    }

    public int getRewardedCoinsMin() {
        return rewardedCoinsMin;
    }

    public float getRealtimeBiddingPrice() {
        return realtimeBiddingPrice;
    }

    public long getFlashInterval() {
        return flashInterval;
    }

    public String[] getIds() {
        return ids;
    }

    public boolean isBidding() {
        return bidding;
    }

    public int getLoadCount() {
        return loadCount;
    }

    public Map<String, Object> getExtras() {
        return extras;
    }

    public AcbAdPlacementConfig.VendorCommonConfig getAdPlacementConfig() {
        return adPlacementConfig;
    }

    public int getRewardedCoinsMax() {
        return rewardedCoinsMax;
    }

    /**
     * Turns adContentType back into its App, Link or Both label; any other number is printed as it
     * is.
     */
    @Override
    public String toString() {
        String contentFilterType;
        if (adContentType == 1) {
            contentFilterType = "App";
        } else if (adContentType == 2) {
            contentFilterType = "Link";
        } else if (adContentType == 3) {
            contentFilterType = "Both";
        } else {
            contentFilterType = String.valueOf(adContentType);
        }

        return super.toString() + ": { \n" +
                "\tadType=" + adapterConfig + '\n' +
                "\tcpmInfo=" + cpmInfo + '\n' +
                "\tecpm=" + ecpm + '\n' +
                "\tids=" + Arrays.asList(ids) + '\n' +
                "\tloadCount=" + loadCount + '\n' +
                "\tcountPerLoad=" + countPerLoad + '\n' +
                "\tnetworkType=" + networkType + '\n' +
                "\tpriceRatio=" + priceRatio + '\n' +
                "\tadContentType=" + contentFilterType + '\n' +
                "\tuiStyle=" + uiStyle + '\n' +
                "\tcloseButtonStyle=" + closeButtonStyle + '\n' +
                '}';
    }

    /**
     * Builds a one-line summary from the getters; getAdType and getIdsBraced supply the name and
     * the id text.
     */
    public String describe() {
        return "vendor -> (" +
                " placement => " + getPlacement() +
                ", name => " + getAdType() +
                ", CPM => " + getCpmInfo() +
                ", ecpm => " + getEcpm() +
                "realtimeBiddingPrice => " + getRealtimeBiddingPrice() +
                ", id => " + getIdsBraced() +
                " )";
    }

    public String getUiStyle() {
        return uiStyle;
    }

    public Map<String, ?> getRawConfig() {
        return rawConfig;
    }

    public int getCountPerLoad() {
        return countPerLoad;
    }

    public boolean isFlashEnable() {
        return flashEnable;
    }

    public String getPlacement() {
        return placement;
    }

    public String getAdPlacementName() {
        return adPlacementConfig.getAdType();
    }

    /**
     * The numeric value of each constant is the string key used when parsing the networkType
     * setting.
     */
    public enum NetworkType {
        ALL(0),
        ONLY_WIFI(1),
        ONLY_NOT_WIFI(2);
        private static final HashMap<String, NetworkType> stringMap = new HashMap<>();

        static {
            // Enum constants are created before this static block runs, so values() already
            // returns all three here.
            NetworkType[] types = NetworkType.values();
            for (NetworkType t : types) {
                stringMap.put(String.valueOf(t.value), t);
            }
        }

        private int value;

        NetworkType(int v) {
            value = v;
        }

        /**
         * Null and unknown strings both resolve to the outer class default, ALL, so this never
         * returns null.
         */
        public static NetworkType get(String value) {
            NetworkType result = defaultNetworkType;
            if (value == null) {
                return result;
            }
            result = stringMap.get(value);
            if (result == null) {
                result = defaultNetworkType;
            }
            return result;
        }
    }

    public static class IntPair {
        private int first;
        private int second;

        public IntPair(int first, int second) {
            this.first = first;
            this.second = second;
        }

        public int getFirst() {
            return first;
        }

        public int getSecond() {
            return second;
        }
    }

    /**
     * Defaults are enabled, not expired, a frequencyCap of -1 and a frequencyTime of 1000.
     */
    public static class FrequencyControl {
        private boolean enabled;
        private int frequencyCap;
        private long frequencyTime;
        private boolean expired;

        public FrequencyControl() {
            enabled = true;
            expired = false;
            frequencyCap = -1;
            frequencyTime = 1000;
        }

        public void setExpired(boolean expired) {
            this.expired = expired;
        }

        public boolean isExpired() {
            return expired;
        }

        public void setFrequencyCap(int frequencyCap) {
            this.frequencyCap = frequencyCap;
        }

        public void setFrequencyTime(long frequencyTime) {
            this.frequencyTime = frequencyTime;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        public boolean isEnabled() {
            return enabled;
        }

        public int getFrequencyCap() {
            return frequencyCap;
        }

        public long getFrequencyTime() {
            return frequencyTime;
        }
    }

    /**
     * Wraps one mutable AcbVendorConfig. build hands back that same instance, so setters called
     * afterwards still change the object already returned.
     */
    public static class Builder {
        protected final AcbVendorConfig config;

        Builder() {
            this(new AcbVendorConfig());
        }

        /**
         * Lets a caller start from an existing config instead of constructor defaults.
         */
        protected Builder(AcbVendorConfig vendorSetting) {
            this.config = vendorSetting;
        }

        public Builder setEcpm(float ecpm) {
            config.ecpm = ecpm;

            return this;
        }

        public Builder setLoadCount(int loadCount) {
            if (loadCount < 1) {
                loadCount = 1;
            }

            config.loadCount = loadCount;

            return this;
        }

        public Builder setContentUrl(String contentUrl) {
            config.contentUrl = contentUrl;

            return this;
        }

        public Builder setBidding(boolean bidding) {
            config.bidding = bidding;

            return this;
        }

        public Builder setCpmInfo(float cpmInfo) {
            if (cpmInfo < 0) {
                cpmInfo = 0;
            }

            config.cpmInfo = cpmInfo;

            return this;
        }

        public Builder setCountPerLoad(int countPerLoad) {
            if (countPerLoad < 1) {
                countPerLoad = 1;
            }

            config.countPerLoad = countPerLoad;

            return this;
        }

        public Builder setFlashInterval(long flashInterval) {
            config.flashInterval = flashInterval;

            return this;
        }

        /**
         * Always creates a new AdapterConfig, which upper-cases the type, so fill leaves
         * adapterConfig non-null whenever the AdapterConfig constructor succeeds.
         */
        public Builder setAdapter(String adType) {
            config.adapterConfig = new AdapterConfig(adType);

            return this;
        }

        public Builder setRawConfig(Map<String, ?> rawConfig) {
            config.rawConfig = rawConfig;

            return this;
        }

        public Builder setNetworkType(NetworkType networkType) {
            config.networkType = networkType;

            return this;
        }

        public Builder setAdPlacementConfig(AcbAdPlacementConfig.VendorCommonConfig adPlacementConfig) {
            config.adPlacementConfig = adPlacementConfig;

            return this;
        }

        public Builder setFlashEnable(boolean flashEnable) {
            config.flashEnable = flashEnable;

            return this;
        }

        public Builder setIds(String... ids) {
            config.ids = ids;

            return this;
        }

        public AcbVendorConfig build() {
            // A missing adapter or id array makes the whole config unusable, and callers get null.
            if (config.adapterConfig == null || config.ids == null) {
                return null;
            }

            return config;
        }

        /**
         * Only negative ratios are reset to 1; a ratio of 0 is kept.
         */
        public Builder setPriceRatio(float priceRatio) {
            if (priceRatio < 0) {
                priceRatio = 1F;
            }

            config.priceRatio = priceRatio;

            return this;
        }

        public Builder setAdContentType(int adContentType) {
            config.adContentType = adContentType;

            return this;
        }

        public Builder setUiStyle(String uiStyle) {
            config.uiStyle = uiStyle;

            return this;
        }

        public Builder setRewardedCoinsMin(int rewardedCoinsMin) {
            config.rewardedCoinsMin = rewardedCoinsMin;

            return this;
        }

        public Builder setPlacement(String placement) {
            config.placement = placement;

            return this;
        }

        public Builder setShowPreemptionRatio(float ratio) {
            config.showPreemptionRatio = ratio;

            return this;
        }

        public Builder setFlashCount(int flashCount) {
            config.flashCount = flashCount;

            return this;
        }

        public Builder setCloseButtonStyle(String closeButtonStyle) {
            config.closeButtonStyle = closeButtonStyle;

            return this;
        }

        public Builder setRewardedCoinsMax(int rewardedCoinsMax) {
            config.rewardedCoinsMax = rewardedCoinsMax;

            return this;
        }
    }

}

/*
 * Turns one ad placement's raw key/value map into typed settings that the load controller reads.
 * create rejects a null or empty map, then parse fills flags and nested configs in a fixed order,
 * building the vendor-common settings before the waterfall so every vendor config receives them.
 * WaterfallConfig groups vendors from the "waterfall" list into WaterfallItem tiers, skipping
 * vendors whose OS-version rules exclude this device, ordering vendors by descending CPM and tiers
 * by ascending priority. After parsing, addVendorConfig and removeAdCaffeVendor edit only the
 * first tier, and every parsed tier holds a reference to the one shared waterfall list.
 */
package net.vallara.ads.loadcontroller;

import android.os.Build;

import com.ad.adcaffe.network.AdCaffeManager;
import com.drabevik.max.core.CollectionUtils;
import com.drabevik.max.core.AppContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.vallara.ads.base.AcbPolicyConfig;
import net.vallara.ads.base.AcbVendorConfig;
import net.vallara.ads.common.utils.AcbLog;

/**
 * Instances come only from create or a subclass, since the constructor is protected; apart from
 * placementId, the fields are written only by parse and afterwards only read through getters.
 */
public class AcbAdPlacementConfig {

    private String placementId;

    private StandbyConfig standbyConfig;
    private AcbPreloadConfig preloadConfig;
    private WaterfallConfig poolConfig;
    private boolean deDuplicate;
    private boolean loaderDeDuplicate;
    private boolean preloadOnlyInWifi;
    private boolean packageFilter;
    private boolean strictMinShowTime;
    private String switchAnimationStyle;
    private boolean ready;
    private float bidPriceMultiplier;
    private String tagId;
    private String strategyId;
    private int adServerTimeoutInMillisecond;

    private AutoRefreshConfig autoRefreshConfig;
    private VendorCommonConfig vendorCommonConfig;
    private ShowPreemptionConfig showPreemptionConfig;
    private PreemptionConfig preemptionConfig;
    private LoadStrategyConfig loadStrategyConfig;
    private boolean needCompressImage;

    /**
     * parse runs inside the constructor, so a subclass override of parse, createPoolConfig or
     * createVendorCommonConfig executes before that subclass's own field initializers have run.
     */
    protected AcbAdPlacementConfig(String adType, String placementId, Map<String, ?> config) {
        this.placementId = placementId;
        parse(adType, placementId, config);
    }

    // Returns true when the value is excluded by the "<key>Filter" list or listed in "<key>Exception".
    private static boolean matchesFilter(Map<String, ?> config, String key, String capability) {
        // Both list keys are derived from the prefix, e.g. the prefix osVersion reads
        // osVersionFilter and osVersionException from the vendor map.
        String include = key + "Filter";
        String exclude = key + "Exception";
        // Matching is case-insensitive and by prefix: both sides are upper-cased with
        // Locale.ENGLISH so the result does not depend on the device locale, and an entry "8"
        // matches a value "8.1.0".
        String value = capability.toUpperCase(Locale.ENGLISH);
        List<?> includes = CollectionUtils.getList(config, include);
        List<?> excludes = CollectionUtils.getList(config, exclude);
        // A non-empty include list decides on its own and the exception list is then never read;
        // an empty list counts as absent, and non-string entries are ignored.
        if (includes != null && includes.size() > 0) {
            for (Object val : includes) {
                if (val instanceof String) {
                    if (value.startsWith(((String) val).toUpperCase(Locale.ENGLISH))) {
                        return false;
                    }
                }
            }
            // An include list exists but no entry is a prefix, so the value is filtered. Example:
            // osVersionFilter ["9", "10"] with "8.1" matches nothing and returns true, while
            // "10.0" matches "10" and returns false.
            return true;
        }

        // Reached only without an include list; any exception entry that is a prefix of the value
        // marks it filtered.
        if (excludes != null && excludes.size() > 0) {
            for (Object val : excludes) {
                if (val instanceof String) {
                    if (value.startsWith(((String) val).toUpperCase(Locale.ENGLISH))) {
                        return true;
                    }
                }
            }
            return false;
        }
        // Neither list configured, so nothing is filtered.
        return false;
    }

    public static AcbAdPlacementConfig create(String adType, String placementId, Map<String, ?> config) {
        // A null or empty map yields null rather than an instance, so callers must check the
        // result before use.
        if (config == null || config.size() == 0) {
            return null;
        }
        return new AcbAdPlacementConfig(adType, placementId, config);
    }

    protected void parse(String adType, String placementId, Map<String, ?> config) {
        ready = false;

        // CollectionUtils arguments are map, default, key throughout; a missing multiplier gives
        // 1.0.
        bidPriceMultiplier = CollectionUtils.getFloat(config, 1.0f, "bidPriceMultiplier");
        AcbLog.log("bidPriceMultiplier", "bidPriceMultiplier  " + bidPriceMultiplier);
        // preloadConfig stays null when getMap gives null for "preload"; hasPreloadConfig and the
        // three strategy checks then all report false.
        preloadConfig = AcbPreloadConfig.create(CollectionUtils.getMap(config, "preload"));
        preemptionConfig = new PreemptionConfig(CollectionUtils.getMap(config, "preemption"));
        loadStrategyConfig = new LoadStrategyConfig(CollectionUtils.getMap(config, "loadStrategy"));
        // Must come before createPoolConfig, which hands this object to every vendor config it
        // builds; note it reads the whole top-level map, not a nested section.
        vendorCommonConfig = createVendorCommonConfig(adType, config);
        standbyConfig = new StandbyConfig(CollectionUtils.getMap(config, "standby"));
        poolConfig = createPoolConfig(placementId, config, vendorCommonConfig);

        deDuplicate = CollectionUtils.getBoolean(config, false, "deDuplicate");
        loaderDeDuplicate = CollectionUtils.getBoolean(config, false, "loaderDeDuplicate");
        preloadOnlyInWifi = CollectionUtils.getBoolean(config, false, "preloadOnlyInWifi");
        packageFilter    = CollectionUtils.getBoolean(config, false, "packageFilter");
        // strictMinShowTime is the only one of these five flags that defaults to true; the other
        // four default to false.
        strictMinShowTime = CollectionUtils.getBoolean(config, true, "strictMinShowTime");

        // Only express placements set these four fields; for other types autoRefreshConfig,
        // showPreemptionConfig and switchAnimationStyle stay null and needCompressImage stays
        // false, so getter callers must allow for that.
        if (adType.equals(AcbAdType.EXPRESS.getPlcType())) {
            autoRefreshConfig =  AutoRefreshConfig.create(CollectionUtils.getMap(config, "autoRefresh"));
            switchAnimationStyle = CollectionUtils.getString(config, "SwitchStyle1", "switchAnimationStyle");
            needCompressImage = CollectionUtils.getBoolean(config, false, "needCompressImage");
            showPreemptionConfig = new ShowPreemptionConfig(CollectionUtils.getMap(config, "showPreemption"));
        }

        // -1 marks an unset server timeout and getAdServerTimeout returns it unchanged; the tag id
        // key is the lowercase "tagid".
        adServerTimeoutInMillisecond = CollectionUtils.getInt(config, -1, "adServerTimeoutInMillisecond");
        tagId = CollectionUtils.getString(config, "", "tagid");
        strategyId = CollectionUtils.getString(config, "", "strategyId");
    }

    public boolean isPackageFilter() {
        return packageFilter;
    }

    public boolean hasPreloadConfig() {
        return preloadConfig != null;
    }

    /**
     * Each strategy check is false when no preload section was parsed, so all three can be false
     * at once.
     */
    public boolean isAppStrategy() {
        return preloadConfig != null && preloadConfig.getStrategy() == AcbPreloadConfig.Strategy.APP;
    }

    public String getPlacementId() {
        return placementId;
    }

    public StandbyConfig getStandbyConfig() {
        return standbyConfig;
    }

    public AcbPreloadConfig getPreloadConfig() {
        return preloadConfig;
    }

    public WaterfallConfig getPoolConfig() {
        return poolConfig;
    }

    public VendorCommonConfig getVendorCommonConfig() {
        return vendorCommonConfig;
    }

    public int getAdServerTimeout() { return adServerTimeoutInMillisecond; }

    public boolean isReady() {
        return ready;
    }

    public String getSwitchAnimationStyle() { return switchAnimationStyle; }

    public PreemptionConfig getPreemptionConfig() {
        return preemptionConfig;
    }

    public String getStrategyId() { return strategyId; }

    /**
     * Overridable hook called from parse during construction, after vendorCommonConfig is built;
     * createVendorCommonConfig below is the matching hook for that earlier step.
     */
    protected WaterfallConfig createPoolConfig(String placementId, Map<String, ?> config, VendorCommonConfig vendorCommonConfig) {
        return new WaterfallConfig(config, placementId, vendorCommonConfig);
    }

    protected VendorCommonConfig createVendorCommonConfig(String adType, Map<String, ?> config) {
        return new VendorCommonConfig(adType, config);
    }

    public boolean isPreloadOnlyInWifi() {
        return preloadOnlyInWifi;
    }

    public boolean isInitiativeStrategy() {
        return preloadConfig != null && preloadConfig.getStrategy() == AcbPreloadConfig.Strategy.INITIATIVE;
    }

    public boolean isSessionStrategy() {
        return preloadConfig != null && preloadConfig.getStrategy() == AcbPreloadConfig.Strategy.SESSION;
    }

    public String getTagId() { return tagId; }

    public float getBidPriceMultiplier() {
        return bidPriceMultiplier;
    }

    public boolean isStrictMinShowTime() {
        return strictMinShowTime;
    }

    public AutoRefreshConfig getAutoRefreshConfig() {
        return autoRefreshConfig;
    }

    public boolean isNeedCompressImage() {
        return needCompressImage;
    }

    @Override
    public String toString() {
        // Lists only the preload, pool and boolean flags; ids, timeouts, the multiplier and the
        // standby, preemption and vendor settings are left out.
        return super.toString() + ": { " +
            "\n\tpreload=" + preloadConfig +
            "\n\tpoolConfig=" + poolConfig +
            "\n\tdeDuplicate=" + deDuplicate +
            "\n\tloaderDeDuplicate=" + loaderDeDuplicate +
            "\n\tpreloadOnlyInWifi=" + preloadOnlyInWifi +
            "\n\tpackageFilter=" + packageFilter +
            "\n\tstrictMinShowTime=" + strictMinShowTime +
            "\n" +
            "}";
    }

    public boolean isDeDuplicate() {
        return deDuplicate;
    }

    public boolean isLoaderDeDuplicate() {
        return loaderDeDuplicate;
    }

    public ShowPreemptionConfig getShowPreemptionConfig() {
        return showPreemptionConfig;
    }

    public LoadStrategyConfig getLoadStrategyConfig() {
        return loadStrategyConfig;
    }

    public static class StandbyConfig {
        private boolean enabled;
        private int loadWaitTimeInMillisecond;

        private StandbyConfig(Map<String, ?> config) {

            // A missing wait time defaults to 5000 ms and a negative one is clamped to 0, so the
            // getter never returns below zero.
            loadWaitTimeInMillisecond = CollectionUtils.getInt(config,5000, "loadWaitTimeInMillisecond");
            loadWaitTimeInMillisecond = loadWaitTimeInMillisecond < 0 ? 0 : loadWaitTimeInMillisecond;

            enabled = CollectionUtils.getBoolean(config, false, "enable");
        }

        public boolean isEnabled() {
            return enabled;
        }

        public int getLoadWaitTimeInMillisecond() {
            return loadWaitTimeInMillisecond;
        }
    }

    public static class AcbPreloadConfig {
        private int inventory;
        private Strategy strategy;

        private AcbPreloadConfig(Map<String, ?> config) {
            // An absent strategy arrives as an empty string, which Strategy.get maps to SESSION.
            strategy = Strategy.get(CollectionUtils.getString(config, "", "strategy"));
            inventory = CollectionUtils.getInt(config, 0, "inventory");
            // Absent or negative inventory both end up as 0.
            inventory = inventory < 0 ? 0 : inventory;
        }

        /**
         * Returns null for a null map, unlike the other nested configs, which parse constructs
         * directly.
         */
        static AcbPreloadConfig create(Map<String, ?> config) {
            if (config == null) {
                return null;
            }
            return new AcbPreloadConfig(config);
        }

        public int getInventory() {
            return inventory;
        }

        public Strategy getStrategy() {
            return strategy;
        }

        @Override
        public String toString() {
            return super.toString() + ": {" +
                    "\n\tinventory=" + inventory +
                    "\n\tstrategy=" + strategy +
                    "\n" +
                    "}";
        }

        public enum Strategy {
            SESSION,
            APP,
            INITIATIVE;

            /**
             * Keyed by the upper-cased constant name and filled once when the enum class
             * initializes.
             */
            private static final HashMap<String, Strategy> stringMap = new HashMap<>();

            static {
                for (Strategy s : Strategy.values()) {
                    stringMap.put(s.toString().toUpperCase(Locale.ENGLISH), s);
                }
            }

            public static Strategy get(String name) {
                // Lookup is case-insensitive, so "app" and "App" both give APP; an unknown or
                // empty name falls back to SESSION, and name must be non-null because toUpperCase
                // is called on it.
                Strategy ret = stringMap.get(name.toUpperCase(Locale.ENGLISH));
                return ret == null ? SESSION : ret;
            }
        }
    }

    public static class VendorCommonConfig {
        private boolean preCacheIcon;

        private boolean preCacheImage;
        private boolean preCacheVideo;
        private int delayClickableInMillisSecond;
        private AcbPolicyConfig policyConfig;
        private String adType;
        private AcbVendorConfig.IntPair sizeConfig;
        private AcbVendorConfig.FrequencyControl flashButtonConfig;
        private String tagId;
        private String strategyId;

        /**
         * parse passes the whole placement map here, so these keys sit at the top level beside the
         * outer config's keys, and tagid and strategyId are read both here and in parse.
         */
        public VendorCommonConfig(String adType, Map<String, ?> vendorCommonConfig) {

            this.adType = adType;
            preCacheIcon = CollectionUtils.getBoolean(vendorCommonConfig, false, "preCacheIcon");
            preCacheImage = CollectionUtils.getBoolean(vendorCommonConfig, false, "preCacheImage");
            preCacheVideo = CollectionUtils.getBoolean(vendorCommonConfig, false, "preCacheVideo");
            delayClickableInMillisSecond = CollectionUtils.getInt(vendorCommonConfig, 0, "delayClickableInMillisSecond");
            policyConfig = AcbPolicyConfig.parse(CollectionUtils.getMap(vendorCommonConfig,  "policy"));
            tagId = CollectionUtils.getString(vendorCommonConfig, "", "tagid");
            strategyId = CollectionUtils.getString(vendorCommonConfig, "", "strategyId");

            // Size and flash-button settings are built only for these four ad types; for any other
            // type sizeConfig and flashButtonConfig stay null.
            if (adType.equals(AcbAdType.REWARDED_VIDEO.getPlcType())
                    || adType.equals(AcbAdType.INTERSTITIAL.getPlcType())
                    || adType.equals(AcbAdType.EXPRESS.getPlcType())
                    || adType.equals(AcbAdType.SPLASH.getPlcType())) {
                Map<String, ?> sizeCfg = CollectionUtils.getMap(vendorCommonConfig, "size");
                // The device screen size is the result when there is no "size" section; the
                // defaults below apply only inside such a section.
                int screenWidth = AdCaffeManager.getInstance(AppContext.getContext()).getScreenWidth();
                int screenHeight = AdCaffeManager.getInstance(AppContext.getContext()).getScreenHeight();

                // Width defaults to 320 for interstitial and 300 otherwise, height to 480 for
                // express and 250 otherwise; a missing or negative value takes that default.
                int defaultWidth = adType.equals(AcbAdType.INTERSTITIAL.getPlcType()) ? 320 : 300;
                int defaultHeight = adType.equals(AcbAdType.EXPRESS.getPlcType()) ? 480 : 250;
                if (sizeCfg != null) {
                    screenWidth = CollectionUtils.getInt(sizeCfg, defaultWidth, "width");
                    screenWidth = screenWidth < 0 ? defaultWidth : screenWidth;
                    screenHeight = CollectionUtils.getInt(sizeCfg, defaultHeight, "height");
                    screenHeight = screenHeight < 0 ? defaultHeight : screenHeight;
                }

                // Floors of 250 wide and 300 high apply whether the size came from config or the
                // screen. Example: express with size {width: 200} gives width 200 raised to 250
                // and the default height 480 kept, so the pair is 250 x 480.
                int expectSplashWidth = screenWidth >= 250 ? screenWidth : 250;
                int expectSplashHeight = screenHeight >= 300 ? screenHeight : 300;
                sizeConfig = new AcbVendorConfig.IntPair(expectSplashWidth, expectSplashHeight);

                // Flash-button defaults: enabled, needBubble false stored through setExpired,
                // animationCount -1 as the frequency cap and animationInterval 1000 as the
                // frequency time.
                Map<String, ?> flashButtonCfg = CollectionUtils.getMap(vendorCommonConfig, "flashButton");
                flashButtonConfig = new AcbVendorConfig.FrequencyControl();
                flashButtonConfig.setEnabled(CollectionUtils.getBoolean(flashButtonCfg, true, "enable"));
                flashButtonConfig.setExpired(CollectionUtils.getBoolean(flashButtonCfg, false, "needBubble"));
                flashButtonConfig.setFrequencyCap(CollectionUtils.getInt(flashButtonCfg, -1, "animationCount"));
                flashButtonConfig.setFrequencyTime(CollectionUtils.getInt(flashButtonCfg, 1000, "animationInterval"));

            }
        }

        public boolean isPreCacheIcon() {
            return preCacheIcon;
        }

        public String getTagId() {
            return tagId;
        }

        public boolean isPreCacheImage() {
            return preCacheImage;
        }

        public AcbVendorConfig.FrequencyControl getFlashButtonConfig() {
            return flashButtonConfig;
        }

        @Override
        public String toString() {
            return "AcbvendorCommonConfig{" +
                    "isPreCacheIcon=" + preCacheIcon +
                    ", isPreCacheImage=" + preCacheImage +
                    ", isPreCacheVideo=" + preCacheVideo +
                    ", delayClickableInMillisSecond=" + delayClickableInMillisSecond +
                    '}';
        }

        public String getAdType() {
            return adType;
        }

        public AcbPolicyConfig getPolicyConfig() {
            return policyConfig;
        }

        public AcbVendorConfig.IntPair getSizeConfig() {
            return sizeConfig;
        }
    }

    /**
     * Not static, so an instance needs an enclosing AcbAdPlacementConfig; parse creates it from
     * inside one, and enabled defaults to false.
     */
    public class ShowPreemptionConfig {
        private boolean enabled = false;

        ShowPreemptionConfig(Map<String, ?> config) {
            enabled = CollectionUtils.getBoolean(config, false, "enable");
        }

        public boolean isEnabled() {
            return enabled;
        }
    }

    public static class WaterfallConfig {
        public boolean active;
        protected String placementName;
        private List<WaterfallItem> waterfallItemList;

        /**
         * placementName is set before init runs because init builds every vendor config with it;
         * init is overridable and runs from this constructor.
         */
        public WaterfallConfig(Map<String, ?> config, String placementName, VendorCommonConfig vendorCommonConfig) {
            this.placementName = placementName;
            init(config, placementName, vendorCommonConfig);
        }

        private List<AcbVendorConfig> loadVendorConfigs(WaterfallItem item, Map<String, ?> config, String key, VendorCommonConfig vendorCommonConfig) {
            List<Map<String, ?>> vendorsCfgList = CollectionUtils.getList(config, key);
            List<AcbVendorConfig> vendorConfigs = new ArrayList<>();

            // The OS release string is compared by prefix against each vendor's osVersionFilter
            // and osVersionException lists.
            String osVersion = android.os.Build.VERSION.RELEASE;
            if (vendorsCfgList != null) {
                for (Map<String, ?> cfg : vendorsCfgList) {
                    // Vendors whose OS-version rules exclude this device are skipped before any
                    // vendor config is built.
                    if (AcbAdPlacementConfig.matchesFilter(cfg, "osVersion", osVersion)) {
                        continue;
                    }
                    AcbVendorConfig vendorConfig = createVendorConfig(cfg, placementName, vendorCommonConfig);
                    // A null from createVendorConfig drops the entry; kept configs are tagged with
                    // their owning tier.
                    if (vendorConfig != null) {
                        vendorConfig.setPlacementType(item);
                        vendorConfigs.add(vendorConfig);
                    }
                }
            }

            // Orders by descending CPM: the comparator returns 1 when rhs pays more, placing lhs
            // after it. CPMs 2.0, 5.0, 3.5 become 5.0, 3.5, 2.0, and because Collections.sort is
            // stable, equal CPMs keep their config order.
            Collections.sort(vendorConfigs, new Comparator() {

                @Override
                public int compare(Object lhs, Object rhs) {
                    return compareByPrice((AcbVendorConfig) lhs, (AcbVendorConfig) rhs);
                }

                public int compareByPrice(AcbVendorConfig lhs, AcbVendorConfig rhs) {
                    if (rhs.getCpmInfo() == lhs.getCpmInfo()) {
                        return 0;
                    } else {
                        return rhs.getCpmInfo() > lhs.getCpmInfo() ? 1 : -1;
                    }
                }
            });
            return vendorConfigs;
        }

        public List<WaterfallItem> getWaterfallItemList() {
            return waterfallItemList;
        }

        protected AcbVendorConfig createVendorConfig(Map<String, ?> config, String placementId, VendorCommonConfig adPlacementConfig) {
            return AcbVendorConfig.create(config, placementId, adPlacementConfig);
        }

        protected List<WaterfallItem> createWaterfallItems(Map<String, ?> config, VendorCommonConfig vendorCommonConfig) {
            List<Map<String, ?>> pullersCfgList = CollectionUtils.getList(config, "waterfall");
            List<WaterfallItem> poolItems = new ArrayList<WaterfallItem>();
            if (pullersCfgList != null) {
                for (Map<String, ?> cfg : pullersCfgList) {
                    WaterfallItem puller = new WaterfallItem(cfg);
                    List<AcbVendorConfig> vendorConfigs = loadVendorConfigs(puller, cfg, "vendorIds", vendorCommonConfig);
                    // Tiers whose vendors were all filtered out or failed to build are dropped
                    // entirely.
                    if (!vendorConfigs.isEmpty()) {
                        puller.getVendorConfigs().addAll(vendorConfigs);
                        poolItems.add(puller);
                        // Every kept tier holds this same poolItems list, which later gains
                        // further tiers and is sorted in place, so each tier ends up seeing the
                        // final ordered waterfall.
                        puller.setWaterfall(poolItems);
                    }
                }
            }
            sortWaterfallItems(poolItems);
            return poolItems;
        }

        /**
         * Empties the list shared with every parsed tier, so their waterfall references see it
         * empty too.
         */
        public void clear() {
            waterfallItemList.clear();
        }

        protected void sortWaterfallItems(List<WaterfallItem> poolItems) {
            Collections.sort(poolItems, new Comparator() {

                @Override
                public int compare(Object lhs, Object rhs) {
                    return compareByPriority((WaterfallItem) lhs, (WaterfallItem) rhs);
                }

                // Ascending priority: the lower value sorts first because a larger rhs returns -1.
                // Priorities 3, 1, 2 become 1, 2, 3, and ties keep their config order since the
                // sort is stable.
                public int compareByPriority(WaterfallItem lhs, WaterfallItem rhs) {
                    if (rhs.getPriority() == lhs.getPriority()) {
                        return 0;
                    } else {
                        return rhs.getPriority() > lhs.getPriority() ? -1 : 1;
                    }
                }
            });
        }

        protected void init(Map<String, ?> config, String placementName, VendorCommonConfig vendorCommonConfig) {
            waterfallItemList = createWaterfallItems(config, vendorCommonConfig);
        }

        public void addVendorConfig(AcbVendorConfig vendorConfig) {
            // With no tiers at all, the vendor becomes a lone tier of priority 1 with one parallel
            // slot.
            if (waterfallItemList.size() == 0) {
                WaterfallItem bidItem = new WaterfallItem(vendorConfig, 1);
                waterfallItemList.add(bidItem);
            } else {
                // Only the first tier is examined, and whether it is treated as a bidding tier
                // depends solely on its first vendor.
                WaterfallItem item = waterfallItemList.get(0);
                if (item.vendorConfigs.size() == 0) {
                    item.vendorConfigs.add(vendorConfig);
                } else if (!item.vendorConfigs.get(0).isBidding()) {
                    //没有bidding的情况
                    WaterfallItem bidItem = new WaterfallItem(vendorConfig, item.priority - 1);
                    // A priority one below the current head keeps the new tier first under the
                    // ascending order sortWaterfallItems uses, e.g. head priority 0 gives -1.
                    waterfallItemList.add(0, bidItem);
                } else {
                    //先删除掉之前有adcaffe的
                    List<AcbVendorConfig> list = item.vendorConfigs;
                    // Removes every vendor in the first tier whose ad type starts with ADCAFFE,
                    // bidding or not, using the iterator so removing during the scan does not
                    // throw ConcurrentModificationException.
                    Iterator<AcbVendorConfig> iterator = list.iterator();
                    while (iterator.hasNext()) {
                        if (iterator.next().getAdType().startsWith("ADCAFFE")) {
                            iterator.remove();
                        }
                    }
                    //二分法插入
                    int left = 0;
                    // The search expects the list in descending CPM order, as loadVendorConfigs
                    // leaves it; an empty list skips the loop and inserts at 0.
                    int right = list.size() - 1;
                    int pos = 0;
                    while (left <= right) {
                        pos = (left + right) / 2;
                        if (vendorConfig.getCpmInfo() < list.get(pos).getCpmInfo()) {
                            left = pos + 1;
                        } else {
                            right = pos - 1;
                        }
                    }
                    // When the loop ends, left is the insertion point and pos2 always equals it,
                    // so the new vendor lands before any equal CPM. Example: CPMs [5, 3, 1] and
                    // new 3: pos 1 sets right to 0, pos 0 sets left to 1, insert at 1 giving [5,
                    // new 3, 3, 1].
                    int pos2 = pos < left ? left : pos;
                    list.add(pos2, vendorConfig);
                }
            }
        }

        public boolean removeAdCaffeVendor() {
            if (waterfallItemList.size() == 0) {
                return false;
            } else {
                // Scans only the leading bidding vendors of the first tier; the first non-bidding
                // vendor ends the scan and false is returned.
                WaterfallItem item = waterfallItemList.get(0);
                int index = -1;
                for (AcbVendorConfig config : item.vendorConfigs) {
                    if (!config.isBidding()) {
                        break;
                    } else {
                        index += 1;
                        if (config.getAdType().startsWith("ADCAFFE")) {
                            // index tracks the position of config, so exactly the first ADCAFFE
                            // match is removed; returning at once avoids continuing the for-each
                            // over a list that was just changed.
                            item.vendorConfigs.remove(index);
                            return true;
                        }
                    }
                }
            }
            return false;
        }


        @Override
        public String toString() {
            return super.toString() + ": { " +
                    "\n\twaterfallItemList=" + waterfallItemList +
                    "\n" +
                    "}";
        }

    }


    public static class WaterfallItem {
        private int priority;
        private int loadTimeoutInMillisecond;
        private List<AcbVendorConfig> vendorConfigs;
        private boolean timeoutResolved;
        private List<WaterfallItem> waterfall;
        private int parallelCount;
        /**
         * Field initializers run before the constructor body, so defaultValue is already -1 when
         * the map constructor uses it as the timeout default.
         */
        private int defaultValue = -1;

        public WaterfallItem(Map<String, ?> config) {
            timeoutResolved = false;
            // Priority defaults to 0 and the timeout to -1 meaning unset; parallelCount defaults
            // to 1, and zero or negative counts are also forced to 1.
            priority = CollectionUtils.getInt(config, 0, "priority");
            loadTimeoutInMillisecond = CollectionUtils.getInt(config, defaultValue, "loadTimeoutInMillisecond");
            vendorConfigs = new ArrayList<AcbVendorConfig>();
            parallelCount = CollectionUtils.getInt(config, 1, "parallelCount");
            parallelCount = parallelCount > 0 ? parallelCount : 1;

        }

        /**
         * Builds a one-vendor tier for addVendorConfig with one parallel slot, an unset timeout
         * and no waterfall reference.
         */
        protected WaterfallItem(AcbVendorConfig vendorConfig, int priority) {
            vendorConfigs = new ArrayList<AcbVendorConfig>();
            vendorConfigs.add(vendorConfig);
            this.priority = priority;
            parallelCount = 1;
            loadTimeoutInMillisecond = -1;
        }

        public int getParallelCount() {
            return parallelCount;
        }

        public int getPriority() {
            return priority;
        }

        public void setWaterfall(List<WaterfallItem> waterfall) {
            this.waterfall = waterfall;
        }

        public int getLoadTimeoutInMillisecond() {
            // Resolved once, so later changes to the vendor list are not re-checked. An unset
            // timeout becomes 20000 ms only when the first vendor's common config is for splash;
            // otherwise the negative value is returned. Example: a splash tier without
            // loadTimeoutInMillisecond returns 20000.
            if (!timeoutResolved) {
                timeoutResolved = true;
                if (loadTimeoutInMillisecond < 0 && vendorConfigs != null && vendorConfigs.size() > 0) {
                    AcbVendorConfig tmpConfig = vendorConfigs.get(0);
                    String adType = tmpConfig.getAdPlacementConfig().adType;
                    if (adType.equals(AcbAdType.SPLASH.getPlcType())) {
                        loadTimeoutInMillisecond = 20000;
                    }
                }
            }
            return loadTimeoutInMillisecond;
        }

        public List<AcbVendorConfig> getVendorConfigs() {
            return vendorConfigs;
        }
    }

    public static class LoadStrategyConfig {
        private int maxExtraRound;//最大重试次数
        private int roundGapInMillisecond;

        private LoadStrategyConfig(Map<String, ?> config) {
            // Both values default to 0 and negatives are clamped to 0, so there are no extra
            // rounds and no gap unless configured.
            maxExtraRound = CollectionUtils.getInt(config, 0, "maxExtraRound");
            maxExtraRound = maxExtraRound < 0 ? 0 : maxExtraRound;

            roundGapInMillisecond = CollectionUtils.getInt(config, 0, "roundGapInMillisecond");
            roundGapInMillisecond = roundGapInMillisecond < 0 ? 0 : roundGapInMillisecond;

        }

        public int getRoundGapInMillisecond() {
            return roundGapInMillisecond;
        }

        public int getMaxExtraRound() {
            return maxExtraRound;
        }
    }

    public static class PreemptionConfig {
        private boolean enabled;
        private int roundGapInSecond;
        private int maxRetryNumber;
        private int startDelayInSecond;

        private PreemptionConfig(Map<String, ?> config) {
            // Negative values fall back to the defaults rather than to 0: a gap of -3 becomes 20
            // and a retry count of -1 becomes 5, while a negative start delay becomes 0.
            roundGapInSecond = CollectionUtils.getInt(config, 20, "roundGapInSecond");
            // seconds
            roundGapInSecond = roundGapInSecond < 0 ? 20 : roundGapInSecond;

            maxRetryNumber = CollectionUtils.getInt(config, 5, "maxRetryNumber");
            maxRetryNumber = maxRetryNumber < 0 ? 5 : maxRetryNumber;

            startDelayInSecond = CollectionUtils.getInt(config, 0, "startDelayInSecond");
            // seconds
            startDelayInSecond = startDelayInSecond < 0 ? 0 : startDelayInSecond;

            enabled = CollectionUtils.getBoolean(config, false, "enable");
        }

        public int getMaxRetryNumber() {
            return maxRetryNumber;
        }

        public int getRoundGapInSecond() {
            return roundGapInSecond;
        }

        public int getStartDelayInSecond() {
            return startDelayInSecond;
        }

        public boolean isEnabled() {
            return enabled;
        }
    }

    public static class AutoRefreshConfig {
        private final boolean defaultEnabled = false;
        //default interval is 10
        private final int defaultInterval = 10;
        final boolean enabled;
        final int interval;

        private AutoRefreshConfig(Map<String, ?> cfg) {
            enabled = CollectionUtils.getBoolean(cfg, defaultEnabled, "enable");
            // No range check is applied, so a zero or negative interval from the map is kept as
            // given.
            interval = CollectionUtils.getInt(cfg, defaultInterval, "interval");
        }

        /**
         * Never returns null itself, unlike AcbPreloadConfig.create, so express placements always
         * get an autoRefreshConfig.
         */
        static AutoRefreshConfig create(Map<String, ?> cfg) {
            return new AutoRefreshConfig(cfg);
        }

        public int getInterval() {
            return interval;
        }

        public boolean isEnabled() {
            return enabled;
        }
    }
}

/*
 * Maps an app placement name and a type code to the ad strategy names to load for that placement.
 * Most placements yield one fixed name. A few depend on the type, and DailyNewsFeed depends on a
 * config switch read through ConfigProvider. An unknown placement yields an empty list rather than
 * null.
 */
package com.drabevik.max.core;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public class AdStrategyProvider implements AdPlacementProvider {
    
    /**
     * Passes true along with the config path Application/ad/CableFeedAdcaffeSwitch. A true result
     * selects CableFeedAdcStrategy, otherwise CableFeed2Strategy.
     */
    public static String getStrategyName() {
        return ConfigProvider.getBoolean(true, "Application", "ad", "CableFeedAdcaffeSwitch")
                ? "CableFeedAdcStrategy" : "CableFeed2Strategy";
    }

    @NonNull
    @Override
    public List<String> getAdStrategies(String am, int type) {
        String isCompanyDetail = "getAdPlacementList: appPlacement=" + am + ", type=" + type;
        
        List<String> strategyNames = new ArrayList<>();
        String strategyName;
        // Cases that return early hand back the list as built so far, and cases that break reach
        // the single add below. For example SmartLocker with type 1 ends as [CableNew,
        // FreezeExpressStrategy, SmallExpressStrategy], with type 0 as [CableNew], and with type 2
        // as an empty list.
        switch (am) {
            case "AppLockerExpress":
                // Type 0 or 1 gives one entry; any other type gives an empty list.
                if (type == 0 || type == 1) {
                    strategyNames.add("FreezeExpressStrategy");
                }
                return strategyNames;
            case "SmartLocker":
                strategyName = "CableNew";
                if (type == 0) {
                    break;
                }
                if (type == 1) {
                    strategyNames.add("CableNew");
                    strategyNames.add("FreezeExpressStrategy");
                    strategyName = "SmallExpressStrategy";
                    break;
                }
                return strategyNames;
            case "SmartLockerFeed2":
                strategyName = "CableFeedStrategy";
                break;
            case "DonePageExpress":
                strategyName = "BoostDoneStrategy";
                if (type == 0 || type == 1) {
                    break;
                }
                return strategyNames;
            case "DoneNewsFeed":
                strategyName = "BoostDoneFeed";
                break;
            case "DailyNewsFeed":
                strategyName = getStrategyName();
                break;
            case "BoostWidget":
                strategyName = "BoostWidgetStrategy";
                break;
            // These photo, file, blocked-organizer and uninstall placements all share one
            // strategy.
            case "PhotoManagerMain":
            case "SimilarPhotos":
            case "ScreenShot":
            case "BlurryPhoto":
            case "BigFileHome":
            case "BigFileDetail":
            case "OrganizerBlocked":
            case "UninstallFragment":
                strategyName = "MainExpressStrategy";
                break;
            case "HomePage":
                strategyName = "HomeExpressStrategy";
                break;
            case "AutoBoost":
                strategyName = "AutoBoostExpressStrategy";
                break;
            default:
                String name = am + " can't find adPlacementList";
                return strategyNames;
        }
        // Reached only through a break, so strategyName has been assigned on every path that gets
        // here.
        strategyNames.add(strategyName);
        return strategyNames;
    }
}

/*
 * Holds one placement's ad configuration and turns its raw groups and cpmOptions arrays into a
 * merged strategy array, caching the outcome in state. The constructor and the setters that swap
 * groups or cpmOptions all lead to ensureMerged, which calls mergeStrategy. mergeStrategy walks
 * each group's vendorIds and asks findVendor for the matching cpmOptions entry, which it looks up
 * in a lazily built VendorIndex. Matched entries are flagged used, so each can be claimed once per
 * index, and invalidate drops the index so the flags start fresh. isReady and isAvailable combine
 * the ids, the forced flag and the merge result.
 */
package com.drabevik.max.core;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdStrategy {
    public int priority;
    public long appId;
    public long placementId;
    /**
     * Output of the merge, or a prebuilt array passed to the constructor; getStrategy hands it out
     * only while state is 1.
     */
    public JSONArray mergedStrategy;
    public JSONArray groups;
    public JSONArray cpmOptions;
    // 0: not merged yet, 1: merged strategy available, 2: merge failed or skipped
    public int state;
    public boolean forced;
    /**
     * Built from cpmOptions on the first findVendor call and kept until invalidate or reset nulls
     * it, so the used flags on its entries last across one merge.
     */
    public VendorIndex index;

    /**
     * Every field is assigned before ensureMerged runs, since the merge reads priority, groups,
     * cpmOptions and the passed strategy.
     */
    public AdStrategy(int _priority, final long _placementId, JSONArray _groups, final long _appId, JSONArray _cpmOptions, JSONArray _strategy) {
        appId = _appId;
        priority = _priority;
        placementId = _placementId;
        groups = _groups;
        cpmOptions = _cpmOptions;
        mergedStrategy = _strategy;
        state = 0;
        index = null;
        ensureMerged();
    }

    public final void ensureMerged() {
        // Runs only from state 0, so a success or a failure sticks until invalidate or reset puts
        // state back to 0.
        if (state != 0) {
            return;
        }

        // Set to failed up front so every early return below leaves state at 2 without more
        // bookkeeping.
        state = 2;

        // A negative priority skips merging entirely; zero does not, so reset followed by isMerged
        // still reaches the merge step, finds groups null, logs the failure and ends in state 2.
        if (priority < 0) {
            return;
        }

        // A non-empty strategy handed to the constructor counts as already merged, and groups are
        // not consulted.
        if (mergedStrategy != null && mergedStrategy.length() > 0) {
            state = 1;
            return;
        }

        if (groups != null && cpmOptions != null) {
            mergeStrategy();
        }

        if (mergedStrategy != null && mergedStrategy.length() != 0) {
            state = 1;
        } else {
            AdLogger.error("ge-strategy merge failed");
        }
    }

    public final void mergeStrategy() {
        if (groups == null || cpmOptions == null)
            return;
        ArrayList<JSONObject> jsonObjectList = new ArrayList();

        for(int i = 0; i < groups.length(); ++i) {
            if (!groups.isNull(i)) {
                JSONObject group = groups.optJSONObject(i);
                if (group != null) {
                    JSONObject groupObj = new JSONObject();

                    try {
                        // -1 marks an absent value, so missing priority or "pc" keys are simply
                        // left out of the output group; "pc" is written under the name
                        // parallelCount.
                        int priority = group.optInt("priority", -1);
                        if (priority != -1) {
                            groupObj.put("priority", priority);
                        }

                        int maxInstance = group.optInt("pc", -1);
                        if (maxInstance != -1) {
                            groupObj.put("parallelCount", maxInstance);
                        }

                        JSONArray vendorIds = group.optJSONArray("vendorIds");
                        // A group without vendorIds produces no output object.
                        if (vendorIds == null || vendorIds.length() == 0) {
                            continue;
                        }

                        ArrayList<JSONObject> vendorArr = new ArrayList();

                        for(int j = 0; j < vendorIds.length(); ++j) {
                            JSONObject vendorObj = vendorIds.optJSONObject(j);
                            if (vendorObj == null) {
                                continue;
                            }

                            VendorIndex.VendorEntry vendor = findVendor(vendorObj);
                            if (vendor == null) {
                                continue;
                            }

                            // Marking the entry used keeps a later vendorIds item with the same
                            // type and ids from claiming the same cpmOptions entry; such an item
                            // gets the next unused equal entry or none.
                            vendor.used = true;
                            // The matched entry's own config object receives the ecpm and cpmInfo
                            // fields and is what goes into the output group.
                            JSONObject vs = vendor.config;
                            // A missing or negative ecpm leaves the config's ecpm as it was; for
                            // example ecpm 1.5 writes {"others":1.5}.
                            double ecpm = vendorObj.optDouble("ecpm", -1.0);
                            if (ecpm >= 0.0D) {
                                JSONObject cpmObj = new JSONObject();
                                cpmObj.put("others", ecpm);
                                vs.put("ecpm", cpmObj);
                            }

                            // Weight is always written, as 0 when absent, in the form {"others":
                            // weight} under cpmInfo.
                            int weight = vendorObj.optInt("weight", 0);
                            JSONObject weightLimit = new JSONObject();
                            weightLimit.put("others", weight);
                            vs.put("cpmInfo", weightLimit);
                            vendorArr.add(vs);
                        }

                        if (vendorArr.size() <= 0) {
                            continue;
                        }

                        groupObj.put("vendorIds", new JSONArray(vendorArr));
                        jsonObjectList.add(groupObj);
                    } catch (Exception e) {
                        break;
                    }
                }
            }
        }
        // If nothing was collected, mergedStrategy keeps its previous value, which after
        // invalidate is null, so ensureMerged reports failure.
        if (jsonObjectList.size() > 0) {
            mergedStrategy = new JSONArray(jsonObjectList);
        }
    }

    public final VendorIndex.VendorEntry findVendor(JSONObject vendorJson) {
        if (index == null) {
            index = new VendorIndex(cpmOptions);
        }
        String vendor = vendorJson.optString("vendor");
        int format = vendorJson.optInt("adformat", -1);
        // This derived name is compared with each entry's lowercased adType.
        String adSdkName = StrategyStorage.getAdType(vendor, format);

        // Entries are scanned in cpmOptions order, and the first unused one with an equal type and
        // equal ids wins.
        for(int i = 0; i < index.groups.size(); ++i) {
            VendorIndex.VendorGroup group = index.groups.get(i);
            for(int j = 0; j < group.vendors.size(); ++j) {
                VendorIndex.VendorEntry vendor2 = group.vendors.get(j);
                if (!vendor2.used && adSdkName.equals(vendor2.adType)) {
                    JSONArray ids = vendorJson.optJSONArray("id");
                    ArrayList<String> idArr = vendor2.ids;
                    // Both sides need an id array of the same length; an entry built without an
                    // "id" array has null ids and never matches.
                    if (ids != null && idArr != null && ids.length() == idArr.size()) {
                        // Starting from false for an empty list means two empty id arrays are not
                        // a match; otherwise ids must agree position by position, so ["a","b"]
                        // matches ["a","b"] but not ["b","a"].
                        boolean same = !idArr.isEmpty();
                        for(int k = 0; k < idArr.size(); ++k) {
                            if (!ids.optString(k).equals(idArr.get(k))) {
                                same = false;
                                break;
                            }
                        }
                        if (same) {
                            return vendor2;
                        }
                    }
                }
            }
        }

        return null;
    }

    public boolean hasAppId() {
        return appId != 0 && placementId != 0 && priority != 0;
    }

    public boolean isReady() {
        // && binds tighter than ||, so forced alone makes the strategy ready; without it, ready
        // means non-zero ids and no groups to merge.
        return hasAppId() && !hasGroups() || forced;
    }

    public boolean isAvailable() {
        // A ready strategy is available only with non-zero ids, so forced with a zero id gives
        // false; otherwise it also needs a successful merge, which isMerged may run here.
        boolean isAvailable = isReady();
        if(isAvailable){
            return !(appId == 0 || placementId == 0 || priority == 0);
        }
        return appId != 0 && placementId != 0 && priority != 0 && isMerged();
    }

    public final void invalidate() {
        // Clears the merged array too, including one passed to the constructor, so the merge that
        // follows depends on groups and cpmOptions alone.
        state = 0;
        index = null;
        mergedStrategy = null;
        ensureMerged();
    }

    public JSONArray getStrategy() {
        if(isMerged()){
            return  mergedStrategy;
        }else{
            return null;
        }
    }

    public JSONArray getGroups() {
        return groups;
    }

    public boolean hasGroups() {
        return groups != null && groups.length() > 0;
    }

    public boolean isMerged() {
        // May run the merge lazily, so the first call after reset or invalidate can do the work.
        ensureMerged();
        return state == 1;
    }

    public JSONArray getCpmOptions() {
        return cpmOptions;
    }

    public void setGroups(JSONArray groups) {
        // Compared by reference, so editing the current array in place does not trigger a new
        // merge.
        if (groups != this.groups) {
            this.groups = groups;
            invalidate();
        }
    }

    public void setCpmOptions(JSONArray cpmOptions) {
        if (cpmOptions != this.cpmOptions) {
            this.cpmOptions = cpmOptions;
            invalidate();
        }
    }

    public void setAppId(long appId) {
        this.appId = appId;
    }

    public long getPlacementId() {
        return placementId;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int _priority) {
        priority = _priority;
    }

    public long getAppId() {
        return appId;
    }

    public boolean isForced() {
        return this.forced;
    }

    public void setForced(Boolean forced) {
        this.forced = forced;
    }

    public void markForced() {
        this.forced = true;
    }

    public void clearForced() {
        this.forced = false;
    }

    /**
     * forced is left unchanged and ensureMerged is not called, so the next isMerged call runs it
     * again.
     */
    public void reset() {
        this.state = 0;
        this.index = null;
        this.priority = 0;
        this.appId = 0;
        this.placementId = 0;
        this.groups = null;
        this.mergedStrategy = null;
        this.cpmOptions = null;
    }


    public class VendorIndex {
        public ArrayList<VendorGroup> groups;

        public VendorIndex(JSONArray cpmoptions) {
            buildGroups(cpmoptions);
        }

        /**
         * Makes one VendorGroup for each cpmOptions object that has a vendorIds array and skips
         * vendor items that are not objects; each entry starts unused, with its adType lowercased
         * for findVendor.
         */
        public final void buildGroups(JSONArray cpmoptions) {
            ArrayList<VendorGroup> groupList = new ArrayList();

            for(int i = 0; i < cpmoptions.length(); ++i) {
                JSONObject group = cpmoptions.optJSONObject(i);
                if (group != null) {
                    JSONArray vendorArray = group.optJSONArray("vendorIds");
                    if (vendorArray != null) {
                        VendorGroup vg = new VendorGroup();
                        ArrayList<VendorEntry> entries = new ArrayList();

                        for(int j = 0; j < vendorArray.length(); ++j) {
                            JSONObject vendor = vendorArray.optJSONObject(j);
                            if (vendor != null) {
                                VendorEntry e = new VendorEntry();
                                e.used = false;
                                e.adType = vendor.optString("adType").toLowerCase();
                                e.config = vendor;
                                ArrayList<String> idList = new ArrayList();
                                JSONArray ids = vendor.optJSONArray("id");
                                if (ids != null) {
                                    for(int k = 0; k < ids.length(); ++k) {
                                        String id = ids.optString(k);
                                        if (id != null) {
                                            idList.add(id);
                                        }
                                    }
                                    // ids stays null when the vendor has no "id" array.
                                    e.ids = idList;
                                }

                                entries.add(e);
                            }
                        }

                        vg.vendors = entries;
                        groupList.add(vg);
                    }
                }
            }

            this.groups = groupList;
        }

        public class VendorGroup {
            public ArrayList<VendorEntry> vendors;
        }

        public class VendorEntry {
            public boolean used;
            public String adType;
            public ArrayList<String> ids;
            public JSONObject config;
        }
    }
}

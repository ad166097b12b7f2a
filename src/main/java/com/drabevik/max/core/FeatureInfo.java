/*
 * Builds a feature description from a config map: the constructor calls parse, which reads the
 * version and turns the rom_items list into a SparseArray of FeatureItem keyed by each item's id.
 */
package com.drabevik.max.core;

import android.util.SparseArray;

import java.util.List;
import java.util.Map;

public class FeatureInfo {

    public int mVersion;
    public SparseArray<FeatureItem> mRomMap;

    public FeatureInfo(Map<String, ?> subsection) {
        parse(subsection);
    }

    public final void parse(Map<String, ?> subsection) {
        // A missing version is stored as -1.
        mVersion = MapUtils.getInt(subsection, -1, "version");
        List<Map<String, ?>> romItems = MapUtils.getList(subsection, "rom_items");
        // With rom_items absent or empty the map is left as it was, so a new object keeps a null
        // mRomMap.
        if (romItems != null && romItems.size() > 0) {
            SparseArray<FeatureItem> mRomMap = new SparseArray<>();
            for (Map<String, ?> map : romItems) {
                FeatureItem romItem = new FeatureItem(map);
                // A repeated id replaces the earlier item, so ids 3, 5, 3 leave two entries.
                mRomMap.put(romItem.getId(), romItem);
            }
            setRomMap(mRomMap);
        }
    }

    public SparseArray<FeatureItem> getRomMap() {
        return mRomMap;
    }

    public void setRomMap(SparseArray<FeatureItem> romMap) {
        this.mRomMap = romMap;
    }

    @Override
    public String toString() {
        return "{ FeatureInfo : " + "mVersion = " + mVersion + " mRomMap = " + mRomMap + " }";
    }
}

/*
 * Supplies MoreToolsManager's lazy tool list: invoke wraps eight tool modules in ModuleStatus and
 * sorts them with ToolScoreComparator, highest score first.
 */
package com.drabevik.max.core;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import java.util.ArrayList;
import java.util.List;

/**
 * Each call to invoke builds fresh module instances. This list leaves out AppLock, AppManager and the
 * photo entries that MoreToolsManager shows.
 */
public final class ToolListFactory extends Lambda<List<ModuleStatus>> implements Function0<List<ModuleStatus>> {
    public static final ToolListFactory instance = new ToolListFactory();

    public ToolListFactory() {
        // Arity 0 matches Function0, whose invoke takes no arguments.
        super(0);
    }

    @Override
    public final List<ModuleStatus> invoke() {
        List<ModuleStatus> arrayList = new ArrayList<>();
        arrayList.add(new ModuleStatus(new WeChatCleanerModule()));
        arrayList.add(new ModuleStatus(new ShortVideoCleanTool()));
        arrayList.add(new ModuleStatus(new QQCleanTool()));
        arrayList.add(new ModuleStatus(new CpuCoolerTool()));
        arrayList.add(new ModuleStatus(new BatterySaverItem()));
        arrayList.add(new ModuleStatus(new PowerBoostTool()));
        arrayList.add(new ModuleStatus(new WifiSafeTool()));
        arrayList.add(new ModuleStatus(new NotificationOrganizerCheck()));

        // The list holds eight entries here, so the sort always runs; ties keep their insertion
        // order because sortWith is stable.
        if (arrayList.size() > 1) {
            CollectionsKt.sortWith(arrayList, new ToolScoreComparator<>());
        }
        return arrayList;
    }
}

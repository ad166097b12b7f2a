package com.drabevik.max.core;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Builds test cases for topics of type LOCAL_LIFE_TIME from the local config and passes any that
 * survive the filter to resultSink as one batch.
 */
public final class LocalCaseManager {

    private static final String TAG = "LocalConfigUpdateMgr ";

    @NonNull
    public final Context context;

    @NonNull
    public final AppConfigSource configSource;
    @NonNull
    public final PreferenceStore2 caseStore;
    @NonNull
    public final ResourceObserver resultSink;
    @NonNull
    public final AbstractResourceStore topicRegistry;
    @NonNull
    public final IdProvider testSetConfig;
    @NonNull
    public final JsonObject config;
    @NonNull
    public final CaseFilter caseFilter;

    public LocalCaseManager(@NonNull Context context, @NonNull AppConfigSource cloudConfigSource, @NonNull PreferenceStore2 caseStore,
            @NonNull ResourceObserver resultSink, @NonNull AbstractResourceStore topicRegistry, @NonNull IdProvider testSetConfig,
            @NonNull JsonObject config, @NonNull CaseFilter caseFilter) {
        this.context = context;
        this.configSource = cloudConfigSource;
        this.caseStore = caseStore;
        this.topicRegistry = topicRegistry;
        this.testSetConfig = testSetConfig;
        this.config = config;
        this.caseFilter = caseFilter;
        this.resultSink = resultSink;
    }

    /**
     * Does nothing on a restricted device, or when "local_testsets" or "topics" is missing from
     * config.
     */
    public void generateLocalCases() {
        LogUtils.log(TAG, "Start to generate local cases");
        if (configSource.getDeviceInfo().isRestricted()) {
            return;
        }

        JsonObject localTestSets = JsonUtils.getJsonObject(config, "local_testsets");
        JsonObject topics = JsonUtils.getJsonObject(config, "topics");
        if (localTestSets == null || topics == null) {
            return;
        }
        JsonObject deviceInfo = buildDeviceInfo(configSource.getDeviceInfo());

        // Only debug mode uses an explicit order and the stored batch count. Otherwise cases are
        // picked from device info and batchCount stays 0.
        int batchCount = 0;
        JsonObject localTestSetsOrder = null;
        if (SensitivityChecker.isDebugEnabled(context)) {
            localTestSetsOrder = JsonUtils.getJsonObject(config, "local_testsets_order");
            batchCount = caseStore.getBatchCount();
        }
        // An empty object stands in so getAsJsonArray below never runs on null. A topic missing
        // from it yields a null array.
        localTestSetsOrder = localTestSetsOrder == null ? new JsonObject() : localTestSetsOrder;

        List<TopicCase> localCases = new ArrayList<>();

        for (Map.Entry<String, JsonElement> topicEntry : topics.entrySet()) {
            String topicName = topicEntry.getKey();
            JsonObject topic = JsonUtils.toJsonObject(topicEntry.getValue());
            TopicType topicType = TopicType.fromString(JsonUtils.getString(topic, "topic_type"));
            if (topicType != TopicType.LOCAL_LIFE_TIME) {
                continue;
            }

            JsonObject testSet = JsonUtils.getJsonObject(localTestSets, topicName);
            if (testSet == null || testSet.isJsonNull()) {
                LogUtils.log(TAG, "Local test sets is empty for topic '" + topicName + "'");
                continue;
            }

            JsonObject localCase;
            if (SensitivityChecker.isDebugEnabled(context)) {
                JsonArray testSets = localTestSetsOrder.getAsJsonArray(topicName);
                localCase = LocalCaseBuilder.buildFromOrder(context, testSet, testSets, batchCount);
            } else {
                localCase = LocalCaseBuilder.buildFromDeviceInfo(context, deviceInfo, testSet);
            }

            // An empty built case is dropped. So is one whose topic has no registered resource, or
            // one the factory returns null for.
            if (localCase.size() > 0) {
                if (SensitivityChecker.isDebugEnabled(context)) {
                    LogUtils.log(TAG, "Generate local case for topic '" + topicName + "' : \n" + JsonUtils.toJsonString(localCase));
                }

                ContextProvider resource = topicRegistry.findResource(topicName);
                if (resource == null) {
                    continue;
                }
                TopicCase localTestCase = TestCaseFactory.create(topicName, localCase, false, resource.getData(), testSetConfig.getId());
                if (localTestCase == null) {
                    continue;
                }
                if (caseFilter.accept(localTestCase, TopicType.LOCAL_LIFE_TIME)) {
                    localCases.add(localTestCase);
                }
            }
        }

        // The sink is notified only when at least one case passed the filter, so a run with no
        // cases sends no update.
        if (localCases.size() > 0) {
            AdConfig6.Builder builder = new AdConfig6.Builder();
            builder.setCases(localCases);
            AdConfig6 result = builder.build();
            resultSink.onUpdate(result);
        }
    }

    /**
     * Flattens device fields into the JSON object passed to buildFromDeviceInfo.
     */
    public final JsonObject buildDeviceInfo(DeviceInfoSource deviceConfig) {
        JsonObject local = new JsonObject();
        JsonUtils.addNumber(local, "time_zone", deviceConfig.getTimeZone());
        JsonUtils.addString(local, "bundle_id", deviceConfig.getBundleId());

        String region = deviceConfig.getRegion();
        // A null or empty region falls back to the default region.
        if (TextUtils.isEmpty(region)) {
            region = deviceConfig.getDefaultRegion();
        }
        JsonUtils.addString(local, "region", region);

        JsonUtils.addString(local, "platform", deviceConfig.getPlatform());
        JsonUtils.addString(local, "os_version", deviceConfig.getOsVersion());
        JsonUtils.addString(local, "app_version", deviceConfig.getAppVersion());
        JsonUtils.addString(local, "device_brand", deviceConfig.getDeviceBrand());
        JsonUtils.addString(local, "device_model", deviceConfig.getDeviceModel());

        local.addProperty("ap_segment", deviceConfig.getSegment());
        return local;
    }

}

package com.drabevik.max.core;

import net.vallara.ads.adserver.model.AttributionInfo;

public interface AttributionListener {

    void onSuccess(AttributionInfo info);

    void onFailure(AdError2 error);
}

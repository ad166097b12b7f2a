// Stands in for the AdCaffe ad SDK's ad model (com.ad.adcaffe.Model.Ad, not served): the id and
// the click/impression tracker templates of one ad. No ad is ever served, so none is filled.
package com.ad.adcaffe.Model;

import java.util.ArrayList;

public class Ad {
    public String adid;
    public ArrayList<String> clicktracers = new ArrayList<>();
    public ArrayList<String> imptracers = new ArrayList<>();
}

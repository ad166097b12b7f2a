/*
 * Feature module named "Organizer" whose page is a new OrganizerPromoteCard on each call.
 */
package com.drabevik.max.core;

public class OrganizerModule implements FeatureModule {

    @Override
    public String getName() {
        return "Organizer";
    }

    @Override
    public FeaturePage createPage() {
        return new OrganizerPromoteCard();
    }

}

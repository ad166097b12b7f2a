package com.bridazo.test.module.smartmanager.recommendrule;

/** Full-screen form of the reminder popup (SmartManagerExternalData): shown as the popup is. */
public class SmartManagerExternalFragment extends SmartManagerExternalPopupFragment {
}

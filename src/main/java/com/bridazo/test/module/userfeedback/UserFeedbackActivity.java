package com.bridazo.test.module.userfeedback;

import com.bridazo.test.module.advance.FeedbackActivity;

/**
 * The drawer's feedback screen when the web-form flag is off: the feedback form page, as the
 * advance module's FeedbackActivity shows it.
 */
public class UserFeedbackActivity extends FeedbackActivity {
}

package com.bridazo.test.module.appprotect.forgetpassword;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bridazo.test.R;
import com.bridazo.test.module.appprotect.AppLockProvider;
import com.bridazo.test.module.appprotect.HSAppLockActivity;

/**
 * Forgot password: shows the stored security question; the right answer (case ignored) leads to
 * setting a new password, a wrong one shows an error.
 */
public class FindBySecurityQuestionActivity extends HSAppLockActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_by_security_question);
        ((TextView) findViewById(R.id.security_question_text)).setText(AppLockProvider.getSecurityQuestion());
        final EditText answerView = findViewById(R.id.security_answer_input);
        final TextView errorView = findViewById(R.id.security_question_error);
        findViewById(R.id.security_question_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String answer = answerView.getText().toString().trim();
                if (!answer.equalsIgnoreCase(AppLockProvider.getSecurityAnswer())) {
                    errorView.setText(R.string.security_question_wrong_answer);
                    return;
                }
                startResetPassword(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(FindBySecurityQuestionActivity.this, R.string.app_lock_reset_success_text,
                                Toast.LENGTH_SHORT).show();
                        finish();
                    }
                }, null, true, true);
            }
        });
    }
}

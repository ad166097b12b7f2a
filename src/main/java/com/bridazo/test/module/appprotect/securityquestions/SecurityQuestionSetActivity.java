package com.bridazo.test.module.appprotect.securityquestions;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bridazo.test.R;
import com.bridazo.test.module.appprotect.AppLockProvider;

/**
 * Sets the security question (chosen from the list) and its answer, used to reset a forgotten
 * app-lock password. An empty answer is refused.
 */
public class SecurityQuestionSetActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_security_question_set);
        final Spinner questionView = findViewById(R.id.security_question_spinner);
        final EditText answerView = findViewById(R.id.security_answer_input);
        final TextView errorView = findViewById(R.id.security_question_error);
        findViewById(R.id.security_question_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String answer = answerView.getText().toString().trim();
                if (TextUtils.isEmpty(answer)) {
                    errorView.setText(R.string.security_question_answer_empty);
                    return;
                }
                AppLockProvider.setSecurityQuestion(questionView.getSelectedItem().toString(), answer);
                Toast.makeText(SecurityQuestionSetActivity.this, R.string.security_question_saved, Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }
}

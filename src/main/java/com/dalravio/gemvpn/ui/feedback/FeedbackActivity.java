/*
 * Feedback screen where the user types details and a contact email. Either the submit button or
 * the email field's Send key runs doSubmit. doSubmit shows an error HUD if the details are empty
 * or the email is invalid; otherwise it sends both through UserManager while a progress HUD is
 * shown. On success a toast appears and the screen closes; on failure a toast appears and the
 * input stays for another try.
 */
package com.dalravio.gemvpn.ui.feedback;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.dalravio.gemvpn.R;
import com.dalravio.gemvpn.managers.HttpHelper;
import com.dalravio.gemvpn.managers.UIManager;
import com.dalravio.gemvpn.managers.UserManager;
import com.dalravio.gemvpn.utils.StringUtils;
import com.dalravio.vpnbase.svprogresshud.SVProgressHUD;

public class FeedbackActivity extends AppCompatActivity {
    private EditText mEditTextDetail;
    private EditText mEditTextEmail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);

        setupUI();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs in onResume rather than onCreate, so the banner is requested again each time the
        // screen comes back.
        UIManager.showBanner(findViewById(R.id.activity_feedback));
    }

    private void setupUI(){
        setupBack();
        setupText();
        setupSubmit();
    }

    private void setupBack(){
        findViewById(R.id.nav_btn_back).setOnClickListener((view) ->{
            finish();
        });
    }

    private void setupText(){
        // Both fields are stored because doSubmit reads them later, from any submit path.
        mEditTextDetail = findViewById(R.id.feedback_et_text);
        mEditTextEmail = findViewById(R.id.feedback_et_contact);
        TextView tvLimit = findViewById(R.id.feedback_tv_limit);
        mEditTextDetail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Shows the typed length against 300; for example, 12 characters gives "12/300".
                // Nothing here stops typing past 300.
                tvLimit.setText(StringUtils.join(new String[]{editable.length()+"", "/300"}));
            }
        });
        // Send or Enter in the details box moves focus to the email box instead of submitting;
        // returning true marks the action as handled.
        mEditTextDetail.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEND
                    || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                mEditTextEmail.requestFocus();

                return true;
            }
            return false;
        });

        // Send or Enter in the email box submits, the same as the button. Enter counts on key down
        // only, as the key up comes here too.
        mEditTextEmail.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEND
                    || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                    && event.getAction() == KeyEvent.ACTION_DOWN)) {
                doSubmit();

                return true;
            }
            return false;
        });
    }

    private void setupSubmit(){
        findViewById(R.id.feedback_btn_submit).setOnClickListener((v)->{
            doSubmit();
        });
    }

    private void doSubmit(){
        String details = mEditTextDetail.getText().toString();
        String email = mEditTextEmail.getText().toString();
        // One HUD per submit, used either for the validation error or for the progress spinner
        // that the callback dismisses.
        SVProgressHUD hud = new SVProgressHUD(this);
        // The details are checked first, so when both fields are empty only the details error
        // shows.
        if (details ==null || details.isEmpty()){
            hud.showErrorWithStatus(getString(R.string.feedback_details_err));
            return;
        }else if(!StringUtils.isValidEmail(email)){
            hud.showErrorWithStatus(getString(R.string.feedback_contact_err));
            return;
        }else{
            hud.show();

            // The callback dismisses the HUD on both outcomes before branching; only success
            // closes the screen.
            UserManager.getInstance().feedback(details, email, new HttpHelper.OnHttpCallback() {
                @Override
                public void callback(boolean success, Object data) {
                    hud.dismiss();
                    if (success){

                        Toast.makeText(FeedbackActivity.this, R.string.feedback_submit_succ,Toast.LENGTH_SHORT).show();
                        finish();
                    }else{
                        Toast.makeText(FeedbackActivity.this, R.string.feedback_submit_fail,Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }
}

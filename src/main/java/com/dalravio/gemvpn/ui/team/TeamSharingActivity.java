/*
 * Shows the team's join code as text and as a QR image, lets the user copy it, and can request a
 * new code from the server. onCreate inflates the layout and setupUI finds the views before
 * starting the first request, because refreshUI writes to them from the callback. Both the first
 * load and the refresh pass the server result to refreshUI. refreshUI also stores the code that
 * the copy button reads.
 */
package com.dalravio.gemvpn.ui.team;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.king.zxing.util.CodeUtils;
import com.dalravio.gemvpn.R;
import com.dalravio.gemvpn.managers.ClipBoardHelper;
import com.dalravio.gemvpn.managers.HttpHelper;
import com.dalravio.gemvpn.managers.UIManager;
import com.dalravio.gemvpn.managers.UserManager;
import com.dalravio.gemvpn.models.CodeBean;
import com.dalravio.gemvpn.utils.PopupUtils;
import com.dalravio.gemvpn.utils.StringUtils;
import com.dalravio.vpnbase.svprogresshud.SVProgressHUD;

public class TeamSharingActivity extends AppCompatActivity {
    private static final String TAG = "TeamActivity";
    private ImageView qrcodeImageView;
    private String code;
    private TextView tvCodeView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teamsharing);

        setupUI();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only after creation.
        UIManager.showBanner(findViewById(R.id.activity_teamsharing));
    }
    private void setupUI(){
        setupNavButton();
        this.qrcodeImageView = findViewById(R.id.iv_teamsharing_qrcode);
        this.tvCodeView = findViewById(R.id.tv_teamsharing_code);
        findViewById(R.id.teamsharing_btn_copy).setOnClickListener(v -> onCopyButtonClicked());


        getJoinCodeData();
    }
    private void onCopyButtonClicked(){
        // code stays null until a request succeeds, so taps before then do nothing.
        if(null == this.code) return;
        ClipBoardHelper.saveString(this, this.code);
        SVProgressHUD progressHUD = new SVProgressHUD(this);
        progressHUD.showSuccessWithStatus(getResources().getString(R.string.toast_copy_success));
    }
    private void setupNavButton(){
        findViewById(R.id.nav_btn_back).setOnClickListener(v -> finish());
        // The right nav button calls the refresh request, not the initial load.
        findViewById(R.id.nav_btn_right).setOnClickListener(v -> refreshJoinCodeData());
    }
    private void getJoinCodeData(){
        String title = getString(R.string.dialog_nodata_title);
        String info = getString(R.string.dialog_nodata_message);
        String leftText = getString(R.string.dialog_cancel);
        String rightText = getString(R.string.dialog_btn_refresh);
        SVProgressHUD progressHUD = new SVProgressHUD(TeamSharingActivity.this);
        progressHUD.show();
        UserManager.getInstance().getTeamJoincode(new HttpHelper.OnHttpCallback() {
            @Override
            public void callback(boolean success, Object result) {
                // On success the views are filled before the HUD is dismissed.
                if(success){
                    refreshUI(result);
                    progressHUD.dismiss();
                }
                else{
                    // Each retry builds a new HUD and runs this same success and failure path. The
                    // dialog can therefore come back until a load succeeds or the user cancels.
                    progressHUD.dismissImmediately();
                    // Cancel only closes the dialog. Refresh asks for the code again.
                    PopupUtils.showPopUp(TeamSharingActivity.this, title, info, leftText, rightText,
                            (dialogInterface, i) -> {},
                            (dialogInterface, i) -> getJoinCodeData(), true);
                }
            }
        });
    }
    private void refreshJoinCodeData(){
        String successText = getResources().getString(R.string.toast_refresh_success);
        String failText = getResources().getString(R.string.toast_refresh_fail);
        String refreshText = getResources().getString(R.string.toast_refresh);
        SVProgressHUD progressHUD = new SVProgressHUD(TeamSharingActivity.this);
        progressHUD.showInfoWithStatus(refreshText);
        UserManager.getInstance().refreshTeamJoincode(new HttpHelper.OnHttpCallback() {
            @Override
            public void callback(boolean success, Object result) {
                // The HUD is dismissed and then reused to show the outcome.
                progressHUD.dismissImmediately();
                if(success){
                    refreshUI(result);
                    progressHUD.showSuccessWithStatus(successText);
                }
                else{
                    progressHUD.showErrorWithStatus(failText);
                }
            }
        });
    }
    private void refreshUI(Object data){
        // result is cast to String and parsed as JSON into a CodeBean.
        CodeBean model = StringUtils.jsonToModel((String) data, CodeBean.class);
        this.code = model.code;
        // The QR image encodes the same code that is shown as text, at size 200.
        this.qrcodeImageView.setImageBitmap(CodeUtils.createQRCode(model.code, 200, null));
        this.tvCodeView.setText(model.code);
    }
}

package me.daltazo.ladyquiz;

import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import me.daltazo.daltazo.R;

/**
 * The player's profile: a name and one of six icons, stored as the preferences "playername"
 * and "playericon". The icons call MainActivity.tapIcon0..5, which select them here.
 */
class ProfileDialog extends Dialog {

    protected static final int[] iconIds = {
            R.id.profile_icon_0, R.id.profile_icon_1, R.id.profile_icon_2,
            R.id.profile_icon_3, R.id.profile_icon_4, R.id.profile_icon_5
    };

    protected MainActivity activity;
    protected EditText nameText;
    protected int icon;

    ProfileDialog(MainActivity activity) {
        super(activity);
        this.activity = activity;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.profile_dialog);
        nameText = (EditText)findViewById(R.id.profile_name);
        String name = AppUtils.getPref(activity, "playername");
        if (name != null) nameText.setText(name);
        selectIcon(ApiConfig.getPlayerIcon(activity));
        Button saveButton = (Button)findViewById(R.id.profile_save);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    void selectIcon(int n) {
        icon = n;
        for (int i = 0; i < iconIds.length; i++) {
            findViewById(iconIds[i]).setSelected(i == n);
        }
    }

    /**
     * Stores the profile and closes; with a blank name it stays open and stores nothing.
     */
    protected void save() {
        String name = nameText.getText().toString().trim();
        if (name.isEmpty()) return;
        AppUtils.putPref(activity, "playername", name);
        AppUtils.putPref(activity, "playericon", String.valueOf(icon));
        SoundManager.playTap();
        dismiss();
    }
}

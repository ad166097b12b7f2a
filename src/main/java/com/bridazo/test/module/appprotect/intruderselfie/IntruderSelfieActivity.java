package com.bridazo.test.module.appprotect.intruderselfie;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

import com.bridazo.test.R;
import com.bridazo.test.module.appprotect.AppLockProvider;

import java.io.File;
import java.text.DateFormat;
import java.util.Arrays;
import java.util.Date;

/**
 * Intruder selfie: the switch turns the photo on wrong unlock tries on or off; the list shows the
 * photos taken, newest first, from {@link #getPhotoDir(Context)}.
 */
public class IntruderSelfieActivity extends AppCompatActivity {

    /** Where the lock screens store intruder photos: one JPEG per photo, named by time. */
    public static File getPhotoDir(Context context) {
        return new File(context.getFilesDir(), "intruder_selfie");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intruder_selfie);
        SwitchCompat enableSwitch = findViewById(R.id.intruder_selfie_switch);
        enableSwitch.setChecked(AppLockProvider.isIntruderSelfieEnabled());
        enableSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AppLockProvider.setIntruderSelfieEnabled(isChecked);
            }
        });
        showPhotos();
    }

    private void showPhotos() {
        LinearLayout list = findViewById(R.id.intruder_selfie_list);
        TextView emptyView = findViewById(R.id.intruder_selfie_empty);
        list.removeAllViews();
        File[] photos = getPhotoDir(this).listFiles();
        if (photos == null || photos.length == 0) {
            emptyView.setVisibility(View.VISIBLE);
            return;
        }
        emptyView.setVisibility(View.GONE);
        Arrays.sort(photos, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        LayoutInflater inflater = LayoutInflater.from(this);
        for (File photo : photos) {
            View item = inflater.inflate(R.layout.item_intruder_selfie, list, false);
            ((ImageView) item.findViewById(R.id.intruder_photo))
                    .setImageBitmap(BitmapFactory.decodeFile(photo.getAbsolutePath()));
            ((TextView) item.findViewById(R.id.intruder_time))
                    .setText(DateFormat.getDateTimeInstance().format(new Date(photo.lastModified())));
            list.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }
}

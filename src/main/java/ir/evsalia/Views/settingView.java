/*
 * Settings row that inflates the setting layout and binds a Switch to the NOTIFICATION preference.
 * On build, the switch is checked only when the stored value is "1"; a missing key defaults to
 * "1", so notifications start on. Toggling writes "1" or "0" back and turns Pushe notifications on
 * or off to match.
 */
package ir.evsalia.Views;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;

import co.ronash.pushe.Pushe;

import ir.evsalia.G;
import ir.evsalia.R;

public class settingView extends LinearLayout {
    private Context context;
    private LayoutInflater mInflater;
    Switch switch1 ;


    public settingView(Context context) {
        super(context);
        this.context = context;

        init();
    }

    public settingView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        init();
    }

    public settingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.context = context;


        init();
    }


    public void init() {
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout view = (LinearLayout) mInflater
                .inflate(R.layout.setting, null);

        addView(view);
        switch1 = (Switch) findViewById(R.id.switch1);

        switch1.setTextColor(Color.BLACK);

        switch1.setTypeface(G.tf3);


        // The checked state is set before the listener is attached, so restoring the saved value
        // neither rewrites the preference nor calls Pushe.
        if (G.preferenceManager.getString("NOTIFICATION","1").equals("1"))
            switch1.setChecked(true);
        else
            switch1.setChecked(false);



        switch1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){

                    // commit writes synchronously on the calling thread, so the new value is
                    // stored before Pushe is told.
                    SharedPreferences.Editor editor = G.preferenceManager.edit();
                    editor.putString("NOTIFICATION","1");
                    editor.commit();

                    Pushe.setNotificationOn(G.contex);

                }else {

                    SharedPreferences.Editor editor = G.preferenceManager.edit();
                    editor.putString("NOTIFICATION","0");
                    editor.commit();
                    Pushe.setNotificationOff(G.contex);

                }

            }
        });

    }


}

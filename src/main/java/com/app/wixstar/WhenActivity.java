/*
 * Lets the user choose an instant or a scheduled booking for the category at the "position" extra,
 * showing that category's main image. Both buttons are tinted with the application's color hint
 * and fall back to a fixed color resource when applying the hint throws. Either choice opens
 * ChangeAddressActivity with a SERVICETYPE extra and records the booking type on the shared
 * BookingDetails object.
 */
package com.app.wixstar;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.app.wixstar.models.BookingDetails;
import com.app.wixstar.models.CategoryModel;
import com.app.wixstar.utils.Util;
import com.squareup.picasso.Picasso;

public class WhenActivity extends AppCompatActivity implements View.OnClickListener {

    private  Button ScheduleView, instantView;
    private ImageView whenImage;
    private  int position;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_when);

        ImageView backButton = (ImageView) findViewById(R.id.backButton);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back only finishes this screen, returning to whichever screen opened it.
                finish();
            }
        });
        instantView = (Button) findViewById(R.id.instant);
        try {
            GradientDrawable bgInstant = (GradientDrawable)instantView.getBackground();
            // Color.parseColor throws for a hint it cannot parse, which sends control to the
            // fallback color below.
            bgInstant.setColor(Color.parseColor(((Wixstar)getApplication()).getColorHint()));
        } catch (Exception e) {
            GradientDrawable bgInstant = (GradientDrawable)instantView.getBackground();
            bgInstant.setColor(getResources().getColor(R.color.colff5f5f));
        }
        instantView.setOnClickListener(this);

        whenImage = (ImageView) findViewById(R.id.whenImage);
        // Without the extra, position 0 selects the first category.
        position = getIntent().getIntExtra("position", 0);


        // The image is loaded only when the category's Main_Image is non-empty; otherwise
        // whenImage keeps its layout default.
        if (!Util.getInstance().getCategoryArray(getApplicationContext()).get(position).Main_Image.isEmpty()) {
            Picasso.with(getApplicationContext())
                    .load(Util.getInstance().getCategoryArray(getApplicationContext()).get(position).Main_Image)
                    .into(whenImage, new com.squareup.picasso.Callback() {
                        @Override
                        public void onSuccess() {
                            Log.i("ab", "Success");
                        }

                        @Override
                        public void onError() {
                            Log.i("ab", "Error");

                            // A failed load sets isErrorImage on the category model returned at
                            // this position.
                            Util.getInstance().getCategoryArray(getApplicationContext()).get(position).isErrorImage = true;

                        }
                    });

        }
        ScheduleView = (Button)findViewById(R.id.schedule);
        try {
            GradientDrawable bgSchedulee = (GradientDrawable)ScheduleView.getBackground();
            bgSchedulee.setColor(Color.parseColor(((Wixstar)getApplication()).getColorHint()));
        } catch (Exception e) {
            GradientDrawable bgSchedulee = (GradientDrawable)ScheduleView.getBackground();
            bgSchedulee.setColor(getResources().getColor(R.color.colff5f5f));
        }
        ScheduleView.setOnClickListener(this);
    }





    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.instant:
                Intent INSATNT = new Intent(this,ChangeAddressActivity.class);
                // The INSTANT or SCHEDULE string tells ChangeAddressActivity which kind of booking
                // it is handling.
                INSATNT.putExtra("SERVICETYPE", "INSTANT");
                startActivity(INSATNT);
                // Booking type codes used here: 0 for instant and 1 for scheduled.
                BookingDetails.getObject().setBookingType((byte) 0);
                break;
            case R.id.schedule:
                Intent SCHEDULE = new Intent(this,ChangeAddressActivity.class);
                SCHEDULE.putExtra("SERVICETYPE", "SCHEDULE");
                startActivity(SCHEDULE);
                BookingDetails.getObject().setBookingType((byte) 1);
                break;
            default:
                break;

        }

    }
}

/*
 * Lists a restaurant's reviews from six string lists carried in the intent, and titles the screen
 * with the restaurant name.
 */
package com.selnemex.oyefood.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.selnemex.oyefood.R;
import com.selnemex.oyefood.adapter.CustomeListForReviews;

/**
 * The reviews of a restaurant, handed over by RestaurentDetail.
 */
public class ReviewsActivity extends BaseScreen {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The six lists go to the adapter as given, so they are read together, one entry per
        // review.
        Bundle extras = getIntent().getExtras();
        setUp(R.layout.reviews, extras.getString("restName"));
        ((ListView) findViewById(R.id.lvReviews)).setAdapter(new CustomeListForReviews(this, extras.getStringArrayList("title"),
                extras.getStringArrayList("desc"), extras.getStringArrayList("rev"), extras.getStringArrayList("name"),
                extras.getStringArrayList("rate"), extras.getStringArrayList("image")));
    }
}

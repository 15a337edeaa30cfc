/*
 * Fills the detail layout's text views from one Story picked from class-level fields. The toolbar
 * is titled by the category from the intent and coloured by the stored app.
 */
package com.meldadex.demo.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

import com.meldadex.demo.R;
import com.meldadex.demo.helperClasses.Helper;
import com.meldadex.demo.model.AppConfiguration;
import com.meldadex.demo.model.Category;
import com.meldadex.demo.model.Story;

import java.util.ArrayList;

/**
 * Shows storiesArray.get(position), both set by the caller before it starts this screen; the
 * optional extra "category" names the category in the toolbar.
 */
public class StoryDetailActivity extends AppCompatActivity {
    /**
     * Both must be set before each start. A null list, or a position outside it, makes onCreate
     * throw.
     */
    static int position;
    static ArrayList<Story> storiesArray;
    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (AppConfiguration.getInstance(this).iconTheme.equalsIgnoreCase("light"))
            setTheme(R.style.AppTheme);
        else
            setTheme(R.style.AppThemeLight);
        setContentView(R.layout.story_detail);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Needs the action bar set just above, since it paints getSupportActionBar.
        Helper.setToolbarColor(this);
        Category category = getIntent().getParcelableExtra("category");
        getSupportActionBar().setTitle(category != null ? category.name : "Content");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        // The story is read afresh on each creation. A change to the static fields between starts,
        // or before a recreation, therefore shows another story.
        Story story = storiesArray.get(position);
        ((TextView) findViewById(R.id.title)).setText(story.title);
        ((TextView) findViewById(R.id.description)).setText(story.description);
        ((TextView) findViewById(R.id.body)).setText(story.body);
        ((TextView) findViewById(R.id.price)).setText(story.price);
        ((TextView) findViewById(R.id.videoLink)).setText(story.videoLink);
        ((TextView) findViewById(R.id.contactNo)).setText(story.contact);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow behaves as Back, returning to whichever screen started this one.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}

/*
 * Tests a category's story list inside ManageAppActivity, the story detail screen, and the form
 * that adds content with images. setUp builds the shared state: a merchant app, one Product
 * category named "Sarees" whose id is read back from the server, and a ManageAppActivity opened
 * with the app's APIKey that already shows that single category. stories() reads page 1 of the
 * category straight from the server, so tests can check what the app stored. The category list and
 * the story list live in one activity, so tests check which of them is shown and whether the
 * add-category button returns after the stories are left.
 */
package com.meldadex.demo.activities;

import static com.meldadex.demo.AppDriver.merchantWithApp;
import static com.meldadex.demo.AppDriver.next;
import static com.meldadex.demo.AppDriver.row;
import static com.meldadex.demo.AppDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.meldadex.demo.AppDriver;
import com.meldadex.demo.Gallery;
import com.meldadex.demo.R;
import com.meldadex.stubserver.MerchantServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A category's stories and adding content to it. */
@RunWith(RobolectricTestRunner.class)
public class StoriesTest {
    MerchantServer server;
    String apiKey;
    String categoryId;
    ManageAppActivity manage;
    RecyclerView categories;

    @Before
    public void setUp() throws Exception {
        server = AppDriver.startServer();
        apiKey = merchantWithApp(server).getString("APIKey");
        server.call("addCategory", "APIKey", apiKey, "categoryName", "Sarees", "type", "Product");
        // The server assigns the category's id, so it is looked up rather than chosen; index 0 is
        // the only category added.
        categoryId = server.call("getCategoriesByApiKey", "APIKey", apiKey).getJSONArray("categories").getJSONObject(0).getString("id");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ManageAppActivity.class).putExtra("APIKey", apiKey);
        manage = Robolectric.buildActivity(ManageAppActivity.class, intent).setup().get();
        categories = (RecyclerView) manage.findViewById(R.id.recycler);
        // Waiting here means every test starts with row 0 bound to the Sarees category.
        waitUntil("the category shows", () -> categories.getAdapter().getItemCount() == 1);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    JSONArray stories() throws Exception {
        // Reads page 1 only, which holds every story these tests add (two at most).
        return server.call("getStoriesByCategory", "APIKey", apiKey, "categoryId", categoryId, "page", "1").getJSONArray("stories");
    }

    @Test
    public void storiesListAndOpenInDetail() throws Exception {
        // The first story has only a title and description, and the second fills every optional
        // field, so the detail checks use the second.
        server.call("addStory", "APIKey", apiKey, "categoryId", categoryId, "title", "Red silk", "description", "Six yards");
        server.call("addStory", "APIKey", apiKey, "categoryId", categoryId, "title", "Blue cotton", "description", "Daily wear",
                "body", "Soft handloom cotton", "price", "1200", "videoLink", "https://video.example/blue", "contact", "9876543210");
        // viewContenLay switches the same activity from the categories to this category's stories.
        row(categories, 0).findViewById(R.id.viewContenLay).performClick();
        final RecyclerView stories = (RecyclerView) manage.findViewById(R.id.storyRecycler);
        waitUntil("the stories show", () -> stories.isShown() && stories.getAdapter().getItemCount() == 2);
        // Stories are listed in the order they were added, so "Red silk" is row 0.
        assertEquals("Red silk", ((TextView) row(stories, 0).findViewById(R.id.title)).getText().toString());

        row(stories, 1).performClick();
        StoryDetailActivity detail = next(StoryDetailActivity.class);
        // The detail's action bar carries the category name, not the story's title.
        assertEquals("Sarees", detail.getSupportActionBar().getTitle().toString());
        assertEquals("Blue cotton", ((TextView) detail.findViewById(R.id.title)).getText().toString());
        assertEquals("Soft handloom cotton", ((TextView) detail.findViewById(R.id.body)).getText().toString());
        assertEquals("1200", ((TextView) detail.findViewById(R.id.price)).getText().toString());
        assertEquals("9876543210", ((TextView) detail.findViewById(R.id.contactNo)).getText().toString());

        // Back from the stories returns to the category list inside ManageAppActivity instead of
        // closing it, and the add-category button shows again.
        manage.onBackPressed();
        assertTrue(categories.isShown());
        assertTrue("categories can be added again", manage.findViewById(R.id.fab).isShown());
    }

    @Test
    public void emptyCategorySaysSo() throws Exception {
        row(categories, 0).findViewById(R.id.viewContenLay).performClick();
        // An empty category is answered with a toast, and the category list stays in place.
        waitUntil("the answer shows", () -> "No Stories exist in category".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(categories.isShown());
        assertTrue("categories can be added again", manage.findViewById(R.id.fab).isShown());
    }

    @Test
    public void contentIsAddedWithItsImages() throws Exception {
        // The row's add control opens the content form for that category.
        row(categories, 0).findViewById(R.id.add).performClick();
        final AddStoryContentActivity add = next(AddStoryContentActivity.class);
        ((EditText) add.findViewById(R.id.title)).setText("Green chiffon");
        ((EditText) add.findViewById(R.id.price)).setText("950");
        ((EditText) add.findViewById(R.id.contactNo)).setText("9876543210");
        // Each plus button starts an image pick that Gallery.pick answers; once the second slot
        // holds an image, its close button shows.
        add.findViewById(R.id.plus0).performClick();
        Gallery.pick(add);
        add.findViewById(R.id.plus1).performClick();
        Gallery.pick(add);
        assertEquals(View.VISIBLE, add.findViewById(R.id.close1).getVisibility());
        // Closing slot 1 drops its image and brings back its plus button, so one image is left to
        // upload, which the server's count of 1 confirms below.
        add.findViewById(R.id.close1).performClick();
        assertEquals(View.VISIBLE, add.findViewById(R.id.plus1).getVisibility());

        ViewGroup form = (ViewGroup) add.findViewById(R.id.title).getParent();
        // The submit button is taken as the last child of the form that holds the title field, and
        // its label confirms it is the right one.
        Button submit = (Button) form.getChildAt(form.getChildCount() - 1);
        assertEquals("Submit", submit.getText().toString());
        submit.performClick();
        // Submission is awaited by polling for the form to finish; after that, the latest toast is
        // the success message and the story is on the server.
        waitUntil("the content is added", add::isFinishing);
        assertEquals("Content added", ShadowToast.getTextOfLatestToast());
        JSONObject story = stories().getJSONObject(0);
        assertEquals("Green chiffon", story.getString("title"));
        assertEquals("950", story.getString("price"));
        assertEquals(1, story.getInt("images"));
    }
}

/*
 * Lets a merchant manage app content: one list shows the categories fetched for an API key, and
 * tapping a category swaps it for a second list of that category's stories. storyMode records
 * which list is showing, and the back button uses it to return to the categories. Every server
 * call is an anonymous VolleyData whose VPreExecute, VResponse and VError hooks show and hide a
 * progress dialog and switch views. Each call first cancels pending requests under its own tag.
 * The floating button opens a dialog that POSTs a new category and then reloads the category list.
 * onCreate must find fab and read APIKey before setRecyclerForManageApp runs, because that method
 * uses both.
 */
package com.meldadex.demo.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.meldadex.demo.R;
import com.meldadex.demo.adapters.ManageContentsAdaptor;
import com.meldadex.demo.adapters.StoryAdapter;
import com.meldadex.demo.adapters.contentsRecycler.ItemData;
import com.meldadex.demo.helperClasses.Helper;
import com.meldadex.demo.helperClasses.NetworkHelper.MyRequestQueue;
import com.meldadex.demo.helperClasses.NetworkHelper.VolleyData;
import com.meldadex.demo.model.AppConfiguration;
import com.meldadex.demo.model.Category;
import com.meldadex.demo.model.Story;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ManageAppActivity extends AppCompatActivity {
    ManageContentsAdaptor manageContentsAdaptor;
    StoryAdapter storyAdapter;
    RecyclerView recycler, storyRecycler;
    String APIKey;
    WebView webView;
    FloatingActionButton fab;
    ArrayList<Category> menuCategories;
    /**
     * Static, so it outlives this activity; it backs storyAdapter and is handed to
     * StoryDetailActivity by openDetailPage.
     */
    static ArrayList<Story> stories = new ArrayList<>();
    String type;
    String categoryName;
    Toolbar toolbar;
    Category currentCategory;
    /**
     * 0 means the category list and fab are showing, 1 means the story list is showing; every path
     * that hides the story list resets it to 0.
     */
    int storyMode = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppConfiguration config = AppConfiguration.getInstance(this);
        // The theme is set before setContentView so the inflated layout uses it; "light" in any
        // letter case selects AppTheme, and every other value selects AppThemeLight.
        if (config.iconTheme.equalsIgnoreCase("light"))
            setTheme(R.style.AppTheme);
        else
            setTheme(R.style.AppThemeLight);
        setContentView(R.layout.manage_app);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Helper.setToolbarColor(this);
        getSupportActionBar().setTitle("Manage App");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        fab = (FloatingActionButton) findViewById(R.id.fab);
        Intent i = getIntent();
        String email = i.getStringExtra("userName");
        String pass = i.getStringExtra("password");
        // APIKey must be set before the next call, which passes it to ManageContentsAdaptor and
        // builds the first request URL from it.
        APIKey = i.getStringExtra("APIKey");
        setRecyclerForManageApp();
    }

    /**
     * Switches to story mode and loads the first page of stories for categoryId; every failure or
     * empty result switches back to the category list.
     */
    void setRecyclerToViewStories(String categoryId) {
        storyMode = 1;
        fab.setVisibility(View.GONE);
        recycler.setVisibility(View.GONE);
        // The page is fixed at 1, so only the first page of stories is requested.
        String URL = "https://merchant-host.example/merchant/api/getStoriesByCategory.php?categoryId=" + categoryId + "&APIKey=" + APIKey + "&page=1";
        // Cancels any queued request tagged "stories"; the fetch below uses the same tag.
        MyRequestQueue.Instance(this).cancelPendingRequests("stories");
        Log.e("manageapp", "url is " + URL);
        final ProgressDialog progressDialog = new ProgressDialog(this);
        VolleyData fetchData = new VolleyData(this) {

            protected void VPreExecute() {
                progressDialog.setTitle("Loading stories");
                progressDialog.show();
                storyRecycler.setVisibility(View.GONE);
                // The adapter is emptied before the request, so stories from the previously viewed
                // category are not shown while loading.
                storyAdapter.clear();
                storyAdapter.notifyDataSetChanged();
            }

            protected void VResponse(JSONObject response, String tag) {
                progressDialog.dismiss();
                try {
                    Log.e("manageapp", response.toString());
                    if (response != null) {
                        try {
                            JSONArray jsonStories = response.getJSONArray("stories");
                            // This local list shadows the static stories field; its items reach
                            // the adapter only through insertStories.
                            ArrayList<Story> stories = new ArrayList<>();
                            for (int i = 0; i < jsonStories.length(); i++) {
                                Story story = new Story(getApplicationContext(), jsonStories.getJSONObject(i));
                                stories.add(story);
                            }
                            storyRecycler.setVisibility(View.VISIBLE);
                            storyAdapter.insertStories(stories);
                            // For example, if a category has zero stories, the user gets a toast
                            // and the view returns to categories with storyMode 0, so back then
                            // leaves the activity.
                            if (stories.isEmpty()) {
                                Toast.makeText(getApplicationContext(), "No Stories exist in category", Toast.LENGTH_LONG).show();
                                recycler.setVisibility(View.VISIBLE);
                                storyRecycler.setVisibility(View.GONE);
                                storyMode = 0;
                                fab.setVisibility(View.VISIBLE);
                            }
                        } catch (Exception e) {
                            Toast.makeText(getApplicationContext(), "No Stories" + e, Toast.LENGTH_LONG).show();
                            recycler.setVisibility(View.VISIBLE);
                            storyRecycler.setVisibility(View.GONE);
                            storyMode = 0;
                            fab.setVisibility(View.VISIBLE);
                        }

                    }
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), "No Stories" + e, Toast.LENGTH_LONG).show();
                    recycler.setVisibility(View.VISIBLE);
                    storyRecycler.setVisibility(View.GONE);
                    storyMode = 0;
                    fab.setVisibility(View.VISIBLE);
                }
            }

            // A network error restores the category view without any toast.
            protected void VError(VolleyError error, String tag) {
                progressDialog.dismiss();
                recycler.setVisibility(View.VISIBLE);
                storyRecycler.setVisibility(View.GONE);
                storyMode = 0;
                fab.setVisibility(View.VISIBLE);
            }
        };
        fetchData.getJsonObject(URL, true, "stories", this);
        try {

            // This registers the same click behaviour as setRecyclerForManageApp; each call
            // replaces the adapter's listener.
            storyAdapter.setOnItemClickListener(new StoryAdapter.OnItemClickListener() {
                @Override
                public void OnItemCick(View view, int position) {
                    Log.e("manageapp", "Click Recieved");
                    openDetailPage(position);
                }
            });
        } catch (Exception e) {
            Log.e("manageapp", "Exception raised S" + e);
        }
    }

    void setRecyclerForManageApp() {
        storyMode = 0;
        // The story list gets a layout manager, shortened animation durations and its adapter,
        // then stays hidden until a category is tapped.
        storyRecycler = (RecyclerView) findViewById(R.id.storyRecycler);
        storyRecycler.setLayoutManager(new LinearLayoutManager(this));
        storyRecycler.getItemAnimator().setAddDuration(100);
        storyRecycler.getItemAnimator().setRemoveDuration(100);
        storyRecycler.getItemAnimator().setMoveDuration(200);
        storyRecycler.getItemAnimator().setChangeDuration(100);
        storyAdapter = new StoryAdapter(stories, this);
        storyRecycler.setAdapter(storyAdapter);
        storyRecycler.setVisibility(View.GONE);
        fab.setVisibility(View.VISIBLE);
        recycler = (RecyclerView) findViewById(R.id.recycler);
        recycler.setLayoutManager(new LinearLayoutManager(this));
        recycler.getItemAnimator().setAddDuration(100);
        recycler.getItemAnimator().setRemoveDuration(100);
        recycler.getItemAnimator().setMoveDuration(200);
        recycler.getItemAnimator().setChangeDuration(100);
        // The category adaptor receives APIKey, so onCreate must have read it before this point.
        manageContentsAdaptor = new ManageContentsAdaptor(this, APIKey);
        recycler.setAdapter(manageContentsAdaptor);
        storyAdapter.setOnItemClickListener(new StoryAdapter.OnItemClickListener() {
            @Override
            public void OnItemCick(View view, int position) {
                openDetailPage(position);

            }
        });
        // The list must exist before fillCategories, whose response handler clears and refills it.
        menuCategories = new ArrayList<>();
        fillCategories();
        setOnClickListeners();
    }


    /**
     * Position and the story list go through static fields of StoryDetailActivity, not intent
     * extras; the category is added only after one has been tapped, since currentCategory is null
     * until then.
     */
    public void openDetailPage(int position) {
        Intent intent = new Intent(this, StoryDetailActivity.class);
        StoryDetailActivity.position = position;
        StoryDetailActivity.storiesArray = ManageAppActivity.stories;
        if (currentCategory != null)
            intent.putExtra("category", currentCategory);
        startActivityForResult(intent, 1);

    }

    void setOnClickListeners() {
        manageContentsAdaptor.setOnItemClickListener(new ManageContentsAdaptor.OnItemClickListener() {
            @Override
            public void OnItemCick(Category category) {
                // The tapped category is remembered so openDetailPage can pass it on.
                currentCategory = category;
                setRecyclerToViewStories(category.categoryId);
            }
        });
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset to "Article", the spinner's first entry, so a new dialog sends a valid
                // type even if the user never changes the selection.
                type = "Article";
                Log.e("manageapp", "adding data");
                LayoutInflater li = LayoutInflater.from(getApplicationContext());
                View promptsView = li.inflate(R.layout.add_manage_app_lay, null);
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ManageAppActivity.this);
                alertDialogBuilder.setView(promptsView);
                final EditText catName = (EditText) promptsView.findViewById(R.id.catName);
                final EditText catLink = (EditText) promptsView.findViewById(R.id.catLink);
                Spinner spinner = (Spinner) promptsView.findViewById(R.id.spinner);
                List<String> categories = new ArrayList<>();
                categories.add("Article");
                categories.add("Product");
                categories.add("App Link");
                categories.add("Web Link");
                ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.spinner_item, categories);
                dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinner.setAdapter(dataAdapter);
                spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        type = parent.getItemAtPosition(position).toString();
                        // The link field is shown only for the two link types, but its text is
                        // sent for every type: empty if nothing was typed, or the text left in the
                        // hidden field.
                        if (type.equalsIgnoreCase("App Link") || type.equalsIgnoreCase("Web Link"))
                            catLink.setVisibility(View.VISIBLE);
                        else
                            catLink.setVisibility(View.GONE);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });


                alertDialogBuilder
                        .setCancelable(true)
                        .setPositiveButton("ADD CATEGORY",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        // Name, type and link are read when the button is pressed,
                                        // so they reflect the user's final edits and selection.
                                        addCategory(catName.getText().toString(), type, catLink.getText().toString());
                                    }
                                })
                        .setNegativeButton("Cancel",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });
                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();

            }
        });
    }

    /**
     * POSTs the new category under the "addCategory" tag; success reloads every category from the
     * server, and an error only closes the progress dialog.
     */
    void addCategory(String categoryName,String type,String link) {
        MyRequestQueue.Instance(this).cancelPendingRequests("addCategory");
        final ProgressDialog progressDialog = new ProgressDialog(this);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("APIKey", APIKey);
        params.put("categoryName", categoryName);
        params.put("type",type);
        params.put("link",link);

        Log.e("manageapp1", "params==>" + params);
        VolleyData createCategory = new VolleyData(this) {
            protected void VPreExecute() {
                progressDialog.setTitle("Creating new category");
                progressDialog.show();
            }

            protected void VResponse(JSONObject response, String tag) {
                progressDialog.dismiss();
                Log.e("manageapp1", "Response for create category===>" + response);
                // The whole list is fetched again instead of inserting the new item locally, so
                // the server decides the order and contents.
                fillCategories();
            }

            protected void VError(VolleyError error, String tag) {
                progressDialog.dismiss();
            }
        };
        createCategory.getPOSTJsonObject("https://merchant-host.example/merchant/api/addCategory.php", "addCategory", params);
    }

    /**
     * Loads every category for APIKey into menuCategories and rebuilds the category adaptor; a
     * failed request closes the activity.
     */
    public void fillCategories() {
        String url = "https://merchant-host.example/merchant/api/getCategoriesByApiKey.php?APIKey=" + APIKey;
        Log.e("manageapp", url);
        MyRequestQueue.Instance(this).cancelPendingRequests("fillCategories");
        final ProgressDialog progressDialog = new ProgressDialog(this);
        VolleyData fetchData = new VolleyData(this) {
            protected void VPreExecute() {
                progressDialog.setTitle("Fetching Data");
                progressDialog.show();
                // The list is hidden while loading, and VResponse shows it again before parsing.
                recycler.setVisibility(View.GONE);
            }

            protected void VResponse(JSONObject response, String tag) {
                Log.e("manageapp1", response.toString());
                progressDialog.dismiss();
                recycler.setVisibility(View.VISIBLE);
                if (response != null) {
                    try {
                        menuCategories.clear();
                        JSONArray jsonCategories = response.getJSONArray("categories");
                        // The whole response object is appended as the last array element, so it
                        // is kept only if it has a non-empty "id"; otherwise reading "id" throws,
                        // and the inner catch skips that element.
                        jsonCategories.put(response);
                        for (int i = 0; i < jsonCategories.length(); i++) {
                            try {
                                // Entries with an empty id are skipped, and an entry without "id"
                                // throws into the inner catch, so one bad entry is dropped without
                                // stopping the loop.
                                if (!jsonCategories.getJSONObject(i).getString("id").equalsIgnoreCase(""))
                                    menuCategories.add(new Category(jsonCategories.getJSONObject(i)));
                            } catch (Exception e) {

                            }
                        }
                        // initDatas runs only when parsing reached the end of the loop; if
                        // "categories" is missing, the outer catch logs it, and the now empty list
                        // stays on screen unchanged.
                        initDatas();
                    } catch (Exception e) {
                        Log.e("manageapp", e.toString());

                    }
                }
            }

            protected void VError(VolleyError error, String tag) {
                Log.e("manageapp", error.toString());
                progressDialog.dismiss();
                recycler.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), "Unable to fetch data", Toast.LENGTH_LONG).show();
                // Any failure to fetch categories ends the activity, including the reload that
                // runs after adding a category.
                ManageAppActivity.this.finish();
            }
        };
        fetchData.getJsonObject(url, true, "fillCategories", this);
    }

    /**
     * Converts menuCategories into adaptor items with level 0, then clears the adaptor and adds
     * them, so the list is replaced rather than appended to.
     */
    private void initDatas() {
        Log.e("manageapp", "initializing data");
        List<ItemData> list = manageContentsAdaptor.getCategoryItems(menuCategories, 0);
        Log.e("manageapp", "Clearing adaptor");
        manageContentsAdaptor.deleteAll();
        Log.e("manageapp", "filling adaptor");
        manageContentsAdaptor.addAll(list, 0);
        Log.e("manageapp", "adaptor ready");
    }

    private void setWebView(String userName, String password) {

        // Get the web view settings instance
        webView = (WebView) findViewById(R.id.webView);
        // The WebView from the layout is set up and then given a form-encoded POST.
        WebSettings settings = webView.getSettings();

        // Enable java script, plugins, file access and zoom controls
        settings.setJavaScriptEnabled(true);
        //noinspection deprecation
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setAllowFileAccess(true);
        settings.setBuiltInZoomControls(true);

        // Default webview client
        webView.setWebViewClient(new WebViewClient());
        // The body is a form string such as "userEmail=a&password=b", with the values joined as
        // given; getBytes encodes it using the platform default charset.
        String postData = "userEmail=" + userName + "&password=" + password;
        webView.postUrl("https://merchant-host.example/merchant/loginApi.php", postData.getBytes());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the toolbar's home button is handled: it runs the same path as the back button and
        // returns true, and every other item returns false.
        boolean go = false;
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            go = true;
        }
        return go;
    }

    @Override
    public void onBackPressed() {
        // In story mode, back returns to the category list and shows the fab instead of leaving;
        // only in category mode does it finish the activity.
        if (storyMode == 1) {
            recycler.setVisibility(View.VISIBLE);
            storyRecycler.setVisibility(View.GONE);
            storyMode=0;
            fab.setVisibility(View.VISIBLE);
        }
        else
        super.onBackPressed();
    }
}

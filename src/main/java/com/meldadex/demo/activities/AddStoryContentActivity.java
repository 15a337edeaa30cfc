/*
 * Collects a story entry for one category, with text fields and up to five gallery images, and
 * posts it to the add-story endpoint as a form. The launching intent supplies the API key and
 * category id. Each plus icon stores its slot number in imageIndex before opening the gallery, and
 * onActivityResult reads that field to decide which slot gets the returned bitmap and file
 * extension. Each close icon resets its slot, and a slot's extension string doubles as the marker
 * that an image is present. submit builds the form from the fields and filled slots, encodes each
 * image as Base64 JPEG, and sends it through VolleyData, finishing the activity once the reply
 * carries a message.
 */
package com.meldadex.demo.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.meldadex.demo.R;
import com.meldadex.demo.helperClasses.Helper;
import com.meldadex.demo.helperClasses.NetworkHelper.MyRequestQueue;
import com.meldadex.demo.helperClasses.NetworkHelper.VolleyData;
import com.meldadex.demo.model.AppConfiguration;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AddStoryContentActivity extends AppCompatActivity {
    Toolbar toolbar;
    Context context;
    /**
     * Both come from intent extras and go into the form unchanged, so they are null if the
     * launching intent omitted them.
     */
    String categoryId;
    String APIKey;

    EditText title,description,body,price,videoLink,contactNo;
    CheckBox chckBox;
    ImageView browseImage0,browseImage1,browseImage2,browseImage3,browseImage4;
    ImageView plus0,plus1,plus2,plus3,plus4,close0,close1,close2,close3,close4;
    /**
     * imageIndex is shared between the click listeners and onActivityResult and must be set before
     * the gallery opens, because the pick result carries no slot number; count starts at 0 and, in
     * this class, is read only by chooseImage(View).
     */
    int count = 0;int imageIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An iconTheme of "light" in any case selects AppTheme and every other value selects
        // AppThemeLight; setTheme has to run before setContentView so the layout inflates with
        // that theme.
        if (AppConfiguration.getInstance(this).iconTheme.equalsIgnoreCase("light")) {
            setTheme(R.style.AppTheme);
        }else {
            setTheme(R.style.AppThemeLight);
        }
        setContentView(R.layout.add_story_content);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Helper.setToolbarColor(this);

        getSupportActionBar().setTitle("Add Content");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        Intent i = getIntent();
        APIKey = i.getStringExtra("APIKey");
        categoryId = i.getStringExtra("categoryId");
        title = (EditText) findViewById(R.id.title);
        description = (EditText) findViewById(R.id.description);
        body = (EditText)findViewById(R.id.body);
        price = (EditText) findViewById(R.id.price);
        videoLink = (EditText) findViewById(R.id.videoLink);
        contactNo = (EditText) findViewById(R.id.contactNo);
        chckBox =  (CheckBox) findViewById(R.id.chckBox);
        browseImage0 = (ImageView) findViewById(R.id.browseImage0);
        browseImage1 = (ImageView) findViewById(R.id.browseImage1);
        browseImage2 = (ImageView) findViewById(R.id.browseImage2);
        browseImage3 = (ImageView) findViewById(R.id.browseImage3);
        browseImage4 = (ImageView) findViewById(R.id.browseImage4);
        plus0 = (ImageView) findViewById(R.id.plus0);
        plus1 = (ImageView) findViewById(R.id.plus1);
        plus2 = (ImageView) findViewById(R.id.plus2);
        plus3 = (ImageView) findViewById(R.id.plus3);
        plus4 = (ImageView) findViewById(R.id.plus4);
        close0 = (ImageView) findViewById(R.id.close0);
        close1 = (ImageView) findViewById(R.id.close1);
        close2 = (ImageView) findViewById(R.id.close2);
        close3 = (ImageView) findViewById(R.id.close3);
        close4 = (ImageView) findViewById(R.id.close4);
        // The extensions start as empty strings because submit and removeImage treat "" as an
        // empty slot; left null, the equalsIgnoreCase calls in submit would throw a
        // NullPointerException.
        ext0 = ""; ext1 = ""; ext2 = ""; ext3 = ""; ext4 = "";
        setListeners();
    }

    /**
     * Each listener writes its slot number, 0 to 4, into imageIndex before calling chooseImage or
     * removeImage, since those methods take the slot only from that field.
     */
    void setListeners(){
        plus0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageIndex = 0;
                chooseImage();
            }
        });
        plus4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageIndex = 4;
                chooseImage();
            }
        });
        plus1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageIndex = 1;
                chooseImage();
            }
        });
        plus2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageIndex = 2;
                chooseImage();
            }
        });
        plus3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageIndex = 3;
                chooseImage();
            }
        });
        close0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageIndex = 0;
                removeImage();
            }
        });
        close1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageIndex = 1;
                removeImage();
            }
        });
        close2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageIndex = 2;
                removeImage();
            }
        });
        close3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageIndex = 3;
                removeImage();
            }
        });
        close4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageIndex = 4;
                removeImage();
            }
        });
    }
    /**
     * Takes a View so it fits the click-handler signature; when count is 5 or more it shows the
     * limit toast, otherwise it starts the same pick request as the no-argument overload.
     */
    public void chooseImage(View v) {
        if (count> 4) {
            Toast.makeText(this, "Maximum 5 Images can be uploaded!", Toast.LENGTH_LONG).show();
        } else {
            // Request code 4 must match the check in onActivityResult, or the picked image is
            // ignored.
            Intent galleryIntent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(galleryIntent, 4);
        }
    }
    /**
     * Starts the gallery pick without checking count; the plus icons reach the picker through this
     * overload.
     */
    void chooseImage(){
        Intent galleryIntent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(galleryIntent, 4);
    }
    /**
     * Returns the slot in imageIndex to its empty look (placeholder, plus shown, close hidden).
     * Clearing the extension is what drops the image from the next submit; the slot's bitmap field
     * keeps the old bitmap but is skipped while its extension is "". An index outside 0..4 changes
     * nothing.
     */
    void removeImage(){
        switch (imageIndex){
            case 0:
                browseImage0.setVisibility(View.VISIBLE);
                ext0 = "";
                browseImage0.setImageDrawable(getResources().getDrawable(R.drawable.placeholder));
                plus0.setVisibility(View.VISIBLE);
                close0.setVisibility(View.GONE);
                break;
            case 1:
                browseImage1.setVisibility(View.VISIBLE);
                ext1 = "";
                browseImage1.setImageDrawable(getResources().getDrawable(R.drawable.placeholder));
                plus1.setVisibility(View.VISIBLE);
                close1.setVisibility(View.GONE);
                break;
            case 2:
                browseImage2.setVisibility(View.VISIBLE);
                ext2 = "";
                browseImage2.setImageDrawable(getResources().getDrawable(R.drawable.placeholder));
                plus2.setVisibility(View.VISIBLE);
                close2.setVisibility(View.GONE);
                break;
            case 3:
                browseImage3.setVisibility(View.VISIBLE);
                ext3 = "";
                browseImage3.setImageDrawable(getResources().getDrawable(R.drawable.placeholder));
                plus3.setVisibility(View.VISIBLE);
                close3.setVisibility(View.GONE);
                break;
            case 4:
                browseImage4.setVisibility(View.VISIBLE);
                ext4 = "";
                browseImage4.setImageDrawable(getResources().getDrawable(R.drawable.placeholder));
                plus4.setVisibility(View.VISIBLE);
                close4.setVisibility(View.GONE);
                break;
        }
    }
    public void submit(View v){
        // Uses the addContent tag, the same tag this method's own request is sent under below.
        MyRequestQueue.Instance(this).cancelPendingRequests("addContent");
        final ProgressDialog progressDialog=new ProgressDialog(this);
        // Text fields are always sent, as empty strings when left blank.
        HashMap<String, String> params=new HashMap<>();
        params.put("APIKey",APIKey );
        params.put("categoryId",categoryId);
        params.put("title",title.getText().toString());
        params.put("description",description.getText().toString());
        params.put("body",body.getText().toString());
        params.put("price",price.getText().toString());
        params.put("videoLink",videoLink.getText().toString());
        params.put("contact",contactNo.getText().toString());
        // Slots map to 1-based keys, slot 0 to image1/ext1 up to slot 4 to image5/ext5, and only
        // slots with a non-empty extension are added; filling just slots 1 and 3 sends image2/ext2
        // and image4/ext4 with no image1.
        if (!ext0.equalsIgnoreCase("")) {
            params.put("image1", getStringImage(bitmap0));
            params.put("ext1", ext0);
        }
        if (!ext1.equalsIgnoreCase("")) {
            params.put("image2", getStringImage(bitmap1));
            params.put("ext2", ext1);
        }
        if (!ext2.equalsIgnoreCase("")) {
            params.put("image3", getStringImage(bitmap2));
            params.put("ext3", ext2);
        }
        if (!ext3.equalsIgnoreCase("")) {
            params.put("image4", getStringImage(bitmap3));
            params.put("ext4", ext3);
        }
        if (!ext4.equalsIgnoreCase("")) {
            params.put("image5", getStringImage(bitmap4));
            params.put("ext5", ext4);
        }

        Log.e("storeapp", "https://merchant-api.example/merchant/api/addStory.php");
        // Logs every form entry except the API key, and image entries appear as their full Base64
        // text.
        for (Map.Entry<String,String> entry:params.entrySet())
            if (!"APIKey".equals(entry.getKey()))
                Log.e("storeapp",entry.getKey() + ":" + entry.getValue());
        // The overridden hooks show the progress dialog before the POST and dismiss it on both the
        // success and the error path.
        new VolleyData(this) {
            @Override
            protected void VPreExecute() {
                progressDialog.setTitle("Adding Content");
                progressDialog.show();
            }

            @Override
            protected void VResponse(JSONObject response, String tag) {
                progressDialog.dismiss();
                Log.e("storeapp1","Response for add content===>" + response);
                try {
                    // A reply with a message shows it and closes the screen; without a message key
                    // the JSONException path shows a generic toast and keeps the form open for
                    // another try.
                    Toast.makeText(getApplicationContext(), response.getString("message"), Toast.LENGTH_LONG).show();
                    finish();
                } catch (JSONException e) {
                    Toast.makeText(getApplicationContext(), "Error Occured", Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
            }

            @Override
            protected void VError(VolleyError error, String tag) {
                progressDialog.dismiss();
                // On a network error the form and chosen images are kept, so submit can be pressed
                // again.
                Toast.makeText(getApplicationContext(), "Error Occured", Toast.LENGTH_LONG).show();
            }
        }.getPOSTJsonObject("https://merchant-api.example/merchant/api/addStory.php", "addContent", params);

    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean b = false;
        // Only the home/up item is handled and routed through onBackPressed; any other item
        // returns false so it is left unconsumed.
        if(item.getItemId() == android.R.id.home) {
            b=true;
            onBackPressed();
        }
        return b;
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * bitmap and ext hold the latest pick before it is copied into the slot given by imageIndex;
     * the numbered fields hold each slot's image, and a numbered extension of "" means that slot
     * is empty.
     */
    Bitmap bitmap,bitmap0,bitmap1,bitmap2,bitmap3,bitmap4;
    String ext,ext0,ext1,ext2,ext3,ext4;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // Cancelled picks, other request codes and results without a data URI fall through and
            // leave every slot unchanged.
            if (requestCode == 4 && resultCode == RESULT_OK && null != data && data.getData() != null) {
                Uri selectedImage = data.getData();
                // The file path from the DATA column is used only to derive the extension; the
                // bitmap itself is loaded from the content URI.
                String[] filePathColumn = {MediaStore.Images.Media.DATA};
                Cursor cursor = getContentResolver().query(selectedImage,
                        filePathColumn, null, null, null);
                cursor.moveToFirst();
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                String picturePath = cursor.getString(columnIndex);
                cursor.close();
                // The extension is the text after the last dot of the last path segment, so a path
                // ending "photo.large.png" gives "png"; with no dot lastIndexOf returns -1 and the
                // whole filename becomes the extension.
                String[]temp = picturePath.split("/");
                String filename = temp[temp.length-1];
                ext = filename.substring(filename.lastIndexOf(".") + 1);
                Log.e("storeapp1", ext);
                bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), selectedImage);
                // This encodes the bitmap once only for the log, and submit encodes it again when
                // sending.
                Log.e("storeapp1", getStringImage(bitmap));
                // The numbered slot fields and views change only here, after the path lookup and
                // bitmap load have both succeeded.
                switch (imageIndex){
                    case 0:
                        bitmap0 = bitmap;
                        browseImage0.setVisibility(View.VISIBLE);
                        browseImage0.setImageBitmap(bitmap);
                        ext0 = ext;
                        plus0.setVisibility(View.GONE);
                        close0.setVisibility(View.VISIBLE);
                        break;
                    case 1:
                        bitmap1 = bitmap;
                        browseImage1.setVisibility(View.VISIBLE);
                        browseImage1.setImageBitmap(bitmap);
                        ext1 = ext;
                        plus1.setVisibility(View.GONE);
                        close1.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        bitmap2 = bitmap;
                        browseImage2.setVisibility(View.VISIBLE);
                        browseImage2.setImageBitmap(bitmap);
                        ext2 = ext;
                        plus2.setVisibility(View.GONE);
                        close2.setVisibility(View.VISIBLE);
                        break;
                    case 3:
                        bitmap3 = bitmap;
                        browseImage3.setVisibility(View.VISIBLE);
                        browseImage3.setImageBitmap(bitmap);
                        ext3 = ext;
                        plus3.setVisibility(View.GONE);
                        close3.setVisibility(View.VISIBLE);
                        break;
                    case 4:
                        bitmap4 = bitmap;
                        browseImage4.setVisibility(View.VISIBLE);
                        browseImage4.setImageBitmap(bitmap);
                        ext4 = ext;
                        plus4.setVisibility(View.GONE);
                        close4.setVisibility(View.VISIBLE);
                        break;
                }
            }
        }catch (Exception e){
            // Any exception from the query, the path handling or decoding shows a generic toast,
            // and the slot keeps its previous image because the slot assignments come last.
            Toast.makeText(getApplicationContext(), "Error Occured", Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Re-encodes any bitmap as JPEG at quality 50 whatever the source format, then Base64 with
     * DEFAULT flags, which wraps the output with line breaks; a null bitmap throws.
     */
    public String getStringImage(Bitmap bmp) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 50, baos);
        byte[] imageBytes = baos.toByteArray();
        return Base64.encodeToString(imageBytes, Base64.DEFAULT);
    }
}

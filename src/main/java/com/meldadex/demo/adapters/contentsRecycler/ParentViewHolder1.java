/*
 * Binds one category row of the contents list and wires up its actions. These actions expand or
 * collapse the row's subcategories through an ItemDataClickListener, edit the category inline,
 * delete it, add a subcategory through a dialog, and open AddStoryContentActivity to add content.
 * bindView must run before any of these actions, because each one reads the category id that
 * bindView stores as the tag of titleEditlayout. Each server call is a VolleyData POST carrying
 * the APIKey given to the constructor, and each first asks the shared MyRequestQueue to cancel
 * pending requests under its own tag. The type field is shared by both spinner listeners and the
 * add-subcategory button.
 */
package com.meldadex.demo.adapters.contentsRecycler;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.meldadex.demo.R;
import com.meldadex.demo.activities.AddStoryContentActivity;
import com.meldadex.demo.activities.ManageAppActivity;
import com.meldadex.demo.helperClasses.NetworkHelper.MyRequestQueue;
import com.meldadex.demo.helperClasses.NetworkHelper.VolleyData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class ParentViewHolder1 extends BaseViewHolder {
    public TextView categoryName;
    public TextView viewSubCategory;
    public LinearLayout edit;
    public LinearLayout add;
    public LinearLayout viewSub;
    public LinearLayout viewContenLay;
    /**
     * Used as the context for dialogs, inflaters, adapters and intents, and checked in
     * addSubCategory for being a ManageAppActivity.
     */
    Context mContext;
    public CardView cardView;

    public LinearLayout titledesclayout;
    public LinearLayout titleEditlayout;
    public TextView update,cancel;
    public TextView introduction;
    /**
     * These are the row's inline edit fields. The add-subcategory handler declares locals with the
     * same names, which hide these fields inside that handler.
     */
    EditText catName,catLink;
    Spinner spinner;
    public LinearLayout delete;
    public LinearLayout addSub;
    /**
     * Sent as the APIKey parameter of every request and passed on to AddStoryContentActivity as an
     * extra.
     */
    String APIKey;
    /**
     * All views are looked up once here; bindView only sets their content and listeners.
     */
    public ParentViewHolder1(View itemView, Context mContext,String ApiKey) {
        super(itemView);
        APIKey = ApiKey;
        this.mContext = mContext;
        categoryName = (TextView) itemView.findViewById(R.id.categoryName);
        viewSubCategory = (TextView) itemView.findViewById(R.id.viewSubCategory);
        edit = (LinearLayout) itemView.findViewById(R.id.edit);
        add = (LinearLayout) itemView.findViewById(R.id.add);
        viewSub= (LinearLayout) itemView.findViewById(R.id.viewSub);
        viewContenLay = (LinearLayout) itemView.findViewById(R.id.viewContenLay);
        cardView = (CardView) itemView.findViewById(R.id.cardView);
        titledesclayout = (LinearLayout) itemView.findViewById(R.id.titledesclayout);
        titleEditlayout = (LinearLayout) itemView.findViewById(R.id.titleEditlayout);
        update = (TextView) itemView.findViewById(R.id.update);
        cancel = (TextView) itemView.findViewById(R.id.cancel);
        introduction = (TextView) itemView.findViewById(R.id.introduction);
        catName = (EditText) itemView.findViewById(R.id.catName);
        catLink = (EditText) itemView.findViewById(R.id.catLink);
        spinner = (Spinner) itemView.findViewById(R.id.spinner);
        delete = (LinearLayout) itemView.findViewById(R.id.delete);
        addSub = (LinearLayout) itemView.findViewById(R.id.addSub);


    }

    /**
     * Runs on every bind, so each listener set below replaces the one left by the holder's
     * previous row and captures this row's itemData and callback.
     */
    public void bindView(final ItemData itemData, int position,final ItemDataClickListener itemDataClickListener) {
        // The label, title and introduction are reset here, as a recycled holder may show another
        // row's state; a blank parentName hides the introduction.
        viewSubCategory.setText(itemData.isExpand() ? "Collapse Subcategory" : "View Subcategory");
        titledesclayout.setVisibility(View.VISIBLE);
        titleEditlayout.setVisibility(View.GONE);
        if(!itemData.getCategory().parentName.equalsIgnoreCase("")) {
            introduction.setText(itemData.getCategory().parentName + "(Parent)");
            introduction.setVisibility(View.VISIBLE);
        }else{
            introduction.setVisibility(View.GONE);
        }
        categoryName.setText(itemData.getText());
        catName.setText(itemData.getText());
        catLink.setText(itemData.getCategory().link);
        // The category id rides on titleEditlayout's tag. The update, delete, add-subcategory and
        // add-content handlers all read it from there, so they act on the row bound last.
        titleEditlayout.setTag(itemData.getCategory().categoryId);



        // The four types are listed with the category's current type first, and a spinner selects
        // its first entry when given an adapter, so the current type shows. For example, type
        // "Product" gives Product, Article, App Link, Web Link. A type matching none of the four
        // leaves the list empty.
        List<String> categories = new ArrayList<String>();

        if(itemData.getCategory().type.equalsIgnoreCase("Article")){
            categories.add("Article");
            categories.add("Product");
            categories.add("App Link");
            categories.add("Web Link");
        }else if(itemData.getCategory().type.equalsIgnoreCase("Product")){
            categories.add("Product");
            categories.add("Article");
            categories.add("App Link");
            categories.add("Web Link");
        }else if(itemData.getCategory().type.equalsIgnoreCase("App Link")){
            categories.add("App Link");
            categories.add("Article");
            categories.add("Product");
            categories.add("Web Link");
        }else if(itemData.getCategory().type.equalsIgnoreCase("Web Link")){
            categories.add("Web Link");
            categories.add("Article");
            categories.add("Product");
            categories.add("App Link");
        }

        // Creating adapter for spinner
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(mContext, R.layout.spinner_item, categories);

        // Drop down layout style - list view with radio button
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // attaching data adapter to spinner
        spinner.setAdapter(dataAdapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // This writes the type field, which the add-subcategory request reads.
                type = parent.getItemAtPosition(position).toString();
                // Only the two link types show the link field. For Article or Product the field is
                // hidden, but update still sends its text.
                if(type.equalsIgnoreCase("App Link")||type.equalsIgnoreCase("Web Link")){
                    catLink.setVisibility(View.VISIBLE);
                }else{
                    catLink.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        viewSub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If no listener is set, the tap does nothing, and the expand flag and label stay
                // as they are.
                if (itemDataClickListener != null) {


                    // The listener is called before the flag is flipped, so onExpandChildren and
                    // onHideChildren see the flag as it was before the tap.
                    if (itemData.isExpand()) {


                        itemDataClickListener.onHideChildren(itemData);
                        itemData.setExpand(false);
                        viewSubCategory.setText("View Subcategory");
                    } else {
                        itemDataClickListener.onExpandChildren(itemData);
                        itemData.setExpand(true);
                        viewSubCategory.setText("Collapse Subcategory");
                    }
                }
            }
        });
        // Edit and cancel only swap which of the two layouts is visible; text typed into the edit
        // fields stays until the next bind resets it.
        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                titledesclayout.setVisibility(View.GONE);
                titleEditlayout.setVisibility(View.VISIBLE);
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                titledesclayout.setVisibility(View.VISIBLE);
                titleEditlayout.setVisibility(View.GONE);
            }
        });
        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The edit layout closes before the request is sent, and the shown name changes
                // only in VResponse, so a failed request leaves the old name on screen.
                titledesclayout.setVisibility(View.VISIBLE);
                titleEditlayout.setVisibility(View.GONE);
                // Asks the queue to drop any earlier request tagged updateCategory before this one
                // is queued.
                MyRequestQueue.Instance(mContext).cancelPendingRequests("updateCategory");
                final ProgressDialog progressDialog = new ProgressDialog(mContext);
                HashMap<String,String> params = new HashMap<String, String>();
                params.put("APIKey",APIKey);
                params.put("categoryName",catName.getText().toString());
                // The type is the row's own spinner choice, whatever the add-subcategory dialog left.
                params.put("type",spinner.getSelectedItem().toString());
                params.put("link",catLink.getText().toString());
                params.put("categoryId",titleEditlayout.getTag().toString());

                Log.e("meldadex1", "params==>" + params.keySet());
                // The progress dialog is shown in VPreExecute and dismissed in both VResponse and
                // VError, so it closes whichever way the call ends.
                new VolleyData(mContext) {
                    @Override
                    protected void VPreExecute() {
                        progressDialog.setTitle("Updating category");
                        progressDialog.show();
                    }

                    @Override
                    protected void VResponse(JSONObject response, String tag) {
                        progressDialog.dismiss();
                        categoryName.setText(catName.getText().toString());
                        // Storing the new name in itemData keeps it when the row is bound again;
                        // setting only the TextView would be lost on rebind.
                        itemData.setText(catName.getText().toString());
                        Log.e("meldadex1", "Response for create category===>" + response);
                    }

                    @Override
                    protected void VError(VolleyError error, String tag) {
                        progressDialog.dismiss();
                    }
                }.getPOSTJsonObject("https://api.example/merchant/api/updateCategory.php", "updateCategory", params);

            }
        });
        // The delete request is sent only after YES in the confirmation dialog; NO just closes the
        // dialog.
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder alert = new AlertDialog.Builder(mContext);
                alert.setTitle("Alert!!");
                alert.setMessage("Delete category?");
                alert.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        MyRequestQueue.Instance(mContext).cancelPendingRequests("deleteCategory");
                        final ProgressDialog progressDialog = new ProgressDialog(mContext);
                        HashMap<String,String> params = new HashMap<String, String>();
                        params.put("APIKey",APIKey);
                        // The id comes from the tag, so a delete removes the category bound to
                        // this holder when YES is pressed.
                        params.put("categoryId",titleEditlayout.getTag().toString());

                        Log.e("meldadex1", "params==>" + params.keySet());
                        new VolleyData(mContext) {
                            @Override
                            protected void VPreExecute() {
                                progressDialog.setTitle("Removing category");
                                progressDialog.show();
                            }

                            @Override
                            protected void VResponse(JSONObject response, String tag) {
                                progressDialog.dismiss();
                                categoryName.setText(catName.getText().toString());
                                //if category expended then collapse it.
                                if ((itemDataClickListener != null )&& (itemData.isExpand())) {
                                    itemDataClickListener.onHideChildren(itemData);
                                    itemData.setExpand(false);
                                    viewSubCategory.setText("View Subcategory");

                                }

                                titledesclayout.setVisibility(View.GONE);

                                Log.e("meldadex1", "Response for delete category===>" + response);
                            }

                            @Override
                            protected void VError(VolleyError error, String tag) {
                                progressDialog.dismiss();
                            }
                        }.getPOSTJsonObject("https://api.example/merchant/api/deleteSubCategory.php", "deleteCategory", params);
                        // The confirmation dialog closes right after the request is queued,
                        // without waiting for the response.
                        dialog.dismiss();
                    }
                });

                alert.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                });

                alert.show();
            }
        });

        addSub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // type is reset to "Article" to match the dialog spinner's first entry, so it
                // holds that value even before the dialog's selection callback runs.
                type = "Article";
                Log.e("meldadex", "adding data");
                LayoutInflater li = LayoutInflater.from(mContext);
                // Inflated with no parent because it becomes the dialog's content view.
                View promptsView = li.inflate(R.layout.add_manage_app_lay, null);
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mContext);

                alertDialogBuilder
                        .setView(promptsView)
                ;

                // These locals hide the row's catName, catLink and spinner, so the dialog reads
                // its own inputs and the row's edit fields stay untouched.
                final EditText catName =(EditText) promptsView.findViewById(R.id.catName);
                final EditText catLink =(EditText) promptsView.findViewById(R.id.catLink);
                final Spinner spinner =(Spinner) promptsView.findViewById(R.id.spinner);
                List<String> categories = new ArrayList<String>();
                categories.add("Article");
                categories.add("Product");
                categories.add("App Link");
                categories.add("Web Link");

                // Creating adapter for spinner
                ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(mContext, R.layout.spinner_item, categories);

                // Drop down layout style - list view with radio button
                dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                // attaching data adapter to spinner
                spinner.setAdapter(dataAdapter);
                // The dialog's choice is written to the same type field the row spinner writes,
                // and the ADD SUBCATEGORY button then passes that field on.
                spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        type = parent.getItemAtPosition(position).toString();
                        if(type.equalsIgnoreCase("App Link")||type.equalsIgnoreCase("Web Link")){
                            catLink.setVisibility(View.VISIBLE);
                        }else{
                            catLink.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });

                alertDialogBuilder
                        .setCancelable(true)
                        .setPositiveButton("ADD SUBCATEGORY",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,int id) {
                                        // The new subcategory is created under this row's category
                                        // id, read from the tag, with the name, type and link from
                                        // the dialog.
                                        addSubCategory(titleEditlayout.getTag().toString(),catName.getText().toString(),type,catLink.getText().toString());
                                    }
                                })
                        .setNegativeButton("Cancel",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,int id) {
                                        dialog.cancel();
                                    }
                                });

                AlertDialog alertDialog = alertDialogBuilder.create();

                alertDialog.show();

            }
        });
        // Opens AddStoryContentActivity with the API key and this row's category id as extras.
        this.add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(mContext, AddStoryContentActivity.class);
                i.putExtra("APIKey",APIKey);
                i.putExtra("categoryId",titleEditlayout.getTag().toString());
                mContext.startActivity(i);
            }
        });
    }
    /**
     * Holds the last type chosen in either spinner, and only the add-subcategory button reads it;
     * update reads the row spinner's selection directly instead.
     */
    String type;


    /**
     * Posts a new subcategory with the given parent id, name, type and link. The type parameter
     * hides the field, so the value passed in is what gets sent.
     */
    void addSubCategory(String categoryId,String categoryName,String type,String link){

        // Asks the queue to drop any earlier request tagged addSubCategory before this one is
        // queued.
        MyRequestQueue.Instance(mContext).cancelPendingRequests("addSubCategory");
        final ProgressDialog progressDialog = new ProgressDialog(mContext);
        HashMap<String,String> params = new HashMap<String, String>();
        params.put("APIKey",APIKey);
        params.put("categoryName",categoryName);
        params.put("categoryId",categoryId);
        params.put("type",type);
        params.put("link",link);

        Log.e("meldadex1"," params==>" + params.keySet());
        new VolleyData(mContext) {
            @Override
            protected void VPreExecute() {
                progressDialog.setTitle("Creating new subcategory");
                progressDialog.show();
            }

            @Override
            protected void VResponse(JSONObject response, String tag) {
                progressDialog.dismiss();
                Log.e("meldadex1",mContext.getClass().toString());
                // The category list is refreshed through fillCategories only when the context is a
                // ManageAppActivity; any other context gets no refresh.
                if(mContext instanceof ManageAppActivity){
                    Log.e("meldadex1"," mContext instanceof ManageAppActivity");
                    ((ManageAppActivity) mContext).fillCategories();
                }
                Log.e("meldadex1"," Response for create subcategory===>" + response);
            }

            @Override
            protected void VError(VolleyError error, String tag) {
                // On failure the error is logged and the progress dialog closed; nothing on the
                // row changes.
                Log.e("meldadex1"," error " + error.toString());
                progressDialog.dismiss();
            }
        }.getPOSTJsonObject("https://api.example/merchant/api/addSubCategory.php", "addSubCategory", params);


    }

}

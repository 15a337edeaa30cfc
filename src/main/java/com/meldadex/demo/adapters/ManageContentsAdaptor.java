/*
 * Shows a category tree as a flat RecyclerView list in which the rows of an expanded category sit
 * directly below it, and lets each row edit, delete or add to its category through POST requests.
 * Rows are ItemData entries in mDataSet; type 0 rows, built for categories that have
 * subcategories, get a ParentViewHolder that can expand, and every other type gets a
 * ChildViewHolder. Expanding builds child rows from the category's subCategories, splices them in
 * after the parent and records them on it, so collapsing and deleting can count the whole shown
 * subtree and remove that many rows. Rows are found again by their random UUID rather than a
 * stored index, because inserts and removals shift indices. Network callbacks rename the row,
 * remove it, or ask a ManageAppActivity host to fill its categories.
 */
package com.meldadex.demo.adapters;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.meldadex.demo.adapters.contentsRecycler.BaseViewHolder;
import com.meldadex.demo.adapters.contentsRecycler.ItemData;
import com.meldadex.demo.adapters.contentsRecycler.ItemDataClickListener;
import com.meldadex.demo.adapters.contentsRecycler.OnScrollToListener;
import com.meldadex.demo.helperClasses.NetworkHelper.MyRequestQueue;
import com.meldadex.demo.helperClasses.NetworkHelper.VolleyData;
import com.meldadex.demo.model.Category;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

public class ManageContentsAdaptor extends RecyclerView.Adapter<BaseViewHolder> {
    private Context mContext;
    /**
     * The visible rows in display order; an expanded parent's shown rows follow it directly,
     * deeper ones nested the same way, so a parent and its open subtree always occupy one
     * contiguous range.
     */
    private List<ItemData> mDataSet;
    /**
     * Optional; when set, expanding scrolls to the first new child row and collapsing scrolls back
     * to the parent row.
     */
    private OnScrollToListener onScrollToListener;
    /**
     * Optional; receives the category of whichever row's content area is clicked, from both holder
     * types.
     */
    private OnItemClickListener mItemClickListener;
    /**
     * Handed to every holder and sent as the APIKey parameter of each update, delete and add
     * request, and as an extra to the content activity.
     */
    String APIKey;


    public void setOnScrollToListener(OnScrollToListener onScrollToListener) {
        this.onScrollToListener = onScrollToListener;
    }

    public ManageContentsAdaptor(Context context, String APIKey) {
        this.APIKey = APIKey;
        mContext = context;
        // The list starts empty; rows arrive through add or addAll, which also notify the
        // RecyclerView.
        mDataSet = new ArrayList<>();

    }

    /**
     * Passed only to parent rows. Both callbacks look the row up by UUID at call time, because the
     * position captured at bind can be stale after other rows opened or closed above it.
     */
    private ItemDataClickListener itemDataClickListener = new ItemDataClickListener() {
        @Override
        public void onExpandChildren(ItemData item) {
            // expand
            int pos = getCurrentPosition(item.getUuid());
            // Children get the parent's depth plus one; a null result, from any failure in
            // getCategoryItems, leaves the list unchanged and the children unrecorded.
            List<ItemData> children = getCategoryItems(item.getCategory().subCategories, item.getTreeDepth());
            if (children != null) {
                // Inserting at pos + 1 puts the child rows directly under their parent, keeping
                // each open subtree contiguous.
                addAll(children, pos + 1);
                // Recording the children is what lets onHideChildren and delete later count how
                // many rows belong to this parent.
                item.setChildren(children);
                if (   onScrollToListener != null) {
                    onScrollToListener.scrollTo(pos + 1);
                }
            }
        }

        @Override
        public void onHideChildren(ItemData item) {
            int pos = getCurrentPosition(item.getUuid());
            List<ItemData> children = item.getChildren();
            if (children != null) {
                // getChildrenCount includes the item itself, hence minus one. Example: a parent at
                // row 2 with two children, one of them open and showing three, has a subtree of 6,
                // so rows 3 to 7 are removed.
                removeAll(pos + 1, getChildrenCount(item) - 1);
                if (   onScrollToListener != null) {
                    onScrollToListener.scrollTo(pos);
                }
                // Cleared only after counting, since the count walks these children; the next
                // expand builds fresh rows with new UUIDs.
                item.setChildren(null);
            }
        }
    };

    // Copy of the request params without the API key, for logging.
    static HashMap<String, String> withoutKey(HashMap<String, String> params) {
        // The removal happens on a copy, so the map that is actually sent still carries the key.
        HashMap<String, String> copy = new HashMap<>(params);
        copy.remove("APIKey");
        return copy;
    }


    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        View view;
        BaseViewHolder holder;
        // The view type is the ItemData type set in getCategoryItems. All cases inflate the same
        // card; type 1 and any unknown type get the child holder.
        switch (type) {
            case 0:
                view = LayoutInflater.from(mContext).inflate(R.layout.category_card, parent, false);
                holder = new ParentViewHolder(view, mContext,APIKey);
                break;
            case 1:
                view = LayoutInflater.from(mContext).inflate(R.layout.category_card, parent, false);
                holder = new ChildViewHolder(view, mContext,APIKey);
                break;

            default:
                view = LayoutInflater.from(mContext).inflate(R.layout.category_card, parent, false);
                holder = new ChildViewHolder(view, mContext,APIKey);
                break;
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int pos) {
        // Only types 0 and 1 are bound; a row of any other type keeps whatever its recycled holder
        // last showed.
        switch (getItemViewType(pos)) {
            case 0:
                final ParentViewHolder parentViewHolder = (ParentViewHolder) holder;
                // Only parent rows receive the expand/collapse listener; child rows have no way to
                // open.
                parentViewHolder.bindView(mDataSet.get(pos), pos, itemDataClickListener);
                break;
            case 1:
                final ChildViewHolder childViewHolder = (ChildViewHolder) holder;
                childViewHolder.bindView(mDataSet.get(pos), pos);
                break;

        }
    }

    @Override
    public int getItemCount() {
        return mDataSet.size();
    }


    /**
     * Returns the size of the open subtree including the item itself, so a row with no recorded
     * children counts as 1.
     */
    private int getChildrenCount(ItemData item) {
        List<ItemData> subtree = new ArrayList<>();
        collectSubtree(item,subtree);
        return subtree.size();
    }


    /**
     * Depth-first, parent before its children, which is the same order in which the rows sit in
     * mDataSet.
     */
    private void collectSubtree(ItemData item,List<ItemData> subtree){
        subtree.add(item);
        if(item.getChildren() != null){
            for(int i = 0;i<item.getChildren().size();i++){
                collectSubtree(item.getChildren().get(i),subtree);
            }
        }
    }



    /**
     * Turns one level of categories into new rows one level deeper than the given depth. Returns
     * null on any exception, including a null list.
     */
    public List<ItemData>  getCategoryItems(ArrayList<Category> categories, int depth) {
        try {
            // A parent at depth 0 produces children at depth 1.
            ++depth;

            List<ItemData> list = new ArrayList<>();

            for (int pos = 0; pos < categories.size(); ++pos) {
                Category category = categories.get(pos);

                // Categories with a blank name produce no row.
                if (!"".equalsIgnoreCase(category.name)) {

                    // A category with subcategories becomes a type 0 row that can expand; one with
                    // none becomes a type 1 leaf. Example: two subcategories give type 0, zero
                    // give type 1.
                    if (category.subCategories.isEmpty()) {

                        // Each call makes a new random UUID, which is the only key
                        // getCurrentPosition uses to find the row again.
                        list.add(new ItemData(1, category.name, category, UUID.randomUUID().toString(), depth, null));
                    } else {
                        list.add(new ItemData(0, category.name, category, UUID.randomUUID().toString(), depth, null));
                    }
                }
            }
            return list;
        } catch (Exception e) {

        }
        return null;
    }

    /**
     * Removes at the same index each time because later rows shift down. Example: pos 3 and size 2
     * removes the rows first at 3 and 4, then sends one range notification.
     */
    protected void removeAll(int pos, int size) {
        for (int i = 0; i < size; ++i) {
            mDataSet.remove(pos);
        }
        notifyItemRangeRemoved(pos, size);
    }

    /**
     * Linear scan with a case-insensitive UUID match; -1 when the row is no longer in the list.
     */
    protected int getCurrentPosition(String uuid) {
        for (int pos = 0; pos < mDataSet.size(); ++pos) {
            if (uuid.equalsIgnoreCase(mDataSet.get(pos).getUuid())) {
                return pos;
            }
        }
        return -1;
    }

    @Override
    public int getItemViewType(int position) {
        return mDataSet.get(position).getType();
    }

    /**
     * Inserts one row and notifies only that position so the RecyclerView can animate it.
     */
    public void add(ItemData item, int position) {
        mDataSet.add(position, item);
        notifyItemInserted(position);
    }

    /**
     * Inserts the whole list starting at pos, keeping its order, with one range notification.
     */
    public void addAll(List<ItemData> subList, int pos) {
        mDataSet.addAll(pos, subList);
        notifyItemRangeInserted(pos, subList.size());
    }

    /**
     * Empties every row, including open children, and redraws all.
     */
    public void deleteAll() {
        mDataSet.clear();
        notifyDataSetChanged();
    }

    public void delete(int position) {
        // Out-of-range positions, including the -1 from a failed getCurrentPosition, are ignored.
        if (position >= 0 && position < mDataSet.size()) {

            if (mDataSet.get(position).getType() == 0 && mDataSet.get(position).isExpand()) {
                // The row and every expanded descendant are counted, so no grandchildren stay
                // behind. Example: a parent with two children, one showing three, removes 6 rows.
                int count = getChildrenCount(mDataSet.get(position));
                for (int i = 0; i < count; i++) {
                    mDataSet.remove(position);
                }
                notifyItemRangeRemoved(position, count);
            } else {
                // A leaf or a collapsed parent takes out just its own row.
                mDataSet.remove(position);
                notifyItemRemoved(position);
            }
        }
    }

    /**
     * Implemented by the host to react to a tap on a row's content area.
     */
    public interface OnItemClickListener {
        void OnItemCick(Category category);

    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mItemClickListener = listener;
    }


    /**
     * Holder for a category that has subcategories. Besides showing the row it can open or close
     * the children below it, rename the category, delete it, add a subcategory, or start content
     * creation for it.
     */
    public class ParentViewHolder extends BaseViewHolder {
        public TextView categoryName;
        public TextView viewSubCategory;
        public LinearLayout edit;
        public LinearLayout add;
        public LinearLayout viewSub;
        public LinearLayout viewContenLay;
        public CardView cardView;
        public LinearLayout titledesclayout;
        public LinearLayout titleEditlayout;
        public TextView update;
        public TextView cancel;
        public TextView introduction;
        /**
         * Fields of the inline edit form shown when the row is switched to editing mode.
         */
        EditText catName;
        EditText catLink;
        Spinner spinner;
        public LinearLayout delete;
        public LinearLayout addSub;
        Context mContext;
        /**
         * Last type chosen in a spinner; written by both the row's own spinner and the
         * add-subcategory dialog's spinner, and read only by the dialog's positive button.
         */
        String type;
        String APIKey;

        public ParentViewHolder(View itemView, Context context, String APIKey) {
            super(itemView);
            this.APIKey = APIKey;
            mContext = context;
            categoryName = (TextView) itemView.findViewById(R.id.categoryName);
            viewSubCategory = (TextView) itemView.findViewById(R.id.viewSubCategory);
            edit = (LinearLayout) itemView.findViewById(R.id.edit);

            add = (LinearLayout) itemView.findViewById(R.id.add);
            viewSub = (LinearLayout) itemView.findViewById(R.id.viewSub);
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
         * Fills the row from item and wires every button; all click handlers capture this item, so
         * they act on the row bound last.
         */
        public void bindView(ItemData item, int pos, ItemDataClickListener itemDataClickListener) {
            // The label, title and intro line are reset on every bind, because holders are
            // recycled and may still show the state of another row.
            viewSubCategory.setText(item.isExpand() ? "Collapse Subcategory" : "View Subcategory");
            titledesclayout.setVisibility(View.VISIBLE);
            titleEditlayout.setVisibility(View.GONE);
            // A blank parent name hides the intro line.
            if(!item.getCategory().parentName.equalsIgnoreCase("")){

                introduction.setText(item.getCategory().parentName + "(Parent)");
                introduction.setVisibility(View.VISIBLE);

            }

            else{
                introduction.setVisibility(View.GONE);
            }
            // The card title and the edit field both start from the row text, which update changes
            // after a successful response.
            categoryName.setText(item.getText());
            catName.setText(item.getText());
            catLink.setText(item.getCategory().link);
            // The category id is kept as the edit layout's tag; the update, delete,
            // add-subcategory and add-content handlers read it back at click time.
            titleEditlayout.setTag(item.getCategory().categoryId);

            // The category's current type is placed first, so it is the spinner's initial
            // selection; the other three follow. A type matching none of the four leaves the list
            // empty.
            List<String> categories = new ArrayList<String>();

            if(item.getCategory().type.equalsIgnoreCase("Article")) {
                categories.add("Article");
                categories.add("Product");
                categories.add("App Link");
                categories.add("Web Link");
            }

            else if(item.getCategory().type.equalsIgnoreCase("Product")) {
                categories.add("Product");
                categories.add("Article");
                categories.add("App Link");
                categories.add("Web Link");
            } else if(item.getCategory().type.equalsIgnoreCase("App Link")) {
                categories.add("App Link");
                categories.add("Article");
                categories.add("Product");
                categories.add("Web Link");
            } else if(item.getCategory().type.equalsIgnoreCase("Web Link")) {
                categories.add("Web Link");
                categories.add("Article");
                categories.add("Product");
                categories.add("App Link");
            }
           final ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(mContext, R.layout.spinner_item, categories);

            // Drop down layout style
           dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            // attaching data adapter to spinner
          spinner.setAdapter(dataAdapter);

        // Tracks the chosen type and shows the link field only for the two link types.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, final int position, long id) {
                    // On selecting a spinner item
                    type = parent.getItemAtPosition(position).toString();

                    if(type.equalsIgnoreCase("App Link")||type.equalsIgnoreCase("Web Link")){
                        catLink.setVisibility(View.VISIBLE);
                    }

                    else{
                        catLink.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {
                }
            });

            // The listener is called before the flag changes, then the label is switched to match
            // the new state.
            viewSub.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemDataClickListener != null) {
                            if (item.isExpand()) {
                                itemDataClickListener.onHideChildren(item);
                                item.setExpand(false);
                                viewSubCategory.setText("View Subcategory");
                            } else {
                                itemDataClickListener.onExpandChildren(item);
                                item.setExpand(true);
                                viewSubCategory.setText("Collapse Subcategory");
                            }
                    }
                }
            });


            // Edit and cancel only swap which of the two layouts is visible; nothing is saved
            // until update.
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

            // Closes the editor at once, then sends the name, type, link and category id; the card
            // only changes when the server answers.
            update.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {



                    titledesclayout.setVisibility(View.VISIBLE);
                    titleEditlayout.setVisibility(View.GONE);



                    // The same tag is passed with the new request below, so this targets earlier
                    // update requests still pending.
                    MyRequestQueue.Instance(mContext).cancelPendingRequests("updateCategory");
                    final ProgressDialog progressDialog = new ProgressDialog(mContext);
                    HashMap<String, String> params = new HashMap<>();
                    params.put("APIKey",APIKey);
                    params.put("categoryName", catName.getText().toString());
                    // The type comes from the row spinner's current selection, not from the type
                    // field.
                    params.put("type", spinner.getSelectedItem().toString());
                    params.put("link", catLink.getText().toString());
                    params.put("categoryId", titleEditlayout.getTag().toString());
                    Log.e("demoapp1","params==>"+withoutKey(params));
                    // VPreExecute shows the progress dialog; both VResponse and VError dismiss it,
                    // so it closes on either outcome.
                    new VolleyData(mContext) {
                        @Override
                        protected void VPreExecute() {
                            progressDialog.setTitle("Updating category");
                            progressDialog.show();
                        }

                        @Override
                        protected void VResponse(JSONObject response, String Tag) {
                            progressDialog.dismiss();
                            // Only the name is copied back; writing it into item as well keeps the
                            // new name when the row is rebound.
                            categoryName.setText(catName.getText().toString());
                            item.setText(catName.getText().toString());
                            Log.e("demoapp1", "Response for create category===>" + response);
                        }

                        @Override
                        protected void VError(VolleyError error, String Tag) {
                            // On failure the card keeps its old title, though the editor was
                            // already closed.
                            progressDialog.dismiss();
                        }
                    }.getPOSTJsonObject("https://shop-admin.example/merchant/api/updateCategory.php", "updateCategory", params);



                }
            });


            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The delete request is sent only after the YES button of this confirmation.
                    AlertDialog.Builder alert = new AlertDialog.Builder(mContext);
                    alert.setTitle("Alert!!");
                    alert.setMessage("Delete category?");
                    alert.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {



                            MyRequestQueue.Instance(mContext).cancelPendingRequests("deleteCategory");
                            final ProgressDialog progressDialog = new ProgressDialog(mContext);
                            HashMap<String, String> params = new HashMap<>();
                            params.put("APIKey",APIKey);
                            // Only the category id from the tag is sent with the key.
                            params.put("categoryId", titleEditlayout.getTag().toString());
                            Log.e("demoapp1","params==>"+withoutKey(params));
                            new VolleyData(mContext) {
                                @Override
                                protected void VPreExecute() {
                                    progressDialog.setTitle("Removing category");
                                    progressDialog.show();
                                }

                                @Override
                                protected void VResponse(JSONObject response, String Tag) {
                                    progressDialog.dismiss();
                                    categoryName.setText(catName.getText().toString());
                                    // An open parent is first collapsed, removing its child rows
                                    // and clearing the flag, so the delete below finds a collapsed
                                    // parent and removes just this row.
                                    if (itemDataClickListener != null) {
                                        if (item.isExpand()) {
                                            itemDataClickListener.onHideChildren(item);
                                            item.setExpand(false);
                                            viewSubCategory.setText("View Subcategory");
                                        }
                                    }

                                    // The row's title area is hidden and the row taken out of the
                                    // adapter.
                                    titledesclayout.setVisibility(View.GONE);
                                    // The row is found by UUID because the bind position may have
                                    // shifted since; if it is already gone, delete ignores the -1.
                                    delete(getCurrentPosition(item.getUuid()));

                                    Log.e("demoapp1", "Response for delete category===>" + response);
                                }

                                @Override
                                protected void VError(VolleyError error, String Tag) {
                                    progressDialog.dismiss();
                                }
                            }.getPOSTJsonObject("https://shop-admin.example/merchant/api/deleteSubCategory.php", "deleteCategory", params);
                            // The confirmation closes right away; the progress dialog covers the
                            // wait for the response.
                            dialog.dismiss();
                        }
                    });
                    alert.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            dialog.dismiss();
                        }
                    });
                    alert.show();
                }
            });


            // Resets type to Article, the dialog spinner's first entry, so a value is set even
            // before the dialog's selection callback runs.
            addSub.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                  type = "Article";
                    Log.e("demoapp","adding data");
                    LayoutInflater li = LayoutInflater.from(mContext);
                    // A fresh dialog view each click; its catName, catLink and spinner shadow the
                    // row's fields of the same names.
                    View promptsView = li.inflate(R.layout.add_manage_app_lay, null);
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mContext);
                    alertDialogBuilder.setView(promptsView);
                    final EditText catName = (EditText) promptsView.findViewById(R.id.catName);
                    final EditText catLink = (EditText) promptsView.findViewById(R.id.catLink);
                    final Spinner spinner = (Spinner) promptsView.findViewById(R.id.spinner);
                    List<String> categories = new ArrayList<String>();
                    categories.add("Article");
                    categories.add("Product");
                    categories.add("App Link");
                    categories.add("Web Link");
                    final ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(mContext, R.layout.spinner_item, categories);
                    dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spinner.setAdapter(dataAdapter);

                    spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, final int position, long id) {
                            // On selecting a spinner item
                            type = parent.getItemAtPosition(position).toString();

                            if(type.equalsIgnoreCase("App Link")||type.equalsIgnoreCase("Web Link")){
                                catLink.setVisibility(View.VISIBLE);
                            }

                            else{
                                catLink.setVisibility(View.GONE);
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> arg0) {
                        }
                    });
                    alertDialogBuilder
                            .setCancelable(true)
                            .setPositiveButton("ADD SUBCATEGORY",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            // The dialog's spinner sets the holder's type field;
                                            // an update reads the row's own spinner instead.
                                            addSubCategory(titleEditlayout.getTag().toString(), catName.getText().toString(), type, catLink.getText().toString());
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


            // Opens the content screen for this category, passing the key and the category id as
            // extras.
            add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                  Intent i = new Intent(mContext, AddStoryContentActivity.class);
                    i.putExtra("APIKey",APIKey);
                    i.putExtra("categoryId",titleEditlayout.getTag().toString());
                    mContext.startActivity(i);
                }
            });



            // Hands the row's category to the adapter's item click listener when one is set.
            viewContenLay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Category category = item.getCategory();
                    if (mItemClickListener != null) {
                        mItemClickListener.OnItemCick(category);
                    }
                }
            });
        }


        /**
         * Creates a subcategory under categoryId. No row is inserted here; the list only changes
         * if a ManageAppActivity host fills its categories after success.
         */
        void addSubCategory(String categoryId, String categoryName, String type, String link) {
            // The same tag goes with the request below, so this targets earlier add requests still
            // pending.
            MyRequestQueue.Instance(mContext).cancelPendingRequests("addSubCategory");
            final ProgressDialog progressDialog = new ProgressDialog(mContext);
            HashMap<String, String> params = new HashMap<>();
            params.put("APIKey", APIKey);
            params.put("categoryName", categoryName);
            params.put("categoryId", categoryId);
            params.put("type", type);
            params.put("link", link);
            Log.e("demoapp1", " params==>" + withoutKey(params));
            new VolleyData(mContext) {
                @Override
                protected void VPreExecute() {
                    progressDialog.setTitle("Creating new subcategory");
                    progressDialog.show();
                }

                @Override
                protected void VResponse(JSONObject response, String Tag) {
                    progressDialog.dismiss();
                    Log.e("demoapp1", mContext.getClass().toString());
                    // Any other kind of host context gets no refresh after a successful add.
                    if (mContext instanceof ManageAppActivity) {
                        Log.e("demoapp1", " mContext instanceof ManageAppActivity");
                        ((ManageAppActivity) mContext).fillCategories();
                    }
                    Log.e("demoapp1", " Response for create subcategory===>" + response);

                }

                @Override
                protected void VError(VolleyError error, String Tag) {
                    // The error is logged and the progress dialog closed; the dialog with the
                    // entered values is not shown again.
                    Log.e("demoapp1", " error "+ error.toString());
                    progressDialog.dismiss();
                }
            }.getPOSTJsonObject("https://shop-admin.example/merchant/api/addSubCategory.php", "addSubCategory", params);
        }
    }


    /**
     * Holder for a category with no subcategories. Offers the same rename, delete, add-subcategory
     * and add-content actions as a parent row, but cannot open.
     */
    public class ChildViewHolder extends BaseViewHolder {
        public TextView categoryName;
        public LinearLayout edit;
        public LinearLayout add;
        public LinearLayout viewSub;
        public LinearLayout viewContenLay;
        public CardView cardView;
        public LinearLayout titledesclayout;
        public LinearLayout titleEditlayout;
        public TextView update;
        public TextView cancel;
        public TextView introduction;
        EditText catName;
        EditText catLink;
        Spinner spinner;
        public LinearLayout delete;
        public LinearLayout addSub;
        /**
         * Last type chosen in a spinner, written by the row spinner and the add dialog spinner
         * alike.
         */
        String type;
        Context mContext;
        String APIKey;


        public ChildViewHolder(View itemView, Context context, String APIKey) {
            super(itemView);
            mContext = context;
            this.APIKey = APIKey;

            categoryName = (TextView) itemView.findViewById(R.id.categoryName);
            edit = (LinearLayout) itemView.findViewById(R.id.edit);
            add = (LinearLayout) itemView.findViewById(R.id.add);
            viewSub = (LinearLayout) itemView.findViewById(R.id.viewSub);
            viewContenLay = (LinearLayout) itemView.findViewById(R.id.viewContenLay);
            cardView = (CardView) itemView.findViewById(R.id.cardView);
            titledesclayout = (LinearLayout) itemView.findViewById(R.id.titledesclayout);
            titleEditlayout = (LinearLayout) itemView.findViewById(R.id.titleEditlayout);
            delete = (LinearLayout) itemView.findViewById(R.id.delete);
            addSub = (LinearLayout) itemView.findViewById(R.id.addSub);
            update = (TextView) itemView.findViewById(R.id.update);
            cancel = (TextView) itemView.findViewById(R.id.cancel);
            introduction = (TextView) itemView.findViewById(R.id.introduction);
            catName = (EditText) itemView.findViewById(R.id.catName);
            catLink = (EditText) itemView.findViewById(R.id.catLink);
            spinner = (Spinner) itemView.findViewById(R.id.spinner);
            // The subcategory control is dimmed and never given a click listener, since a leaf has
            // no children to show.
            viewSub.setAlpha(0.5f);



        }

        /**
         * Same filling as a parent row, without the expand label or listener; the pos argument is
         * not used.
         */
        public void bindView(ItemData item, int pos) {
            titledesclayout.setVisibility(View.VISIBLE);
            titleEditlayout.setVisibility(View.GONE);
            if(!item.getCategory().parentName.equalsIgnoreCase("")){

                introduction.setText(item.getCategory().parentName + "(Parent)");
                introduction.setVisibility(View.VISIBLE);

            }

            else{
                introduction.setVisibility(View.GONE);
            }

            categoryName.setText(item.getText());
            catName.setText(item.getText());
            catLink.setText(item.getCategory().link);
            // The category id stored here is what the later click handlers send.
            titleEditlayout.setTag(item.getCategory().categoryId);

            // The current type goes first so the spinner opens on it; an unknown type leaves the
            // list empty.
            List<String> categories = new ArrayList<String>();

            if(item.getCategory().type.equalsIgnoreCase("Article")) {
                categories.add("Article");
                categories.add("Product");
                categories.add("App Link");
                categories.add("Web Link");
            }

            else if(item.getCategory().type.equalsIgnoreCase("Product")) {
                categories.add("Product");
                categories.add("Article");
                categories.add("App Link");
                categories.add("Web Link");
            } else if(item.getCategory().type.equalsIgnoreCase("App Link")) {
                categories.add("App Link");
                categories.add("Article");
                categories.add("Product");
                categories.add("Web Link");
            } else if(item.getCategory().type.equalsIgnoreCase("Web Link")) {
                categories.add("Web Link");
                categories.add("Article");
                categories.add("Product");
                categories.add("App Link");
            }
            // A null context is only logged; the adapter below is still built with it.
            if(mContext==null){
                Log.e("demoapp1","NULL");
                Log.e("demoapp","NULL");
            }
            final ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(mContext, R.layout.spinner_item, categories);

            // Drop down layout style
            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            // attaching data adapter to spinner
            spinner.setAdapter(dataAdapter);

            // The link field is shown only while a link type is chosen.
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, final int position, long id) {
                    // On selecting a spinner item
                    type = parent.getItemAtPosition(position).toString();

                    if(type.equalsIgnoreCase("App Link")||type.equalsIgnoreCase("Web Link")){
                        catLink.setVisibility(View.VISIBLE);
                    }

                    else{
                        catLink.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {
                }
            });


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

            // Same flow as the parent row: close the editor, send the form, and rename the card
            // only on a response.
            update.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {



                    titledesclayout.setVisibility(View.VISIBLE);
                    titleEditlayout.setVisibility(View.GONE);
                    // The same tag goes with the new request, so this targets earlier update
                    // requests still pending.
                    MyRequestQueue.Instance(mContext).cancelPendingRequests("updateCategory");
                    final ProgressDialog progressDialog = new ProgressDialog(mContext);
                    HashMap<String, String> params = new HashMap<>();
                    params.put("APIKey",APIKey);
                    params.put("categoryName", catName.getText().toString());
                    // The type is read from the row spinner's current selection.
                    params.put("type", spinner.getSelectedItem().toString());
                    params.put("link", catLink.getText().toString());
                    params.put("categoryId", titleEditlayout.getTag().toString());
                    Log.e("demoapp1","params==>"+withoutKey(params));
                    new VolleyData(mContext) {
                        @Override
                        protected void VPreExecute() {
                            progressDialog.setTitle("Updating category");
                            progressDialog.show();
                        }

                        @Override
                        protected void VResponse(JSONObject response, String Tag) {
                            progressDialog.dismiss();
                            // Storing the name in item keeps it after the row is rebound.
                            categoryName.setText(catName.getText().toString());
                            item.setText(catName.getText().toString());
                            Log.e("demoapp1", "Response for create category===>" + response);
                        }

                        @Override
                        protected void VError(VolleyError error, String Tag) {
                            progressDialog.dismiss();
                        }
                    }.getPOSTJsonObject("https://shop-admin.example/merchant/api/updateCategory.php", "updateCategory", params);



                }
            });


            // Deletion is confirmed first; nothing is sent on NO.
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog.Builder alert = new AlertDialog.Builder(mContext);
                    alert.setTitle("Alert!!");
                    alert.setMessage("Delete category?");
                    alert.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {



                            MyRequestQueue.Instance(mContext).cancelPendingRequests("deleteCategory");
                            final ProgressDialog progressDialog = new ProgressDialog(mContext);
                            HashMap<String, String> params = new HashMap<>();
                            params.put("APIKey",APIKey);
                            // Only the category id and key are sent.
                            params.put("categoryId", titleEditlayout.getTag().toString());
                            Log.e("demoapp1","params==>"+withoutKey(params));
                            new VolleyData(mContext) {
                                @Override
                                protected void VPreExecute() {
                                    progressDialog.setTitle("Removing category");
                                    progressDialog.show();
                                }

                                @Override
                                protected void VResponse(JSONObject response, String Tag) {
                                    progressDialog.dismiss();
                                    categoryName.setText(catName.getText().toString());


                                    // The title area of the deleted row is hidden and the row
                                    // taken out of the adapter.
                                    titledesclayout.setVisibility(View.GONE);
                                    // A leaf row has type 1, so delete removes this single row
                                    // once it is found by UUID.
                                    delete(getCurrentPosition(item.getUuid()));
                                    Log.e("demoapp1", "Response for delete category===>" + response);
                                }

                                @Override
                                protected void VError(VolleyError error, String Tag) {
                                    progressDialog.dismiss();
                                }
                            }.getPOSTJsonObject("https://shop-admin.example/merchant/api/deleteSubCategory.php", "deleteCategory", params);
                            // The confirmation closes right after the request starts.
                            dialog.dismiss();
                        }
                    });
                    alert.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            dialog.dismiss();
                        }
                    });
                    alert.show();
                }
            });


            // Forwards the category to the adapter's item click listener, if any.
            viewContenLay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Category category = item.getCategory();
                    if (mItemClickListener != null) {
                        mItemClickListener.OnItemCick(category);
                    }
                }
            });



            // A leaf can receive a subcategory too; type is reset to Article, the dialog spinner's
            // first entry.
            addSub.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    type = "Article";
                    Log.e("demoapp","adding data");
                    LayoutInflater li = LayoutInflater.from(mContext);
                    // Each click builds a new dialog whose local fields shadow the row's own
                    // catName, catLink and spinner.
                    View promptsView = li.inflate(R.layout.add_manage_app_lay, null);
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mContext);
                    alertDialogBuilder.setView(promptsView);
                    final EditText catName = (EditText) promptsView.findViewById(R.id.catName);
                    final EditText catLink = (EditText) promptsView.findViewById(R.id.catLink);
                    final Spinner spinner = (Spinner) promptsView.findViewById(R.id.spinner);
                    List<String> categories = new ArrayList<String>();
                    categories.add("Article");
                    categories.add("Product");
                    categories.add("App Link");
                    categories.add("Web Link");
                    final ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(mContext, R.layout.spinner_item, categories);
                    dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spinner.setAdapter(dataAdapter);

                    spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, final int position, long id) {
                            // On selecting a spinner item
                            type = parent.getItemAtPosition(position).toString();

                            if(type.equalsIgnoreCase("App Link")||type.equalsIgnoreCase("Web Link")){
                                catLink.setVisibility(View.VISIBLE);
                            }

                            else{
                                catLink.setVisibility(View.GONE);
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> arg0) {
                        }
                    });
                    alertDialogBuilder
                            .setCancelable(true)
                            .setPositiveButton("ADD SUBCATEGORY",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            // Sends the leaf's own id as the parent, with the
                                            // dialog's name, link and the type its spinner last
                                            // set.
                                            addSubCategory(titleEditlayout.getTag().toString(), catName.getText().toString(), type, catLink.getText().toString());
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


            // Starts the content screen for this leaf, passing the key and category id.
            add.setOnClickListener(new View.OnClickListener() {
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
         * Posts a new subcategory under categoryId; the list changes only through a
         * ManageAppActivity host filling its categories after success.
         */
        void addSubCategory(String categoryId, String categoryName, String type, String link) {
            // The same tag goes with the request below, so this targets earlier add requests still
            // pending.
            MyRequestQueue.Instance(mContext).cancelPendingRequests("addSubCategory");
            final ProgressDialog progressDialog = new ProgressDialog(mContext);
            HashMap<String, String> params = new HashMap<>();
            params.put("APIKey", APIKey);
            params.put("categoryName", categoryName);
            params.put("categoryId", categoryId);
            params.put("type", type);
            params.put("link", link);
            Log.e("demoapp1", "params==>" + withoutKey(params));
            new VolleyData(mContext) {
                @Override
                protected void VPreExecute() {
                    progressDialog.setTitle("Creating new subcategory");
                    progressDialog.show();
                }

                @Override
                protected void VResponse(JSONObject response, String Tag) {
                    progressDialog.dismiss();
                    Log.e("demoapp1", "Response for create subcategory===>" + response.toString());
                    Log.e("demoapp1", mContext.getClass().toString());
                    // Other host contexts get no refresh, so the new subcategory does not appear
                    // until the list is filled again elsewhere.
                    if (mContext instanceof ManageAppActivity) {
                        Log.e("demoapp1", "mContext instanceof ManageAppActivity");

                        ((ManageAppActivity) mContext).fillCategories();
                    }
                }

                @Override
                protected void VError(VolleyError error, String Tag) {
                    // The error is logged and the progress dialog closed; nothing in the list
                    // changes.
                    Log.e("demoapp1", "error "+ error.toString());
                    progressDialog.dismiss();
                }
            }.getPOSTJsonObject("https://shop-admin.example/merchant/api/addSubCategory.php", "addSubCategory", params);
        }
    }



}

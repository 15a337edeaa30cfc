/*
 * Shows a user's saved addresses as editable cards in a RecyclerView and keeps them in step with
 * the store's address API. Each row is bound from a string map with id, address, phoneNumber and
 * pin keys, and the row's id is kept on the title's tag, where the click handlers read it back.
 * Tapping the edit frame puts a row into edit mode, Update posts the new values and Delete posts a
 * removal. A successful response changes the local list and then calls getAddress, which fetches
 * every address again, stores them on the User and replaces the adapter's list. The floating
 * action button passed in is shared by all rows and is hidden while a row is being edited.
 */
package com.meldadex.demo.adapters;

import android.app.Activity;
import android.net.Uri;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.meldadex.demo.R;
import com.meldadex.demo.helperClasses.NetworkHelper.MyRequestQueue;
import com.meldadex.demo.helperClasses.NetworkHelper.VolleyData;
import com.meldadex.demo.model.User;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class AccountAdaptor extends RecyclerView.Adapter<AccountAdaptor.ViewHolder> {
    /**
     * Backing list of address maps. The constructor replaces this empty default with the caller's
     * list, and a getAddress response later swaps in a newly parsed list.
     */
    ArrayList<HashMap<String, String>> data = new ArrayList<>();
    Activity context;
    String pakageName;
    OnItemClickListener mItemClickListener;

    String userEmail;
    /**
     * Shared by every row: any row entering edit mode hides it, and Update or Cancel shows it
     * again.
     */
    FloatingActionButton fab;

    public AccountAdaptor(ArrayList<HashMap<String, String>> data, Activity context, String userEmail, FloatingActionButton fab) {
        this.data = data;
        this.context = context;
        this.userEmail = userEmail;
        pakageName = context.getPackageName();
        this.fab = fab;
    }

    /**
     * getItemViewType is not overridden in this class, so the base adapter's default of 0 arrives
     * here and rows use the account_child layout. The other branch inflates the progress-bar
     * footer.
     */
    @Override
    public AccountAdaptor.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = null;

        ViewHolder holder;
        if (viewType == 0) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.account_child, parent, false);
            holder = new ViewHolder(v, viewType);
        } else {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_bottom_progressbar, parent, false);
            holder = new ViewHolder(v, viewType);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        int viewType = getItemViewType(position);

        if (viewType == 0) {
            Log.e("shopdemo", data.toString());
            HashMap<String, String> item = data.get(position);
            Log.e("shopdemo", item.toString());
            // Titles are numbered from 1, so position 0 shows "Address 1" and position 2 shows
            // "Address 3". The id goes on the title's tag so that the update, delete and row-click
            // handlers can send it.
            holder.title.setText("Address " + (position + 1));
            holder.title.setTag(item.get("id"));
            holder.description.setText(item.get("address"));
            holder.phone.setText(item.get("phoneNumber"));
            holder.pin.setText(item.get("pin"));
            holder.itemView.setTag(holder);
            // A row with an empty id has its card hidden, any other row has it shown. A missing "id"
            // key makes get() return null, and this line then throws.
            if(item.get("id").equalsIgnoreCase("")){
                holder.card.setVisibility(View.GONE);
            } else {
                holder.card.setVisibility(View.VISIBLE);
            }
        }

    }


    @Override
    public int getItemCount() {
        return data.size();
    }


    public void setOnItemClickListener(OnItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }

    /**
     * Adds the map at the given index and animates only that row. The position must be from 0 to
     * the list size, or ArrayList throws IndexOutOfBoundsException.
     */
    public void insert(HashMap<String, String> addressMap, int position) {
        data.add(position, addressMap);
        notifyItemInserted(position);
    }

    /**
     * Replaces the row's map, then rebinds all rows rather than just the changed one.
     */
    public void update(HashMap<String, String> addressMap, int position) {
        data.set(position, addressMap);
        notifyDataSetChanged();
    }

    /**
     * Each map is appended and announced on its own, so n maps give n single-row insert
     * notifications.
     */
    public void insertAddressArrayList(ArrayList<HashMap<String, String>> addressData) {
        for (int i = 0; i < addressData.size(); i++) {
            // Appending at data.size() is the same as a plain add; the row just added is the last.
            data.add(data.size(), addressData.get(i));
            notifyItemInserted(data.size() - 1);
        }

    }

    /**
     * Later rows move down one index, but they are not rebound here, so their numbered titles are
     * refreshed only on a later bind.
     */
    public void remove(int position) {

        data.remove(position);
        notifyItemRemoved(position);
    }

    public void clear() {

        data.clear();
        notifyDataSetChanged();
    }

    /**
     * Receives a row's id, address, pin and phone when the row is tapped. The values are read from
     * the row's views, so they match the text on screen, including an update the server has not
     * yet confirmed.
     */
    public interface OnItemClickListener {
        void OnItemCick(View v, String id, String address, String pin, String phone);

    }

    /**
     * Holds one address card's views and edit-mode handlers, and runs that row's network calls.
     * getPosition() locates the row in the adapter's list.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView title, description, cancel, update, insert, phone, pin;
        EditText editAddr, editPhone, editPin;
        ArrayList<HashMap<String, String>> addressData;
        LinearLayout editFrame, deleteFrame, card;

        /**
         * Views are looked up and listeners attached only for type 0, so every field of a footer
         * holder stays null.
         */
        public ViewHolder(View itemView, final int viewType) {

            super(itemView);
            if (viewType == 0) {
                title = (TextView) itemView.findViewById(R.id.title);
                description = (TextView) itemView.findViewById(R.id.description);
                phone = (TextView) itemView.findViewById(R.id.phone);
                cancel = (TextView) itemView.findViewById(R.id.cancel);
                pin = (TextView) itemView.findViewById(R.id.pin);
                update = (TextView) itemView.findViewById(R.id.update);
                insert = (TextView) itemView.findViewById(R.id.insert);
                editAddr = (EditText) itemView.findViewById(R.id.editAddr);
                editPhone = (EditText) itemView.findViewById(R.id.editPhone);
                editPin = (EditText) itemView.findViewById(R.id.editPin);
                editFrame = (LinearLayout) itemView.findViewById(R.id.editFrame);
                deleteFrame = (LinearLayout) itemView.findViewById(R.id.deleteFrame);
                card = (LinearLayout) itemView.findViewById(R.id.card);

                // Enters edit mode. It hides the fab, the edit and delete frames and the read-only
                // texts, then fills the EditTexts from the displayed values, so editing starts
                // from what the user sees.
                editFrame.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        fab.setVisibility(View.GONE);
                        editFrame.setVisibility(View.GONE);
                        deleteFrame.setVisibility(View.GONE);
                        description.setVisibility(View.GONE);
                        phone.setVisibility(View.GONE);
                        pin.setVisibility(View.GONE);
                        editAddr.setVisibility(View.VISIBLE);
                        editAddr.setText(description.getText());
                        editAddr.requestFocus();
                        editPhone.setVisibility(View.VISIBLE);
                        editPin.setText(pin.getText());
                        editPin.setVisibility(View.VISIBLE);
                        editPhone.setText(phone.getText());
                        cancel.setVisibility(View.VISIBLE);
                        update.setVisibility(View.VISIBLE);

                    }
                });


                // The displayed text is updated at once, before the server confirms. A failed
                // request puts the saved text back and tells the user.
                update.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        fab.setVisibility(View.VISIBLE);
                        editFrame.setVisibility(View.VISIBLE);
                        deleteFrame.setVisibility(View.VISIBLE);
                        description.setText(editAddr.getText());
                        editAddr.setVisibility(View.GONE);
                        phone.setText(editPhone.getText());
                        pin.setText(editPin.getText());
                        editPhone.setVisibility(View.GONE);
                        editPin.setVisibility(View.GONE);
                        description.setVisibility(View.VISIBLE);
                        phone.setVisibility(View.VISIBLE);
                        pin.setVisibility(View.VISIBLE);
                        cancel.setVisibility(View.GONE);
                        update.setVisibility(View.GONE);
                        User user = User.getInstance(context);
                        updateAddress(title.getTag().toString(), user.email, editAddr.getText().toString(), editPhone.getText().toString(), editPin.getText().toString());

                    }
                });


                // Leaves edit mode without sending anything and without changing the displayed
                // texts. The EditTexts keep what was typed, but the next edit refills them from
                // the displayed text.
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        fab.setVisibility(View.VISIBLE);
                        editFrame.setVisibility(View.VISIBLE);
                        deleteFrame.setVisibility(View.VISIBLE);
                        editPin.setVisibility(View.GONE);
                        editAddr.setVisibility(View.GONE);
                        editPhone.setVisibility(View.GONE);
                        description.setVisibility(View.VISIBLE);
                        phone.setVisibility(View.VISIBLE);
                        pin.setVisibility(View.VISIBLE);
                        cancel.setVisibility(View.GONE);
                        update.setVisibility(View.GONE);
                    }
                });

                // Sends the displayed values, not the edit fields, together with the id from the
                // title's tag. The row is removed locally only after a successful response.
                deleteFrame.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        User user = User.getInstance(context);
                        deleteAddress(title.getTag().toString(), user.email, description.getText().toString(), phone.getText().toString(), pin.getText().toString());
                    }
                });

                // Taps elsewhere on the card go to onClick below.
                itemView.setOnClickListener(this);
            }



        }

        /**
         * Posts the edited address with the app's package name and the user's email. If the status
         * is "true", the row's map is replaced with the values sent and the whole list is then
         * fetched again.
         */
        void updateAddress(final String id, final String email, final String address, final String phone, final String pinCode) {
            // The tag, one per address, cancels an earlier pending update of the same address.
            MyRequestQueue.Instance(context).cancelPendingRequests("updateAddress" + id);
            HashMap<String, String> params = new HashMap<>();
            params.put("packageName", context.getPackageName());
            params.put("userEmail", email);
            params.put("address", address);
            params.put("phone", phone);
            params.put("id", id);
            params.put("pinCode", pinCode);
            Log.e("shopdemo", "https://store.example/merchant/api/updateAddress.php");
            Log.e("shopdemo", params.toString());

            new VolleyData(context) {

                @Override
                protected void VPreExecute() {

                }

                @Override
                protected void VResponse(JSONObject response, String tag) {
                    try {
                        Log.e("shopdemo", " address response " + response);
                        // Status is compared as a string, so both "true" and "TRUE" count as
                        // success. A missing key throws, and the user is told.
                        if (response.getString("status").equalsIgnoreCase("true")) {
                            User user = User.getInstance(context);
                            HashMap<String, String> maap = new HashMap<>();
                            maap.put("address", address);
                            maap.put("id", id);
                            maap.put("phoneNumber", phone);
                            maap.put("pin", pinCode);
                            // getPosition() is read when the response arrives, so it gives the
                            // row's position at that moment, not when Update was tapped.
                            update(maap, getPosition());
                            getAddress(user.email);
                        }

                    } catch (Exception e) {
                        notifyDataSetChanged();
                        Toast.makeText(context, "Error Occured", Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                protected void VError(VolleyError error, String tag) {
                    notifyDataSetChanged();
                    Toast.makeText(context, "Error Occured", Toast.LENGTH_LONG).show();
                }
            }.getPOSTJsonObject("https://store.example/merchant/api/updateAddress.php", "updateAddress" + id, params);
        }


        /**
         * Every address uses the same fixed tag, so starting a delete cancels any delete still
         * pending, whichever address it was for.
         */
        void deleteAddress(final String id, final String email, final String address, final String phone, final String pinCode) {
            MyRequestQueue.Instance(context).cancelPendingRequests("deleteAddress");
            HashMap<String, String> params = new HashMap<>();
            params.put("packageName", context.getPackageName());
            params.put("userEmail", email);
            params.put("address", address);
            params.put("phone", phone);
            params.put("id", id);
            params.put("pinCode", pinCode);
            Log.e("shopdemo", "https://store.example/merchant/api/deleteAddress.php");
            Log.e("shopdemo", params.toString());

            new VolleyData(context) {

                @Override
                protected void VPreExecute() {

                }

                @Override
                protected void VResponse(JSONObject response, String tag) {
                    try {
                        Log.e("shopdemo", " address response " + response);
                        if (response.getString("status").equalsIgnoreCase("true")) {
                            // The row disappears at once. The refetch then replaces the whole list
                            // when its own response arrives.
                            remove(getPosition());
                            getAddress(email);
                            Toast.makeText(context, "Address Deleted", Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        Toast.makeText(context, "Error Occured", Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                protected void VError(VolleyError error, String tag) {
                    Toast.makeText(context, "Error Occured", Toast.LENGTH_LONG).show();
                }
            }.getPOSTJsonObject("https://store.example/merchant/api/deleteAddress.php", "deleteAddress", params);
        }


        /**
         * Posts a new address with a fixed pinCode and no id. The id in the server's reply becomes
         * both the new map's id and this holder's title tag.
         */
        void addAddress(final String email, final String address, final String phone, User user) {
            MyRequestQueue.Instance(context).cancelPendingRequests("addAddress");
            HashMap<String, String> params = new HashMap<>();
            params.put("packageName", context.getPackageName());
            params.put("userEmail", email);
            params.put("address", address);
            params.put("phone", phone);
            params.put("pinCode", "160022");
            Log.e("shopdemo", "https://store.example/merchant/api/addAddress.php");
            Log.e("shopdemo", params.toString());

            new VolleyData(context) {

                @Override
                protected void VPreExecute() {

                }

                @Override
                protected void VResponse(JSONObject response, String tag) {
                    try {
                        Log.e("shopdemo", " address response " + response);
                        if (response.getString("status").equalsIgnoreCase("true")) {
                            HashMap<String, String> maap = new HashMap<>();
                            maap.put("phoneNumber", phone);
                            maap.put("address", address);
                            maap.put("id", response.getString("id"));
                            // Inserting at getItemCount() places the new row at the end of the
                            // list.
                            insert(maap, getItemCount());
                            title.setTag(response.getString("id"));
                            getAddress(email);


                        }
                    } catch (Exception e) {
                        Toast.makeText(context, "Error Occured", Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                protected void VError(VolleyError error, String tag) {
                    Toast.makeText(context, "Error Occured", Toast.LENGTH_LONG).show();
                }
            }.getPOSTJsonObject("https://store.example/merchant/api/addAddress.php", "addAddress", params);
        }

        /**
         * Starts a GET for the user's addresses and returns this holder's addressData list right
         * away. The response handler later adds to that same list object.
         */
        ArrayList<HashMap<String, String>> getAddress(final String userEmail) {

            // Each call makes a new list, so a refresh never adds to the result of an earlier one.
            addressData = new ArrayList<>();
            MyRequestQueue.Instance(context).cancelPendingRequests("getAddress");
            // The email is URL-encoded with Uri.encode. The package name is appended without
            // encoding.
            Log.e("shopdemo", "https://store.example/merchant/api/getUserAddress.php?userEmail=" + Uri.encode(userEmail) + "&packageName=" + context.getPackageName());
            new VolleyData(context) {
                @Override
                protected void VPreExecute() {

                }

                @Override
                protected void VResponse(JSONObject response, String tag) {
                    try {
                        Log.e("shopdemo", " address response " + response);
                        JSONArray arr = response.getJSONArray("userAddress");
                        for (int i = 0; i < arr.length(); i++) {
                            JSONObject obj = arr.getJSONObject(i);
                            // Entries with an empty id are skipped, so the bind-time empty-id
                            // check never hides a row loaded here. If any entry lacks a key,
                            // getString throws and the error toast is shown. A list left half
                            // filled this way never replaces data.
                            if(!obj.getString("id").equalsIgnoreCase("")) {
                                HashMap<String, String> maap = new HashMap<>();
                                maap.put("address", obj.getString("address"));
                                maap.put("phoneNumber", obj.getString("phone"));
                                maap.put("id", obj.getString("id"));
                                maap.put("pin", obj.getString("pinCode"));
                                addressData.add(maap);
                            }
                        }

                        User user = User.getInstance(context);
                        // The parsed list is saved onto the User along with that user's other
                        // fields, and becomes the adapter's list, so the repaint shows it.
                        User.setUser(context, user.email, user.name, user.loginType, user.bitmap, user.imageUrl, user.city, user.country, addressData);
                        // From here on the adapter no longer uses the list passed to its
                        // constructor.
                        data = addressData;
                        notifyDataSetChanged();


                    } catch (Exception e) {
                        Toast.makeText(context, "Error Occured", Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                protected void VError(VolleyError error, String tag) {
                    Toast.makeText(context, "Error Occured", Toast.LENGTH_LONG).show();
                }
            }.getJsonObject("https://store.example/merchant/api/getUserAddress.php?userEmail=" + Uri.encode(userEmail) + "&packageName=" + context.getPackageName(), false, "getAddress", context);


            return addressData;

        }


        /**
         * Passes the row's id and displayed texts to the listener if one is set. With no listener,
         * a tap does nothing.
         */
        @Override
        public void onClick(View v) {
            if (mItemClickListener != null)
                mItemClickListener.OnItemCick(v, title.getTag().toString(), description.getText().toString(), pin.getText().toString(), phone.getText().toString());
        }
    }
}

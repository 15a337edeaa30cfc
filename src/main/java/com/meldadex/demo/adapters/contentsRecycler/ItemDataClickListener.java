/*
 * Callbacks a category row uses to have its children shown or hidden.
 */
package com.meldadex.demo.adapters.contentsRecycler;

public interface ItemDataClickListener {
    void onExpandChildren(ItemData itemData);
    void onHideChildren(ItemData itemData);
}

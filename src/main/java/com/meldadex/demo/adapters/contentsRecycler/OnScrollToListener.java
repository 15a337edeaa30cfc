/*
 * Callback for asking a list to scroll to a given index.
 */
package com.meldadex.demo.adapters.contentsRecycler;

public interface OnScrollToListener {

    void scrollTo(int index);
}

/*
 * Checks that Category builds its tree from nested JSON, decoding HTML in names (an &amp; entity,
 * bold tags) and giving each child its parent's decoded name. It also checks that the tree, links
 * and parent names survive a round trip through a Parcel. The JSON uses single quotes and unquoted
 * keys, which org.json's lenient parser accepts.
 */
package com.meldadex.demo.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CategoryTest {
    /**
     * There are three levels: an Article root holds a Web Link with a link, which holds a Product
     * with no children.
     */
    static final String TREE = "{id:'1', name:'Sarees &amp; Silk', type:'Article', link:'', subCategories:["
            + "{id:'2', name:'<b>Banarasi</b>', type:'Web Link', link:'https://shop.example/b', subCategories:["
            + "{id:'3', name:'Red', type:'Product', link:'', subCategories:[]}]}]}";

    @Test
    public void parsesNestedTreeWithDecodedNames() throws Exception {
        Category sarees = new Category(new JSONObject(TREE));
        assertEquals("Sarees & Silk", sarees.name);
        // The root has no parent, so its parentName is the empty string, not null.
        assertEquals("", sarees.parentName);
        Category banarasi = sarees.subCategories.get(0);
        assertEquals("Banarasi", banarasi.name);
        // A child's parentName is the parent's decoded name, not the raw "&amp;" text.
        assertEquals("Sarees & Silk", banarasi.parentName);
        assertEquals("https://shop.example/b", banarasi.link);
        Category red = banarasi.subCategories.get(0);
        assertEquals("Banarasi", red.parentName);
        assertTrue(red.subCategories.isEmpty());
    }

    @Test
    public void parcelRoundTripKeepsTree() throws Exception {
        Parcel parcel = Parcel.obtain();
        new Category(new JSONObject(TREE)).writeToParcel(parcel, 0);
        // Reading must start where writing began, so the position goes back to 0 before
        // createFromParcel.
        parcel.setDataPosition(0);
        Category copy = Category.CREATOR.createFromParcel(parcel);
        assertEquals("1", copy.categoryId);
        Category banarasi = copy.subCategories.get(0);
        assertEquals("Web Link", banarasi.type);
        assertEquals("https://shop.example/b", banarasi.link);
        // The parent name and the grandchild come back as well, so both are expected in the
        // parcel.
        assertEquals("Sarees & Silk", banarasi.parentName);
        assertEquals("Red", banarasi.subCategories.get(0).name);
    }
}

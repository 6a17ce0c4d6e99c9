/*
 * Stand-in for com.ximalaya.ting.android.opensdk.model.category.CategoryList (Ximalaya open SDK, not available): a model class of the Ximalaya open SDK, with only the getters the app calls.
 * Instances are filled from the stand-in catalogue (datatrasfer.XmlyCatalogue) through Gson.
 */
package com.ximalaya.ting.android.opensdk.model.category;

import java.util.List;

public class CategoryList {
    private List<Category> categories;

    public List<Category> getCategories() {
        return categories;
    }
}

/*
 * Resolves inflated layout views to their generated binding classes, and translates between layout
 * tags, layout resource ids and bindable property ids. A root tag such as "layout/fragment_home_0"
 * goes through getLayoutId to a resource id. INTERNAL_LAYOUT_ID_LOOKUP narrows that id to a local
 * code from 1 to 20, and getDataBinder switches on the code, rechecks the tag and builds the
 * matching BindingImpl. The three lookup tables are static, filled once in static initializers and
 * only read afterwards. convertBrIdToString reverses the ids declared in BR, and
 * collectDependencies returns the library's base adapter mapper as the only dependency.
 */
package com.talsalio.storiesedit;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.talsalio.storiesedit.databinding.ActivityHomeBindingImpl;
import com.talsalio.storiesedit.databinding.ActivityStoriesPreviewBindingImpl;
import com.talsalio.storiesedit.databinding.BottomBarEditorControlsBindingImpl;
import com.talsalio.storiesedit.databinding.BottomBarNavToolBindingImpl;
import com.talsalio.storiesedit.databinding.DialogTemplateListBindingImpl;
import com.talsalio.storiesedit.databinding.FragmentCategoriesBindingImpl;
import com.talsalio.storiesedit.databinding.FragmentCollectionsBindingImpl;
import com.talsalio.storiesedit.databinding.FragmentEditorPageBindingImpl;
import com.talsalio.storiesedit.databinding.FragmentFeaturedBindingImpl;
import com.talsalio.storiesedit.databinding.FragmentHomeBindingImpl;
import com.talsalio.storiesedit.databinding.ItemCategoryBindingImpl;
import com.talsalio.storiesedit.databinding.ItemCollectionProfileLayoutBindingImpl;
import com.talsalio.storiesedit.databinding.ItemColorPalatteBindingImpl;
import com.talsalio.storiesedit.databinding.ItemFeaturedTemplateCollectionBindingImpl;
import com.talsalio.storiesedit.databinding.ItemHexPalateBindingImpl;
import com.talsalio.storiesedit.databinding.ItemShapePalatteBindingImpl;
import com.talsalio.storiesedit.databinding.ItemTemplateCollectionBindingImpl;
import com.talsalio.storiesedit.databinding.ItemTemplateListBindingImpl;
import com.talsalio.storiesedit.databinding.ItemTemplateListDialogBindingImpl;
import com.talsalio.storiesedit.databinding.ItemTemplatePreviewBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * Local layout codes run from 1 to 20 with no gaps, one per layout. Code 0 is left unused
     * because SparseIntArray.get returns 0 for a missing key, so 0 means no case here handles the
     * layout.
     */
    private static final int LAYOUT_ACTIVITYHOME = 1;

    private static final int LAYOUT_ACTIVITYSTORIESPREVIEW = 2;

    private static final int LAYOUT_BOTTOMBAREDITORCONTROLS = 3;

    private static final int LAYOUT_BOTTOMBARNAVTOOL = 4;

    private static final int LAYOUT_DIALOGTEMPLATELIST = 5;

    private static final int LAYOUT_FRAGMENTCATEGORIES = 6;

    private static final int LAYOUT_FRAGMENTCOLLECTIONS = 7;

    private static final int LAYOUT_FRAGMENTEDITORPAGE = 8;

    private static final int LAYOUT_FRAGMENTFEATURED = 9;

    private static final int LAYOUT_FRAGMENTHOME = 10;

    private static final int LAYOUT_ITEMCATEGORY = 11;

    private static final int LAYOUT_ITEMCOLLECTIONPROFILELAYOUT = 12;

    private static final int LAYOUT_ITEMCOLORPALATTE = 13;

    private static final int LAYOUT_ITEMFEATUREDTEMPLATECOLLECTION = 14;

    private static final int LAYOUT_ITEMHEXPALATE = 15;

    private static final int LAYOUT_ITEMSHAPEPALATTE = 16;

    private static final int LAYOUT_ITEMTEMPLATECOLLECTION = 17;

    private static final int LAYOUT_ITEMTEMPLATELIST = 18;

    private static final int LAYOUT_ITEMTEMPLATELISTDIALOG = 19;

    private static final int LAYOUT_ITEMTEMPLATEPREVIEW = 20;

    /**
     * Maps each R.layout resource id to its local code; the initial capacity of 20 equals the
     * number of entries put below, so the array never has to grow.
     */
    private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(20);

    static {
        // Every layout code must appear both here and, with its tag, in InnerLayoutIdLookup. A
        // layout missing from this table makes getDataBinder return null for it, even though
        // getLayoutId still knows its tag.
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.talsalio.storiesedit.R.layout.activity_home, LAYOUT_ACTIVITYHOME);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.talsalio.storiesedit.R.layout.activity_stories_preview, LAYOUT_ACTIVITYSTORIESPREVIEW);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.talsalio.storiesedit.R.layout.bottom_bar_editor_controls, LAYOUT_BOTTOMBAREDITORCONTROLS);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.talsalio.storiesedit.R.layout.bottom_bar_nav_tool, LAYOUT_BOTTOMBARNAVTOOL);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.talsalio.storiesedit.R.layout.dialog_template_list, LAYOUT_DIALOGTEMPLATELIST);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.talsalio.storiesedit.R.layout.fragment_categories, LAYOUT_FRAGMENTCATEGORIES);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.talsalio.storiesedit.R.layout.fragment_collections, LAYOUT_FRAGMENTCOLLECTIONS);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.talsalio.storiesedit.R.layout.fragment_editor_page, LAYOUT_FRAGMENTEDITORPAGE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.talsalio.storiesedit.R.layout.fragment_featured, LAYOUT_FRAGMENTFEATURED);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.talsalio.storiesedit.R.layout.fragment_home, LAYOUT_FRAGMENTHOME);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.talsalio.storiesedit.R.layout.item_category, LAYOUT_ITEMCATEGORY);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.talsalio.storiesedit.R.layout.item_collection_profile_layout, LAYOUT_ITEMCOLLECTIONPROFILELAYOUT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.talsalio.storiesedit.R.layout.item_color_palatte, LAYOUT_ITEMCOLORPALATTE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.talsalio.storiesedit.R.layout.item_featured_template_collection, LAYOUT_ITEMFEATUREDTEMPLATECOLLECTION);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.talsalio.storiesedit.R.layout.item_hex_palate, LAYOUT_ITEMHEXPALATE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.talsalio.storiesedit.R.layout.item_shape_palatte, LAYOUT_ITEMSHAPEPALATTE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.talsalio.storiesedit.R.layout.item_template_collection, LAYOUT_ITEMTEMPLATECOLLECTION);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.talsalio.storiesedit.R.layout.item_template_list, LAYOUT_ITEMTEMPLATELIST);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.talsalio.storiesedit.R.layout.item_template_list_dialog, LAYOUT_ITEMTEMPLATELISTDIALOG);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.talsalio.storiesedit.R.layout.item_template_preview, LAYOUT_ITEMTEMPLATEPREVIEW);
    }

    /**
     * Builds the binding for a single root view. The layout id picks the case, and the view's tag
     * must equal that layout's "_0" tag string, so a view from one layout is rejected by another
     * layout's case. Ids outside the table give null.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view,
            int layoutId) {
        // Unknown layout ids come back as 0 here. For example, an id that is not one of the twenty
        // R.layout entries yields 0, skips the whole block and reaches the final return null.
        int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
        if(localizedLayoutId > 0) {
            // The tag is read only after the layout is known to be handled here, so views from
            // other layouts need no tag at all. A handled layout whose root has no tag fails with
            // a RuntimeException, not with the IllegalArgumentException used for a wrong tag.
            final Object tag = view.getTag();
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            // Every case has the same shape: an equal tag returns a new binding built from
            // component and view, and any other tag throws IllegalArgumentException naming the
            // layout and the tag received, so no case falls through to the next.
            switch(localizedLayoutId) {
                case  LAYOUT_ACTIVITYHOME: {
                    // The literal comes first, so equals is called on the string and a tag of
                    // another type simply compares unequal; a tag such as "layout/activity_home_1"
                    // is rejected as well.
                    if ("layout/activity_home_0".equals(tag)) {
                        return new ActivityHomeBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_home is invalid. Received: " + tag);
                }
                case  LAYOUT_ACTIVITYSTORIESPREVIEW: {
                    if ("layout/activity_stories_preview_0".equals(tag)) {
                        return new ActivityStoriesPreviewBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_stories_preview is invalid. Received: " + tag);
                }
                case  LAYOUT_BOTTOMBAREDITORCONTROLS: {
                    if ("layout/bottom_bar_editor_controls_0".equals(tag)) {
                        return new BottomBarEditorControlsBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for bottom_bar_editor_controls is invalid. Received: " + tag);
                }
                case  LAYOUT_BOTTOMBARNAVTOOL: {
                    if ("layout/bottom_bar_nav_tool_0".equals(tag)) {
                        return new BottomBarNavToolBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for bottom_bar_nav_tool is invalid. Received: " + tag);
                }
                case  LAYOUT_DIALOGTEMPLATELIST: {
                    if ("layout/dialog_template_list_0".equals(tag)) {
                        return new DialogTemplateListBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for dialog_template_list is invalid. Received: " + tag);
                }
                case  LAYOUT_FRAGMENTCATEGORIES: {
                    if ("layout/fragment_categories_0".equals(tag)) {
                        return new FragmentCategoriesBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_categories is invalid. Received: " + tag);
                }
                case  LAYOUT_FRAGMENTCOLLECTIONS: {
                    if ("layout/fragment_collections_0".equals(tag)) {
                        return new FragmentCollectionsBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_collections is invalid. Received: " + tag);
                }
                // Example: R.layout.fragment_editor_page maps to code 8, and a root tagged
                // "layout/fragment_editor_page_0" yields a FragmentEditorPageBindingImpl.
                case  LAYOUT_FRAGMENTEDITORPAGE: {
                    if ("layout/fragment_editor_page_0".equals(tag)) {
                        return new FragmentEditorPageBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_editor_page is invalid. Received: " + tag);
                }
                case  LAYOUT_FRAGMENTFEATURED: {
                    if ("layout/fragment_featured_0".equals(tag)) {
                        return new FragmentFeaturedBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_featured is invalid. Received: " + tag);
                }
                case  LAYOUT_FRAGMENTHOME: {
                    if ("layout/fragment_home_0".equals(tag)) {
                        return new FragmentHomeBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_home is invalid. Received: " + tag);
                }
                case  LAYOUT_ITEMCATEGORY: {
                    if ("layout/item_category_0".equals(tag)) {
                        return new ItemCategoryBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for item_category is invalid. Received: " + tag);
                }
                case  LAYOUT_ITEMCOLLECTIONPROFILELAYOUT: {
                    if ("layout/item_collection_profile_layout_0".equals(tag)) {
                        return new ItemCollectionProfileLayoutBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for item_collection_profile_layout is invalid. Received: " + tag);
                }
                case  LAYOUT_ITEMCOLORPALATTE: {
                    if ("layout/item_color_palatte_0".equals(tag)) {
                        return new ItemColorPalatteBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for item_color_palatte is invalid. Received: " + tag);
                }
                case  LAYOUT_ITEMFEATUREDTEMPLATECOLLECTION: {
                    if ("layout/item_featured_template_collection_0".equals(tag)) {
                        return new ItemFeaturedTemplateCollectionBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for item_featured_template_collection is invalid. Received: " + tag);
                }
                case  LAYOUT_ITEMHEXPALATE: {
                    if ("layout/item_hex_palate_0".equals(tag)) {
                        return new ItemHexPalateBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for item_hex_palate is invalid. Received: " + tag);
                }
                case  LAYOUT_ITEMSHAPEPALATTE: {
                    if ("layout/item_shape_palatte_0".equals(tag)) {
                        return new ItemShapePalatteBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for item_shape_palatte is invalid. Received: " + tag);
                }
                case  LAYOUT_ITEMTEMPLATECOLLECTION: {
                    if ("layout/item_template_collection_0".equals(tag)) {
                        return new ItemTemplateCollectionBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for item_template_collection is invalid. Received: " + tag);
                }
                case  LAYOUT_ITEMTEMPLATELIST: {
                    if ("layout/item_template_list_0".equals(tag)) {
                        return new ItemTemplateListBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for item_template_list is invalid. Received: " + tag);
                }
                case  LAYOUT_ITEMTEMPLATELISTDIALOG: {
                    if ("layout/item_template_list_dialog_0".equals(tag)) {
                        return new ItemTemplateListDialogBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for item_template_list_dialog is invalid. Received: " + tag);
                }
                // Code 20 is the last entry. A code placed in the table without a case here would
                // leave the switch and return null, so a new layout needs a case as well as
                // entries in both tables.
                case  LAYOUT_ITEMTEMPLATEPREVIEW: {
                    if ("layout/item_template_preview_0".equals(tag)) {
                        return new ItemTemplatePreviewBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for item_template_preview is invalid. Received: " + tag);
                }
            }
        }
        // Reached only when the layout id is not in INTERNAL_LAYOUT_ID_LOOKUP, because every
        // matched case either returns or throws.
        return null;
    }

    /**
     * Variant that takes several root views for one layout; it reads the tag of the first view
     * only.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views,
            int layoutId) {
        // A null or empty array returns null before any lookup, which keeps the views[0] index
        // below within bounds.
        if(views == null || views.length == 0) {
            return null;
        }
        // Same lookup as the single-view variant: 0 for any layout id that is not in the table.
        int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
        if(localizedLayoutId > 0) {
            // For a handled layout the first view must carry a tag, or a RuntimeException is
            // thrown. The tag is not compared with any string, and no binding is constructed here.
            final Object tag = views[0].getTag();
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        // Every call that does not throw ends here with null, whether or not the layout id was
        // found.
        return null;
    }

    /**
     * Turns a root view's tag string back into its R.layout id, the value getDataBinder expects as
     * layoutId; for example "layout/item_hex_palate_0" gives R.layout.item_hex_palate.
     */
    @Override
    public int getLayoutId(String tag) {
        // A null tag returns 0 before the map is touched; 0 also stands for an unknown tag below,
        // so callers cannot tell the two apart.
        if (tag == null) {
            return 0;
        }
        // Lookup is by exact string, so a tag with a different suffix such as "_1", or different
        // letter case, finds nothing. The null check on the boxed Integer turns a miss into 0
        // instead of an unboxing NullPointerException.
        Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
        return tmpVal == null ? 0 : tmpVal;
    }

    /**
     * Gives the name of a bindable property id from BR; for example 4 becomes "sortOrder" and 6
     * becomes "viewModel".
     */
    @Override
    public String convertBrIdToString(int localId) {
        // SparseArray.get returns null for a key it lacks, so any id outside 0 to 6 yields null
        // rather than an exception.
        String tmpVal = InnerBrLookup.sKeys.get(localId);
        return tmpVal;
    }

    /**
     * Returns the other mappers this one depends on; every call builds a fresh list holding a new
     * mapper instance.
     */
    @Override
    public List<DataBinderMapper> collectDependencies() {
        // Capacity 1 matches the mapper added below. Every layout of the app is in this one module,
        // so the library's adapters are the only dependency.
        ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return result;
    }

    /**
     * Holds the id-to-name table in a nested class, so Java's lazy class initialization builds it
     * on the first convertBrIdToString call rather than when the outer class loads.
     */
    private static class InnerBrLookup {
        /**
         * Capacity 7 matches the seven ids 0 to 6. Keys and names must stay in step with the
         * constants in BR, because convertBrIdToString relies on this table alone.
         */
        static final SparseArray<String> sKeys = new SparseArray<String>(7);

        static {
            // Entries go in ascending key order and match the BR constants one for one; for
            // example key 2 maps to "data", just as BR.data is 2.
            sKeys.put(0, "_all");
            sKeys.put(1, "callback");
            sKeys.put(2, "data");
            sKeys.put(3, "list");
            sKeys.put(4, "sortOrder");
            sKeys.put(5, "storiesPreviewViewModel");
            sKeys.put(6, "viewModel");
        }
    }

    /**
     * Nested holder for the tag-to-layout table, built the first time getLayoutId reads it rather
     * than when DataBinderMapperImpl is loaded.
     */
    private static class InnerLayoutIdLookup {
        /**
         * Keyed by the full root tag (the "layout/" prefix, the layout name and "_0"); each value
         * is the same R.layout id that INTERNAL_LAYOUT_ID_LOOKUP takes as its key.
         */
        static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(20);

        static {
            // Every tag here must match, character for character, the string its case compares
            // against in getDataBinder. A mismatch would let getLayoutId find a layout whose
            // binding then throws IllegalArgumentException.
            sKeys.put("layout/activity_home_0", com.talsalio.storiesedit.R.layout.activity_home);
            sKeys.put("layout/activity_stories_preview_0", com.talsalio.storiesedit.R.layout.activity_stories_preview);
            sKeys.put("layout/bottom_bar_editor_controls_0", com.talsalio.storiesedit.R.layout.bottom_bar_editor_controls);
            sKeys.put("layout/bottom_bar_nav_tool_0", com.talsalio.storiesedit.R.layout.bottom_bar_nav_tool);
            sKeys.put("layout/dialog_template_list_0", com.talsalio.storiesedit.R.layout.dialog_template_list);
            sKeys.put("layout/fragment_categories_0", com.talsalio.storiesedit.R.layout.fragment_categories);
            sKeys.put("layout/fragment_collections_0", com.talsalio.storiesedit.R.layout.fragment_collections);
            sKeys.put("layout/fragment_editor_page_0", com.talsalio.storiesedit.R.layout.fragment_editor_page);
            sKeys.put("layout/fragment_featured_0", com.talsalio.storiesedit.R.layout.fragment_featured);
            sKeys.put("layout/fragment_home_0", com.talsalio.storiesedit.R.layout.fragment_home);
            sKeys.put("layout/item_category_0", com.talsalio.storiesedit.R.layout.item_category);
            sKeys.put("layout/item_collection_profile_layout_0", com.talsalio.storiesedit.R.layout.item_collection_profile_layout);
            sKeys.put("layout/item_color_palatte_0", com.talsalio.storiesedit.R.layout.item_color_palatte);
            sKeys.put("layout/item_featured_template_collection_0", com.talsalio.storiesedit.R.layout.item_featured_template_collection);
            sKeys.put("layout/item_hex_palate_0", com.talsalio.storiesedit.R.layout.item_hex_palate);
            sKeys.put("layout/item_shape_palatte_0", com.talsalio.storiesedit.R.layout.item_shape_palatte);
            sKeys.put("layout/item_template_collection_0", com.talsalio.storiesedit.R.layout.item_template_collection);
            sKeys.put("layout/item_template_list_0", com.talsalio.storiesedit.R.layout.item_template_list);
            sKeys.put("layout/item_template_list_dialog_0", com.talsalio.storiesedit.R.layout.item_template_list_dialog);
            sKeys.put("layout/item_template_preview_0", com.talsalio.storiesedit.R.layout.item_template_preview);
        }
    }
}

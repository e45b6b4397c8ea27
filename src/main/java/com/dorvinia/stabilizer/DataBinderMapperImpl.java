/*
 * Routes data binding requests for the app's layouts to their generated binding classes. A static
 * table gives each of 22 R.layout ids a local index from 1 to 22. getDataBinder looks up that
 * index, requires the root view's tag to read "layout/<name>_0", and constructs the matching
 * binding. getLayoutId goes the other way, turning such a tag back into a layout id through
 * resource lookup. Layouts missing from the table yield null or 0, and the mapper from
 * collectDependencies is consulted alongside this one. The View[] overload only checks a tag and
 * never returns a binding.
 */
package com.dorvinia.stabilizer;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.databinding.ExportBinding;
import app.databinding.ShareTargetBinding;
import app.databinding.ExportingLayoutBindingImpl;
import app.databinding.GalleryAlbumBindingImpl;
import app.databinding.GalleryBinding;
import app.databinding.ContentGalleryBindingImpl;
import app.databinding.HomeBinding;
import app.databinding.HomePromotionBinding;
import app.databinding.MainLoadingBinding;
import app.databinding.MainActivityBindingImpl;
import app.databinding.CommonMsgDialogBinding;
import app.databinding.PlayerControlsBinding;
import app.databinding.SettingBinding;
import app.databinding.SettingItemBinding;
import app.databinding.ToolbarBinding;
import app.databinding.ShaderSettingBinding;
import app.databinding.SplashBinding;
import app.databinding.StabilizerMsgDialogBindingImpl;
import app.databinding.StabilizingSettingItemBinding;
import app.databinding.StabilizingSettingsBindingImpl;
import app.databinding.ToolbarItemBindingImpl;
import app.util.text.TextHelpers;

import java.util.ArrayList;
import java.util.List;


public class DataBinderMapperImpl extends DataBinderMapper {

    /**
     * Keyed by R.layout id and valued by the case number used in getDataBinder. SparseIntArray.get
     * returns 0 for an absent key, so 0 means unregistered and every stored value here is
     * positive. The initial capacity of 22 equals the number of entries put below.
     */
    public static final SparseIntArray LAYOUT_ID_MAP = new SparseIntArray(22);

    static {

        // Each value must equal the case number that checks the same layout name. A mismatched
        // number makes that case's tag check throw IllegalArgumentException, and a number with no
        // case falls through to the final return null.
        LAYOUT_ID_MAP.put(R.layout.activity_export, 1);
        LAYOUT_ID_MAP.put(R.layout.activity_gallery, 2);
        LAYOUT_ID_MAP.put(R.layout.activity_gallery_album, 3);
        LAYOUT_ID_MAP.put(R.layout.activity_home, 4);
        LAYOUT_ID_MAP.put(R.layout.activity_main, 5);
        LAYOUT_ID_MAP.put(R.layout.activity_setshader, 6);
        LAYOUT_ID_MAP.put(R.layout.activity_setting, 7);
        LAYOUT_ID_MAP.put(R.layout.activity_splash, 8);
        LAYOUT_ID_MAP.put(R.layout.activity_stabilizingsettings, 9);
        LAYOUT_ID_MAP.put(R.layout.ad_popup_dialog, 10);
        LAYOUT_ID_MAP.put(R.layout.common_msg_dialog, 11);
        LAYOUT_ID_MAP.put(R.layout.content_gallery, 12);
        LAYOUT_ID_MAP.put(R.layout.exporting_layout, 13);
        LAYOUT_ID_MAP.put(R.layout.importing_layout, 14);
        LAYOUT_ID_MAP.put(R.layout.item_home_video_pager, 15);
        LAYOUT_ID_MAP.put(R.layout.main_bottom_sheet, 16);
        LAYOUT_ID_MAP.put(R.layout.msg_dialog, 17);
        LAYOUT_ID_MAP.put(R.layout.setting_item, 18);
        LAYOUT_ID_MAP.put(R.layout.share_target, 19);
        LAYOUT_ID_MAP.put(R.layout.stabilizingsetting_item, 20);
        LAYOUT_ID_MAP.put(R.layout.toolbar, 21);
        LAYOUT_ID_MAP.put(R.layout.toolbar_item, 22);
    }

    /**
     * Returns a fresh one-element list holding the data binding library's base-adapters mapper, so
     * ids and layouts known to it are handled there rather than here.
     */
    @Override
    public List<DataBinderMapper> collectDependencies() {
        ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return result;
    }

    /**
     * Has three outcomes: null for an unregistered layout id, a binding for a registered id whose
     * view carries the matching tag, and an exception otherwise.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId)
 {
        // Translates the global resource id into the local case number; for example,
        // R.layout.activity_home gives 4.
        int localizedLayoutId = LAYOUT_ID_MAP.get(layoutId);

        // Unregistered ids return here before the tag is read, so a view from an unlisted layout
        // never reaches the tag exceptions below.
        if (localizedLayoutId <= 0) return null;

        Object tag = view.getTag();

        // A registered layout whose root has no tag fails with RuntimeException here, rather than
        // with the IllegalArgumentException of the cases.
        if (tag == null) throw new RuntimeException("view must have a tag");

        // Each case accepts only the exact tag "layout/<layout name>_0". A registered layout with
        // any other tag throws IllegalArgumentException instead of falling through to null.
        // Binding class names do not follow the layout names (for example, importing_layout builds
        // MainLoadingBinding and main_bottom_sheet builds PlayerControlsBinding), so check the
        // pairing here before renaming either side.
        switch (localizedLayoutId) {
            case 1:
                if ("layout/activity_export_0".equals(tag))
                    return new ExportBinding(bindingComponent, view);
                // Every failure message names the expected layout and passes the received tag
                // object to TextHelpers.concatObject, so a view inflated from another layout is
                // reported with the tag it actually carried.
                throw new IllegalArgumentException(TextHelpers.concatObject(
                        "The tag for activity_export is invalid. Received: ", tag));

            case 2:
                if ("layout/activity_gallery_0".equals(tag))
                    return new GalleryBinding(bindingComponent, view);
                throw new IllegalArgumentException(TextHelpers.concatObject(
                        "The tag for activity_gallery is invalid. Received: ", tag));

            case 3:
                if ("layout/activity_gallery_album_0".equals(tag))
                    return new GalleryAlbumBindingImpl(bindingComponent, view);
                throw new IllegalArgumentException(TextHelpers.concatObject(
                        "The tag for activity_gallery_album is invalid. Received: ", tag));

            case 4:
                if ("layout/activity_home_0".equals(tag))
                    return new HomeBinding(bindingComponent, view);
                throw new IllegalArgumentException(TextHelpers.concatObject(
                        "The tag for activity_home is invalid. Received: ", tag));

            case 5:
                if ("layout/activity_main_0".equals(tag))
                    return new MainActivityBindingImpl(bindingComponent, view);
                throw new IllegalArgumentException(TextHelpers.concatObject(
                        "The tag for activity_main is invalid. Received: ", tag));

            case 6:
                // activity_setshader is bound by ShaderSettingBinding, another pairing whose names
                // do not echo each other.
                if ("layout/activity_setshader_0".equals(tag))
                    return new ShaderSettingBinding(bindingComponent, view);
                throw new IllegalArgumentException(TextHelpers.concatObject(
                        "The tag for activity_setshader is invalid. Received: ", tag));

            case 7:
                if ("layout/activity_setting_0".equals(tag))
                    return new SettingBinding(bindingComponent, view);
                throw new IllegalArgumentException(TextHelpers.concatObject(
                        "The tag for activity_setting is invalid. Received: ", tag));

            case 8:
                if ("layout/activity_splash_0".equals(tag))
                    return new SplashBinding(bindingComponent, view);
                throw new IllegalArgumentException(TextHelpers.concatObject(
                        "The tag for activity_splash is invalid. Received: ", tag));

            case 9:
                if ("layout/activity_stabilizingsettings_0".equals(tag))
                    return new StabilizingSettingsBindingImpl(bindingComponent, view);
                throw new IllegalArgumentException(TextHelpers.concatObject(
                        "The tag for activity_stabilizingsettings is invalid. Received: ",
                        tag));

            case 10:
                // This binding is named by its full package path instead of an import, but it sits
                // in the same app.databinding package as the rest.
                if ("layout/ad_popup_dialog_0".equals(tag))
                    return new app.databinding.AdDialogBindingImpl(
                            bindingComponent, view);
                throw new IllegalArgumentException(TextHelpers.concatObject(
                        "The tag for ad_popup_dialog is invalid. Received: ", tag));

            case 11:
                if ("layout/common_msg_dialog_0".equals(tag))
                    return new CommonMsgDialogBinding(bindingComponent, view);
                throw new IllegalArgumentException(TextHelpers.concatObject(
                        "The tag for common_msg_dialog is invalid. Received: ", tag));

            case 12:
                if ("layout/content_gallery_0".equals(tag))
                    return new ContentGalleryBindingImpl(bindingComponent, view);
                throw new IllegalArgumentException(TextHelpers.concatObject(
                        "The tag for content_gallery is invalid. Received: ", tag));

            case 13:
                if ("layout/exporting_layout_0".equals(tag))
                    return new ExportingLayoutBindingImpl(bindingComponent, view);
                throw new IllegalArgumentException(TextHelpers.concatObject(
                        "The tag for exporting_layout is invalid. Received: ", tag));

            case 14:
                if ("layout/importing_layout_0".equals(tag))
                    return new MainLoadingBinding(bindingComponent, view);
                throw new IllegalArgumentException(TextHelpers.concatObject(
                        "The tag for importing_layout is invalid. Received: ", tag));

            case 15:
                // item_home_video_pager pairs with HomePromotionBinding.
                if ("layout/item_home_video_pager_0".equals(tag))
                    return new HomePromotionBinding(bindingComponent, view);
                throw new IllegalArgumentException(TextHelpers.concatObject(
                        "The tag for item_home_video_pager is invalid. Received: ", tag));

            case 16:
                if ("layout/main_bottom_sheet_0".equals(tag))
                    return new PlayerControlsBinding(bindingComponent, view);
                throw new IllegalArgumentException(TextHelpers.concatObject(
                        "The tag for main_bottom_sheet is invalid. Received: ", tag));

            case 17:
                // msg_dialog pairs with StabilizerMsgDialogBindingImpl, while common_msg_dialog
                // above uses CommonMsgDialogBinding; keep the two dialogs apart when editing
                // either.
                if ("layout/msg_dialog_0".equals(tag))
                    return new StabilizerMsgDialogBindingImpl(bindingComponent, view);
                throw new IllegalArgumentException(TextHelpers.concatObject(
                        "The tag for msg_dialog is invalid. Received: ", tag));

            case 18:
                if ("layout/setting_item_0".equals(tag))
                    return new SettingItemBinding(bindingComponent, view);
                throw new IllegalArgumentException(TextHelpers.concatObject(
                        "The tag for setting_item is invalid. Received: ", tag));

            case 19:
                if ("layout/share_target_0".equals(tag))
                    return new ShareTargetBinding(bindingComponent, view);
                throw new IllegalArgumentException(TextHelpers.concatObject(
                        "The tag for share_target is invalid. Received: ", tag));

            case 20:
                if ("layout/stabilizingsetting_item_0".equals(tag))
                    return new StabilizingSettingItemBinding(bindingComponent, view);
                throw new IllegalArgumentException(TextHelpers.concatObject(
                        "The tag for stabilizingsetting_item is invalid. Received: ", tag));

            case 21:
                if ("layout/toolbar_0".equals(tag))
                    return new ToolbarBinding(bindingComponent, view);
                throw new IllegalArgumentException(TextHelpers.concatObject(
                        "The tag for toolbar is invalid. Received: ", tag));

            case 22:
                if ("layout/toolbar_item_0".equals(tag))
                    return new ToolbarItemBindingImpl(bindingComponent, view);
                throw new IllegalArgumentException(TextHelpers.concatObject(
                        "The tag for toolbar_item is invalid. Received: ", tag));
        }
        // Reached only when the map holds a positive value that has no case, such as an entry
        // added with 23; the static entries above never get here.
        return null;
    }

    /**
     * "layout/NAME_0" to R.layout.NAME, for a registered layout; 0 for any other tag.
     */
    @Override
    public int getLayoutId(String tag) {
        // The prefix "layout/" and the suffix "_0" cannot overlap, so any tag that passes both
        // checks has at least 9 characters and the substring below stays in range. Null and
        // mismatched tags return 0.
        if (tag == null || !tag.startsWith("layout/") || !tag.endsWith("_0")) return 0;
        // Resolution uses the application instance from StabilizerApplication.getInstance() as its
        // Context.
        Context context = StabilizerApplication.getInstance();
        // For example, "layout/toolbar_item_0" loses 7 leading and 2 trailing characters to give
        // "toolbar_item", which is resolved as a layout in the app's own package. getIdentifier
        // returns 0 for a name with no such resource.
        int id = context.getResources().getIdentifier(tag.substring(7, tag.length() - 2), "layout", context.getPackageName());
        // Filters the resolved id through the table, so a real layout that is not listed, or the 0
        // from a failed lookup, gives 0. This matches the ids that getDataBinder accepts.
        return LAYOUT_ID_MAP.get(id) > 0 ? id : 0;
    }

    /**
     * The variable ids are literal ints chosen per binding, with no shared BR table to name them.
     */
    @Override
    public String convertBrIdToString(int localId) {
        // Every id, whether used or not, maps to null.
        return null;
    }

    /**
     * Multi-root layouts get no binding from this mapper: every call that does not throw returns
     * null.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId)
 {
        // Only the first view's tag is checked, and only for a registered layout. A null or empty
        // array skips the check entirely.
        if (null != views && views.length != 0)
            if ((LAYOUT_ID_MAP.get(layoutId) > 0) && (views[0].getTag() == null))
                throw new RuntimeException("view must have a tag");
        return null;
    }
}

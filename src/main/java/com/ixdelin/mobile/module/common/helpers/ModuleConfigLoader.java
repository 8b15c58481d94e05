/*
 * Parses the raw "custom" JSON resource into CustomModule entries and caches the list in a static
 * field for later calls. Each key under "customModule" becomes one module, whose title, order,
 * content address, bar and identify flags, icon and class names come from its JSON object and from
 * string resources. The "switch" value picks the content: a remote url, an HTML file bundled in
 * assets, or a file under rootDir. Once parsing succeeds the list is kept for the life of the
 * process.
 */
package com.ixdelin.mobile.module.common.helpers;

import android.content.Context;
import android.os.Environment;

import com.ixdelin.mobile.module.common.ResIds;
import com.ixdelin.mobile.module.common.models.CustomModule;
import com.ixdelin.mobile.module.common.models.Module;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONObject;

public class ModuleConfigLoader {

    /**
     * Null until a parse succeeds; after that, every call returns this same list.
     */
    private static ArrayList<Module> cachedModules;

    /**
     * Worked out once, when the class loads, from the external storage directory; the module file
     * paths for switch 3 start here.
     */
    public static final String rootDir = Environment.getExternalStorageDirectory() + "/.acmeapp/";

    public static ArrayList<Module> loadCustomModules(Context context) {
        // Titles can be hidden only when the main_layout integer resource is 0.
        boolean mayHideTitles = context.getResources().getInteger(ResIds.IntegerRes.main_layout) == 0;
        if (cachedModules == null) {
            // Assigned before parsing and dropped again after a parse failure, so every call
            // then returns null.
            cachedModules = new ArrayList<>();

            String configString = StreamUtils.readString(context
                    .getResources()
                    .openRawResource(ResIds.RawRes.custom));

            try {
                // The JSON must have a "customModule" object; a missing key or bad JSON throws and
                // the method returns null.
                JSONObject configObject = new JSONObject(configString);
                configObject = configObject.getJSONObject("customModule");
                Iterator<String> iterator = configObject.keys();
                // List order is the order in which keys() returns them, which org.json does not
                // promise to match the file.
                while (iterator.hasNext()) {
                    CustomModule module = new CustomModule();
                    String customModuleName = iterator.next();
                    module.setModule(customModuleName);
                    // "title" is required; getString throws when it is missing, which fails the
                    // whole load.
                    module.setTitle(configObject.getJSONObject(customModuleName).getString("title"));

                    if (configObject.getJSONObject(customModuleName).has("isHide") && configObject.getJSONObject(customModuleName).optBoolean("isHide")) {
                        // Hidden modules get order 1000, and only modules that are not hidden must
                        // have an "index".
                        module.setOrder(1000);
                    } else {
                        module.setOrder(configObject.getJSONObject(customModuleName).getInt("index"));
                    }

                    if (!configObject.getJSONObject(customModuleName).has("switch")) {
                        // With no "switch", or with switch 1, the content is "url"; optString
                        // gives "" when it is missing. A switch value other than 1, 2 or 3 leaves
                        // the content unset.
                        module.setContent(configObject.getJSONObject(customModuleName).optString("url"));
                    } else if (configObject.getJSONObject(customModuleName).getInt("switch") == 1) {
                        module.setContent(configObject.getJSONObject(customModuleName).optString("url"));
                    } else if (configObject.getJSONObject(customModuleName).getInt("switch") == 2) {
                        String contentPath = "file:///android_asset/" + customModuleName + ".html";
                        module.setContent(contentPath);
                    } else if (configObject.getJSONObject(customModuleName).getInt("switch") == 3) {
                        String rootUrl = "file:///" + ModuleConfigLoader.rootDir;

                        String timestamp = configObject.getJSONObject(customModuleName).getLong("timestamp") + "";
                        String entranceName = configObject.getJSONObject(customModuleName).getString("entrance");
                        String localContentPath = rootUrl + customModuleName + "/" + timestamp + "/" + entranceName;

                        module.setContent(localContentPath);
                    }

                    if (configObject.getJSONObject(customModuleName).optBoolean("isHideBar")) {
                        module.setHideBar(true);
                    }
                    // needIdentify is true unless the JSON sets it to false explicitly.
                    if (configObject.getJSONObject(customModuleName).optBoolean("needIdentify") ||
                            !configObject.getJSONObject(customModuleName).has("needIdentify")) {
                        module.setNeedIdentify(true);
                    }
                    module.setTag(customModuleName);
                    module.setFragmentClassFullName(context.getString(ResIds.StringRes.module_custom_full_fragment_class_name));
                    module.setActivityClassFullName(context.getString(ResIds.StringRes.module_custom_full_activity_class_name));
                    // The icon is looked up by name, as "btn_" plus the key, among mipmaps; 0
                    // means none was found, so the default drawable is used.
                    int resId = context.getResources().getIdentifier("btn_" + customModuleName, "mipmap", context.getPackageName());
                    if (resId == 0)
                        resId = ResIds.DrawableRes.btn_custom_normal;
                    module.setDrawableResID(resId);
                    // A title is hidden only when both the layout flag and the module's
                    // "hiddenTitle" flag are true.
                    module.setHiddenTitle(mayHideTitles && configObject.getJSONObject(customModuleName).optBoolean("hiddenTitle", false));
                    cachedModules.add(module);
                }
            } catch (Exception e) {
                e.printStackTrace();
                cachedModules = null;
                return null;
            }
        }
        return cachedModules;
    }

}
